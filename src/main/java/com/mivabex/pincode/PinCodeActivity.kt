/*
 * Hosts a PIN code screen whose behaviour depends on a mode extra: define a new PIN, repeat it to
 * confirm, or verify an existing one. createIntent packs four extras, and createPresenter and
 * finishWithResult read them back under the same string keys. createPresenter uses the mode to
 * pick the matching presenter. The presenter then drives the screen through the PinCodeView
 * callbacks, and the activity forwards button clicks and digit input back to it. When the
 * definition step completes, a second instance opens in REPEAT mode carrying the candidate PIN;
 * finishWithResult picks where to go next.
 */
package com.mivabex.pincode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.adjust.sdk.Adjust
import com.mivabex.R
import com.mivabex.auth.registration.knowbetter.KnowBetterNewActivity
import com.mivabex.core.component.HWPinCodeView
import com.mivabex.core.component.HWTextView
import com.mivabex.home.HomeActivity
import ids.ViewIds
import app.base.view.BaseActivity
import analytics.PlaceholderModule
import presenter.PresenterFactory
import app.pincode.PinCodeDefinitionPresenter
import app.pincode.PinCodeMode
import app.pincode.PinCodePresenter
import app.pincode.PinCodeRepeatPresenter
import app.pincode.PinCodeVerificationPresenter
import app.pincode.PinCodeView
import app.util.getMivabexApp

class PinCodeActivity : BaseActivity<PinCodePresenter, PinCodeView>(), PinCodeView {

    companion object {
        /**
         * The extra keys here must match the literals read in createPresenter and
         * finishWithResult. pinCodeCandidate is only read in REPEAT mode, and a null value there
         * becomes an empty string.
         */
        fun createIntent(
            context: Context,
            activityType: PinCodeMode,
            pinCodeCandidate: String? = null,
            disableOptionalButton: Boolean,
            fromGreetings: Boolean
        ): Intent {
            val intent = Intent(context, PinCodeActivity::class.java)
            intent.putExtra("pinCodeActivityTypeKey", activityType)
            intent.putExtra("pinCodeCandidateKey", pinCodeCandidate)
            intent.putExtra("pinCodeDisableOptionalButton", disableOptionalButton)
            intent.putExtra("fromGreetings", fromGreetings)
            return intent
        }
    }

