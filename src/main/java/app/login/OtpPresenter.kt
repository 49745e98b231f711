/*
 * Sends the e-mail code on the first attach and restarts the three-minute countdown each time a
 * send succeeds. The digits live in a six-slot array whose joined length gates the submit button.
 * Submitting chains three requests: validation returns a confirmation token, and registration with
 * that token returns the jwt. The user info then decides between going back and asking which
 * onboarding to use. Only a failed validation shows the wrong-code error.
 */
package app.login

import android.content.Context
import android.content.SharedPreferences
import android.os.CountDownTimer
import analytics.NetworkModule2
import app.api.ApiService
import app.model.RegisterWithEmailRequestModel
import app.model.UserManager
import com.mivabex.R
import presenter.BasePresenter
import java.util.Locale
import java.util.TimeZone

/**
 * Presenter of the sign-up code screen: a code goes to the e-mail address, the six boxes take it,
 * and the confirmed address signs the new user up (with the temporary user's answers). The new
 * user then goes on to the questionnaire, or to matching when the answers are complete.
 */
class OtpPresenter(
    service: ApiService,
    private val context: Context,
    private val sharedPreferences: SharedPreferences,
    private val userManager: UserManager,
    private val email: String,
    private val referenceCode: String?,
    private val password: String,
    private val username: String,
    private val kvkkChecked: Boolean,
    private val abroadConsentChecked: Boolean,
    private val explicitConsentChecked: Boolean,
    private val countryID: Int,
    private val tempUserToken: String
) : BasePresenter<EmailChangeView>(service) {

    private val digits = arrayOf("", "", "", "", "", "")
    /**
     * For example, five filled boxes join to five characters, so submit stays off.
     */
    private val otpCode get() = digits.joinToString("")

    private val timer = object : CountDownTimer(180_000, 1000) {
        override fun onTick(millisUntilFinished: Long) = showCountdown(millisUntilFinished)
        override fun onFinish() = showCountdown(0)
    }

    override fun onAttach(firstAttach: Boolean) {
        view?.showHeader(view?.resources2?.getString(R.string.sms_otp_verification_text, email) ?: email)
        updateSubmitState()
        // Only the first attach sends a code, so recreating the screen does not send another.
        if (firstAttach) sendCode()
    }

    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {
    }

    // The countdown runs on while the screen is recreated and stops with the presenter.
    override fun onDetach() {
        timer.cancel()
    }

    private fun showCountdown(millisUntilFinished: Long) {
        // For example, 59000 ms shows "00:59". Only 0 marks the resend as possible.
        val seconds = millisUntilFinished / 1000
        view?.setResendState(String.format("%02d:%02d", seconds / 60, seconds % 60), millisUntilFinished == 0L)
    }

    /**
     * Returns the stored app language, or the device's language when none is stored.
     */
    private fun language() = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"

    private fun sendCode() {
        // The culture is language and country joined by a dash, for example "en-US".
        val culture = language() + "-" + (sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US")
        request(getService().sendOtpEmail(email, culture, null), {
            // The countdown restarts only when the send succeeds; a failed send leaves it running
            // as it was.
            timer.cancel()
            timer.start()
        })
    }

    private fun setDigit(index: Int, digit: String) {
        digits[index] = digit
        updateSubmitState()
    }

    fun setOtp1(otp: String) = setDigit(0, otp)

    fun setOtp2(otp: String) = setDigit(1, otp)

    fun setOtp3(otp: String) = setDigit(2, otp)

    fun setOtp4(otp: String) = setDigit(3, otp)

    fun setOtp5(otp: String) = setDigit(4, otp)

    fun setOtp6(otp: String) = setDigit(5, otp)

    /** Submit is possible with all six digits. */
    fun updateSubmitState() {
        view?.setSubmitEnabled(otpCode.length == 6)
    }

    /** A new code. */
    fun restartOtpEntry() {
        view?.clearInput()
        sendCode()
    }

    /** The code confirms the address, and the user is signed up with the confirmation. */
    fun submitCode() {
        // The confirmation this returns is what registration takes as emailConfirmationToken.
        request(getService().validateOtpV2(email, otpCode), { confirmation ->
            view?.showError(false)
            // deviceToken falls back to an empty string, and an empty tempUserToken is sent as
            // null.
            val model = RegisterWithEmailRequestModel(
                email = email,
                username = username,
                password = password,
                emailConfirmationToken = confirmation,
                deviceToken = sharedPreferences.getString("firebaseTokenKey", "") ?: "",
                termsAccepted = kvkkChecked,
                advertisementAccepted = explicitConsentChecked,
                dataTransferAbroadAccepted = abroadConsentChecked,
                therapyLanguage = countryID,
                language = language(),
                timezone = TimeZone.getDefault().id,
                referenceCode = referenceCode,
                tempUserToken = tempUserToken.ifEmpty { null }
            )
            // This runs only after validation succeeds. The returned jwt is set as authorization
            // before the user info is fetched, so that call carries it.
            request(getService().registerWithEmail(model), { response ->
                NetworkModule2.HeaderStore.setAuthorization(response.jwtToken)
                request(getService().getUserInfo(), { info ->
                    val user = info.userInfo ?: return@request
                    view?.updateAndStoreUserManager(user, jwt = response.jwtToken)
                    // A finished questionnaire leads back. Otherwise the onboarding kind is asked
                    // for and handed to showSuccess.
                    if (user.knowBetterCompleted) {
                        view?.navigateBack()
                    } else {
                        request(getService().useNewOnboarding(), { view?.showSuccess(it) })
                    }
                })
            })
        }, { _, _ -> view?.showError(true) })
    }
}
