/*
 * Drives a sign-up form: the view reports each field and checkbox change, and the presenter copies
 * them into private fields whose flags validateAndSubmit later reads. The flags are set only by
 * validateEmail, validatePassword, checkPasswordEquality and checkUserName, so those must run
 * before a submit for it to see current input. On attach it builds the clickable legal and
 * referral texts, whose wording and targets depend on whether countryId is 1, and registers footer
 * callbacks; a completed Facebook auth registers through the API service. When every check passes
 * and the user name was confirmed free, submitSignUp reports analytics and hands the full request
 * to the view.
 */
package register

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat

import com.adjust.sdk.Adjust
import com.mivabex.R
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider

import app.analytics.Analytics as EventTracker
import app.api.ApiService
import app.auth.AuthFooterFragment
import app.auth.RedirectionType
import app.auth.SignInProvider
import app.base.view.AlertDialogView
import app.dialog.MessageDialog2
import app.model.CheckUserNameRequest
import app.model.RegisterResponse
import app.model.RegisterWithFacebook
import app.model.ResponseModel
import app.model.UserManager
import consent.popup.ContractPresenter
import presenter.BasePresenter

import io.reactivex.Single

import java.util.HashSet

import org.json.JSONObject

/**
 * countryId picks the legal text variant and is sent with email sign-ups, and tempUserToken goes
 * unchanged into every view.submitSignUp call. context is used only to get the Mixpanel instance.
 */
