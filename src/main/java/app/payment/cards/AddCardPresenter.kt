/*
 * Collects a new card's number, holder name, expiry date and alias from the view, checks three of
 * them on demand and sends a card storage request. The on...Changed methods only store text, while
 * the validity flags change only when the view calls validateExpireDate, validateCardName or
 * validateCardNumber. saveCard reads those flags, so a field must be validated after its last edit
 * for its current value to count. On success it records analytics and asks the view to open the
 * success screen.
 */
package app.payment.cards

import android.content.SharedPreferences
import app.analytics.ChatManager
import app.analytics.Analytics as EventTracker
import app.api.ApiService
import app.model.CreateCardStorageRequestModel
import app.model.UserManager
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import com.useinsider.insider.Insider
import presenter.BasePresenter

class AddCardPresenter (
    service: ApiService,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val sharedPreferences: SharedPreferences
) : BasePresenter<AddCardView>(service) {

    private var cardHolderName = ""
    private var cardExpireDate = ""
    private var cardNumber = ""
    private var cardName = ""

    /**
     * All three start false, so saving before any validation shows every error.
     */
    private var isCardNumberValid = false
    /**
     * Set by validateCardName from the holder name; the alias in cardName is never checked.
     */
    private var isCardNameValid = false
    private var isExpireDateValid = false
    /**
     * Only asks the view to set itself up; the flag is not read.
     */
    override fun m(firstAttach: Boolean) {
        view?.initView()
    }

    override fun o(firstStart: Boolean) {}

    override fun onStop() {}

    fun onCardNameChanged(cardName: String) {
        setCardName(cardName)
    }

    fun onCardHolderNameChanged(cardHolderName: String) {
        setCardHolderName(cardHolderName)
    }

    fun onCardExpireDateChanged(cardExpireDate: String) {
        setCardExpireDate(cardExpireDate)
    }

    fun onCardNumberChanged(cardNo: String) {
        setCardNumber(cardNo)
    }

    fun saveCard() {

        // Each flag keeps the result of its last validation, even if the text has changed since
        // then.
        if (isCardNameValid && isCardNumberValid && isExpireDateValid) {

            // For "08/27" the split gives ["08", "27"], so the first part becomes the month and
            // the last the year.
            val parts: List<String> = cardExpireDate.split("/")

            // The number is stripped of spaces here, while validateCardNumber measures the raw
            // text with them: "4111 1111 1111 1111" is 19 characters when checked and is sent as
            // 16 digits.
            val request = CreateCardStorageRequestModel(
                cardHolderName = cardHolderName,
                cardNumber = cardNumber.filter { !it.isWhitespace() },
                expireMonth = parts.first(),
                expireYear = parts.last(),
                cardAlias = cardName
            )

            // On success two analytics events are recorded and the view opens the success screen
            // sliding right, with the add-card message.
            request(
                getService().createCardStorage(request),
                responseHandler = {
                    EventTracker.trackSaveCardSuccess()
                    Insider.`Instance`.tagEvent("save_card_success").build()
                    view?.openInformSuccessActivityy(
                        R.anim.slide_in_left,
                        R.anim.slide_out_left,
                        transactionAnim = InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                        text = view?.resources?.getString(R.string.add_card_inform_success_text)
                    )
                },
                errorHandler = { _, _ -> },
                false,
                true
            )
        } else {
            // Each invalid field gets its own error, so up to three can show at once.
            if (!isCardNameValid) {
                view?.showCardNameError(
                    view?.resources?.getString(R.string.payment_card_name_error_message) ?: ""
                )
            }
            if (!isCardNumberValid) {
                view?.showCardNumberError(
                    view?.resources?.getString(R.string.payment_card_no_error_message) ?: ""
                )
            }
            if (!isExpireDateValid) {
                view?.showExpireDateError(view?.resources?.getString(R.string.payment_card_expire_date_error_message) ?: "")
            }
        }
    }

    fun validateExpireDate() {
        // Only the length is checked: "12/26" passes and "1/26" fails, and month and year ranges
        // are not tested.
        setExpireDateValid(if (cardExpireDate.length != 5) {
            view?.showExpireDateError(view?.resources?.getString(R.string.payment_card_expire_date_error_message) ?: "")
            false
        } else {
            view?.hideExpireDateError()
            true
        })
    }

    // The holder name needs at least two words and no digits.
    fun validateCardName() {
        // For example "Ana Lee" passes, while "Ana" has no space and "Ana 2" has a digit, so both
        // fail.
        setCardNameValid(if (cardHolderName.contains(" ")
            && !cardHolderName.contains("0")
            && !cardHolderName.contains("1")
            && !cardHolderName.contains("2")
            && !cardHolderName.contains("3")
            && !cardHolderName.contains("4")
            && !cardHolderName.contains("5")
            && !cardHolderName.contains("6")
            && !cardHolderName.contains("7")
            && !cardHolderName.contains("8")
            && !cardHolderName.contains("9")
        ) {
            view?.hideCardNameError()
            true

        } else {
            view?.showCardNameError(view?.resources?.getString(R.string.payment_card_name_error_message) ?: "")
            false
        })
    }

    fun validateCardNumber() {

        // Lengths 15, 16, 17 and 19 pass; spaces count, so "4111111111111111" and its spaced
        // 19-character form both pass, while 18 characters fail.
        setCardNumberValid(if (cardNumber.length == 19 || cardNumber.length == 16 || cardNumber.length == 17 || cardNumber.length == 15 ) {
            view?.hideCardNumberError()
            true
        } else {
            view?.showCardNumberError(view?.resources?.getString(R.string.payment_card_no_error_message) ?: "")
            false
        })
    }

    /**
     * Always enables save, even when fields are invalid. Every setter calls this, so saving stays
     * possible and saveCard is where validity is enforced.
     */
    private fun enableSave() {
        view?.setSaveEnabled(true)
    }

    private fun setCardExpireDate(value: String) {
        cardExpireDate = value
        enableSave()
    }

    private fun setExpireDateValid(value: Boolean) {
        isExpireDateValid = value
        enableSave()
    }

    private fun setCardHolderName(value: String) {
        cardHolderName = value
        enableSave()
    }

    private fun setCardNameValid(value: Boolean) {
        isCardNameValid = value
        enableSave()
    }

    private fun setCardName(value: String) {
        cardName = value
        enableSave()
    }

    /**
     * Keeps the number as typed, spaces included; saveCard removes them before sending.
     */
    private fun setCardNumber(value: String) {
        cardNumber = value
        enableSave()
        val firstChar = cardNumber.getOrNull(0)

        if (firstChar == '4')
        else if (firstChar != null) {
            firstChar
        }
    }

    private fun setCardNumberValid(value: Boolean) {
        isCardNumberValid = value
        enableSave()
    }

    companion object
}
