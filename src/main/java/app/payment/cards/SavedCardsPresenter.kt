/*
 * Shows the user's stored cards and lets them delete one or rename it. Loading refills savedCards,
 * and that same list instance goes to the view each time, holding one Detail item per card or a
 * single Empty item when there are none or the call fails. Deleting asks for confirmation and
 * sends the request only on the positive button, while renaming sends at once. Both report success
 * through analytics and the success screen, and neither reloads the list.
 */
package app.payment.cards

import analytics.NetworkModule2.HeaderStore as ApiClient
import app.dialog.ConfirmDialog
import app.model.DeleteCardRequest
import app.model.SavedCardsResponseModel
import app.model.UpdateCardNameRequest
import app.model.UserManager
import app.model.DeleteCardStorageResponseModel
import app.model.UpdateCardNameResponseModel
import app.api.ApiService
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import com.useinsider.insider.Insider
import presenter.BasePresenter
import savedcards.SavedCardsItem
import app.analytics.Analytics as EventTracker

class SavedCardsPresenter (
    service: ApiService,
    private val userManager: UserManager,
) : BasePresenter<SavedCardsView>(service) {

    /**
     * Items are cleared and filled again on each load.
     */
    private val savedCards: ArrayList<SavedCardsItem> = ArrayList()

    /**
     * Hides the keyboard, then starts loading the cards.
     */
    override fun m(firstAttach: Boolean) {
        view?.hideKeyboard()
        loadSavedCards()
    }
    override fun o(firstStart: Boolean) {}

    override fun onStop() {}

    /**
     * Runs without the loading indicator; in every outcome the view receives a list with at least
     * one item and is asked to finish.
     */
    private fun loadSavedCards() {

        execute(
            getService().getCards(),
            responseHandler = { response ->

                savedCards.clear()
                if (response.size == 0) {
                    savedCards.add(SavedCardsItem.Empty())
                    view?.showSavedCards(savedCards)
                    view?.finishView()
                } else {
                    // Each response model is wrapped in a Detail item, keeping the response order.
                    savedCards.addAll(response.map { createCardItem(it) })
                    view?.finishView()
                    view?.showSavedCards(savedCards)
                }
            },
            errorHandler = { _, _ ->
                savedCards.clear()
                savedCards.add(SavedCardsItem.Empty())
                view?.showSavedCards(savedCards)
                view?.finishView()
            },
            showLoading = false
        )
    }


    private fun createCardItem(
        savedCardsResponseModel: SavedCardsResponseModel,
    ): SavedCardsItem.Detail = SavedCardsItem.Detail(
        savedCardsResponseModel = savedCardsResponseModel
    )

    /**
     * Nothing happens if no view is attached; the request is built only inside onPositiveClick, so
     * the user code is read when the button is pressed.
     */
    fun deleteSavedCard(savedCardsResponseModel: SavedCardsResponseModel) {
            view?.let {
                it.showAlertDialogDelete(
                    title = it.resources.getString(R.string.delete_saved_card_title),
                    message = it.resources.getString(R.string.delete_saved_card_text),
                    negativeButtonText = it.resources.getString(R.string.delete_saved_card_alert_dialog_negative_button_text),
                    positiveButtonText = it.resources.getString(R.string.chat_list_delete_message),
                    dialogActionListener = object : ConfirmDialog.ConfirmDialogListener() {
                        override fun onPositiveClick() {
                            val deleteRequest = DeleteCardRequest(
                                userCode = userManager.user.userCode,
                                storedCardId = savedCardsResponseModel.storedCardId
                            )
                            // Sets the header store fields before the request is built;
                            // editSavedCard does the same.
                            ApiClient.apply {
                                clientPlatform = "0"
                                clientVersion = "3.2.0"
                            }

                            val request = getService().deleteCardStorage(deleteRequest)

                            request(
                                request = request,
                                responseHandler = { _: DeleteCardStorageResponseModel ->
                                    EventTracker.trackDeleteCardSuccess()
                                    Insider.`Instance`.tagEvent("delete_card_success").build()
                                    it?.openInformSuccessActivityy(R.anim.slide_in_left, R.anim.slide_out_left,
                                        transactionAnim = InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                                        text = it?.resources?.getString(R.string.deleted_saved_card_text))
                                },
                                errorHandler = { _, _ -> },
                                false,
                                true
                            )
                        }
                    },
                )
            }
    }

    /**
     * The input is sent as the new alias as given, with no check in this method.
     */
    fun editSavedCard(savedCardsResponseModel: SavedCardsResponseModel, input: String) {
        val editRequest = UpdateCardNameRequest(
            cardAlias = input,
            storedCardId = savedCardsResponseModel.storedCardId)
        ApiClient.apply {
            clientPlatform = "0"
            clientVersion = "3.2.0"
        }
        val request = getService().updateCardAlias(editRequest)
        request(
            request = request,
            responseHandler = { _: UpdateCardNameResponseModel ->
                EventTracker.trackEditCardSuccess()
                Insider.`Instance`.tagEvent("edit_card_success").build()
                view?.openInformSuccessActivityy(R.anim.slide_in_left, R.anim.slide_out_left,
                    transactionAnim = InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                    text = view?.resources?.getString(R.string.edited_saved_card_text))
            },
            errorHandler = { _, _ -> },
            false,
            true
        )
    }

    companion object
}
