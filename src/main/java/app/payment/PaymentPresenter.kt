/*
 * Runs the checkout screen for one selected session package. It loads saved cards and invoice
 * cities, prices the package, applies or removes a promotion code, checks typed card fields, and
 * submits either a saved-card or a typed-card payment through the 3D Secure endpoint or the direct
 * endpoint. All state lives in private fields such as total, discount, discountId, the card
 * strings with their valid flags, and the selected stored card id in installmentCount, and results
 * reach the screen through PaymentView calls. Each input arrives through an on...Changed method
 * and is stored, but it is judged only when the matching validate method runs, so for a typed card
 * validation must happen before submitPayment. Each purchase milestone is reported to
 * EventTracker, Insider and Mixpanel under the same event name with matching parameters.
 */
package app.payment

import analytics.NetworkModule2
import android.content.Context
import android.text.TextUtils
import app.analytics.Analytics as EventTracker
import app.analytics.HtmlUtil
import app.api.ApiService
import app.dialog.MessageDialog2
import app.dialog2.BottomSheetItem
import app.model.ApplyPromotionCodeRequest
import app.model.ApplyPromotionCodeResponse
import app.model.InvoiceCityAndDistrictModel
import app.model.PaymentRequestModel
import app.model.SavedCardsResponseModel
import app.model.SelectedSubscriptionModel
import app.model.UserManager
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import consent.popup.ContractPresenter
import org.json.JSONObject
import presenter.BasePresenter
import savedcards.PaymentItem

/**
 * Holds the payment state for one screen. selectedSubscriptionModel may be null, in which case
 * originalPrice falls back to 0.0 and most view updates are skipped. applyPromotionCode,
 * removePromotionCode, submitPayment and the Insider purchase report read it with !!, so they need
 * it set. A non-empty promotionCodeFirstPurchase is applied automatically when m runs. fromGift is
 * sent with promotion and payment requests and switches the post-payment flow to the gift branch.
 */
