/*
 * Drives a reset-password screen: it asks the backend to send a one-time code to email, shows a
 * countdown, collects six code entries and two password entries, and sends them in one
 * change-password request. Each tracked field has a setter that recomputes the submit button
 * state, so the view only pushes values and the presenter decides whether submit is enabled.
 * requestOtp, onAttach and submitNewPassword each copy language and country from preferences into
 * the shared header store before calling the service. onAttach sends the first code request and
 * wires the footer's resend action; submitNewPassword opens the success screen once the backend
 * accepts.
 */
package login

import android.content.SharedPreferences
import android.os.CountDownTimer
import android.util.Log
import analytics.NetworkModule2
import app.api.ApiService
import app.auth.AuthFooterFragment
import app.auth.RedirectionType
import app.auth.SignInProvider
import app.dialog.MessageDialog2
import app.model.ChangePasswordWithOtpRequestModel
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import presenter.BasePresenter
import java.util.Locale

class OtpPresenter(
    private val preferences: SharedPreferences,
    service: ApiService,
    private val email: String
) :
    BasePresenter<OtpView>(service) {

    /**
     * Changing this flag, otpEntered, newPassword, confirmPassword or passwordLengthValid re-runs
     * updateSubmitState, which sets the submit state from otpCode and both passwords.
     */
    private var passwordsMatch: Boolean = false
        set(value) {
            field = value
            updateSubmitState()
        }
    private var otpEntered: Boolean = false
        set(value) {
            field = value
            updateSubmitState()
        }
    /**
     * Rebuilt by updateOtpState from the six digit fields whenever one changes; it has no custom
     * setter, so assigning it directly does not re-run updateSubmitState.
     */
    private var otpCode: String = ""

    /**
     * The duration is fixed once here at 180 * 1000 = 180000 ms with 1000 ms ticks; after ticks
     * start, this field holds the milliseconds left.
     */
    private var remainingMillis: Long = 180
    private val timer: ResendTimer = ResendTimer(remainingMillis * 1000)
    /**
     * Inner class so its callbacks can write remainingMillis and call updateCountdown; onFinish
     * passes 0, so the view gets "00:00" with the reached-zero flag set.
     */
    inner class ResendTimer(remainingTimeInMillis: Long) : CountDownTimer(remainingTimeInMillis, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            remainingMillis = millisUntilFinished
            updateCountdown(millisUntilFinished)
        }

        override fun onFinish() {
            // Called when the timer finishes (reaches 0)
            updateCountdown(0)
        }
    }

    /**
     * A private property with a custom setter still gets a JVM setter named setNewPassword, which
     * would clash with the public setNewPassword(String); JvmName renames it. The same renaming is
     * applied to confirmPassword and the six digit fields.
     */
    @set:JvmName("assignNewPassword")
    private var newPassword: String = ""
        set(value) {
            field = value
            updateSubmitState()
        }

    @set:JvmName("assignConfirmPassword")
    private var confirmPassword: String = ""
        set(value) {
            field = value
            updateSubmitState()
        }

    /**
     * Each digit change rebuilds otpCode through updateOtpState, which in turn refreshes the
     * submit state.
     */
    @set:JvmName("assignOtpDigit1")
    private var otpDigit1: String = ""
        set(value) {
            field = value
            updateOtpState()
        }

    @set:JvmName("assignOtpDigit2")
    private var otpDigit2: String = ""
        set(value) {
            field = value
            updateOtpState()
        }

    @set:JvmName("assignOtpDigit3")
    private var otpDigit3: String = ""
        set(value) {
            field = value
            updateOtpState()
        }

    @set:JvmName("assignOtpDigit4")
    private var otpDigit4: String = ""
        set(value) {
            field = value
            updateOtpState()
        }

    @set:JvmName("assignOtpDigit5")
    private var otpDigit5: String = ""
        set(value) {
            field = value
            updateOtpState()
        }

    @set:JvmName("assignOtpDigit6")
    private var otpDigit6: String = ""
        set(value) {
            field = value
            updateOtpState()
        }

    private var passwordLengthValid: Boolean = false
        set(value) {
            field = value
            updateSubmitState()
        }


    /**
     * Sends a new code request for email; on success it starts the countdown and shows an info
     * dialog, while failures go to an empty lambda.
     */
    private fun requestOtp() {
        // The fallback applies only when the stored value is null; a missing key yields the device
        // locale, so "de" and "AT" give the header "de-AT".
        val language = preferences.getString(
            "languageKey",
            Locale.getDefault().language
        ) ?: "en"
        val country =
            preferences.getString("countryKey", Locale.getDefault().country)
                ?: "US"
        NetworkModule2.headerStore.setAcceptLanguage("$language-$country")
        NetworkModule2.headerStore.setClientPlatform("0")
        NetworkModule2.headerStore.setClientVersion("3.2.0")
        val req = getService().resetPassword(email)
        request(req, {
            timer.start()
            view?.apply {
                this.showAlertDialogInfo(
                    "",
                    this.resources?.getString(R.string.resend_otp_success_text) ?: "",
                    null,
                    this.resources?.getString(R.string.logout_alert_dialog_positive_button_text_ok),
                    null,
                    object : MessageDialog2.DialogActionListener() {},
                    false
                )
            }
        }, { _, _ -> }, false, false)
    }

    /**
     * Counts distinct characters via a set: "aabbcc" gives 3, an empty string gives 0. The
     * password rules need more than 5, that is at least 6 distinct characters.
     */
    fun countDistinctChars(input: String): Int {
        val encountered = HashSet<Char>()
        for (i in input.indices) {
            encountered.add(input[i])
        }
        return encountered.size
    }

    override fun onAttach(firstAttach: Boolean) {
        // Cancelled first so the countdown starts again only from the success callback of the
        // request below.
        timer.cancel()
        view?.resources

        view?.showLoading()
        view?.hideLoading()
        val language = preferences.getString(
            "languageKey",
            Locale.getDefault().language
        ) ?: "en"
        val country =
            preferences.getString("countryKey", Locale.getDefault().country)
                ?: "US"
        NetworkModule2.headerStore.setAcceptLanguage("$language-$country")
        NetworkModule2.headerStore.setClientPlatform("0")
        NetworkModule2.headerStore.setClientVersion("3.2.0")

        val req = getService().resetPassword(email)
        request(req, {
            timer.start()
        }, { _, _ -> }, false, false)

        view?.setRedirectionListeners(redirectionClickedListener = object  : AuthFooterFragment.RedirectionClickListener {
            override fun onRedirectionClicked(redirectionType: RedirectionType) {
                when (redirectionType) {
                    RedirectionType.RESEND -> {
                        // This resend path requests a new code and shows the dialog but does not
                        // call timer.start, unlike requestOtp.
                        request(getService().resetPassword(email), {
                            view?.apply {
                                this.showAlertDialogInfo(
                                    "",
                                    this.resources?.getString(R.string.resend_otp_success_text) ?: "",
                                    null,
                                    this.resources?.getString(R.string.logout_alert_dialog_positive_button_text_ok),
                                    null,
                                    object : MessageDialog2.DialogActionListener() {},
                                    false
                                )
                            }
                        }, { _, _ -> }, false, false)
                    }

                    else -> {}
                }
            }
        }, authCompletedListener = object : AuthFooterFragment.AuthCompletedListener {
            // Both auth callbacks only log; neither changes presenter state.
            override fun onFacebookAuthCompleted(
                type: SignInProvider,
                facebookId: String?,
                token: String
            ) {
                Log.d("LoginPresenter", "$type auth completed with success")
            }

            override fun onAuthCompleted(type: SignInProvider) {
                Log.d("LoginPresenter", "$type auth completed with error")
            }

        })

    }

    override fun onStart(firstStart: Boolean) {

    }

    override fun onStop() {

    }

    private fun applyConfirmPassword(value: String) {
        this.confirmPassword = value
    }


    private fun applyPasswordsMatch(value: Boolean) {
        this.passwordsMatch = value
    }

    private fun applyPasswordLengthValid(value: Boolean) {
        this.passwordLengthValid = value
    }


    private fun applyOtpDigit1(value: String) {
        this.otpDigit1 = value
    }

    private fun applyOtpDigit2(value: String) {
        this.otpDigit2 = value
    }

    private fun applyOtpDigit3(value: String) {
        this.otpDigit3 = value
    }

    private fun applyOtpDigit4(value: String) {
        this.otpDigit4 = value
    }

    private fun applyOtpDigit5(value: String) {
        this.otpDigit5 = value
    }

    private fun applyOtpDigit6(value: String) {
        this.otpDigit6 = value
    }

    private fun applyOtpEntered(value: Boolean) {
        this.otpEntered = value
    }


    /**
     * Example: 125000 ms gives 125 s, so minutes 2 and seconds 5, formatted "02:05"; the flag is
     * true only for exactly 0.
     */
    private fun updateCountdown(millisUntilFinished: Long) {
        val minutes = millisUntilFinished / 1000 / 60
        val seconds = millisUntilFinished / 1000 % 60

        val timeFormatted = String.format("%02d:%02d", minutes, seconds)
        view?.showCountdown(timeFormatted, millisUntilFinished == 0L)
    }


    private fun updateOtpState() {
        // Empty digits add nothing, so "1", "2" and four empties give length 2 and keep submit
        // disabled; the length counts characters, not filled boxes.
        otpCode =
            "$otpDigit1$otpDigit2$otpDigit3$otpDigit4$otpDigit5$otpDigit6"
        updateSubmitState()
    }


    /**
     * Enables submit only when otpCode has 6 characters and the new password is valid (as in
     * validatePassword) and matches its confirmation.
     */
    private fun updateSubmitState() {
        view?.apply {
            // The boolean flags are not read here; they only trigger this call. Example: otpCode
            // "123456" with both passwords "abcdefghij" (length 10, 10 distinct) enables submit.
            this.setSubmitEnabled(otpCode.length == 6 && newPassword == confirmPassword &&
                newPassword.length > 9 && countDistinctChars(newPassword) > 5)
        }
    }

    private fun applyNewPassword(value: String) {
        this.newPassword = value
    }

    fun setOtpDigit1(otp1: String) {
        applyOtpDigit1(otp1)
    }

    fun setOtpDigit2(otp2: String) {
        applyOtpDigit2(otp2)
    }

    fun setOtpDigit3(otp3: String) {
        applyOtpDigit3(otp3)
    }

    fun setOtpDigit4(otp4: String) {
        applyOtpDigit4(otp4)
    }

    fun setOtpDigit5(otp5: String) {
        applyOtpDigit5(otp5)
    }

    fun setOtpDigit6(otp6: String) {
        applyOtpDigit6(otp6)
    }

    /**
     * Sends the current fields whether or not submit is enabled; on success the view opens the
     * success screen with slide animations and the success text.
     */
    fun submitNewPassword() {
        val language = preferences.getString(
            "languageKey",
            Locale.getDefault().language
        ) ?: "en"
        val country =
            preferences.getString("countryKey", Locale.getDefault().country)
                ?: "US"
        NetworkModule2.headerStore.setAcceptLanguage("$language-$country")
        NetworkModule2.headerStore.setClientPlatform("0")
        NetworkModule2.headerStore.setClientVersion("3.2.0")

        val model = ChangePasswordWithOtpRequestModel(
            otp = otpCode,
            email = email,
            newPassword = newPassword,
            confirmNewPassword = confirmPassword
        )
        val req = getService().changePasswordWithOtp(model)
        request(req, {
            view?.openInformSuccessActivity(
                R.anim.slide_in_left,
                R.anim.slide_out_left,
                text = this@OtpPresenter.view?.resources?.getString(R.string.forget_password_inform_success_text),
                transactionAnim = InformSuccessActivity.SlideDirection.SLIDE_RIGHT
            )
        })
    }

    fun setConfirmPassword(newPasswordConfirmInput: String) {
        applyConfirmPassword(newPasswordConfirmInput)
    }

    fun setNewPassword(newPasswordInput: String) {
        applyNewPassword(newPasswordInput)
    }

    fun checkOtpEntered() {
        // Becomes true as soon as any digit field holds a character.
        applyOtpEntered(otpCode.isNotEmpty() == true)
    }

    /**
     * Clears the entries on screen, requests a fresh code, then empties otpCode.
     */
    fun resendOtp() {
        view?.clearOtp()
        requestOtp()
        // This bypasses the digit setters, so the submit state is not recomputed here and the
        // digit fields keep their values until the view pushes new ones; the next digit change
        // rebuilds otpCode from them.
        otpCode = ""
    }



    /**
     * Shows the mismatch error or the match state, then stores the result; the flag setter re-runs
     * updateSubmitState.
     */
    fun checkPasswordsMatch() {
        if (confirmPassword != newPassword) {
            view?.showConfirmError(
                view?.resources?.getString(R.string.register_password_confirm_input_error_text)
                    ?: ""
            )
            applyPasswordsMatch(false)
        } else {
            view?.showPasswordsMatch()
            applyPasswordsMatch(true)
        }
    }


    /**
     * A password passes only with length above 9 and more than 5 distinct characters; each failing
     * combination gets its own view call with the same two messages and clears
     * passwordLengthValid.
     */
    fun validatePassword() {
        val resource = view?.resources
        val passwordNotice = resource?.getString(R.string.update_password_error_1) ?: ""
        val passwordNotice2 = resource?.getString(R.string.update_password_error_2) ?: ""
        val confirmTxt =
            resource?.getString(R.string.register_password_confirm_input_error_text) ?: ""
        // Examples: "abcdefg" (7 long, 7 distinct) takes this branch; "aaaaaaaaaaaa" (12 long, 1
        // distinct) reaches showPasswordTooLong; "aaa" reaches showPasswordNotice.
        if (newPassword.length <= 9 && countDistinctChars(newPassword) > 5) {
            view?.showPasswordTooShort(passwordNotice, passwordNotice2)
            applyPasswordLengthValid(false)
        } else if (countDistinctChars(newPassword) <= 5 && newPassword.length > 9) {
            view?.showPasswordTooLong(passwordNotice, passwordNotice2)
            applyPasswordLengthValid(false)
        } else if (newPassword.length <= 9 && countDistinctChars(newPassword) <= 5) {
            view?.showPasswordNotice(passwordNotice, passwordNotice2)
            applyPasswordLengthValid(false)
        } else {
            // With an empty confirmation only the warning is shown and passwordsMatch is left
            // unchanged.
            if (confirmPassword != newPassword && confirmPassword.isNotEmpty()) {
                applyPasswordsMatch(false)
                view?.showConfirmError(confirmTxt)
                view?.showPasswordWarning(passwordNotice, passwordNotice2)
            } else  if (confirmPassword == newPassword && confirmPassword.isNotEmpty()) {
                applyPasswordsMatch(true)
                view?.showPasswordsMatch()
                view?.showPasswordWarning(passwordNotice, passwordNotice2)

            } else {
                view?.showPasswordWarning(passwordNotice, passwordNotice2)
            }
            // Runs after the match checks, so updateSubmitState is triggered again with the
            // final state.
            applyPasswordLengthValid(true)
        }
    }
}