    override fun onDefinitionComplete(pinCodeCandidate: String) {
        // Opens a new instance in REPEAT mode with request code 18. It carries over the disable
        // flag but forces fromGreetings to false, so the repeat step gets showSkipButton = true
        // and never redirects to HomeActivity.
        startSameActivityForResult(
            createIntent(
                applicationContext,
                activityType = PinCodeMode.REPEAT,
                pinCodeCandidate = pinCodeCandidate,
                disableOptionalButton = intent != null && intent.getBooleanExtra("pinCodeDisableOptionalButton", false),
                fromGreetings = false
            ), R.anim.slide_in_left, R.anim.slide_out_left, 18
        )
    }


    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPinCodeActivity(this)
    }

    /**
     * The result is set and the activity finished before any follow-up screen starts. With
     * fromGreetings true, HomeActivity starts and both later checks fail, so control reaches the
     * slide-right transition at the end. Otherwise, VERIFICATION slides right and returns,
     * DEFINITION opens KnowBetterNewActivity without that transition, and REPEAT or no mode slides
     * right.
     */
    override fun finishWithResult(result: Int) {
        setResult(result)
        finish()
        if (intent != null && intent.getBooleanExtra("fromGreetings", false)) {
            startActivityWithAnim(HomeActivity.createIntent(applicationContext, false, false, false, null), R.anim.slide_in_left, R.anim.slide_out_left)
        }
        if (intent != null && !intent.getBooleanExtra("fromGreetings", false)) {
            if (intent?.getSerializableExtra("pinCodeActivityTypeKey") == PinCodeMode.VERIFICATION) {
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
                return
            }
        }
        if (intent != null && !intent.getBooleanExtra("fromGreetings", false)) {
            if (intent?.getSerializableExtra("pinCodeActivityTypeKey") == PinCodeMode.DEFINITION) {
                // Falls back to country id 1 when no value has been stored.
                val countryId = sharedPreferences.getInt("countryIdKey", 1)
                startActivityWithAnim(KnowBetterNewActivity.createIntent(
                    applicationContext,
                    true,
                    false,
                    "",
                    false,
                    countryId,
                    false,
                    null
                    ), R.anim.slide_in_left, R.anim.slide_out_left)
                return
            }
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    /**
     * A null description hides the description view. A null optionalButtonText leaves that
     * button's text and listener as they were. The submit click listener is replaced on each call.
     */
    override fun setHeader(header: String, description: String?, optionalButtonText: String?) {
        findViewById<HWTextView>(ViewIds.headerText).text = header
        if (description != null) {
            findViewById<HWTextView>(ViewIds.descriptionText).visibility = View.VISIBLE
            findViewById<HWTextView>(ViewIds.descriptionText).text = description
        } else {
            findViewById<HWTextView>(ViewIds.descriptionText).visibility = View.GONE
        }
        if (optionalButtonText != null) {
            findViewById<HWTextView>(ViewIds.optionalButton).text = optionalButtonText
            findViewById<HWTextView>(ViewIds.optionalButton).setOnClickListener { onOptionalClick(it) }
        }
        findViewById<HWTextView>(ViewIds.submitButton).setOnClickListener { onNextClick(it) }
        findViewById<HWPinCodeView>(ViewIds.pinCodeView).setHWPinCodeWatcher {
            // Input arriving while no presenter exists is dropped.
            presenter?.onPinCodeInput(it)
        }
    }

    /**
     * Unlike finishWithResult, back always reports RESULT_CANCELED and never opens another screen.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    /**
     * Adjust's pause and resume calls are paired with the activity lifecycle.
     */
    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first so the findViewById lookups in the view callbacks can find their
        // views.
        setContentView(R.layout.activity_pin_code)
        setupBase()
    }

    private fun onOptionalClick(view: View) {
        presenter?.cancel()
    }

    private fun onNextClick(view: View) {
        presenter?.onSubmit()
    }

    override fun showError(errorText: String) {
        findViewById<HWPinCodeView>(ViewIds.pinCodeView).showError(errorText)
    }

    override fun setOptionalButtonVisible(visible: Boolean) {
        findViewById<HWTextView>(ViewIds.optionalButton).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The `as?` cast yields null for a missing or foreign mode value, and the else branch then
     * builds the verification presenter. When intent is null, all three flags are false.
     */
    override fun createPresenter() = object : PresenterFactory<PinCodePresenter> {
        override fun create(): PinCodePresenter {
            val activityType: PinCodeMode? = intent?.getSerializableExtra("pinCodeActivityTypeKey") as? PinCodeMode
            val apiService = service
            val userManager = userManager
            val sharedPreferences = sharedPreferences
            val messageDigest = messageDigest
            val disableOptionalButton = intent != null && intent.getBooleanExtra("pinCodeDisableOptionalButton", false)
            // This is the inverse of fromGreetings whenever an intent exists.
            val showSkipButton = intent != null && !intent.getBooleanExtra("fromGreetings", false)
            val fromGreetings = intent != null && intent.getBooleanExtra("fromGreetings", false)

            return when (activityType) {
                PinCodeMode.DEFINITION -> PinCodeDefinitionPresenter(
                    apiService,
                    userManager,
                    sharedPreferences,
                    messageDigest,
                    disableOptionalButton,
                    showSkipButton
                )
                PinCodeMode.REPEAT -> {
                    val pinCodeCandidate = intent?.getStringExtra("pinCodeCandidateKey") ?: ""
                    PinCodeRepeatPresenter(
                        apiService,
                        userManager,
                        sharedPreferences,
                        messageDigest,
                        disableOptionalButton,
                        showSkipButton,
                        pinCodeCandidate
                    )
                }
                else -> {
                    // This presenter receives fromGreetings where the other two receive
                    // showSkipButton.
                    PinCodeVerificationPresenter(
                        apiService,
                        userManager,
                        sharedPreferences,
                        messageDigest,
                        disableOptionalButton,
                        fromGreetings
                    )
                }
            }
        }
    }

    override fun setSubmitEnabled(active: Boolean) {
        findViewById<HWTextView>(ViewIds.submitButton).isEnabled = active
    }

}
