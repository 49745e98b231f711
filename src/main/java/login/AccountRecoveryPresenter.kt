/*
 * Drives an account-recovery form in phone or email mode, fixed by withPhone. Input changes,
 * country picks and explicit validation calls update private state, and each setter recomputes
 * whether submit is enabled. In phone mode, submit sends a forgetPassword request with the number
 * normalised for the selected region. In email mode, it asks the view to confirm the address.
 * Countries, validation and example numbers come from the PhoneNumberValidator.
 */
package login

import analytics.NetworkModule2
import android.text.TextUtils
import app.analytics.PhoneNumberValidator
import app.api.ApiService
import app.dialog2.BottomSheetItem
import app.model.ForgetPasswordRequestModel
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import presenter.BasePresenter

class AccountRecoveryPresenter(
    service: ApiService,
    private val phoneNumberManager: PhoneNumberValidator,
    private val withPhone: Boolean
) : BasePresenter<AccountRecoveryView>(service) {
    /**
     * Starts at the default country so a region code is available even before onAttach runs.
     */
    private var selectedCountry = phoneNumberManager.getDefaultCountry()

    private var phoneValid = false
    private var emailValid = false

    private var phoneNumber = ""
    private var email = ""

    override fun onAttach(firstAttach: Boolean) {
        view?.showCountryCodes(countryPickerItems)

        if (withPhone) view?.showPhoneInput() else view?.showEmailInput()


        // Reapplying the default sends its dial code to the view and sets the initial submit
        // state, which stays disabled until something has been validated.
        setSelectedCountry(phoneNumberManager.getDefaultCountry())
    }

    private val countryPickerItems: ArrayList<BottomSheetItem>
        get() = phoneNumberManager.getCountryPickerItems()

    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {
    }

    private fun setSelectedCountry(selectedCountry: PhoneNumberValidator.Country) {
        this.selectedCountry = selectedCountry
        view?.showCountry(selectedCountry.getDialCode())
        buttonActiveCheck()
    }

    private fun setPhoneNumber(phoneNumber: String) {
        this.phoneNumber = phoneNumber
        buttonActiveCheck()
    }

    private fun setPhoneValid(valid: Boolean) {
        phoneValid = valid
        buttonActiveCheck()
    }

    private fun setEmailValid(valid: Boolean) {
        emailValid = valid
        buttonActiveCheck()
    }

    private fun setEmail(email: String) {
        this.email = email
        buttonActiveCheck()
    }

    /**
     * Submit is enabled when the email passed submitEmail, or when a non-empty number passed
     * validatePhone. For example, an empty number with phoneValid true still leaves it disabled
     * unless emailValid is set.
     */
    private fun buttonActiveCheck() {
        view?.setSubmitEnabled(emailValid || (!TextUtils.isEmpty(phoneNumber) && phoneValid))
    }

    fun selectCountry(position: Int) {
        // Only a non-empty number is revalidated, because its validity depends on the newly chosen
        // region.
        setSelectedCountry(phoneNumberManager.countries[position])
        if (phoneNumber.isNotEmpty()) validatePhone()
    }

    fun showCountrySelection() {
        view?.showCountryDialog()
    }

    fun onEmailChanged(emailInput: String) {
        setEmail(emailInput)
    }

    fun onPhoneChanged(phoneNumberInput: String) {
        setPhoneNumber(phoneNumberInput)
    }

    fun submit() {
        // Phone mode checks only for emptiness here, and the current email, possibly empty, goes
        // into the request alongside the normalised number.
        if (withPhone) {
            if (phoneNumber.isNotEmpty()) {
                val normalizedNumber = phoneNumberManager.normalizeNumber(phoneNumber, selectedCountry.regionCode)
                NetworkModule2.setClientFlag("0")
                NetworkModule2.setVersion("3.2.0")
                subscribeSingle(
                    getService().forgetPassword(ForgetPasswordRequestModel(normalizedNumber, email)),
                    handle = {
                        view?.openInformSuccessActivity(
                            R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            transactionAnim = InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                            text = view?.resources?.getString(R.string.forget_password_inform_success_text_phone)
                        )
                    })
            } else {
                val exampleNumber = phoneNumberManager.getExampleNumber(selectedCountry.regionCode)
                view?.showPhoneError(
                    view?.resources?.getString(
                        R.string.phone_input_error_message,
                        exampleNumber
                    ) ?: ""
                )
            }
        } else {
            // Email mode makes no request here and only asks the view to confirm the address.
            if (email.isNotEmpty()) {
                view?.showEmailConfirmation(email)
            } else {
                view?.showEmailError(view?.resources?.getString(R.string.email_update_error_message) ?: "")
            }
        }
    }

    /**
     * An empty number counts as valid and clears the error. Otherwise the number must pass
     * isValidNumber for the selected region, or an error quoting that region's example number is
     * shown.
     */
    fun validatePhone() {
        setPhoneValid(
            if (phoneNumber.isEmpty() || phoneNumberManager.isValidNumber(
                    phoneNumber,
                    selectedCountry.regionCode
                )
            ) {
                view?.clearPhoneError()
                true
            } else {
                val exampleNumber = phoneNumberManager.getExampleNumber(selectedCountry.regionCode)
                view?.showPhoneError(
                    view?.resources?.getString(
                        R.string.phone_input_error_message,
                        exampleNumber
                    ) ?: ""
                )
                false
            }
        )
    }

    fun submitEmail() {
        setEmailValid(
            if (email.isEmpty()) {
                view?.showEmailError(view?.resources?.getString(R.string.email_update_error_message) ?: "")
                false
            } else {
                view?.clearEmailError()
                true
            }
        )
    }
}
