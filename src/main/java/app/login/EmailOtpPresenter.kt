/*
 * Drives a screen for a one-time code sent by email. On the first attach it sends a code to the
 * given address, then joins six digit fields into one code and runs a resend countdown. On submit
 * it validates the code, updates the user's email and reloads the profile. Before each request it
 * writes the base URL, and for sends and validation also culture and client headers, into the
 * shared HeaderStore. The remainingMillis and timerRunning fields carry the countdown across
 * reattaching.
 */
package app.login

import android.content.SharedPreferences
import android.os.CountDownTimer
import app.analytics.Analytics as EventTracker
import app.api.ApiService
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import java.util.Locale
import app.model.UpdateUserInfoRequest
import app.model.UserManager
import analytics.NetworkModule2.HeaderStore
import presenter.BasePresenter

class EmailOtpPresenter(
    service: ApiService,
    private val sharedPreferences: SharedPreferences,
    private val userManager: UserManager,
    private val email: String
) : BasePresenter<OtpView>(service)
{
    /**
     * Holds the joined code. It is rebuilt on every digit change, cleared by resendOtp and sent by
     * submitOtp.
     */
    private var otpCode: String = ""
    /**
     * Holds the text of one input field each; updateOtpState joins them in order one to six.
     */
    private var digit1: String = ""
    private var digit2: String = ""
    private var digit3: String = ""
    private var digit4: String = ""
    private var digit5: String = ""
    private var digit6: String = ""
    /**
     * Holds the time the countdown has left. Each tick overwrites it, a successful send resets it
     * to the full duration, and onAttach restarts the timer from it.
     */
    private var remainingMillis: Long = 180
    private val fullDurationMillis: Long = remainingMillis * 1000
    /**
     * True from a successful send until the countdown finishes.
     */
    private var timerRunning: Boolean = false

    /**
     * A new timer is built rather than restarted, because a CountDownTimer's length is fixed when
     * it is created.
     */
    private var countDownTimer: ResendTimer = ResendTimer(remainingMillis * 1000)


    override fun onAttach(firstAttach: Boolean) {
        // Cancelled on every attach; a countdown that was running resumes from the time left.
        countDownTimer.cancel()
        if (!firstAttach && timerRunning) {
            countDownTimer = ResendTimer(remainingMillis)
            countDownTimer.start()
        }
        view?.resources2?.let { res ->
            view?.showHeaderWithEmail(
                res.getString(R.string.sms_otp_entrance_header_text, email),
                email
            )
        }
        // Only the first attach sends a code, so returning to the screen does not email another
        // one.
        if (firstAttach) sendOtp()
    }

    override fun onStart(firstStart: Boolean) {

    }

    override fun onStop() {

    }

    /**
     * Fires every 1000 ms; each tick refreshes the label and saves the time left for a later
     * reattach.
     */
    inner class ResendTimer(remainingTimeInMillis: Long) :
        CountDownTimer(remainingTimeInMillis, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            updateTimerText(millisUntilFinished)
            remainingMillis = millisUntilFinished
        }

        override fun onFinish() {
            // Clearing the flag stops onAttach from resuming the timer, and the zero call enables
            // the resend button.
            timerRunning = false
            updateTimerText(0)
        }
    }

    fun onDigit5Changed(otp5: String) {
        this.digit5 = otp5
        updateOtpState()
    }

    fun onDigit1Changed(otp1: String) {
        this.digit1 = otp1
        updateOtpState()
    }

    fun onDigit2Changed(otp2: String) {
        this.digit2 = otp2
        updateOtpState()
    }

    fun onDigit3Changed(otp3: String) {
        this.digit3 = otp3
        updateOtpState()
    }

    fun onDigit4Changed(otp4: String) {
        this.digit4 = otp4
        updateOtpState()
    }

    fun onDigit6Changed(otp6: String) {
        this.digit6 = otp6
        updateOtpState()
    }
    fun onDetach2() {

    }

    /**
     * Clears the fields, requests a new code and drops the joined code. The countdown restarts
     * only if the send succeeds.
     */
    fun resendOtp() {
        view?.clearInput()
        sendOtp()
        otpCode = ""
    }

    // Joins the six digit fields; submitting is allowed once all six are filled
    private fun updateOtpState() {
        otpCode = digit1 + digit2 + digit3 + digit4 + digit5 + digit6
        view?.setSubmitEnabled(otpCode.length == 6)
    }

    /**
     * Formats the time as mm:ss, e.g. 125000 ms becomes 125 s, then 2 min 5 s, shown as "02:05".
     * Resend is enabled only at exactly zero, which onFinish supplies.
     */
    private fun updateTimerText(millisUntilFinished: Long) {
        val seconds = millisUntilFinished / 1000
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        val timerText = String.format("%02d:%02d", minutes, remainingSeconds)
        view?.setResendState(timerText, millisUntilFinished == 0L)

    }

    /**
     * Builds the culture as language-country from stored settings, falling back to the device
     * locale; e.g. "en" and "US" give "en-US".
     */
    private fun sendOtp() {
        val languageCode = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
        val countryCode = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"

        val newBaseUrl = sharedPreferences.getString("newUrl", "https://api.service.example") ?: "https://api.service.example"
        val cultureInfo = "$languageCode-$countryCode"
        HeaderStore.setBaseUrl(newBaseUrl)
        HeaderStore.setCultureInfo(cultureInfo)
        HeaderStore.setClientType("0")
        HeaderStore.setAppVersion("3.2.0")



        // On success, any old countdown is cancelled and a fresh full-length one starts.
        subscribeForResult(
            onSuccess = {
                countDownTimer.cancel()
                remainingMillis = fullDurationMillis
                countDownTimer = ResendTimer(fullDurationMillis)
                timerRunning = true
                countDownTimer.start()
            },
            task =  getService().sendOtpEmail(email,cultureInfo,null),
        )
    }

    /**
     * The view is finished on both success and error. Success also sets the analytics identity,
     * with the language defaulting to "tr-TR", and stores the returned user entry.
     */
    private fun fetchUserProfile() {
        val newBaseUrl = sharedPreferences.getString("newUrl", "https://api.service.example") ?: "https://api.service.example"
        HeaderStore.setBaseUrl(newBaseUrl)

        subscribeSingle(
            onSuccess = { resp ->
                view?.finishView()
                EventTracker.setUserAnalyticsIdentity(
                    "${resp.userInfo?.userId}",
                    resp.userInfo?.language ?: "tr-TR"
                )
                resp.userInfo?.let { userEntry ->
                    view?.updateAndStoreUserManager(
                        userEntry
                    )
                }
            },
            onError = { _, _ ->
                view?.finishView()

            },
            task = getService().getUserInfo()
        )
    }

    /**
     * The validation result goes into the update request together with the email and the current
     * username. Only after that update succeeds does the success screen open and the profile
     * reload.
     */
    fun submitOtp() {
        val languageCode = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
        val countryCode = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"

        val newBaseUrl = sharedPreferences.getString("newUrl", "https://api.service.example") ?: "https://api.service.example"
        HeaderStore.setBaseUrl(newBaseUrl)

        val cultureInfo = "$languageCode-$countryCode"
        HeaderStore.setCultureInfo(cultureInfo)
        HeaderStore.setClientType("0")
        HeaderStore.setAppVersion("3.2.0")

        // A rejected code marks the input as an error and disables submit until a digit changes.
        subscribeForResult(
            onSuccess = { resp ->
                subscribeForResult(
                    onSuccess = {
                        view?.openInformSuccessActivity(
                            R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            0,
                            InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                            view?.resources2?.getString(R.string.email_change_inform_success_text)
                        )
                        fetchUserProfile()
                    },
                    task = getService().updateUserInfo(UpdateUserInfoRequest(email,userManager.getUser()?.username,resp))
                )
                                          },
            onError = { _, _ ->
                view?.showError(true)
                view?.setSubmitEnabled(false)
            },
            task =  getService().validateOtpV2(email,otpCode)
        )
    }
}
