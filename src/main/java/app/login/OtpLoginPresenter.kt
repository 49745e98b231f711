/*
 * Collects one digit per box into a six-slot array and enables the button only when the joined
 * code has six characters. Submitting logs in with the code and sets the authorization header from
 * the returned jwt. It then loads the user info to decide where the signed-in user goes. A resend
 * repeats the password log-in and restarts the countdown.
 */
package app.login

import android.content.Context
import android.content.SharedPreferences
import android.os.CountDownTimer
import analytics.NetworkModule2
import app.analytics.ChatManager
import app.api.ApiService
import app.model.LoginMfaModel
import app.model.LoginModel
import app.model.UserManager
import com.mivabex.R
import presenter.BasePresenter

/**
 * Presenter of the second-factor screen: the six code boxes, a three-minute resend countdown,
 * and the log-in with the code. The push token goes to the backend after the log-in, since the
 * code request does not carry it.
 */
class OtpLoginPresenter(
    service: ApiService,
    private val context: Context,
    private val sharedPreferences: SharedPreferences,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val email: String,
    private val referenceCode: String?,
    private val password: String,
    private val username: String,
    private val kvkkChecked: Boolean,
    private val abroadConsentChecked: Boolean,
    private val explicitConsentChecked: Boolean,
    private val countryID: Int,
    private val tempUserToken: String
) : BasePresenter<OtpEntryView>(service) {

    /**
     * Indices 0 to 5 match the six boxes, and an empty string is an empty box.
     */
    private val digits = arrayOf("", "", "", "", "", "")
    /**
     * This is recomputed on each read. For example, boxes "1", "2", "3", "4", "5" and "" join to
     * "12345", which has length 5, so submit stays off.
     */
    private val otpCode get() = digits.joinToString("")

    private val timer = object : CountDownTimer(180_000, 1000) {
        override fun onTick(millisUntilFinished: Long) = showCountdown(millisUntilFinished)
        override fun onFinish() = showCountdown(0)
    }

    override fun onAttach(firstAttach: Boolean) {
        view?.showHeader(view?.resources2?.getString(R.string.sms_otp_verification_text, email) ?: email)
        updateCanSubmit()
        if (firstAttach) timer.start()
    }

    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {
    }

    // The countdown runs on while the screen is recreated and stops with the presenter.
    override fun onDetach() {
        timer.cancel()
    }

    /**
     * Turns the remaining time into mm:ss. For example, 125000 ms is 125 s, shown as "02:05".
     * Resending is allowed only at exactly 0, which onFinish passes.
     */
    private fun showCountdown(millisUntilFinished: Long) {
        val seconds = millisUntilFinished / 1000
        view?.setResendState(String.format("%02d:%02d", seconds / 60, seconds % 60), millisUntilFinished == 0L)
    }

    /**
     * Every change re-checks the submit state, so the button follows the boxes.
     */
    private fun setDigit(index: Int, digit: String) {
        digits[index] = digit
        updateCanSubmit()
    }

    fun onOtp1Entered(otp: String) = setDigit(0, otp)

    /** The second box. */
    fun onOtp2Entered(otp: String) = setDigit(1, otp)

    fun onOtp3Entered(otp: String) = setDigit(2, otp)

    fun onOtp4Entered(otp: String) = setDigit(3, otp)

    fun onOtp5Entered(otp: String) = setDigit(4, otp)

    fun onOtp6Entered(otp: String) = setDigit(5, otp)

    fun updateCanSubmit() {
        view?.setNextButtonActive(otpCode.length == 6)
    }

    /** Logging in again with the same credentials sends a new code. */
    fun resetOtpAndResend() {
        // The boxes are cleared at once, before the new code is asked for.
        view?.clearInput()
        // An empty push token is sent when none is stored.
        val token = sharedPreferences.getString("firebaseTokenKey", "") ?: ""
        request(getService().defaultLogin(LoginModel(email, password, token)), {
            // Only a successful log-in restarts the countdown from three minutes and hides the
            // wrong-code error.
            timer.cancel()
            timer.start()
            view?.showError(false)
        })
    }

    /** Log in with the code. */
    fun getAppointmentRequests() {
        // If the response has no jwt, nothing further happens. A failed log-in shows the
        // wrong-code error.
        request(getService().loginWithMfa(LoginMfaModel(email, otpCode)), { response ->
            val jwt = response.jwt ?: return@request
            // The header is set before the calls below so that they carry the new authorization.
            NetworkModule2.HeaderStore.setAuthorization(jwt)
            // The push token is sent only when one is stored and it is non-empty.
            sharedPreferences.getString("firebaseTokenKey", null)?.takeIf { it.isNotEmpty() }?.let {
                requestSilently(getService().updateDeviceToken(it))
            }
            openSignedIn(jwt)
        }, { _, _ -> view?.showError(true) })
    }

    private fun openSignedIn(jwt: String) {
        request(getService().getUserInfo(), { info ->
            val user = info.userInfo ?: return@request
            view?.updateAndStoreUserManager(user, jwt = jwt)
            // The first true branch wins. For example, a user with no password and no linked
            // account opens the web page even when the questionnaire is unfinished.
            when {
                user.isPasswordEmpty && !user.isGoogleLinked && !user.isFacebookLinked && !user.isAppleLinked ->
                    view?.openWebPage(jwt, "fromBookNow")
                !user.knowBetterCompleted ->
                    request(getService().useNewOnboarding(), { view?.navigateAfterOnboarding(it) })
                user.currentProviderId == 0L -> view?.onNavigateFrom(null)
                user.isMivabexPlus -> view?.showProgress8()
                else -> view?.showLoading()
            }
        })
    }
}
