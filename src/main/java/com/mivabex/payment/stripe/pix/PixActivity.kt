/*
 * Shows a Pix payment screen: the QR image, the copyable payment code and a countdown. It also
 * turns the results reported by PixPaymentPresenter into navigation. The extras written by
 * createIntent are read twice: onCreate draws the first QR and code from them, and createPresenter
 * passes them, with defaults, to the presenter. After that the presenter drives the screen through
 * the PixPaymentView callbacks, such as new codes, remaining time, success and errors. Views are
 * fetched through findViewByIdCached, which remembers each one it finds.
 */
package com.mivabex.payment.stripe.pix

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import app.base.view.BaseActivity
import com.adjust.sdk.Adjust
import com.mivabex.R
import com.mivabex.chat.list.ChatListActivity
import com.mivabex.core.component.HWImageView
import com.mivabex.core.component.HWTextView
import com.mivabex.inform.GiftSuccessActivity
import ids.ViewIds
import app.model.LocalReceiver
import app.model.PixPaymentResultResponse
import analytics.PlaceholderModule
import app.pixpayment.PixPaymentPresenter
import app.pixpayment.PixPaymentView
import presenter.PresenterFactory
import app.util.setOnClickDebounced
import app.util.getMivabexApp

class PixActivity : BaseActivity<PixPaymentPresenter, PixPaymentView>(), PixPaymentView {

    // Views found by id are kept so later lookups skip findViewById
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * The keys here must match those read in onCreate and createPresenter. When the nullable
     * expirationTime or campaignId is null, createPresenter's reads fall back to their defaults.
     */
    companion object PixLauncher{
        fun createIntent(context: Context,
                         expirationTime: Int?,
                         qrCode: String,
                         code: String,
                         isGift: Boolean,
                         sessionPackageId: Long,
                         campaignId: Long?,
                         packageType: Int,
                         calculatedAmount: Double,
                         currency: String
        ) = Intent(context, PixActivity::class.java)
            .putExtra("expirationTime", expirationTime)
            .putExtra("qrCode", qrCode)
            .putExtra("code", code)
            .putExtra("isGift", isGift)
            .putExtra("sessionPackageId", sessionPackageId)
            .putExtra("campaignId", campaignId)
            .putExtra("packageType", packageType)
            .putExtra("calculatedAmount", calculatedAmount)
            .putExtra("currency", currency)
    }

    /**
     * Any error just leaves the screen, with the slide-right transition from onBackPressed.
     */
    override fun showError() {
        onBackPressed()
    }

    /**
     * Replaces the code text and QR image. It also rebinds the copy button so it copies the new
     * code, not the one onCreate read from the intent. The clip's label is the displayed text and
     * its content is the code.
     */
    override  fun showPixCode(code: String, qrCode: String) {
        (findViewByIdCached(ViewIds.pixCodeText) as HWTextView).text = code
        (findViewByIdCached(ViewIds.qrCodeImage) as HWImageView).loadUrl(qrCode)
        (findViewByIdCached(ViewIds.paymentPixButton) as Button).setOnClickDebounced { Toast.makeText(applicationContext,getString(R.string.friend_invite_toast_message),Toast.LENGTH_SHORT).show()
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText((findViewByIdCached(ViewIds.pixCodeText) as HWTextView).text, code)
            clipboard.setPrimaryClip(clip)}
    }

    /**
     * Finishing here keeps Back from returning to a payment that is already complete.
     */
    override fun showSuccess() {
        startActivityWithAnim(
            GiftSuccessActivity.createIntent(
                context = applicationContext
            )
            ,R.anim.slide_in_up, R.anim.hold)
        finish()
    }

