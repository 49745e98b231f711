/*
 * Drives a registration form that collects name, surname, an 11-character TCKN, gender and birth
 * date, then saves them through the API service. On attach it asks the service whether credentials
 * are already saved, then either shows a summary or prepares the gender picker. Input callbacks
 * store each value in a private field. Submit checks those fields, normalises gender and date,
 * saves, then fetches again to choose between opening payment and showing the summary. Every
 * outcome of these requests ends with finishView on the view.
 */
package account

import analytics.NetworkModule2
import app.api.ApiService
import app.dialog.MessageDialog2
import app.dialog2.BottomSheetItem
import app.model.SaveUsbsCredentialsRequestModel
import app.model.UserManager
import com.mivabex.R
import presenter.BasePresenter

class RegistrationPresenter(
    service: ApiService,
    private val userManager: UserManager,
    private val from: String
) : BasePresenter<RegistrationView>(service) {
    private var name: String = ""
    private var surname: String = ""
    private var tckn: String = ""
    /**
     * Holds the picker label ("Kadın" or "Erkek") until submit rewrites it as "F" or "M".
     */
    private var gender: String = ""
    private var birthDay: String = ""
    private var birthMonth: String = ""
    private var birthYear: String = ""
    private var lastTitle: String = ""
    private var lastMessage: String = ""

    override fun onStart(firstStart: Boolean) {

    }

    override fun onAttach(firstAttach: Boolean) {
        // The saved branch, the unsaved branch and the error callback all call finishView after
        // the view has been updated.
        execute(
            service.getUsbsCredentials(),
            { response ->
                if (response.isSaved) {
                    response.birthDate.format()
                    getView()?.showSummary(
                        response.firstName,
                        response.lastName,
                        response.tcIdentityNo,
                        response.birthDate,
                        response.gender
                    )
                    getView()?.hideLoading()
                } else {
                    // The option order matches onGenderSelected: index 0 is "Kadın", and any other
                    // index is "Erkek".
                    val genders = arrayListOf("Kadın", "Erkek")
                    getView()?.populateGenderOptions(genders.map { BottomSheetItem(it) })
                    getView()?.showGenderDropdown()
                    getView()?.hideLoading()
                }
                getView()?.finishView()
            },
            { _, _ ->
                getView()?.finishView()
            }
        )
    }

    override fun onStop() {

    }

    fun submit() {
        // For the birth date only the day is tested here, not the month or year. The TCKN must be
        // exactly 11 characters.
        if (name.isNotEmpty() && surname.isNotEmpty() && tckn.isNotEmpty() && birthDay.isNotEmpty() && tckn.length == 11 && gender.isNotEmpty()) {
            getView()?.hideKeyboard()
            // "Kadın" becomes "F"; a value already mapped to "F" stays "F"
            setGender(if (gender.contains("K") || gender == "F") "F" else "M")
            // Single-digit parts are padded, so day "5", month "3" and year "1990" give the
            // timestamp "1990-03-05T14:00:00Z".
            setBirthMonth(if (birthMonth.length == 1) "0".plus(birthMonth) else birthMonth)
            setBirthDay(if (birthDay.length == 1) "0".plus(birthDay) else birthDay)
            val request = SaveUsbsCredentialsRequestModel(
                tckn, name, surname, gender, "$birthYear-$birthMonth-${birthDay}T14:00:00Z"
            )
            // Header values are written to the shared store before the save request is issued.
            NetworkModule2.headerStore.setClientPlatform("0")
            NetworkModule2.headerStore.setClientVersion("3.2.0")
            // On success the credentials are fetched again and handled as in onAttach, except that
            // a "payment" origin opens payment instead of showing the summary.
            execute(
                service.saveUsbsCredentials(request),
                { _ ->
                    execute(
                        service.getUsbsCredentials(),
                        { response ->
                            if (response.isSaved) {
                                if (from == "payment") {
                                    getView()?.openPayment()
                                } else {
                                    response.birthDate.format()
                                    getView()?.showSummary(
                                        response.firstName,
                                        response.lastName,
                                        response.tcIdentityNo,
                                        response.birthDate,
                                        response.gender
                                    )
                                    getView()?.hideLoading()
                                }
                            } else {
                                val genders = arrayListOf("Kadın", "Erkek")
                                getView()?.populateGenderOptions(genders.map { BottomSheetItem(it) })
                                getView()?.showGenderDropdown()
                                getView()?.hideLoading()
                            }
                            getView()?.finishView()
                        },
                        { _, _ ->
                            getView()?.finishView()
                        }
                    )
                },
                { _, error ->
                    getView()?.finishView()
                    // Shows the server error message, or an empty message when the error or its
                    // message is null; the confirm action does nothing.
                    getView()?.let { view ->
                        view.showAlertDialogInfo(
                            title = getView()?.getResources2()?.getString(R.string.alert_button_text)
                                ?: "",
                            message = error?.message ?: "",
                            positiveButtonText = getView()?.getResources2()?.getString(
                                R.string.payment_alert_dialog_positive_button_text
                            ),
                            dialogActionListener = object : MessageDialog2.DialogActionListener() {
                                override fun onConfirm() {
                                }
                            }
                        )
                    }
                },
                false,
                false
            )

        } else {
            // When the guard fails, only the validators whose field is empty are run to show their
            // errors; for the TCKN, a value of 10 characters or fewer also counts.
            if (name.isEmpty()) {
                validateName()
            }
            if (surname.isEmpty()) {
                validateSurname()
            }
            if (tckn.isEmpty() || tckn.length <= 10) {
                validateTckn()
            }
            if (birthDay.isEmpty()) {
                validateBirthDate()
            }
        }

    }

    fun onTcknChanged(tcknInput: String) {
        setTckn(tcknInput)
    }

    fun onNameChanged(nameInput: String) {
        setName(nameInput)
    }

    fun onSurnameChanged(surnameInput: String) {
        setSurname(surnameInput)
    }

    /**
     * Maps the picker index back to the same labels used to populate the options.
     */
    fun onGenderSelected(position: Int) {
        setGender(if (position == 0) "Kadın" else "Erkek")
        // When the view or its resources are absent, the field is still stored but the view's
        // gender text is not updated.
        if (getView()?.getResources2() == null) {
            return
        }
        getView()?.setGender(this.gender)
    }

    /**
     * Stores the parts as given; zero-padding happens only in submit.
     */
    fun setBirthDate(birthDayInput: String, birthMonthInput: String, birthYearInput: String) {
        setBirthDay(birthDayInput)
        setBirthMonth(birthMonthInput)
        setBirthYear(birthYearInput)
    }

    fun validateBirthDate() {
        if (birthDay.isEmpty()) {
            getView()?.showBirthDateError("Lütfen tarih seçiniz.")
        } else {
            getView()?.hideBirthDateError()
        }
    }

    fun validateName() {
        if (name.isEmpty()) {
            getView()?.showNameError("Lütfen adınızı giriniz.")
        } else {
            getView()?.hideNameError()
        }
    }

    fun validateSurname() {
        if (surname.isEmpty()) {
            getView()?.showSurnameError("Lütfen soyadınızı giriniz.")
        } else {
            getView()?.hideSurnameError()
        }
    }

    /**
     * Uses the same length test as submit's else branch, so a value of 10 characters or fewer
     * counts as missing.
     */
    fun validateTckn() {
        if (tckn.isEmpty() || tckn.length <= 10) {
            getView()?.showTcknError("Lütfen TCKN giriniz.")
        } else {
            getView()?.hideTcknError()
        }
    }

    /**
     * Every setter stores its value and then calls refreshView, which only sets the view's loading
     * state to true.
     */
    private fun setGender(gender: String) {
        this.gender = gender
        refreshView()
    }

    private fun refreshView() {
        getView()?.setLoading(true)
    }

    private fun setBirthDay(day: String) {
        this.birthDay = day
        refreshView()
    }

    private fun setBirthMonth(month: String) {
        this.birthMonth = month
        refreshView()
    }

    private fun setBirthYear(year: String) {
        this.birthYear = year
        refreshView()
    }

    private fun setName(name: String) {
        this.name = name
        refreshView()
    }

    private fun setSurname(surname: String) {
        this.surname = surname
        refreshView()
    }

    private fun setTckn(tckn: String) {
        this.tckn = tckn
        refreshView()
    }

    /**
     * Clicking the gender field dismisses the view's current dialog.
     */
    fun onGenderFieldClicked() {
        getView()?.dismissDialog()
    }
}