class PaymentPresenter(
    service: ApiService,
    private val context: Context?,
    private val userManager: UserManager,
    val selectedSubscriptionModel: SelectedSubscriptionModel?,
    private val promotionCodeFirstPurchase: String,
    private val fromGift: Boolean
) : BasePresenter<PaymentView>(service) {

    /**
     * Written by onSaveCardCheckedChanged through setAgreementAccepted. While it is false,
     * submitPayment shows a consent dialog instead of sending either a saved-card or a typed-card
     * payment.
     */
    private var agreementAccepted: Boolean = false
    /**
     * Holds a stored card id, not a count. It is set from the first saved card in loadSavedCards,
     * from applySavedCard and from pendingOffset, and showSavedCards resets it to 0. A nonzero
     * value routes submitPayment to the saved-card branch and is sent as storedCardUserId; 0 means
     * a typed card.
     */
    private var installmentCount: Long = 0L
    /**
     * The amount shown on screen and reported to analytics. It is written only through setTotal,
     * so after m has run it equals originalPrice minus discount.
     */
    private var total: Double = 0.0
    /**
     * Copied from the user in m and read later in onPaymentSuccess to decide whether the
     * first-purchase events are sent.
     */
    private var firstPurchase: Boolean = false
    private var distanceSalesAccepted: Boolean = false
    /**
     * The four valid flags are written only by the validate methods and their setters, and editing
     * a field does not reset them. Each flag therefore reflects the field text as it was at the
     * last validation, not the current text.
     */
    private var cardNameValid: Boolean = false
    private var cardNoValid: Boolean = false
    private var expireDateValid: Boolean = false
    private var cvvValid: Boolean = false
    /**
     * True when the BIN check reports a foreign card. It is passed to showPriceBreakdown and
     * showPaymentDetails together with the package's foreignCardFee.
     */
    private var abroadSelected: Boolean = false
    /**
     * Remembers the first saved card id from loadSavedCards. showMoreSavedCards uses it to
     * reselect that card after showSavedCards has reset installmentCount to 0; a value of 0 means
     * there is nothing to restore.
     */
    private var pendingOffset: Long = 0

    // 3D Secure is preselected unless the user is outside country 1 while their provider is in country 1
    private var threeDSecure: Boolean =
        userManager.user.countryId.toInt() == 1 || userManager.user?.currentProviderCountryId != 1L
    /**
     * Starts as true. It is sent as willCardBeSave only for typed cards, and in that branch it
     * also triggers the save-card event.
     */
    private var saveCard: Boolean = true
    /**
     * After loadSavedCards this holds either one Detail per returned card, or a single Empty item
     * when the list came back empty or the request failed.
     */
    private val savedCards = arrayListOf<PaymentItem>()
    /**
     * An absolute amount in the package currency, set through applyDiscountAmount. It is 0.0 when
     * no code is applied.
     */
    private var discount: Double = 0.0
    /**
     * Raw field text as typed, spaces included. cardNo is stripped of whitespace only when the
     * payment request is built.
     */
    private var cardName: String = ""
    private var cardNo: String = ""
    private var expireDate: String = ""
    private var cardCvv: String = ""
    private var promotionCode: String = ""
    /**
     * The promotion id from the last successful applyPromotionCode, sent as promotionId with every
     * payment. It is null when no code has been applied and after removePromotionCode.
     */
    private var discountId: Long? = null
    /**
     * Fixed at construction from totalPrice. Discounts are subtracted from this value rather than
     * from total, so they never stack: with totalPrice 200, a discount of 30 gives 170, and
     * applying another code recomputes from 200.
     */
    private val originalPrice = selectedSubscriptionModel?.totalPrice?.toDouble() ?: 0.0
    /**
     * The city and district picked for invoicing. Their names go to showSelectedLocation and are
     * added to the buy_session_package_started events.
     */
    private var selectedCity: InvoiceCityAndDistrictModel? = null
    private var selectedDistrict: InvoiceCityAndDistrictModel? = null
    /**
     * Server lists kept in the order received. loadCities hands the view the names in the same
     * order, so the bottom sheet position indexes cities directly in onCitySelected.
     */
    private val cities = arrayListOf<InvoiceCityAndDistrictModel>()
    private val districts = arrayListOf<InvoiceCityAndDistrictModel>()

    /**
     * Sets up the screen on attach; firstAttach is not read. It starts the saved-card and city
     * requests, whose callbacks complete later, copies the first-purchase flag, and resets total
     * to originalPrice before any promotion is applied. When a first-purchase code was passed in,
     * it is applied here, and its discount replaces that total only after the server replies.
     */
    public override fun m(firstAttach: Boolean) {
        view?.hideKeyboard()
        loadSavedCards()
        loadCities()
        firstPurchase = userManager.user.isFirstPurchase
        setTotal(originalPrice)
        // weekCount goes through toString on a nullable receiver, so with no package selected the
        // event carries the text "null".
        EventTracker.trackBuySessionPackageViewed(selectedSubscriptionModel?.weekCount.toString())
        // The code is compared with the empty string only, so any non-empty text, even whitespace,
        // is sent to the server.
        if (promotionCodeFirstPurchase != "") {
            this.applyPromotionCode(promotionCodeFirstPurchase)
        }
        view?.showSelectedSubscription(selectedSubscriptionModel)
        // resources2 is checked first, so the message is shown only when strings can be loaded.
        view?.resources2?.let { view?.showRetryMessage(it.getString(R.string.payment_living_abroad_text)) }
        selectedSubscriptionModel?.let {
            view?.showSubscriptionSummary(
                it.name, "x " + it.weekCount,
                it.weeklyPrice.toDouble().toString() + " " + it.currencySymbol
            )
            val detailHTMLText = view?.resources2?.getString(R.string.payment_information_content)
            view?.showPriceInfo(HtmlUtil.toSpanned(detailHTMLText), it.currencyInfo, it.exchangeRateInfo)
        }
        // Builds the detail row. When symbolPosition is 2 the symbol follows the number; otherwise
        // it comes first. For example, symbol "₺", weeklyBasePrice 149.5, weekCount 4,
        // baseTotalPrice 598 and position 2 give "150₺ x 4" and "598.00₺", because %.0f rounds
        // half up. String.format uses the default locale, so the decimal separator may be a comma.
        selectedSubscriptionModel?.let {
            val sessionStr = view?.resources2?.getString(
                if (it.weekCount == 1) R.string.payment_session_package else R.string.payment_sessions_package
            )
            val details = "${it.weekCount} " + sessionStr
            val unitPrice =
                if (it.symbolPosition == 2) String.format(
                    "%.0f",
                    it.weeklyBasePrice.toDouble()
                ) + it.currencySymbol + " x " + it.weekCount
                else {
                    it.currencySymbol + String.format(
                        "%.0f",
                        it.weeklyBasePrice.toDouble()
                    ) + " x " + it.weekCount
                }
            val price = if (it.symbolPosition == 2) String.format(
                "%.2f",
                it.baseTotalPrice.toDouble()
            ) + it.currencySymbol else {
                it.currencySymbol + String.format(
                    "%.2f", it.baseTotalPrice.toDouble()
                )
            }
            // abroadSelected, the false argument and cardNoValid are passed as they stand at
            // attach time, before any card has been checked.
            view?.showPaymentDetails(
                it.currencySymbol,
                details,
                unitPrice,
                price,
                abroadSelected,
                false,
                cardNoValid,
                discount,
                this.selectedSubscriptionModel
            )
        }
        view?.setPromoApplied(false)

        // The warning text and canPayNonSecure go to the view together. Nothing is shown when the
        // string cannot be loaded or no package is selected.
        val nonSecureText = view?.resources2?.getString(R.string.paymentDistanceSalesAgreementText)
        selectedSubscriptionModel?.let {
            if (nonSecureText != null) view?.showNonSecureWarning(
                nonSecureText,
                it.canPayNonSecure
            )
        }
        // Uses the same country test as the threeDSecure default: showBackNavigation is called
        // only when the user's countryId is not 1.
        if (userManager.user.countryId.toInt() != 1)
            view?.showBackNavigation()
    }


    /**
     * Reports the sale to Insider as a product whose id and name are both the week count, priced
     * at total in the package currency and tagged with the promotion code and the user id. The
     * purchase id is a random integer rather than the server transaction id. The method also sends
     * revenue to EventTracker, and it dereferences the package with !!, so a package must be
     * selected.
     */
    private fun sendInsiderPurchase() {
        val insider = Insider.Instance
        var product = insider.createNewProduct(
            selectedSubscriptionModel?.weekCount.toString(),
            selectedSubscriptionModel?.weekCount.toString(),
            arrayOf("no-taxonomy"),
            "no-imageURL",
            total,
            selectedSubscriptionModel!!.currencyCode
        )

            .setCustomAttributeWithBoolean(
                "applied_promotion_code",
                promotionCode != ""
            )
            .setCustomAttributeWithString("promotion_code", promotionCode)

            .setCustomAttributeWithString(
                "user_id",
                userManager.user.userId.toString()
            )

        // IntRange.random draws uniformly from 1,000,000 to 100,000,000 inclusive, using Kotlin's
        // default Random.
        insider.itemPurchased(
            (1000000..100000000).random().toString(),
            product
        )

        EventTracker.trackRevenue(total, selectedSubscriptionModel!!.currencyCode)
    }


    /**
     * Returns before changing anything when no city is selected. Otherwise it first clears the
     * district through selectDistrict(null), so a district from the previous city is not kept
     * while the new list loads. The fetched list replaces districts without any view update.
     */
    private fun loadDistricts() {
        val city = selectedCity ?: return
        selectDistrict(null)
        requestSilently(
            getService().getDistricts(
                city.id
            ), {
                districts.clear()
                districts.addAll(it)
            })
    }

    /**
     * Fetches cities without a loading indicator. On success the list is replaced and the names
     * are sent to the view as bottom sheet items, in the same order.
     */
    private fun loadCities() {
        requestSilently(
            getService().getCities(),
            {
                cities.clear()
                cities.addAll(it)
                view?.showCities(ArrayList(cities.map { BottomSheetItem(content = it.name) }))
            })
    }

    /**
     * Each stored input change and each flag setter ends here; the only effect is telling the view
     * to show its progress indicator.
     */
    private fun notifyStateChanged() {
        view?.setProgressVisible(true)
    }

    /**
     * Stores the amount and redraws it. The view is updated only when the package has a currency
     * symbol, and the !! on symbolPosition runs only inside that branch, where the model was just
     * read as non-null.
     */
    fun setTotal(value: Double) {
        total = value
        selectedSubscriptionModel?.currencySymbol?.let {
            view?.showTotalAmount(
                total,
                it,
                selectedSubscriptionModel!!.symbolPosition
            )
        }
    }

    /**
     * Called with the BIN check result and from resetForeignCard. The breakdown is redrawn from
     * originalPrice and discount, so the foreign card fee display follows the new flag.
     */
    private fun setIsForeignCard(value: Boolean) {
        abroadSelected = value
        selectedSubscriptionModel?.let {
            view?.showPriceBreakdown(
                originalPrice,
                discount,
                it.foreignCardFee,
                it.currencySymbol,
                abroadSelected,
                it.symbolPosition
            )
        }
    }

    protected fun setSaveCard(value: Boolean) {
        saveCard = value
    }

    /**
     * total is derived, never accumulated: originalPrice 200 with discount 30 gives 170, and
     * removePromotionCode calls this with 0.0 to return to 200.
     */
    private fun applyDiscountAmount(value: Double) {
        discount = value
        setTotal(originalPrice - discount)
    }

    /**
     * Stores the raw text and calls showPaymentSuccess on every change. The view's button is
     * enabled only while the stored text is non-empty.
     */
    private fun storePromotionCode(promotionCode: String) {
        this.promotionCode = promotionCode
        view?.showPaymentSuccess()
        view?.setButtonEnabled(!TextUtils.isEmpty(this.promotionCode))
    }

    /**
     * These three setters store raw text without trimming or checking anything. Validity is judged
     * later by validateCvv, validateExpireDate and validateCardName.
     */
    private fun storeCardCvv(cardCvv: String) {
        this.cardCvv = cardCvv
        notifyStateChanged()
    }

    private fun storeExpireDate(expireDate: String) {
        this.expireDate = expireDate
        notifyStateChanged()
    }

    private fun storeCardName(cardName: String) {
        this.cardName = cardName
        notifyStateChanged()
    }

    /**
     * Ignores null and a reselection of the current city, so districts are reloaded only when the
     * city actually changes. The location label then shows the city with no district until one is
     * picked.
     */
    private fun selectCity(city: InvoiceCityAndDistrictModel?) {
        if (city == null || selectedCity == city)
            return
        selectedCity = city
        loadDistricts()
        view?.showSelectedLocation(city.name, null)
    }

    /**
     * Accepts null to clear the district. The label is updated only when a city is set, and
     * showSelectedLocation receives the district name or null.
     */
    private fun selectDistrict(district: InvoiceCityAndDistrictModel?) {
        selectedDistrict = district
        selectedCity?.name?.let { view?.showSelectedLocation(it, district?.name) }
        notifyStateChanged()
    }


    /**
     * Handles a completed payment. A nonzero storedCardId selects the saved-card success events
     * and zero selects the another-card ones. transaction_id goes only to trackTpPaymentSuccess,
     * and fp_transaction_id only to trackFirstPurchase. The events inside the let are skipped when
     * no package is set, but sendInsiderPurchase runs first and needs one. Gift purchases end with
     * showEmptyCards; other purchases open the success screen with one of two texts.
     */
    fun onPaymentSuccess(
        storedCardId: Int,
        hasAnyInformation: Boolean,
        transaction_id: String,
        fp_transaction_id: String
    ) {
        sendInsiderPurchase()
        selectedSubscriptionModel?.let {
            EventTracker.trackConfirmationPageViewed(
                it.weekCount,
                promotionCode != "",
                promotionCode,
                total,
                it.currencyCode,
                userManager.user.userId.toString()
            )

            // The JSON properties here repeat the EventTracker parameters above, so when one call
            // changes, the keys and values of the others must be kept in step.
            MixpanelAPI.getInstance(
                context,
                "YOUR_MIXPANEL_TOKEN",
                true
            )
                .track("confirmation_page_view", JSONObject().apply {
                    put("productId", it.weekCount.toString())
                    put("price", total)
                    put("currency", it.currencyCode)
                    put("applied_promotion_code", promotionCode != "")
                    put("promotion_code", promotionCode)
                    put("user_id", userManager.user.userId.toString())
                })
            EventTracker.trackPurchase(selectedSubscriptionModel, promotionCode, total)

            EventTracker.trackRevenue(total, selectedSubscriptionModel!!.currencyCode)

            // Inside this let, selectedSubscriptionModel and it refer to the same non-null
            // package, so the !! cannot fail here.
            EventTracker.trackTpPaymentSuccess(
                selectedSubscriptionModel.weekCount,
                transaction_id,
                total,
                selectedSubscriptionModel!!.currencyCode
            )
            Insider.Instance.tagEvent("tp_13_payment_success")
                .addParameterWithString("session_count", it.weekCount.toString())
                .build()

            MixpanelAPI.getInstance(
                context,
                "YOUR_MIXPANEL_TOKEN",
                true
            )
                .track("tp_13_payment_success", JSONObject().apply {
                    put("session_count", it.weekCount.toString())
                })
            // storedCardId 0 means a typed card: submitPayment passes 0 for new cards and
            // installmentCount for saved ones.
            if (storedCardId != 0) {
                EventTracker.trackPurchaseWithSavedCardSuccess()

                Insider.Instance.tagEvent("purchase_with_saved_card_success")
                    .build()

                MixpanelAPI.getInstance(
                    context,
                    "YOUR_MIXPANEL_TOKEN",
                    true
                )
                    .track("purchase_with_saved_card_success")
            } else {
                EventTracker.trackPurchaseWithAnotherCardSuccess()

                Insider.Instance.tagEvent("purchase_with_another_card_success")
                    .build()

                MixpanelAPI.getInstance(
                    context,
                    "YOUR_MIXPANEL_TOKEN",
                    true
                )
                    .track("purchase_with_another_card_success")
            }
            // firstPurchase is the value copied in m, not re-read from the user, so it reflects
            // the state when the screen was set up.
            if (firstPurchase) {
                EventTracker.trackFirstPurchase(
                    it.weekCount,
                    promotionCode != "",
                    promotionCode,
                    total,
                    it.currencyCode,
                    userManager.user.userId.toString(),
                    it,
                    fp_transaction_id
                )
                Insider.Instance.tagEvent("first_purchase")
                    .addParameterWithString("productId", it.weekCount.toString())
                    .addParameterWithDouble("price", total)
                    .addParameterWithString("currency", it.currencyCode)
                    .addParameterWithBoolean(
                        "applied_promotion_code", promotionCode != ""
                    )
                    .addParameterWithString("promotion_code", promotionCode)
                    .addParameterWithString("user_id", userManager.user.userId.toString())
                    .build()

                MixpanelAPI.getInstance(
                    context,
                    "YOUR_MIXPANEL_TOKEN",
                    true
                )
                    .track("first_purchase", JSONObject().apply {
                        put("productId", it.weekCount.toString())
                        put("price", total)
                        put("currency", it.currencyCode)
                        put("applied_promotion_code", promotionCode != "")
                        put("promotion_code", promotionCode)
                        put("user_id", userManager.user.userId.toString())
                    })
            }
        }
        // fromGift takes priority over hasAnyInformation. Gift purchases never open the success
        // screen and show the empty-cards state instead.
        if (fromGift) {
            EventTracker.trackGiftPurchaseCompleted(selectedSubscriptionModel?.weekCount.toString())
            Insider.Instance.tagEvent("gift_purchase_completed")
                .addParameterWithString("productId", selectedSubscriptionModel?.weekCount.toString())
                .build()

            MixpanelAPI.getInstance(
                context,
                "YOUR_MIXPANEL_TOKEN",
                true
            )
                .track("gift_purchase_completed", JSONObject().apply {
                    put("productId", selectedSubscriptionModel?.weekCount.toString())
                })
            view?.showEmptyCards()
        } else {
            // false selects payment_inform_success_text_2 and true selects
            // payment_inform_success_text; both calls use the same slide animations.
            if (!hasAnyInformation) {
                view?.apply {
                    openInformSuccessActivity(
                        R.anim.slide_in_left,
                        R.anim.slide_out_left,
                        transactionAnim = InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                        text = resources2?.getString(R.string.payment_inform_success_text_2)
                    )
                }
            } else {
                view?.apply {
                    openInformSuccessActivity(
                        R.anim.slide_in_left,
                        R.anim.slide_out_left,
                        transactionAnim = InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                        text = resources2?.getString(R.string.payment_inform_success_text)
                    )
                }
            }
        }
    }


    /**
     * Stores the code and updates the button before sending, so the field text is kept even if the
     * server rejects the code. On success, AMOUNT uses the returned value directly and PERCENTAGE
     * takes that share of originalPrice; a value that does not parse counts as 0. For example,
     * originalPrice 200 with PERCENTAGE "15" gives 30 and a total of 170, while AMOUNT "25" gives
     * 175. weekCount is read with !!, so a package must be selected.
     */
    fun applyPromotionCode(promotionCode: String) {
        storePromotionCode(promotionCode)
        val request = ApplyPromotionCodeRequest(
            userId = userManager.user.userId,
            code = promotionCode,
            sessionCount = selectedSubscriptionModel!!.weekCount,
            isGift = fromGift
        )
        // Sets the shared NetworkModule2 client fields before the call. Every promotion and
        // payment request here does the same, so changes to these values must be made at each such
        // place.
        NetworkModule2.clientPlatform = "0"
        NetworkModule2.clientVersion = "3.2.0"
        execute(
            getService().applyPromotionCode(request),
            {
                applyDiscountAmount(
                    value = when (it.promotionType) {
                        ApplyPromotionCodeResponse.PromotionType.AMOUNT -> it.value.toDoubleOrNull()
                            ?: 0.0
                        ApplyPromotionCodeResponse.PromotionType.PERCENTAGE ->
                            (originalPrice * (it.value.toDoubleOrNull() ?: 0.0) / 100)
                    }
                )
                // Kept for submitPayment, which sends it as promotionId.
                discountId = it.promotionId

                // The discount is printed with Double's default toString: 30.0 gives "30.0 ₺" when
                // symbolPosition is 2 and "₺30.0 " otherwise.
                if (selectedSubscriptionModel!!.symbolPosition == 2) {
                    view?.showSaleAmount("$discount ${selectedSubscriptionModel.currencySymbol}")
                } else {
                    view?.showSaleAmount("${selectedSubscriptionModel.currencySymbol}$discount ")
                }
                view?.setButtonEnabled(false)
                view?.showCardForm()
                view?.showPriceBreakdown(
                    originalPrice,
                    discount,
                    selectedSubscriptionModel.foreignCardFee,
                    selectedSubscriptionModel.currencySymbol,
                    abroadSelected,
                    selectedSubscriptionModel.symbolPosition
                )
                view?.hideCardForm()
            },
            errorHandler = { _, errorModel ->
                view?.setButtonEnabled(false)
                view?.showErrorMessage(errorModel?.displayMessage ?: "")
            },
            showLoading = false
        )
    }

    /**
     * Only stores the text; nothing is sent to the server until applyPromotionCode is called.
     */
    fun onPromotionCodeChanged(promotionCode: String) {
        storePromotionCode(promotionCode)
    }

    /**
     * Drops the discount locally with no server call. total returns to originalPrice, discountId
     * is cleared so later payments carry no promotionId, and the breakdown is redrawn with a zero
     * discount. The package is dereferenced with !!, so one must be selected.
     */
    fun removePromotionCode() {

        applyDiscountAmount(0.0)
        view?.showPaymentSuccess()
        discountId = null
        view?.showPriceBreakdown(
            originalPrice,
            discount,
            selectedSubscriptionModel!!.foreignCardFee,
            selectedSubscriptionModel.currencySymbol,
            abroadSelected,
            selectedSubscriptionModel.symbolPosition
        )
        view?.setPromoApplied(false)
        view?.setButtonEnabled(true)
    }

    fun onCardCvvChanged(cardCvv: String) {
        storeCardCvv(cardCvv)
    }

    /**
     * Only the length is checked: "123" and "1234" pass, while "12" shows the CVV error. The
     * result is then written again through setCvvValid, which also calls notifyStateChanged.
     */
    fun validateCvv() {
        cvvValid = if (cardCvv.length == 3 || cardCvv.length == 4) {
            view?.clearInputs()
            true
        } else {
            val dialogMessage = view?.resources2?.getString(R.string.payment_card_cvv_error_message).orEmpty()
            view?.showMessage(dialogMessage)
            false
        }
        setCvvValid(cvvValid)
    }

    fun onExpireDateChanged(cardExpireDate: String) {
        storeExpireDate(cardExpireDate)
    }

    /**
     * Only the length is checked, so any five characters pass, for example "12/27". submitPayment
     * later splits this text on "/" and sends the first and last parts as month and year; text
     * with no slash yields a single part, used for both.
     */
    fun validateExpireDate() {
        expireDateValid = if (expireDate.length != 5) {
            val dialogMessage =
                view?.resources2?.getString(R.string.payment_card_expire_date_error_message).orEmpty()
            view?.showWarningMessage(dialogMessage)
            false
        } else {
            view?.showLoading()
            true
        }
        setExpireDateValid(expireDateValid)
    }

    /**
     * The flag setters write the value the validate method just computed, then notify the view.
     */
    private fun setCvvValid(value: Boolean) {
        cvvValid = value
        notifyStateChanged()
    }

    private fun setExpireDateValid(value: Boolean) {
        expireDateValid = value
        notifyStateChanged()
    }

    fun onCardNameChanged(cardName: String) {
        storeCardName(cardName)
    }

    /**
     * Passes only when the name has at least one space and contains none of the digits 0 to 9:
     * "Jane Doe" passes, while "Jane" and "Jane D0e" fail. On success the view's resetForm is
     * called; on failure the card name error is shown.
     */
    fun validateCardName() {
        cardNameValid = if (cardName.contains(" ") && !cardName.contains("0")
            && !cardName.contains("1") && !cardName.contains("2") && !cardName.contains("3")
            && !cardName.contains("4") && !cardName.contains("5")
            && !cardName.contains("6") && !cardName.contains("7") && !cardName.contains("8")
            && !cardName.contains("9")
        ) {
            view?.resetForm()
            true
        } else {
            val dialogMessage = view?.resources2?.getString(R.string.payment_card_name_error_message).orEmpty()
            view?.showInfoMessage(dialogMessage)
            false
        }
        setCardNameValid(cardNameValid)
    }

    private fun setCardNameValid(value: Boolean) {
        cardNameValid = value
        notifyStateChanged()
    }

    fun onCardNoChanged(cardNo: String) {
        storeCardNo(cardNo)
    }

    /**
     * Accepts lengths 15, 16, 17 and 19 and rejects every other length, counting any spaces in the
     * field: "1234 5678 9012 3456" has 19 characters and passes, 18 characters fail. On success
     * the first eight characters left after removing spaces, here "12345678", go to the foreign
     * BIN check. That reply arrives later, after the flag has already been set to true.
     */
    fun validateCardNo() {
        cardNoValid = if (cardNo.length != 19 && cardNo.length != 16 && cardNo.length != 17 && cardNo.length != 15) {
            val dialogMessage = view?.resources2?.getString(R.string.payment_card_no_error_message).orEmpty()
            view?.showDialogMessage(dialogMessage)
            false
        } else {
            // coerceAtMost keeps substring in range when removing spaces leaves fewer than eight
            // characters.
            checkForeignBin(cardNo = cardNo.replace(" ", "").let { it.substring(0, it.length.coerceAtMost(8)) })
            true
        }

        if (cardNoValid) {
            view?.hideLoading()
        }
        setCardNoValid(cardNoValid)
    }

    /**
     * Sends the BIN prefix with any spaces removed. The boolean reply sets abroadSelected through
     * setIsForeignCard, which redraws the price breakdown.
     */
    private fun checkForeignBin(cardNo: String) {
        execute(
            getService().isForeignBin(cardNo.replace(" ", "")),
            {
                setIsForeignCard(it)
            }
        )
    }

    /**
     * Stores the raw text. A leading '4' or '5' calls setIcon(false, ...); any other first
     * character, or an empty string where getOrNull returns null, calls setIcon(true, ...). Both
     * calls pass the transparent drawable.
     */
    private fun storeCardNo(cardNo: String) {
        this.cardNo = cardNo
        notifyStateChanged()
        if (cardNo.getOrNull(0) == '4' ||
            cardNo.getOrNull(0) == '5'
        ) {
            view?.setIcon(false, R.drawable.transparent_drawable)
        } else view?.setIcon(true, R.drawable.transparent_drawable)
    }

    private fun setCardNoValid(value: Boolean) {
        cardNoValid = value
        notifyStateChanged()
    }

    /**
     * position must fall inside cities; loadCities gives the view the names in this same order.
     */
    fun onCitySelected(position: Int) {
        selectCity(cities[position])
    }

    /**
     * Sets installmentCount to 0 before showing the items, which puts submitPayment on the
     * typed-card path until a stored card is chosen again.
     */
    fun showSavedCards(items: ArrayList<PaymentItem>) {
        setInstallment(0L)
        view?.showPromoItems(items)
    }

    private fun setInstallment(value: Long) {
        installmentCount = value
        notifyStateChanged()
    }

    /**
     * Restores the remembered first saved card id, when there is one, before showing the payment
     * methods.
     */
    fun showMoreSavedCards(items: ArrayList<PaymentItem>) {
        if (pendingOffset != 0L) {
            setInstallment(pendingOffset)
        }
        view?.showPaymentMethods(items)
    }

    /**
     * A non-empty message is tracked by all three trackers and shown as the dialog text. An empty
     * message skips tracking and shows the generic payment_error_message instead, in a dialog of
     * the same shape.
     */
    fun showPaymentError(error: String) {
        if (error != "") {
            EventTracker.trackPurchaseError(error)

            Insider.Instance.tagEvent("purchase_error")
                .addParameterWithString("message", error)
                .build()

            MixpanelAPI.getInstance(
                context,
                "YOUR_MIXPANEL_TOKEN",
                true
            )
                .track("purchase_error", JSONObject().apply {
                    put("message", error)
                })
            view?.apply {
                // The dialog cannot be dismissed without confirming, and confirming calls
                // updateView. The literal button text is used only when resources2 is null.
                showAlertDialogInfo(
                    resources2?.getString(R.string.alert_button_error)
                        .orEmpty(),
                    error, positiveButtonText =
                    resources2?.getString(R.string.payment_alert_dialog_positive_button_text)
                        ?: "Tamam",
                    dialogActionListener = object : MessageDialog2.DialogActionListener() {
                        override fun onConfirm() {
                            this@PaymentPresenter.view?.updateView()
                        }
                    },
                    isCancelable = false
                )
            }
        } else {
            view?.apply {
                showAlertDialogInfo(
                    resources2?.getString(R.string.alert_button_error)
                        .orEmpty(),
                    resources2?.getString(R.string.payment_error_message)
                        .orEmpty(), positiveButtonText =
                    resources2?.getString(R.string.payment_alert_dialog_positive_button_text)
                        ?: "Tamam",
                    dialogActionListener = object : MessageDialog2.DialogActionListener() {
                        override fun onConfirm() {
                            this@PaymentPresenter.view?.updateView()
                        }
                    },
                    isCancelable = false
                )
            }
        }
    }

    /**
     * Wraps one stored card response in a PaymentItem.Detail.
     */
    private fun toSavedCardItem(card: SavedCardsResponseModel) = PaymentItem.Detail(card)

    /**
     * Loads stored cards without a loading indicator. When cards come back, the first card's id
     * becomes both installmentCount and pendingOffset, so submitPayment starts on the saved-card
     * path. When the list is empty or the request fails, installmentCount is left as it was and
     * the terms dialog is shown. finishView is called in all three outcomes.
     */
    private fun loadSavedCards() {
        execute(
            getService().getCards(),
            {
                savedCards.clear()
                if (it.size != 0) {
                    savedCards.addAll(it.map { toSavedCardItem(it) })
                    view?.finishView()
                    view?.showPaymentMethods(savedCards)
                    // it[0] cannot be out of range here, because the list size was checked as
                    // nonzero.
                    setInstallment(it[0].storedCardId)
                    pendingOffset = it[0].storedCardId
                } else {
                    savedCards.add(PaymentItem.Empty())
                    view?.showTermsDialog()
                    view?.finishView()
                }
            },
            errorHandler = { _, _ ->
                savedCards.clear()
                savedCards.add(PaymentItem.Empty())
                view?.showTermsDialog()
                view?.finishView()
            },
            showLoading = false
        )
    }

    /**
     * Stores the flag, then calls showCancelled and showNoSubscription on the view whatever the
     * value is.
     */
    fun onDistanceSalesChanged(checked: Boolean) {
        setDistanceSalesAccepted(checked)
        view?.showCancelled()
        view?.showNoSubscription()
        notifyStateChanged()
    }

    protected fun setDistanceSalesAccepted(value: Boolean) {
        distanceSalesAccepted = value
    }

    /**
     * Clears the foreign flag and redraws the breakdown without it.
     */
    fun resetForeignCard() {
        setIsForeignCard(false)
    }

    fun openPreContract() {
        view?.showContractType(ContractPresenter.ContractType.PreContract)
    }

    fun openSalesContract() {
        view?.showContractType(ContractPresenter.ContractType.SalesContract)
    }

    /**
     * The flag chooses between threedPay and normalPayment in submitPayment, on both the
     * saved-card and typed-card paths.
     */
    fun onThreeDSecureChanged(checked: Boolean) {
        setThreeDSecure(checked)
        notifyStateChanged()
    }

    protected fun setThreeDSecure(value: Boolean) {
        threeDSecure = value
    }

    /**
     * Does not notify the view; the value is read only when submitPayment runs.
     */
    fun onSaveCardChanged(checked: Boolean) {
        setSaveCard(checked)
    }

    /**
     * Writes the agreement flag that submitPayment requires before sending any payment request.
     */
    fun onSaveCardCheckedChanged(checked: Boolean) {
        setAgreementAccepted(checked)
        notifyStateChanged()
    }

    protected fun setAgreementAccepted(value: Boolean) {
        agreementAccepted = value
    }

    /**
     * Does nothing; firstStart is ignored.
     */
    public override fun o(firstStart: Boolean) = Unit

    /**
     * Always sends the final-button event first, with the three checkbox states. A nonzero
     * installmentCount sends a saved-card request with the typed card fields set to null;
     * otherwise a typed-card request is sent only when all four valid flags are true. Either path
     * stops at a consent dialog when agreementAccepted is false. threeDSecure chooses threedPay,
     * whose HTML goes to showStoredCard with no onPaymentSuccess call here, or normalPayment,
     * which calls onPaymentSuccess directly. optionId is read with !!.
     */
    fun submitPayment() {
        EventTracker.trackTpFinalPurchaseButton(
            threeDSecure.toString(),
            agreementAccepted.toString(),
            saveCard.toString(),
            selectedSubscriptionModel?.weekCount.toString()
        )
        Insider.Instance.tagEvent("tp_final_purchase_btn")
            .addParameterWithString("threed_secure_box", threeDSecure.toString())
            .addParameterWithString("agreement_box", agreementAccepted.toString())
            .addParameterWithString("save_card_box", saveCard.toString())
            .addParameterWithString("session_count", selectedSubscriptionModel?.weekCount.toString())
            .build()

        MixpanelAPI.getInstance(
            context,
            "YOUR_MIXPANEL_TOKEN",
            true
        )
            .track("tp_final_purchase_btn", JSONObject().apply {
                put("threed_secure_box", threeDSecure.toString())
                put("agreement_box", agreementAccepted.toString())
                put("save_card_box", saveCard.toString())
                put("session_count", selectedSubscriptionModel?.weekCount.toString())
            })
        if (installmentCount.toInt() != 0) {
            // Only storedCardUserId identifies the card to charge; every typed card field,
            // including willCardBeSave, is sent as null.
            val request = PaymentRequestModel(
                subscriptionId = selectedSubscriptionModel?.optionId!!,
                cardHolderName = null,
                cardNumber = null,
                cvv = null,
                expireMonth = null,
                expireYear = null,
                promotionId = discountId,
                willCardBeSave = null,
                storedCardUserId = installmentCount,
                isGift = fromGift
            )
            // When consent is missing, no request is sent and no checkout event fires, and the
            // dialog's confirm action does nothing.
            if (!agreementAccepted) {
                view?.apply {
                    showAlertDialogInfo(
                        resources2?.getString(R.string.alert_button_text)
                            .orEmpty(),
                        resources2?.getString(R.string.payment_explicit_consent_error_message)
                            .orEmpty(), positiveButtonText =
                        resources2?.getString(R.string.payment_alert_dialog_positive_button_text)
                            ?: "Tamam",
                        dialogActionListener = object : MessageDialog2.DialogActionListener() {
                            override fun onConfirm() {
                            }
                        }
                    )
                }
            } else {
                // trackBeginCheckout fires before the request, so it is recorded whether or not
                // the server later accepts the payment.
                if (threeDSecure) {

                    NetworkModule2.clientPlatform = "0"
                    NetworkModule2.clientVersion = "3.2.0"
                    EventTracker.trackBeginCheckout(selectedSubscriptionModel, promotionCode, total)
                    execute(
                        getService().threedPay(request),
                        {
                            // The stored card id is the second argument here; the typed-card path
                            // passes 0 in the same position.
                            view?.showStoredCard(
                                it.htmlContent,
                                installmentCount.toInt(),
                                it.hasInvoiceInformation
                            )
                            EventTracker.trackBuySessionPackageStarted(
                                selectedSubscriptionModel!!.weekCount,
                                promotionCode != "",
                                promotionCode,
                                "",
                                ""
                            )
                            Insider.Instance.tagEvent("buy_session_package_started")
                                .addParameterWithInt(
                                    "package_type",
                                    selectedSubscriptionModel.weekCount
                                )
                                .addParameterWithBoolean(
                                    "applied_promotion_code", promotionCode != ""
                                )
                                .addParameterWithString("promotion_code", promotionCode)
                                .addParameterWithString("city", selectedCity?.name)
                                .addParameterWithString("district", selectedDistrict?.name)
                                .build()

                            MixpanelAPI.getInstance(
                                context,
                                "YOUR_MIXPANEL_TOKEN",
                                true
                            )
                                .track("buy_session_package_started", JSONObject().apply {
                                    put("package_type", selectedSubscriptionModel.weekCount)
                                    put("applied_promotion_code", promotionCode != "")
                                    put("promotion_code", promotionCode)
                                    put("city", selectedCity?.name)
                                    put("district", selectedDistrict?.name)
                                })
                            // The saved-card branch sends the purchase_with_saved_card_started
                            // events; the typed-card branch below sends
                            // purchase_with_another_card_started instead.
                            EventTracker.trackPurchaseWithSavedCardStarted()
                            Insider.Instance.tagEvent("purchase_with_saved_card_started")
                                .build()

                            MixpanelAPI.getInstance(
                                context,
                                "YOUR_MIXPANEL_TOKEN",
                                true
                            )
                                .track("purchase_with_saved_card_started")
                        },
                        errorHandler = { _, errorModel ->
                            EventTracker.trackPurchaseError(errorModel?.displayMessage.orEmpty())
                            Insider.Instance.tagEvent("purchase_error")
                                .addParameterWithString("message", errorModel?.displayMessage.orEmpty())
                                .build()

                            MixpanelAPI.getInstance(
                                context,
                                "YOUR_MIXPANEL_TOKEN",
                                true
                            )
                                .track("purchase_error", JSONObject().apply {
                                    put("message", errorModel?.displayMessage.orEmpty())
                                })
                        },
                        showLoading = true
                    )
                } else {
                    NetworkModule2.clientPlatform = "0"
                    NetworkModule2.clientVersion = "3.2.0"
                    EventTracker.trackBeginCheckout(selectedSubscriptionModel, promotionCode, total)
                    execute(
                        getService().normalPayment(request),
                        {
                            EventTracker.trackBuySessionPackageStarted(
                                selectedSubscriptionModel!!.weekCount,
                                promotionCode != "",
                                promotionCode,
                                "",
                                ""
                            )
                            Insider.Instance.tagEvent("buy_session_package_started")
                                .addParameterWithInt(
                                    "package_type",
                                    selectedSubscriptionModel.weekCount
                                )
                                .addParameterWithBoolean(
                                    "applied_promotion_code", promotionCode != ""
                                )
                                .addParameterWithString("promotion_code", promotionCode)
                                .addParameterWithString("city", selectedCity?.name)
                                .addParameterWithString("district", selectedDistrict?.name)
                                .build()

                            MixpanelAPI.getInstance(
                                context,
                                "YOUR_MIXPANEL_TOKEN",
                                true
                            )
                                .track("buy_session_package_started", JSONObject().apply {
                                    put("package_type", selectedSubscriptionModel.weekCount)
                                    put("applied_promotion_code", promotionCode != "")
                                    put("promotion_code", promotionCode)
                                    put("city", selectedCity?.name)
                                    put("district", selectedDistrict?.name)
                                })
                            EventTracker.trackPurchaseWithSavedCardStarted()
                            Insider.Instance.tagEvent("purchase_with_saved_card_started")
                                .build()

                            MixpanelAPI.getInstance(
                                context,
                                "YOUR_MIXPANEL_TOKEN",
                                true
                            )
                                .track("purchase_with_saved_card_started")
                            // Passing installmentCount as storedCardId makes onPaymentSuccess send
                            // the saved-card success events. Missing conversion ids become empty
                            // strings.
                            onPaymentSuccess(
                                installmentCount.toInt(),
                                it.hasInvoiceInformation,
                                it.conversionApiPurchaseId.orEmpty(),
                                it.conversionApiSpentCreditsId.orEmpty()
                            )
                        },
                        errorHandler = { _, errorModel ->
                            EventTracker.trackPurchaseError(errorModel?.displayMessage.orEmpty())
                            Insider.Instance.tagEvent("purchase_error")
                                .addParameterWithString("message", errorModel?.displayMessage.orEmpty())
                                .build()

                            MixpanelAPI.getInstance(
                                context,
                                "YOUR_MIXPANEL_TOKEN",
                                true
                            )
                                .track("purchase_error", JSONObject().apply {
                                    put("message", errorModel?.displayMessage.orEmpty())
                                })
                        },
                        showLoading = true
                    )
                }
            }
        } else {
            // The save-card event is sent whenever the box is checked, before validity and consent
            // are checked, so it can fire for a payment that is never sent.
            if (saveCard) {
                EventTracker.trackSaveCardForNextTransactions()

                Insider.Instance.tagEvent("save_card_for_next_transactions")
                    .build()

                MixpanelAPI.getInstance(
                    context,
                    "YOUR_MIXPANEL_TOKEN",
                    true
                )
                    .track("save_card_for_next_transactions")
            }

            val ex = expireDate.split("/")
            // "12/27" gives month "12" and year "27", and filterNot removes all whitespace, so
            // "1234 5678 9012 3456" is sent as 16 digits. The request is built even when the flags
            // below then block it.
            val request = PaymentRequestModel(
                subscriptionId = selectedSubscriptionModel?.optionId!!,
                cardHolderName = cardName,
                cardNumber = cardNo.filterNot { it.isWhitespace() },
                cvv = cardCvv,
                expireMonth = ex.first(),
                expireYear = ex.last(),
                promotionId = discountId,
                willCardBeSave = saveCard,
                storedCardUserId = null,
                isGift = fromGift
            )
            // The flags come from the last validate calls, not from the current field text.
            if (cardNameValid && cardNoValid && expireDateValid && cvvValid) {
                if (!agreementAccepted) {
                    view?.apply {
                        showAlertDialogInfo(
                            resources2?.getString(R.string.alert_button_text)
                                .orEmpty(),
                            resources2?.getString(R.string.payment_explicit_consent_error_message)
                                .orEmpty(), positiveButtonText =
                            resources2?.getString(R.string.payment_alert_dialog_positive_button_text)
                                ?: "Tamam",
                            dialogActionListener = object : MessageDialog2.DialogActionListener() {
                                override fun onConfirm() {
                                }
                            }
                        )
                    }
                } else {
                    if (threeDSecure) {
                        NetworkModule2.clientPlatform = "0"
                        NetworkModule2.clientVersion = "3.2.0"
                        EventTracker.trackBeginCheckout(selectedSubscriptionModel, promotionCode, total)
                        execute(
                            getService().threedPay(request),
                            {
                                // 0 in the stored card position marks a typed card to the view.
                                view?.showStoredCard(
                                    it.htmlContent,
                                    0,
                                    it.hasInvoiceInformation
                                )
                                EventTracker.trackBuySessionPackageStarted(
                                    selectedSubscriptionModel!!.weekCount,
                                    promotionCode != "",
                                    promotionCode,
                                    "",
                                    ""
                                )
                                Insider.Instance.tagEvent("buy_session_package_started")
                                    .addParameterWithInt(
                                        "package_type",
                                        selectedSubscriptionModel.weekCount
                                    )
                                    .addParameterWithBoolean(
                                        "applied_promotion_code", promotionCode != ""
                                    )
                                    .addParameterWithString("promotion_code", promotionCode)
                                    .addParameterWithString("city", selectedCity?.name)
                                    .addParameterWithString("district", selectedDistrict?.name)
                                    .build()

                                MixpanelAPI.getInstance(
                                    context,
                                    "YOUR_MIXPANEL_TOKEN",
                                    true
                                )
                                    .track(
                                        "buy_session_package_started",
                                        JSONObject().apply {
                                            put("package_type", selectedSubscriptionModel.weekCount)
                                            put("applied_promotion_code", promotionCode != "")
                                            put("promotion_code", promotionCode)
                                            put("city", selectedCity?.name)
                                            put("district", selectedDistrict?.name)
                                        })
                                EventTracker.trackPurchaseWithAnotherCardStarted()
                                Insider.Instance.tagEvent("purchase_with_another_card_started")
                                    .build()

                                MixpanelAPI.getInstance(
                                    context,
                                    "YOUR_MIXPANEL_TOKEN",
                                    true
                                )
                                    .track("purchase_with_another_card_started")
                            },
                            errorHandler = { _, errorModel ->
                                EventTracker.trackPurchaseError(errorModel?.displayMessage.orEmpty())
                                Insider.Instance.tagEvent("purchase_error")
                                    .addParameterWithString("message", errorModel?.displayMessage.orEmpty())
                                    .build()

                                MixpanelAPI.getInstance(
                                    context,
                                    "YOUR_MIXPANEL_TOKEN",
                                    true
                                )
                                    .track("purchase_error",
                                        JSONObject().apply {
                                            put("message", errorModel?.displayMessage.orEmpty())
                                        })
                            },
                            showLoading = true
                        )
                    } else {
                        NetworkModule2.clientPlatform = "0"
                        NetworkModule2.clientVersion = "3.2.0"
                        EventTracker.trackBeginCheckout(selectedSubscriptionModel, promotionCode, total)
                        execute(
                            getService().normalPayment(request),
                            {
                                EventTracker.trackBuySessionPackageStarted(
                                    selectedSubscriptionModel!!.weekCount,
                                    promotionCode != "",
                                    promotionCode,
                                    "",
                                    ""
                                )
                                Insider.Instance.tagEvent("buy_session_package_started")
                                    .addParameterWithInt(
                                        "package_type",
                                        selectedSubscriptionModel.weekCount
                                    )
                                    .addParameterWithBoolean(
                                        "applied_promotion_code", promotionCode != ""
                                    )
                                    .addParameterWithString("promotion_code", promotionCode)
                                    .addParameterWithString("city", selectedCity?.name)
                                    .addParameterWithString("district", selectedDistrict?.name)
                                    .build()

                                MixpanelAPI.getInstance(
                                    context,
                                    "YOUR_MIXPANEL_TOKEN",
                                    true
                                )
                                    .track(
                                        "buy_session_package_started",
                                        JSONObject().apply {
                                            put("package_type", selectedSubscriptionModel.weekCount)
                                            put("applied_promotion_code", promotionCode != "")
                                            put("promotion_code", promotionCode)
                                            put("city", selectedCity?.name)
                                            put("district", selectedDistrict?.name)
                                        })
                                EventTracker.trackPurchaseWithAnotherCardStarted()
                                Insider.Instance.tagEvent("purchase_with_another_card_started")
                                    .build()

                                MixpanelAPI.getInstance(
                                    context,
                                    "YOUR_MIXPANEL_TOKEN",
                                    true
                                )
                                    .track("purchase_with_another_card_started")
                                // Passing 0 selects the another-card success events in
                                // onPaymentSuccess.
                                onPaymentSuccess(
                                    0,
                                    it.hasInvoiceInformation,
                                    it.conversionApiPurchaseId.orEmpty(),
                                    it.conversionApiSpentCreditsId.orEmpty()
                                )
                            },
                            errorHandler = { _, errorModel ->
                                EventTracker.trackPurchaseError(errorModel?.displayMessage.orEmpty())
                                Insider.Instance.tagEvent("purchase_error")
                                    .addParameterWithString("message", errorModel?.displayMessage.orEmpty())
                                    .build()

                                MixpanelAPI.getInstance(
                                    context,
                                    "YOUR_MIXPANEL_TOKEN",
                                    true
                                )
                                    .track("purchase_error",
                                        JSONObject().apply {
                                            put("message", errorModel?.displayMessage.orEmpty())
                                        })
                            },
                            showLoading = true
                        )
                    }
                }
            } else {
                // Each failed flag shows its own message through the same view method its validate
                // call uses, so one tap can show several messages.
                if (!cardNameValid) {
                    val dialogMessage = view?.resources2?.getString(R.string.payment_card_name_error_message).orEmpty()
                    view?.showInfoMessage(dialogMessage)
                }
                if (!cardNoValid) {
                    val dialogMessage = view?.resources2?.getString(R.string.payment_card_no_error_message).orEmpty()
                    view?.showDialogMessage(dialogMessage)
                }
                if (!expireDateValid) {
                    val dialogMessage =
                        view?.resources2?.getString(R.string.payment_card_expire_date_error_message).orEmpty()
                    view?.showWarningMessage(dialogMessage)
                }
                if (!cvvValid) {
                    val dialogMessage = view?.resources2?.getString(R.string.payment_card_cvv_error_message).orEmpty()
                    view?.showMessage(dialogMessage)
                }

            }
        }
    }

    /**
     * Selects a stored card. Its BIN is checked for a foreign card, and its id becomes
     * installmentCount, which puts submitPayment on the saved-card path.
     */
    fun applySavedCard(savedCardsResponseModel: SavedCardsResponseModel) {
        checkForeignBin(savedCardsResponseModel.binNumber)
        setInstallment(savedCardsResponseModel.storedCardId)
    }

    public override fun onStop() {
    }
}