    /**
     * Dependencies come from an activity subcomponent of the application component, created for
     * each injection.
     */
    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPixActivity(this)
    }

    /**
     * A success goes to the presenter on the calling thread with both conversion ids. Any other
     * result is handed over on the UI thread.
     */
    override fun showPixResultMessage(pixPaymentResultResponseModel: PixPaymentResultResponse) {
        if(pixPaymentResultResponseModel.isSuccess){
            presenter?.onPaymentSuccess(pixPaymentResultResponseModel.conversionApiPurchaseId,
                pixPaymentResultResponseModel.conversionApiSpentCreditsId)
        }else runOnUiThread { presenter?.handlePixResult(pixPaymentResultResponseModel) }

    }

    /**
     * Neither argument is used; every call opens the chat list marked as not coming from a
     * notification.
     */
    override fun showAutomatedMessage(localReceiver: LocalReceiver, automatedMessage: String) {
        startActivityWithAnim(ChatListActivity.createIntent(
            context = applicationContext,
            fromNotif = false,
        ), R.anim.slide_in_left, R.anim.slide_out_left)
    }

    /**
     * The text is updated on every call. Each call with resendButtonEnabled true asks the
     * presenter for the expired dialog again.
     */
    override fun showRemainingTime(remainingTime: String, resendButtonEnabled: Boolean) {
        (findViewByIdCached(ViewIds.remainingTimeText) as HWTextView).text = remainingTime
        if (resendButtonEnabled) presenter?.showExpiredDialog()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    /**
     * The status bar colour only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
     * FLAG_TRANSLUCENT_STATUS cleared. The initial QR and code fall back to empty strings when the
     * extras are missing. The copy button copies the extra's code until showPixCode rebinds it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        )
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        setContentView(R.layout.activity_payment_pix)
        setupBase(whiteToolbarColor = true, showCloseIcon = false)
        hideCustomerBottomNav()
        (findViewByIdCached(ViewIds.toolbarImage) as AppCompatImageView).visibility = View.GONE
        (findViewByIdCached(ViewIds.toolbarTitle) as HWTextView).visibility = View.VISIBLE
        (findViewByIdCached(ViewIds.toolbarTitle) as HWTextView).text = "Conclua o Pagamento"
        (findViewByIdCached(ViewIds.qrCodeImage) as HWImageView).loadUrl(intent?.getStringExtra("qrCode")?:"")
        (findViewByIdCached(ViewIds.pixCodeText) as HWTextView).text = intent?.getStringExtra("code")?:""
        (findViewByIdCached(ViewIds.paymentPixButton) as Button).setOnClickDebounced { Toast.makeText(applicationContext,getString(R.string.friend_invite_toast_message),Toast.LENGTH_SHORT).show()
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText((findViewByIdCached(ViewIds.pixCodeText) as HWTextView).text, intent?.getStringExtra("code")?:"")
            clipboard.setPrimaryClip(clip) }
    }

    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    /**
     * Missing extras fall back to an expiration time of 600, a sessionPackageId of 1, zero or
     * false for the other numbers and flags, and empty strings for the text. The trailing elvis
     * operators also cover a null intent.
     */
    override fun createPresenter(): PresenterFactory<PixPaymentPresenter> {
        return object : PresenterFactory<PixPaymentPresenter> {
            override fun create(): PixPaymentPresenter {
                return PixPaymentPresenter(
                    service,
                    applicationContext,
                    userManager,
                    chatManager,
                    intent?.getIntExtra("expirationTime", 600)?:600,
                    intent?.getStringExtra("qrCode")?:"",
                    intent?.getStringExtra("code")?:"",
                    intent?.getBooleanExtra("isGift", false)?:false,
                    intent?.getLongExtra("sessionPackageId",1)?:1,
                    intent?.getLongExtra("campaignId",0)?:0,
                    intent?.getIntExtra("packageType",0)?:0,
                    intent?.getDoubleExtra("calculatedAmount", 0.0)?:0.0,
                    intent?.getStringExtra("currency")?:""

                )
            }
        }
    }

    /**
     * Only views that are found get stored, so an id absent from the layout is searched again on
     * each call.
     */
    fun findViewByIdCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
