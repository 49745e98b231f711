/*
 * Declares what a screen must offer its callers: modal dialogs, a progress indicator, user-session
 * storage and navigation actions. Each dialog method takes a different listener type from its
 * dialog class, so button taps are reported back through the listener passed in. Titles, inputs
 * and button labels are optional and default to null. The plain, info, confirm, spanned and
 * feedback dialogs are cancellable by default. The renewal, psychologist-change and notification
 * dialogs are not.
 */
package app.base.view

import android.content.res.Resources
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import androidx.annotation.DrawableRes
import app.dialog.ChangePsychologistDialog
import app.dialog.ConfirmDialog
import app.dialog.FeedbackDialog
import app.dialog.MessageDialog
import app.dialog.MessageDialog2
import app.dialog.OpenNotificationsDialog
import app.dialog.RenewalDialog
import app.dialog.SpannedMessageDialog
import app.model.AppointmentModelV2
import app.model.CustomerService
import app.model.PsychologistModel
import app.model.UserModel
import com.mivabex.inform.InformSuccessActivity

interface AlertDialogView {
    fun showAlertDialogAction(
        title: String? = null,
        message: String,
        input: String? = null,
        positiveButtonText: String? = null,
        negativeButtonText: String? = null,
        dialogActionListener: MessageDialog.MessageActionListener,
        isCancelable: Boolean = true
    )

    /**
     * Has the same parameters as showAlertDialogAction but reports through
     * MessageDialog2.DialogActionListener, so the listener a caller implements decides which
     * variant it calls.
     */
    fun showAlertDialogInfo(
        title: String? = null,
        message: String,
        input: String? = null,
        positiveButtonText: String? = null,
        negativeButtonText: String? = null,
        dialogActionListener: MessageDialog2.DialogActionListener,
        isCancelable: Boolean = true
    )

    fun showAlertDialogDelete(
        title: String? = null,
        message: String,
        input: String? = null,
        positiveButtonText: String? = null,
        negativeButtonText: String? = null,
        dialogActionListener: ConfirmDialog.ConfirmDialogListener,
        isCancelable: Boolean = true
    )

    /**
     * Has no input field; lastPurchasePackageSize is optional extra text handed to RenewalDialog
     * along with the message.
     */
    fun showRenewalAlertDialog(
        title: String? = null,
        message: String,
        positiveButtonText: String? = null,
        negativeButtonText: String? = null,
        dialogActionListener: RenewalDialog.RenewalDialogListener,
        isCancelable: Boolean = false,
        lastPurchasePackageSize: String? = null
    )

    /**
     * Takes the most labels of any dialog here: four button texts plus upgradeToPlusButtonText,
     * and a SpannableString matchHistoryButton for styled text, all optional.
     */
    fun showPsyChangeAlertDialog(
        title: String? = null,
        message: String,
        remainingRight: String? = null,
        positiveButtonText: String? = null,
        negativeButtonText: String? = null,
        liveButtonText: String? = null,
        cancelButtonText: String? = null,
        dialogActionListener: ChangePsychologistDialog.ChangePsychologistActionListener,
        isCancelable: Boolean = false,
        upgradeToPlusButtonText: String? = null,
        matchHistoryButton: SpannableString? = null
    )

    /**
     * Takes a Spanned message instead of a String so styled text reaches SpannedMessageDialog
     * unchanged.
     */
    fun showAlertDialog2(
        title: String? = null,
        message: Spanned,
        input: String? = null,
        positiveButtonText: String? = null,
        negativeButtonText: String? = null,
        dialogActionListener: SpannedMessageDialog.DialogActionListener,
        isCancelable: Boolean = true
    )

    /**
     * type is the only required Int among the dialog methods and has no default, so every caller
     * must supply it.
     */
    fun showFeedbackAlertDialog(
        type: Int,
        title: String? = null,
        message: String,
        promoCode: String? = null,
        positiveButtonText: String? = null,
        negativeButtonText: String? = null,
        dialogActionListener: FeedbackDialog.FeedbackDialogListener,
        isCancelable: Boolean = true
    )

    fun showOpenNotificationsAlertDialog(
        title: String? = null,
        message: String,
        positiveButtonText: String? = null,
        negativeButtonText: String? = null,
        dialogActionListener: OpenNotificationsDialog.NotificationDialogListener,
        isCancelable: Boolean = false
    )

    fun showProgress()
    fun dismissProgress()

    /**
     * Only userModel is required. Kotlin evaluates the currentAppointments default on each call,
     * so every call that omits it gets a fresh empty ArrayList. updateUserManager forwards here
     * with only user and psychologist, so jwt, pinCodeSet and customerService stay null.
     */
    fun updateAndStoreUserManager(
        userModel: UserModel,
        psychologist: PsychologistModel? = null,
        currentAppointments: ArrayList<AppointmentModelV2> = ArrayList(),
        jwt: String? = null,
        pinCodeSet: Boolean? = null,
        customerService: CustomerService? = null
    )

    /**
     * updateAndStoreUserManager under the name presenters also call it by.
     */
    fun updateUserManager(user: UserModel, psychologist: PsychologistModel? = null) =
        updateAndStoreUserManager(user, psychologist)

    fun refreshScreen()
    /**
     * The enter and exit animations and transactionAnim have no defaults and must always be given;
     * text and iconResId may be left null.
     */
    fun openInformSuccessActivity(
        enterAnim: Int,
        exitAnim: Int,
        resultId: Int = 153,
        transactionAnim: InformSuccessActivity.SlideDirection,
        text: String? = null,
        @DrawableRes iconResId: Int? = null
    )

    fun openUri(uri: Uri?)
    fun showEmptyState()
    fun hideKeyboard()
    val resources2: Resources
    fun finishView()
    fun closeView()
    fun isPinCodeEnabled(): Boolean
}
