/*
 * Runs an e-health identity form that collects name, surname, TCKN, gender and birth date, then
 * turns the same fields into a read-only summary. Text edits, focus loss, picker choices and
 * button taps go to a RegistrationPresenter. The RegistrationView methods below change the screen:
 * they show or hide per-field errors, fill in the gender, show the summary or open payment. All
 * view access goes through findViewCached, so onCreate must call setContentView before any lookup.
 * The intent extras written by createIntent are read back by createPresenter and openPayment under
 * the same keys.
 */
package com.mivabex.profile.update

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView

import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.adjust.sdk.Adjust
import com.mivabex.R
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWSelectionInputLayout
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.core.component.HWTextView
import com.mivabex.payment.PaymentActivity

import app.base.view.BaseActivity
import app.dialog2.BottomSheetItem
import app.dialog2.ItemSelectionDialog
import ids.ViewIds
import app.model.SelectedSubscriptionModel
import presenter.PresenterFactory
import account.RegistrationPresenter
import account.RegistrationView

import java.util.Calendar
import app.util.getMivabexApp
import analytics.PlaceholderModule

class UsbsIntegrationActivity : BaseActivity<RegistrationPresenter, RegistrationView>(),
    RegistrationView {

    /**
     * Stays null until populateGenderOptions builds the dialog. Both dismissDialog and the
     * selection listener reach it through safe calls, so before that point they do nothing.
     */
    private var reasonsPicker: ItemSelectionDialog? = null

    companion object {

        /**
         * Any of the three arguments may be null. The keys "from", "selectedSubscriptionModel" and
         * "promotionCode" must match the strings read in createPresenter and openPayment, or those
         * reads find nothing.
         */
        fun createIntent(context: Context, from: String?, selectedSubscription: SelectedSubscriptionModel?, promotionCode: String?): Intent {
            val bundle = Intent(context, UsbsIntegrationActivity::class.java)
            bundle.putExtra("from", from)
            bundle.putExtra("selectedSubscriptionModel", selectedSubscription)
            bundle.putExtra("promotionCode", promotionCode)
            return bundle
        }
    }

    override fun initViews() {
        // Builds an activity subcomponent with a new PlaceholderModule and injects this activity
        // through it.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectUsbsIntegrationActivity(this)
    }

    override fun createPresenter(): PresenterFactory<RegistrationPresenter> {
        return object : PresenterFactory<RegistrationPresenter> {
            override fun create(): RegistrationPresenter {
                // The presenter receives the "from" extra, or an empty string when the intent or
                // the extra is missing.
                return RegistrationPresenter(
                    service,
                    userManager,
                    intent?.getStringExtra("from") ?: ""
                )
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super.onBackPressed so that the closing screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    /**
     * Resets the header to its info state, titles the fields and attaches focus, text and click
     * handlers, and only then makes the form visible. addTextChangedListener adds a listener
     * rather than replacing one, so a second call to this method attaches a second TextWatcher to
     * each text field.
     */
    override fun showGenderDropdown() {
        findViewCached<ImageView>(ViewIds.usbsInfoIcon).visibility = View.VISIBLE
        findViewCached<ImageView>(ViewIds.usbsSuccessIcon).visibility = View.GONE
        findViewCached<HWTextView>(ViewIds.usbsDescriptionText).text = "E-sağlık entegrasyonu yapabilmemiz için aşağıdaki kimlik bilgilerini doldurmalısınız."
        findViewCached<HWTextInputLayout>(ViewIds.usbsUsernameLabel).setInputTitle("Adı")
        (findViewCached<HWTextInputLayout>(ViewIds.usbsUsernameLabel).findCachedView(ViewIds.hwEditTextView) as HWEditText).let { editText ->
            editText.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    // The cast holds because this listener is set on an HWEditText. If the field
                    // is left empty, its end icon tint is cleared; gaining focus sets the default
                    // tint to gray instead.
                    if (TextUtils.isEmpty((v as HWEditText).text.toString())) {
                        findViewCached<HWTextInputLayout>(ViewIds.usbsUsernameLabel).clearEndIconTint()
                    }

                    // Leaving the name field calls validateName. The surname and TCKN fields call
                    // their validators at the same point.
                    presenter?.validateName()
                } else {
                    findViewCached<HWTextInputLayout>(ViewIds.usbsUsernameLabel).setDefaultIconTint(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.colorGray
                        )
                    )
                }
            }
        }
        // Surname field: it follows the same focus pattern as the name field.
        findViewCached<HWTextInputLayout>(ViewIds.usbsSurnameInput).setInputTitle("Soyadı")
        (findViewCached<HWTextInputLayout>(ViewIds.usbsSurnameInput).findCachedView(ViewIds.hwEditTextView) as HWEditText)
            .let { editText ->
                editText.setOnFocusChangeListener { v, hasFocus ->
                    if (!hasFocus) {
                        if (TextUtils.isEmpty((v as HWEditText).text.toString())) {
                            findViewCached<HWTextInputLayout>(ViewIds.usbsSurnameInput).clearEndIconTint()
                        }

                        presenter?.validateSurname()
                    } else {
                        findViewCached<HWTextInputLayout>(ViewIds.usbsSurnameInput).setDefaultIconTint(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.colorGray
                            )
                        )
                    }
                }
            }
        // TCKN field: it follows the same focus pattern, with clearing on empty and a gray tint on
        // focus.
        findViewCached<HWTextInputLayout>(ViewIds.usbsTCKNInput).setInputTitle("TCKN")
        (findViewCached<HWTextInputLayout>(ViewIds.usbsTCKNInput).findCachedView(ViewIds.hwEditTextView) as HWEditText)
            .let { editText ->
                editText.setOnFocusChangeListener { v, hasFocus ->
                    if (!hasFocus) {
                        if (TextUtils.isEmpty((v as HWEditText).text.toString())) {
                            findViewCached<HWTextInputLayout>(ViewIds.usbsTCKNInput).clearEndIconTint()
                        }

                        presenter?.validateTckn()
                    } else {
                        findViewCached<HWTextInputLayout>(ViewIds.usbsTCKNInput).setDefaultIconTint(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.colorGray
                            )
                        )
                    }
                }
            }
        // The gender field is a selection layout, not a text input, so it gets a hint and a click
        // handler instead of a TextWatcher.
        findViewCached<HWSelectionInputLayout>(ViewIds.usbsGenderInput).setInputTitle("Cinsiyet")
        findViewCached<HWSelectionInputLayout>(ViewIds.usbsGenderInput).setHintText("Kimlikte yazan cinsiyet bilgisini giriniz.")

        findViewCached<HWSelectionInputLayout>(ViewIds.usbsGenderInput).setClickListener {
            // Tapping only tells the presenter. No picker is opened here; the dialog appears only
            // when dismissDialog is called.
            presenter?.onGenderFieldClicked()
        }

        (findViewCached<HWTextInputLayout>(ViewIds.usbsUsernameLabel).findCachedView(ViewIds.hwEditTextView) as HWEditText)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                // Clears the layout's messages before passing the full text to the presenter. A
                // null Editable becomes the string "null" through Kotlin's nullable toString.
                override fun afterTextChanged(editable: Editable?) {
                    findViewCached<HWTextInputLayout>(ViewIds.usbsUsernameLabel).clearMessages()
                    presenter?.onNameChanged(editable.toString())
                }

            })
        (findViewCached<HWTextInputLayout>(ViewIds.usbsSurnameInput).findCachedView(ViewIds.hwEditTextView) as HWEditText)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                // Surname counterpart of the name watcher.
                override fun afterTextChanged(editable: Editable?) {
                    findViewCached<HWTextInputLayout>(ViewIds.usbsSurnameInput).clearMessages()
                    presenter?.onSurnameChanged(editable.toString())
                }

            })
        (findViewCached<HWTextInputLayout>(ViewIds.usbsTCKNInput).findCachedView(ViewIds.hwEditTextView) as HWEditText)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                // TCKN counterpart, which forwards every edit, including partial input.
                override fun afterTextChanged(editable: Editable?) {
                    findViewCached<HWTextInputLayout>(ViewIds.usbsTCKNInput).clearMessages()
                    presenter?.onTcknChanged(editable.toString())
                }

            })
        findViewCached<HWSelectionInputLayout>(ViewIds.usbsBirthDateInput).setInputTitle("Doğum Tarihi")
        findViewCached<HWSelectionInputLayout>(ViewIds.usbsBirthDateInput).setClickListener {
            // The picker opens on today's date.
            val cal = Calendar.getInstance()
            val day = cal.get(Calendar.DAY_OF_MONTH)
            val month = cal.get(Calendar.MONTH)
            val year = cal.get(Calendar.YEAR)

            val dpd = DatePickerDialog(this@UsbsIntegrationActivity, R.style.customDatePickerStyle, { v, year, month, dayOfMonth ->
                findViewCached<HWSelectionInputLayout>(ViewIds.usbsBirthDateInput).setText("$dayOfMonth/${month + 1}/$year")
                presenter?.setBirthDate(dayOfMonth.toString(), (month + 1).toString(), year.toString())
                // An Int's string form is never empty, so validateBirthDate runs after every
                // setBirthDate.
                if (dayOfMonth.toString() != "") {
                    presenter?.validateBirthDate()
                }
            }, year, month, day)

            dpd.datePicker.setSpinnersShown(true)
            // Setting the upper bound to now keeps future birth dates from being picked.
            dpd.datePicker.maxDate = System.currentTimeMillis()

            dpd.show()

        }
        // The form becomes visible only after every listener and title is in place.
        findViewCached<ConstraintLayout>(ViewIds.usbsFormLayout).visibility = View.VISIBLE
    }

    /**
     * Builds the dialog but does not show it. Any earlier dialog reference is replaced.
     */
    override fun populateGenderOptions(reasons: List<BottomSheetItem>) {
        reasonsPicker = ItemSelectionDialog(this, reasons, false, listener = object : ItemSelectionDialog.SelectionCompleteListener {
            override fun onSelectionComplete(selectedItemsPositions: List<Int>) {
                reasonsPicker?.dismiss()
                // The dialog is dismissed before the presenter is told. Only the last selected
                // position is used, so an empty list would make last() throw
                // NoSuchElementException.
                presenter?.onGenderSelected(selectedItemsPositions.last())
            }
        })
    }

    override fun dismissDialog() {
        // Shows the dialog built by populateGenderOptions, or does nothing if it has not been
        // built yet.
        reasonsPicker?.show()
    }

    override fun setLoading(active: Boolean) {
        // The button's enabled state equals the argument: true enables it and false disables it.
        findViewCached<Button>(ViewIds.usbsSubmitButton).isEnabled = active
    }

    override fun hideLoading() {
        // This is the only place in this class that attaches the submit action to the button.
        findViewCached<Button>(ViewIds.usbsSubmitButton).setOnClickListener {
            presenter?.submit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drawing the system bar backgrounds and clearing translucent status are both needed for
        // the statusBarColor set next to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.statusBarColor = resources.getColor(R.color.colorText30Trans);
        // Must come before any findViewCached call. Before the layout is set, findViewById finds
        // nothing.
        setContentView(R.layout.activity_usbs_integration)
        setupBase(
            hasParent = true,
            showMenuIcon = false
        )
        // The toolbar's logo is hidden and a text title is shown instead. These lines run after
        // setupBase.
        findViewCached<AppCompatImageView>(ViewIds.toolbarLogoImage).visibility = View.GONE
        findViewCached<HWTextView>(ViewIds.toolbarTitleText).visibility = View.VISIBLE
        findViewCached<HWTextView>(ViewIds.toolbarTitleText).text = "E-Sağlık Entegrasyonu"
        // Hides the customer bottom navigation on this screen.
        hideCustomerBottomNav()
    }

    override fun onResume() {
        super.onResume()
        // Adjust.onResume and Adjust.onPause mirror the activity lifecycle so that the SDK can
        // track when the app is in the foreground.
        Adjust.onResume()
    }

    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    /**
     * Each error is shown in a separate text view under its field. The matching hide method also
     * clears the input layout's own messages.
     */
    override fun showNameError(message: String) {
        findViewCached<HWTextView>(ViewIds.usbsUsernameError).visibility = View.VISIBLE
        findViewCached<HWTextView>(ViewIds.usbsUsernameError).text = message
    }

    override fun hideNameError() {
        findViewCached<HWTextInputLayout>(ViewIds.usbsUsernameLabel).clearMessages()
        findViewCached<HWTextView>(ViewIds.usbsUsernameError).visibility = View.GONE
    }

    override fun showSurnameError(message: String) {
        findViewCached<HWTextView>(ViewIds.usbsSurnameError).visibility = View.VISIBLE
        findViewCached<HWTextView>(ViewIds.usbsSurnameError).text = message
    }

    override fun hideSurnameError() {
        findViewCached<HWTextInputLayout>(ViewIds.usbsSurnameInput).clearMessages()
        findViewCached<HWTextView>(ViewIds.usbsSurnameError).visibility = View.GONE
    }

    override fun showTcknError(message: String) {
        findViewCached<HWTextView>(ViewIds.usbsTCKNError).visibility = View.VISIBLE
        findViewCached<HWTextView>(ViewIds.usbsTCKNError).text = message
    }

    override fun hideTcknError() {
        findViewCached<HWTextInputLayout>(ViewIds.usbsTCKNInput).clearMessages()
        findViewCached<HWTextView>(ViewIds.usbsTCKNError).visibility = View.GONE
    }

    override fun showBirthDateError(message: String) {
        findViewCached<HWTextView>(ViewIds.usbsBirthDateError).visibility = View.VISIBLE
        findViewCached<HWTextView>(ViewIds.usbsBirthDateError).text = message
    }

    /**
     * The birth date uses a selection layout, so its error is cleared with clearError instead of
     * clearMessages.
     */
    override fun hideBirthDateError() {
        findViewCached<HWSelectionInputLayout>(ViewIds.usbsBirthDateInput).clearError()
        findViewCached<HWTextView>(ViewIds.usbsBirthDateError).visibility = View.GONE
    }

    override fun setGender(gender: String) {
        // Writing the chosen gender also clears any error on the gender field.
        findViewCached<HWSelectionInputLayout>(ViewIds.usbsGenderInput).setText(gender)
        findViewCached<HWSelectionInputLayout>(ViewIds.usbsGenderInput).clearError()
    }

    override fun showSummary(
        name: String,
        surname: String,
        tckn: String,
        birthDate: String,
        gender: String
    ) {
        // The field texts are emptied first, because the summary shows the values as hint text.
        // Any leftover text would hide those hints.
        findViewCached<HWTextInputLayout>(ViewIds.usbsUsernameLabel).setText("")
        findViewCached<HWTextInputLayout>(ViewIds.usbsSurnameInput).setText("")
        findViewCached<HWTextInputLayout>(ViewIds.usbsTCKNInput).setText("")
        findViewCached<HWSelectionInputLayout>(ViewIds.usbsBirthDateInput).setText("")
        findViewCached<HWSelectionInputLayout>(ViewIds.usbsGenderInput).setText("")

        println("acancnacna: $userManager")

        // Only "M" maps to "Erkek". Any other value, including an empty string, shows "Kadın".
        val genderResult = if (gender == "M") {
            "Erkek"
        } else {
            "Kadın"
        }

        // birthDate is expected as yyyy-MM-dd
        val year = birthDate.substring(0, 4)
        // Example: "1990-03-05" gives year "1990", month "03" and day "05", so the field shows
        // "05/03/1990" with its padding kept. A string shorter than ten characters makes substring
        // throw.
        val month = birthDate.substring(5, 7)
        val day = birthDate.substring(8, 10)

        findViewCached<ImageView>(ViewIds.usbsInfoIcon).visibility = View.GONE
        findViewCached<ImageView>(ViewIds.usbsSuccessIcon).visibility = View.VISIBLE
        findViewCached<HWTextView>(ViewIds.usbsDescriptionText).text = "E-Sağlık entegrasyonu yapıldı."
        findViewCached<HWTextInputLayout>(ViewIds.usbsUsernameLabel).setInputTitle("Adı")
        findViewCached<HWTextInputLayout>(ViewIds.usbsSurnameInput).setInputTitle("Soyadı")
        findViewCached<HWTextInputLayout>(ViewIds.usbsTCKNInput).setInputTitle("TCKN")
        findViewCached<HWSelectionInputLayout>(ViewIds.usbsBirthDateInput).setInputTitle("Doğum Tarihi")
        findViewCached<HWSelectionInputLayout>(ViewIds.usbsGenderInput).setInputTitle("Cinsiyet")
        (findViewCached<HWTextInputLayout>(ViewIds.usbsUsernameLabel).findCachedView(ViewIds.hwEditTextView) as HWEditText).disableEditing()
        (findViewCached<HWTextInputLayout>(ViewIds.usbsSurnameInput).findCachedView(ViewIds.hwEditTextView) as HWEditText).disableEditing()
        (findViewCached<HWTextInputLayout>(ViewIds.usbsTCKNInput).findCachedView(ViewIds.hwEditTextView) as HWEditText).disableEditing()
        (findViewCached<HWSelectionInputLayout>(ViewIds.usbsBirthDateInput).findCachedView(ViewIds.hwEditTextView) as HWEditText).disableEditing()
        (findViewCached<HWSelectionInputLayout>(ViewIds.usbsGenderInput).findCachedView(ViewIds.hwEditTextView) as HWEditText).disableEditing()

        // The presenter's values are shown as hints. Each hint is then colored colorText30Trans,
        // and each title colorText.
        findViewCached<HWTextInputLayout>(ViewIds.usbsUsernameLabel).setHintText(name)
        findViewCached<HWTextInputLayout>(ViewIds.usbsSurnameInput).setHintText(surname)
        findViewCached<HWTextInputLayout>(ViewIds.usbsTCKNInput).setHintText(tckn)
        findViewCached<HWSelectionInputLayout>(ViewIds.usbsBirthDateInput).setHintText("$day/$month/$year")
        findViewCached<HWSelectionInputLayout>(ViewIds.usbsGenderInput).setHintText(genderResult)
        (findViewCached<HWTextInputLayout>(ViewIds.usbsUsernameLabel).findCachedView(ViewIds.hwEditTextView) as HWEditText).setHintTextColor(
            ContextCompat.getColor(
                this@UsbsIntegrationActivity,
                R.color.colorText30Trans
            )
        )
        (findViewCached<HWTextInputLayout>(ViewIds.usbsUsernameLabel).findCachedView(ViewIds.hwInputTitleView) as AppCompatTextView).setTextColor(
            ContextCompat.getColor(
                this@UsbsIntegrationActivity,
                R.color.colorText
            )
        );
        (findViewCached<HWTextInputLayout>(ViewIds.usbsSurnameInput).findCachedView(ViewIds.hwEditTextView) as HWEditText).setHintTextColor(
            ContextCompat.getColor(
                this@UsbsIntegrationActivity,
                R.color.colorText30Trans
            )
        )
        (findViewCached<HWTextInputLayout>(ViewIds.usbsSurnameInput).findCachedView(ViewIds.hwInputTitleView) as AppCompatTextView).setTextColor(
            ContextCompat.getColor(
                this@UsbsIntegrationActivity,
                R.color.colorText
            )
        );
        (findViewCached<HWTextInputLayout>(ViewIds.usbsTCKNInput).findCachedView(ViewIds.hwEditTextView) as HWEditText).setHintTextColor(
            ContextCompat.getColor(
                this@UsbsIntegrationActivity,
                R.color.colorText30Trans
            )
        )
        (findViewCached<HWTextInputLayout>(ViewIds.usbsTCKNInput).findCachedView(ViewIds.hwInputTitleView) as AppCompatTextView).setTextColor(
            ContextCompat.getColor(
                this@UsbsIntegrationActivity,
                R.color.colorText
            )
        );
        (findViewCached<HWSelectionInputLayout>(ViewIds.usbsBirthDateInput).findCachedView(ViewIds.hwEditTextView) as HWEditText).setHintTextColor(
            ContextCompat.getColor(
                this@UsbsIntegrationActivity,
                R.color.colorText30Trans
            )
        )
        (findViewCached<HWSelectionInputLayout>(ViewIds.usbsBirthDateInput).findCachedView(ViewIds.hwInputTitleView) as AppCompatTextView).setTextColor(
            ContextCompat.getColor(
                this@UsbsIntegrationActivity,
                R.color.colorText
            )
        );
        (findViewCached<HWSelectionInputLayout>(ViewIds.usbsGenderInput).findCachedView(ViewIds.hwEditTextView) as HWEditText).setHintTextColor(
            ContextCompat.getColor(
                this@UsbsIntegrationActivity,
                R.color.colorText30Trans
            )
        )
        (findViewCached<HWSelectionInputLayout>(ViewIds.usbsGenderInput).findCachedView(ViewIds.hwInputTitleView) as AppCompatTextView).setTextColor(
            ContextCompat.getColor(
                this@UsbsIntegrationActivity,
                R.color.colorText
            )
        );
        // The submit button is hidden while the form stays visible, now read-only.
        findViewCached<Button>(ViewIds.usbsSubmitButton).visibility = View.GONE
        findViewCached<ConstraintLayout>(ViewIds.usbsFormLayout).visibility = View.VISIBLE

        // Empty click handlers replace the picker handlers, so tapping the gender or birth date
        // field does nothing after the summary.
        findViewCached<HWSelectionInputLayout>(ViewIds.usbsGenderInput).setClickListener { }
        findViewCached<HWSelectionInputLayout>(ViewIds.usbsBirthDateInput).setClickListener { }
    }

    /**
     * The `!!` throws NullPointerException if the subscription extra was never set. A missing
     * promotion code becomes an empty string.
     */
    override fun openPayment() {
        startActivityForResultWithAnim(
            PaymentActivity.createIntent(
                applicationContext,
                intent?.getParcelableExtra<SelectedSubscriptionModel>(
                    "selectedSubscriptionModel"
                )!!,
                intent?.getStringExtra("promotionCode") ?: "",
                false
            ),
            R.anim.slide_in_left, R.anim.slide_out_left,
            245
        )
        // Closes this screen right after launching payment, so going back from payment does not
        // return here.
        finish()
    }

    /**
     * Maps view ids to views looked up in this activity. The views stay referenced for the
     * activity's lifetime.
     */
    private val viewCache = mutableMapOf<Int, View>()

    // Looks a view up by id once and keeps it for later calls.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(@IdRes resId: Int): T {
        var view: View? = viewCache[resId]
        if (view == null) {
            view = findViewById(resId)
            // A lookup that finds nothing is not stored, so a later call with the same id searches
            // again.
            if (view != null) {
                viewCache[resId] = view
            }
        }

        // The cast is unchecked: asking for the wrong type fails at the caller's use, not here.
        return view as T
    }
}