class RegisterPresenter(
    service: ApiService,
    private val context: Context?,
    private val countryId: Int,
    private val sharedPreferences: SharedPreferences,
    private val userManager: UserManager,
    private val tempUserToken: String
) : BasePresenter<SignUpView>(service) {
    private var email = ""
    private var password = ""
    private var passwordCheck = ""
    /**
     * Stays null until submitSignUp copies customReferralCode into it, which happens only once the
     * server has accepted that code.
     */
    private var referralCode: String? = null
    /**
     * Set only by validateEmail, which treats any non-empty email as valid.
     */
    private var isEmailValid = false
    private var userName = ""
    /**
     * True only when validatePassword last saw more than 9 characters with more than 5 distinct
     * ones.
     */
    private var isPasswordValid = false
    /**
     * Set by validatePassword when a confirmation has been typed, and by checkPasswordEquality.
     */
    private var isPasswordEqual = false
    /**
     * Mirrors the contracts checkbox; validateAndSubmit requires it together with
     * explicitConsentFormChecked.
     */
    private var isContractsChecked = false
    private var explicitConsentFormChecked = false
    private var commercialMessageChecked = false
    /**
     * Holds the last code passed to submitReferralCode, whether or not the server accepted it.
     */
    private var customReferralCode = ""
    /**
     * True only after the server answered true for the most recent submitReferralCode call; a
     * false answer resets it.
     */
    private var didCheckReferralCode = false
    /**
     * True means the last checkUserName response found the name non-empty, not taken and without
     * status 400; validateAndSubmit submits only while it is true.
     */
    private var isUserInfoApiResponsePending = false


    override fun onStop() {

    }

    override fun onStart(firstStart: Boolean) {

    }

    override fun onAttach(firstAttach: Boolean) {
        view?.showProgress13()
        view?.hideProgress()
        // The span builders read their strings through the attached view, so they run here rather
        // than at construction.
        view?.setLegalTexts(buildTermsSpan(), buildPrivacySpan(), buildConsentSpan(), countryId)

        view?.setReferenceText(buildReferenceSpan())

        // Only the LOGIN redirection does anything; every other RedirectionType is ignored.
        view?.bindAuthCallbacks(object : AuthFooterFragment.RedirectionClickListener {
            override fun onRedirectionClicked(redirectionType: RedirectionType) {
                when (redirectionType) {
                    RedirectionType.LOGIN -> view?.navigateToLogin()
                    else -> {}
                }
            }
        }, object : AuthFooterFragment.AuthCompletedListener {
            override fun onFacebookAuthCompleted(
                type: SignInProvider,
                facebookId: String?,
                token: String
            ) {
                Log.d(
                    "RegisterPresenter",
                    type.toString() + " auth completed with success with email: " + email + " and facebookId: " + facebookId
                )
                // Uses whatever email the form holds at this moment, which is empty if nothing was
                // typed, and sends an empty id when facebookId is null.
                val registerRequest: RegisterWithFacebook = RegisterWithFacebook(email, facebookId?:"")
                val singleObservable: Single<ResponseModel<RegisterResponse>> = service.registerWithFacebook(registerRequest)
                // On success the stored user gets the userId from the response, if userManager
                // holds a user; with no user that step is skipped.
                requestSilently(singleObservable, { response: RegisterResponse ->
                    userManager.getUser()?.let { user ->
                        view?.apply {
                            storeUserManager(user.copy(userId = response.userId))
                        }

                    }
                    // Each tracker reads the id back from userManager; with no stored user,
                    // toString on the null id yields the text null.
                    Adjust.addSessionCallbackParameter("user_key", userManager.getUser()?.userId.toString())
                    // Hands the view a Facebook sign-up with empty email, referral, password and
                    // name, the current consent flags and tempUserToken.
                    view?.submitSignUp("", "", "", SignInProvider.FACEBOOK, "", true, explicitConsentFormChecked,
                        commercialMessageChecked, 1, tempUserToken)
                    // The same registration_completed event with the user id goes to Insider,
                    // Mixpanel and the app's own tracker in turn.
                    Insider.Instance.tagEvent("registration_completed")
                        .addParameterWithString("user_id",userManager.getUser()?.userId.toString())
                        .build()
                    val eventData = JSONObject()
                    eventData.put("user_id", userManager.getUser()?.userId.toString())
                    val mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
                    mixpanel.track("registration_completed", eventData)
                    EventTracker.trackRegistrationCompleted(userManager.getUser()?.userId.toString())
                })
            }

            override fun onAuthCompleted(type: SignInProvider) {
                // The failure path only logs; no view state changes.
                Log.d("RegisterPresenter", type.toString() + " auth completed with error")
            }
        })
    }

    /**
     * Stores one form value and refreshes the submit button, like each private set method below.
     */
    private fun setExplicitConsent(isChecked: Boolean) {
        explicitConsentFormChecked = isChecked
        updateContinueButton()
    }

    private fun setCommercialConsent(isChecked: Boolean) {
        commercialMessageChecked = isChecked
        updateContinueButton()
    }

    private fun setEmailValidation(isValid: Boolean) {
        isEmailValid = isValid
        updateContinueButton()
    }

    private fun setPasswordEquality(isEqual: Boolean) {
        isPasswordEqual = isEqual
        updateContinueButton()
    }

    private fun setPasswordValidity(isValid: Boolean) {
        isPasswordValid = isValid
        updateContinueButton()
    }

    /**
     * Despite the method name, this stores the contracts checkbox state.
     */
    private fun setCheckPrivacy(isChecked: Boolean) {
        isContractsChecked = isChecked
        updateContinueButton()
    }

    private fun setEmail(newEmail: String) {
        email = newEmail
        updateContinueButton()
    }

    /**
     * Counts distinct characters case-sensitively: for "aAbb" the set holds a, A and b, so the
     * result is 3, and an empty string gives 0.
     */
    fun countUniqueChars(input: String): Int {
        // Create a set to hold unique characters
        val uniqueChars = HashSet<Char>()

        // Iterate over the string using a for-in loop
        for (char in input) {
            uniqueChars.add(char)
        }

        // The number of unique characters is the size of the set
        return uniqueChars.size
    }

    private fun setUserName(newUserName: String) {
        userName = newUserName
        updateContinueButton()
    }

    /**
     * Records whether the server accepted the user name; see isUserInfoApiResponsePending.
     */
    private fun setUserInfoApiResponse(state: Boolean) {
        isUserInfoApiResponsePending = state
        updateContinueButton()
    }

    private fun submitSignUp() {
        // Only a server-accepted code is sent. If the last check failed, referralCode keeps its
        // earlier value, which is null unless an earlier submit copied a code.
        if (didCheckReferralCode) referralCode = customReferralCode
        val local = countryId
        // clarification_text is always "true" because validateAndSubmit only submits once the
        // contracts box is checked. The same three values go to each tracker before the request is
        // handed to the view.
        EventTracker.trackSfSignUpWithMail("true", explicitConsentFormChecked.toString()
            ,commercialMessageChecked.toString())
        Insider.Instance.tagEvent("sf_sign_up_with_mail")
            .addParameterWithString("clarification_text","true")
            .addParameterWithString("explicit_consent_form", explicitConsentFormChecked.toString())
            .addParameterWithString("commercial_message", commercialMessageChecked.toString())
            .build()
        val eventData = JSONObject()
        eventData.put("clarification_text", "true")
        eventData.put("explicit_consent_form", explicitConsentFormChecked.toString())
        eventData.put("commercial_message", commercialMessageChecked.toString())
        val mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
        mixpanel.track("sf_sign_up_with_mail", eventData)

        // Email sign-ups go to the view with the PHONE_NUMBER provider and the presenter's
        // countryId; the view performs the request.
        view?.submitSignUp(
            email,
            referralCode,
            password,
            SignInProvider.PHONE_NUMBER,
            userName,
            true,
            explicitConsentFormChecked,
            commercialMessageChecked,
            local,
            tempUserToken
        )
    }

    private fun setPassword(newPassword: String) {
        password = newPassword
        updateContinueButton()
    }

    private fun setPasswordCheck(newPasswordCheck: String) {
        passwordCheck = newPasswordCheck
        updateContinueButton()
    }

    fun clearReferralCode() {
        // Only the pending code is emptied; neither didCheckReferralCode nor referralCode is
        // touched.
        customReferralCode = ""
    }

    fun submitReferralCode(refCode: String) {
        // The code is stored before the request so that submitSignUp can send it once the check
        // succeeds.
        customReferralCode = refCode
        requestSilently(service.checkReferenceCode(refCode),
            { response ->
                var isValid = false
                // A true response shows the success state and reports reference_code_success to
                // all three trackers; false reopens the dialog prefilled with the rejected code.
                if (response) {
                    isValid = true
                    view?.showReferenceCodeSuccess()
                    Insider.Instance.tagEvent("reference_code_success")
                        .build()
                    val mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
                    mixpanel.track("reference_code_success")
                    EventTracker.trackReferenceCodeSuccess()
                } else {
                    view?.showReferenceCodeDialog(refCode)
                }
                didCheckReferralCode = isValid
            },
            { _, _ ->
                view?.showReferenceCodeDialog(refCode)
            }
        )
    }

    /**
     * Asks the server whether the name is free and sets the availability flag from the answer. On
     * a taken name or a 400 status it also re-enables submit and shows an error under the name
     * field.
     */
    fun checkUserName(userName: String) {
        val requestValue = CheckUserNameRequest(userName)
        sendRequest(service.checkUserName(requestValue),
            { response ->
                if (userName == "") {
                    setUserInfoApiResponse(false)
                } else if (response.isExist) {
                    setUserInfoApiResponse(false)
                    view?.setSubmitEnabled(true)
                    // Uses the localized message when the view is an AlertDialogView with
                    // resources, and otherwise the English fallback text.
                    view?.showUserNameError(response.let {
                        (view as AlertDialogView?)?.resources2?.getString(R.string.register_check_userName_error)
                    } ?: "Username already taken")
                } else {
                    if (response.status == 400) {
                        setUserInfoApiResponse(false)
                        view?.setSubmitEnabled(true)
                        // For a 400 status the server's own message is shown as is.
                        view?.showUserNameError(response.message)
                    } else {
                        // Marks the name as free; validateAndSubmit needs this before it submits.
                        setUserInfoApiResponse(true)
                    }
                }
            }
        )
    }

    /**
     * Called by every field setter. Every branch passes true, so the button stays enabled and the
     * real checks happen in validateAndSubmit when the user submits.
     */
    private fun updateContinueButton() {
        val inputSuccess = true
        if (isValidUsername(userName)) {
            // The stored country id is read but not used
            sharedPreferences.getInt("countryIdKey", 6)
            val countryId = countryId
            if (countryId != 1) {
                view?.setSubmitEnabled(inputSuccess)
            } else {
                view?.setSubmitEnabled(inputSuccess)
            }
        } else {
            view?.setSubmitEnabled(inputSuccess)
        }
    }


    /**
     * Requires the whole input to be one or more letters, digits, underscores or dots; matches
     * ignores the lazy quantifier because the full string must match. "john.doe_1" passes, while
     * "john doe" and "" fail.
     */
    fun isValidUsername(input: String): Boolean {
        val patternStr = "[a-zA-Z0-9\\_\\.]+?"
        val regex = Regex(patternStr)
        return regex.matches(input)
    }

    /**
     * Builds the terms line. When countryId is not 1 a single link opens the terms contract; for 1
     * a formatted template carries two links, KVKK and terms. Each clickable text must occur
     * inside the full string: indexOf returns -1 otherwise, and setSpan rejects a negative start.
     */
    private fun buildTermsSpan(): Spannable {
        // The stored country id is read but not used
        sharedPreferences.getInt("countryIdKey", 6)
        val countryId = countryId
        val index: Int
        val string: String?
        val text: String
        val spannable: Spannable
        val spannableString: SpannableString
        if(countryId != 1){
            text =
                (view as AlertDialogView?)?.resources2?.getString(R.string.update_contract_popup_content_terms_and_condition_click_text)
                    ?: ""
            string =
                (view as AlertDialogView?)?.resources2?.getString(R.string.update_contract_popup_content_terms_and_condition_text)
            index = text.length
            var index2 = 0
            if (string != null) {
                index2 = string.indexOf(text)
            }
            spannableString = SpannableString(string)
            val termsAndConditionsSpan = object : ClickableSpan() {
                private var lastClickTime: Long = 0

                override fun onClick(widget: View) {
                    // Ignores clicks within 600 ms of the last handled one. A click at 10000 ms is
                    // handled, one at 10400 ms is dropped, and one at 10700 ms is handled; only
                    // handled clicks move lastClickTime.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                        return
                    }
                    view?.showContract(ContractPresenter.ContractType.TermsAndConditions)
                    lastClickTime = SystemClock.elapsedRealtime()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Turns the default link underline off, so colour alone marks the link.
                    ds.isUnderlineText = false
                }
            }
            spannableString.setSpan(
                termsAndConditionsSpan,
                index2,
                index2 + index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The colour span needs a Context, so it is added only while a view is attached; the
            // clickable span is added either way.
            view?.let {
                val colorPrimary: Int =
                    ContextCompat.getColor(it.getContext(), R.color.colorPrimary)
                val foregroundColorSpan: ForegroundColorSpan = ForegroundColorSpan(colorPrimary)
                spannableString.setSpan(
                    foregroundColorSpan,
                    index2,
                    index2 + index,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            spannable = spannableString
            return spannable
        }
        else{
            val kvkkClickableText = (view as AlertDialogView?)?.resources2?.getString(R.string.additional_info_kvkk_clickable_text) ?: ""
            val termsAndConditionsClickableText = (view as AlertDialogView?)?.resources2?.getString(R.string.additional_info_terms_and_condition_clickable_text) ?: ""
            // The two clickable texts are passed as format arguments, so they sit in the final
            // string wherever the template puts them and indexOf finds them there.
            string = (view as AlertDialogView?)?.resources2?.getString(R.string.additional_info_terms_and_condition_text,kvkkClickableText,termsAndConditionsClickableText)
            index = kvkkClickableText.length
            val termsLength = termsAndConditionsClickableText.length
            var index1 = 0
            if (string != null) {
                index1 = string.indexOf(kvkkClickableText)
            }
            var index2 = 0
            if (string != null) {
                index2 = string.indexOf(termsAndConditionsClickableText)
            }
            spannableString = SpannableString(string)
            val privacyPolicySpan = object : ClickableSpan() {
                private var lastClickTime: Long = 0

                // Same 600 ms click guard as above, kept separately for each span.
                override fun onClick(widget: View) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                        return
                    }
                    view?.showContract(ContractPresenter.ContractType.KVKK)
                    lastClickTime = SystemClock.elapsedRealtime()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }
            val termsAndConditionsSpan = object : ClickableSpan() {
                private var lastClickTime: Long = 0

                override fun onClick(widget: View) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                        return
                    }
                    view?.showContract(ContractPresenter.ContractType.TermsAndConditions)
                    lastClickTime = SystemClock.elapsedRealtime()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }
            // Each link gets its own range: index1 plus the KVKK text length, and index2 plus the
            // terms text length.
            spannableString.setSpan(
                privacyPolicySpan,
                index1,
                index1 + index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                termsAndConditionsSpan,
                index2,
                index2 + termsLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view?.let {
                val colorPrimary: Int =
                    ContextCompat.getColor(it.getContext(), R.color.colorPrimary)
                val foregroundColorSpan: ForegroundColorSpan = ForegroundColorSpan(colorPrimary)
                // Each range needs its own ForegroundColorSpan, because setting the same span
                // object a second time moves it to the new range instead of adding a copy.
                val foregroundColorSpan1: ForegroundColorSpan = ForegroundColorSpan(colorPrimary)
                spannableString.setSpan(
                    foregroundColorSpan,
                    index1,
                    index1 + index,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    foregroundColorSpan1,
                    index2,
                    index2 + termsLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            spannable = spannableString
            return spannable
        }
    }

    /**
     * Privacy text. For countryId 1 the link opens the commercial electronic message contract
     * instead of the privacy policy.
     */
    private fun buildPrivacySpan(): Spannable {
        // The stored country id is read but not used
        sharedPreferences.getInt("countryIdKey", 6)
        val countryId = countryId
        val index: Int
        val string: String?
        val text: String
        val spannable: Spannable
        val spannableString: SpannableString
        // When countryId is not 1 this branch builds exactly the same privacy policy link as
        // buildConsentSpan does for such countries.
        if(countryId != 1){
            text =
                (view as AlertDialogView?)?.resources2?.getString(R.string.update_contract_popup_privacy_policy)
                    ?: ""
            string =
                (view as AlertDialogView?)?.resources2?.getString(R.string.update_contract_popup_content_privacy_text)
            index = text.length
            var index2 = 0
            if (string != null) {
                index2 = string.indexOf(text)
            }
            spannableString = SpannableString(string)
            val privacyPolicySpan = object : ClickableSpan() {
                private var lastClickTime: Long = 0

                override fun onClick(widget: View) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                        return
                    }
                    view?.showContract(ContractPresenter.ContractType.PrivacyPolicy)
                    lastClickTime = SystemClock.elapsedRealtime()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }
            spannableString.setSpan(
                privacyPolicySpan,
                index2,
                index2 + index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view?.let {
                val colorPrimary: Int =
                    ContextCompat.getColor(it.getContext(), R.color.colorPrimary)
                val foregroundColorSpan: ForegroundColorSpan = ForegroundColorSpan(colorPrimary)
                spannableString.setSpan(
                    foregroundColorSpan,
                    index2,
                    index2 + index,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            spannable = spannableString
            return spannable
        }
        else{
            // For countryId 1 the commercial message clickable text is inserted into the
            // additional_info_kvkk_text template and linked to the commercial electronic message
            // contract.
            text = (view as AlertDialogView?)?.resources2?.getString(R.string.additional_info_commercial_electronic_message_clickable_text) ?: ""
            string = (view as AlertDialogView?)?.resources2?.getString(R.string.additional_info_kvkk_text, text)
            index = text.length
            var index2 = 0
            if (string != null) {
                index2 = string.indexOf(text)
            }
            spannableString = SpannableString(string)
            val privacyPolicySpan = object : ClickableSpan() {
                private var lastClickTime: Long = 0

                override fun onClick(widget: View) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                        return
                    }
                    view?.showContract(ContractPresenter.ContractType.commercialElectronicMessage)
                    lastClickTime = SystemClock.elapsedRealtime()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }
            spannableString.setSpan(
                privacyPolicySpan,
                index2,
                index2 + index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view?.let {
                val colorPrimary: Int =
                    ContextCompat.getColor(it.getContext(), R.color.colorPrimary)
                val foregroundColorSpan: ForegroundColorSpan = ForegroundColorSpan(colorPrimary)
                spannableString.setSpan(
                    foregroundColorSpan,
                    index2,
                    index2 + index,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            spannable = spannableString
            return spannable
        }
    }

    /**
     * Builds the consent line. When countryId is not 1 it repeats the privacy policy link; for 1
     * it formats the commercial electronic message template around its clickable text and links
     * that text to the commercial electronic message contract.
     */
    private fun buildConsentSpan(): Spannable {
        // The stored country id is read but not used
        sharedPreferences.getInt("countryIdKey", 6)
        val countryId = countryId
        val index: Int
        val string: String?
        val text: String
        val spannable: Spannable
        val spannableString: SpannableString
        if(countryId != 1){
            text =
                (view as AlertDialogView?)?.resources2?.getString(R.string.update_contract_popup_privacy_policy)
                    ?: ""
            string =
                (view as AlertDialogView?)?.resources2?.getString(R.string.update_contract_popup_content_privacy_text)
            index = text.length
            var index2 = 0
            if (string != null) {
                index2 = string.indexOf(text)
            }
            spannableString = SpannableString(string)
            val privacyPolicySpan = object : ClickableSpan() {
                private var lastClickTime: Long = 0

                override fun onClick(widget: View) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                        return
                    }
                    view?.showContract(ContractPresenter.ContractType.PrivacyPolicy)
                    lastClickTime = SystemClock.elapsedRealtime()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }
            spannableString.setSpan(
                privacyPolicySpan,
                index2,
                index2 + index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view?.let {
                val colorPrimary: Int =
                    ContextCompat.getColor(it.getContext(), R.color.colorPrimary)
                val foregroundColorSpan: ForegroundColorSpan = ForegroundColorSpan(colorPrimary)
                spannableString.setSpan(
                    foregroundColorSpan,
                    index2,
                    index2 + index,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            spannable = spannableString
            return spannable

        }
        else{
            // The clickable text is passed as a format argument, so indexOf locates it inside the
            // formatted template.
            text = (view as AlertDialogView?)?.resources2?.getString(R.string.update_contract_popup_commercial_electronic_message) ?: ""
            string = (view as AlertDialogView?)?.resources2?.getString(R.string.update_contract_popup_commercial_electronic_message_text, text)
            index = text.length
            var index2 = 0
            if (string != null) {
                index2 = string.indexOf(text)
            }
            spannableString = SpannableString(string)
            val privacyPolicySpan = object : ClickableSpan() {
                private var lastClickTime: Long = 0

                override fun onClick(widget: View) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                        return
                    }
                    view?.showContract(ContractPresenter.ContractType.commercialElectronicMessage)
                    lastClickTime = SystemClock.elapsedRealtime()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }
            spannableString.setSpan(
                privacyPolicySpan,
                index2,
                index2 + index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view?.let {
                val colorPrimary: Int =
                    ContextCompat.getColor(it.getContext(), R.color.colorPrimary)
                val foregroundColorSpan: ForegroundColorSpan = ForegroundColorSpan(colorPrimary)
                spannableString.setSpan(
                    foregroundColorSpan,
                    index2,
                    index2 + index,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            spannable = spannableString
            return spannable
        }
    }

    /**
     * Builds the referral code link that setReferenceText shows.
     */
    private fun buildReferenceSpan(): Spannable {
        val text =
            (view as AlertDialogView?)?.resources2?.getString(R.string.reference_btn) ?: ""
        val string =
            (view as AlertDialogView?)?.resources2?.getString(R.string.reference_btn) ?: ""
        val index: Int = text.length
        // The label and the full string come from the same resource, so index2 is 0 and the entire
        // label becomes the link; an empty label gives an empty span at 0.
        val index2: Int = string.indexOf(text)
        val spannable: Spannable
        val spannableString: SpannableString = SpannableString(string)
        val privacyPolicySpan: ClickableSpan = object : ClickableSpan() {
            private var lastClickTime: Long = 0
            override fun onClick(widget: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                    return
                }
                // Opens an empty referral dialog and reports reference_code_clicked to Insider,
                // Mixpanel and the app tracker, all behind the 600 ms click guard.
                view?.showReferenceCodeDialog("")
                Insider.Instance.tagEvent("reference_code_clicked").build()
                val mixpanel =
                    MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
                mixpanel.track("reference_code_clicked")
                EventTracker.trackReferenceCodeClicked()
                lastClickTime = SystemClock.elapsedRealtime()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Unlike the legal links, this one stays underlined.
                ds!!.isUnderlineText = true
            }
        }
        spannableString.setSpan(
            privacyPolicySpan,
            index2,
            index2 + index,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view?.let {
            val colorPrimary: Int = ContextCompat.getColor(
                it.getContext(),
                R.color.messageSendColor
            )
            val foregroundColorSpan: ForegroundColorSpan = ForegroundColorSpan(colorPrimary)
            spannableString.setSpan(
                foregroundColorSpan,
                index2,
                index2 + index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        spannable = spannableString
        return spannable
    }

    /**
     * A password is valid only with more than 9 characters and more than 5 distinct ones; the
     * three clauses cover every other case. "abcdef1234" (10 characters, 10 distinct) passes, and
     * "aaaaaaaaaaaa" (12 characters, 1 distinct) fails.
     */
    fun validatePassword() {
        var isPasswordValid: Boolean = true
        if ((password.length <= 9 && countUniqueChars(password) > 5) ||
                countUniqueChars(password) <= 5 && password.length > 9 ||
                password.length <= 9 &&
                countUniqueChars(password) <= 5) {
            isPasswordValid = false
        } else if (passwordCheck != password && passwordCheck.length > 0) {
            setPasswordEquality(false)
        } else if (passwordCheck == password && passwordCheck.length > 0) {
            setPasswordEquality(true)
        }
        // Runs after any equality update, so a valid password with a matching confirmation
        // refreshes the button twice.
        setPasswordValidity(isPasswordValid)
    }

    fun onEmailChanged(emailInput: String) {
        setEmail(emailInput)
    }

    fun validateEmail() {
        // Only emptiness is checked, so "x" counts as a valid email.
        setEmailValidation(email.length > 0)

    }

    fun onInputCompleted() {

    }

    fun onUserNameChanged(nameInput: String) {
        setUserName(nameInput)
    }

    /**
     * Runs the checks in a fixed order: name, email, password rules, confirmation, then the
     * contract boxes. The first failure shows its error and ends the call, and submitSignUp runs
     * only when all pass and the server accepted the user name. If the name check has not
     * succeeded, the call ends without any message.
     */
    fun validateAndSubmit() {
        // The stored country id is read but not used
        sharedPreferences.getInt("countryIdKey", 6)
        val countryId = countryId

        if (userName.length == 0)
            view?.showUserNameError(
                view?.let {
                    (view as AlertDialogView?)?.resources2?.getString(R.string.register_empty_userName_error)
                } ?: "Please enter your username"
            )
        else if (!isEmailValid)
            view?.showEmailError(
                view?.let {
                    (view as AlertDialogView?)?.resources2?.getString(R.string.register_empty_email_error)
                } ?: ""
            )
        else if (!isPasswordValid) {
            // Works out again which password rule failed, using the same conditions as
            // validatePassword, so that the matching error can be shown.
            if (password.length <= 9 && countUniqueChars(password) > 5)
                view?.showPasswordLengthError(
                    (view as AlertDialogView?)?.resources2?.getString(R.string.update_password_error_1)
                        ?: "",
                    (view as AlertDialogView?)?.resources2?.getString(R.string.update_password_error_2)
                        ?: ""
                )
            else if (countUniqueChars(password) <= 5 && password.length > 9)
                view?.showPasswordCharacterError(
                    (view as AlertDialogView?)?.resources2?.getString(R.string.update_password_error_1)
                        ?: "",
                    (view as AlertDialogView?)?.resources2?.getString(R.string.update_password_error_2)
                        ?: ""
                )
            else if (password.length <= 9 && countUniqueChars(password) <= 5)
                view?.showPasswordLengthAndCharacterError(
                    (view as AlertDialogView?)?.resources2?.getString(R.string.update_password_error_1)
                        ?: "",
                    (view as AlertDialogView?)?.resources2?.getString(R.string.update_password_error_2)
                        ?: ""
                )
            else if (passwordCheck != password && passwordCheck.length > 0)
                view?.showPasswordConfirmError(
                    (view as AlertDialogView?)?.resources2?.getString(R.string.register_password_confirm_input_error_text)
                        ?: ""
                )
            else if (passwordCheck == password && passwordCheck.length > 0) {
                // A matching confirmation only clears its error here; this call still returns
                // without submitting.
                view?.clearPasswordConfirmError()
            }

        } else if (!isPasswordEqual)
            view?.showPasswordConfirmError(
                (view as AlertDialogView?)?.resources2?.getString(R.string.register_password_confirm_input_error_text)
                    ?: ""
            )
        else if (countryId != 1 && (explicitConsentFormChecked == false || isContractsChecked == false)) {
            (view as AlertDialogView?)?.let {
                    it1 -> it1.showAlertDialogInfo(
                it1.resources2.getString(R.string.alert_button_text),
                it1.resources2.getString(R.string.register_unchecked_agreement_alert_text),
                positiveButtonText = it1.resources2.getString(R.string.done_button_text),
                dialogActionListener = object :
                    MessageDialog2.DialogActionListener() {
                    // The confirm handler does nothing, so the alert only informs and the user
                    // must submit again.
                    override fun onConfirm() {
                    }
                })
            }
        }
        else if(countryId == 1 && (explicitConsentFormChecked == false || isContractsChecked == false)){
            (view as AlertDialogView?)?.let {
                    it1 -> it1.showAlertDialogInfo(
                it1.resources2.getString(R.string.alert_button_text),
                it1.resources2.getString(R.string.register_unchecked_agreement_alert_text),
                positiveButtonText = it1.resources2.getString(R.string.done_button_text),
                dialogActionListener = object :
                    MessageDialog2.DialogActionListener() {
                    override fun onConfirm() {
                    }
                })
            }
        }
        else if (isUserInfoApiResponsePending) {
            submitSignUp()
        }
    }

    fun checkPasswordEquality() {
        // Compares the raw strings, so two empty fields count as equal and set the flag to true.
        setPasswordEquality(passwordCheck == password)
    }

    fun onPasswordCheckChanged(passwordCheckInput: String) {
        setPasswordCheck(passwordCheckInput)
    }

    fun onPasswordChanged(passwordInput: String) {
        setPassword(passwordInput)
    }

    fun onLoginClicked() {
        view?.navigateToLogin()
    }

    /**
     * Maps checkbox events from the view onto the private setters.
     */
    fun onContractsChecked(checked: Boolean) {
        setCheckPrivacy(checked)
    }

    fun onCommercialMessageChecked(checked: Boolean) {
        setCommercialConsent(checked)
    }

    fun onExplicitConsentChecked(checked: Boolean) {
        setExplicitConsent(checked)
    }

    // The form's calls under the names the sign-up screen uses.
    fun onSignUpClicked() = validateAndSubmit()

    /**
     * Alias for checkPasswordEquality.
     */
    fun validateConfirmPassword() = checkPasswordEquality()

    /**
     * Forwards to onInputCompleted, which does nothing.
     */
    fun onPause() = onInputCompleted()

    /**
     * The privacy checkbox sets the contracts flag, not explicit consent.
     */
    fun onPrivacyChecked(checked: Boolean) = onContractsChecked(checked)

    /**
     * Alias that sets the commercial message consent flag.
     */
    fun onCommercialConsentChecked(checked: Boolean) = onCommercialMessageChecked(checked)
}
