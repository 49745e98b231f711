/*
 * Drives a provider-matching screen that shows up to three candidate providers per page, pages
 * back and forth through server results, and submits the chosen provider. The constructor's three
 * optional models fill the first page, and onAttach picks the one-, two- or three-card layout from
 * which of them are non-null. Paging calls selectPsychologistV3 with a page number and provider
 * type, and moves pageNumber only when the request succeeds. Selection sends events to three
 * trackers, then either calls changePsychologist with a reason kept in shared preferences or calls
 * chooseProvider followed by getProviderInfoByHash; both paths re-store the user and update the
 * chat list.
 */
package app.matching

import android.content.Context
import android.content.SharedPreferences
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.analytics.ChatManager
import app.analytics.Analytics as EventTracker
import app.api.ApiService
import app.dialog.MessageDialog
import app.dialog.MessageDialog2
import app.model.ChangePsychologistRequestModel
import app.model.ProviderModel
import app.model.LocalReceiver as PsychologistItem
import app.model.SelectPsychologistV3Request
import app.model.UserManager
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import org.json.JSONObject
import presenter.BasePresenter

/**
 * isChangePsychologist picks between the change flow and the first-choice flow; the constructor's
 * providerTypeId is used for paging only when that flag is false.
 */
class PsychologistMatchPresenter(
    service: ApiService,
    private val context: Context?,
    private val sharedPreferences: SharedPreferences,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val isChangePsychologist: Boolean,
    private val showNextButton: Boolean,
    private val psychologistModel0: ProviderModel?,
    private val psychologistModel1: ProviderModel?,
    private val psychologistModel2: ProviderModel?,
    private val providerTypeId: Int
) : BasePresenter<PsychologistView>(service) {

    /**
     * One-based page currently shown. selectPsychologist also uses it to turn a slot into a
     * running card number, and it changes only inside success callbacks.
     */
    private var pageNumber: Int = 1

    override fun onAttach(firstAttach: Boolean) {
        // The link text is rebuilt on every attach, since firstAttach is not checked.
        view?.showMatchText(buildHighlightedText(), showNextButton)
        view?.setPage(1)
        // The branches run in order. Any other mix, such as model0 null while model1 is set, shows
        // no cards.
        if (psychologistModel0 != null && psychologistModel1 != null && psychologistModel2 != null) {
            view?.showPsychologistSelection(psychologistModel0, psychologistModel1, psychologistModel2)
        } else if (psychologistModel0 != null && psychologistModel1 != null && psychologistModel2 == null) {
            view?.showPsychologistPair(psychologistModel0, psychologistModel1)
        } else if (psychologistModel0 != null && psychologistModel1 == null && psychologistModel2 == null) {
            view?.showPsychologistDetail(psychologistModel0)
        }
    }

    /**
     * Both strings come from the same resource, so indexOf returns 0 and the clickable span covers
     * the whole text. With no view both are "", and the span has zero length.
     */
    private fun buildHighlightedText(): Spannable {
        val fullText = view?.resources?.getString(R.string.select_psy_by_mivabex_button_text) ?: ""
        val clickablePart = view?.resources?.getString(R.string.select_psy_by_mivabex_button_text) ?: ""
        val startIndex = fullText.indexOf(clickablePart)
        val endIndex = startIndex + clickablePart.length

        val spannable = SpannableString(fullText)
        // A tap picks one of the three ids at random and selects it only after the user confirms
        // the dialog.
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val options = arrayOf(
                    psychologistModel0?.providerId,
                    psychologistModel1?.providerId,
                    psychologistModel2?.providerId
                )
                // Entries for missing models are null, so with two models the pick is null one
                // time in three.
                val randomXUserId = options.random()
                view?.showAlertDialogAction(view?.resources?.getString(R.string.alert_button_text_2) ?: "",
                    view?.resources?.getString(R.string.candidatesRandomChoseSubTitle) ?: "",
                    positiveButtonText = view?.resources?.getString(R.string.alert_button_confirm),
                    negativeButtonText = view?.resources?.getString(R.string.alert_button_cancel),
                    dialogActionListener = object : MessageDialog.MessageActionListener() {
                        override fun onPositive() {
                            // A null pick falls back to model0's id, and the double-bang throws if
                            // model0 is also null. Passing all three flags as false skips the
                            // card-number events in selectPsychologist.
                            selectPsychologist(randomXUserId ?: psychologistModel0!!.providerId, false, false, false)
                            Insider.Instance.tagEvent("let_mivabex_match").build()
                            MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("let_mivabex_match")
                            EventTracker.trackLetMivabexMatch()
                            Insider.Instance.tagEvent("sf_choose_therapist_for_me").build()
                            MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("sf_choose_therapist_for_me")
                            EventTracker.trackSfChooseTherapistForMe()
                        }

                        // Cancelling selects nothing and sends no event.
                        override fun onNegative() {
                        }
                    }
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Keeps the default link paint and adds an underline.
                ds.isUnderlineText = true
            }
        }

        // With the exclusive flags, text inserted at either edge is not covered by the span.
        spannable.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The colour needs a context from the view. Without a view the text stays clickable but is
        // not recoloured.
        view?.let {
            val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(it.getContext(), R.color.colorWhite))
            spannable.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannable
    }

    fun goToPreviousPage() {
        // This guard keeps the page at 1 or more. On page 1 the call does nothing, not even the
        // events.
        if (pageNumber > 1) {
            view?.hideKeyboard()
            // The events record the page being left, before the decrement.
            EventTracker.trackChangeMatchBackward(pageNumber.toString())
            Insider.Instance.tagEvent("change_match_backward").addParameterWithString("page_number", pageNumber.toString()).build()
            val previousPageObject = JSONObject()
            previousPageObject.put("page_number", pageNumber.toString())
            MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("change_match_backward", previousPageObject)
            val previousPage = pageNumber - 1
            // In the change flow the type comes from the user's current provider type, or null
            // when there is no user. Otherwise the constructor value is used.
            val providerTypeId = if (isChangePsychologist) userManager.user?.currentProviderTypeId?.toInt() else this.providerTypeId
            request(getService().selectPsychologistV3(
                SelectPsychologistV3Request(
                    page = previousPage,
                    isChangePsychologist = isChangePsychologist,
                    providerTypeId = providerTypeId
                )
            ), {
                // The user record is re-stored on every successful page load, before the counter
                // moves.
                view?.let { view ->
                    userManager.user?.let {
                        view.updateAndStoreUserManager(it)
                    }
                }
                // Decrementing only on success leaves the counter unchanged after a failed
                // request. A list of any size other than 1 to 3 shows no cards, but the page
                // number still changes.
                pageNumber--
                when (it.providers.size) {
                    1 -> {
                        view?.showPsychologistDetail(it.providers[0])
                    }
                    2 -> {
                        view?.showPsychologistPair(it.providers[0], it.providers[1])
                    }
                    3 -> {
                        view?.showPsychologistSelection(it.providers[0], it.providers[1], it.providers[2])
                    }
                }
                view?.setPage(pageNumber)
                // finishView runs on both success and failure.
                view?.finishView()
            }, { _, _ ->
                view?.finishView()
            })
        }
    }

    /**
     * There is no upper bound here; the size of the server's result decides what is shown.
     */
    fun loadNextPage() {
        view?.hideKeyboard()
        EventTracker.trackChangeMatchForward(pageNumber.toString())
        Insider.Instance.tagEvent("change_match_forward").addParameterWithString("page_number", pageNumber.toString()).build()
        val nextPageObject = JSONObject()
        nextPageObject.put("page_number", pageNumber.toString())
        MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("change_match_forward", nextPageObject)
        val nextPage = pageNumber + 1
        val providerTypeId = if (isChangePsychologist) userManager.user?.currentProviderTypeId?.toInt() else this.providerTypeId
        request(getService().selectPsychologistV3(
                SelectPsychologistV3Request(
                    page = nextPage,
                    isChangePsychologist = isChangePsychologist,
                    providerTypeId = providerTypeId
                )
            ), {
                view?.let { view ->
                    userManager.user?.let {
                        view.updateAndStoreUserManager(it)
                    }
                }
                pageNumber++
                when (it.providers.size) {
                    // An empty page still advances pageNumber and setPage, but no card method is
                    // called.
                    0 -> {
                        println(pageNumber.toString())
                    }
                    1 -> {
                        view?.showPsychologistDetail(it.providers[0])
                    }
                    2 -> {
                        view?.showPsychologistPair(it.providers[0], it.providers[1])
                    }
                    3 -> {
                        view?.showPsychologistSelection(it.providers[0], it.providers[1], it.providers[2])
                    }
                }
                view?.setPage(pageNumber)
                view?.finishView()
            }, { _, _ ->
                EventTracker.trackChangeMatchPageError(pageNumber.toString())
                Insider.Instance.tagEvent("change_match_page_error").addParameterWithString("page_number", pageNumber.toString()).build()
                val pageErrorObject = JSONObject()
                pageErrorObject.put("page_number", pageNumber.toString())
                MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("change_match_page_error", pageErrorObject)
                view?.finishView()
                // Submit is disabled after a failed forward load.
                view?.setSubmitEnabled(false)
            })
    }

    /**
     * The three flags mark which slot was chosen. When all are false, as in the random pick, no
     * card events are sent.
     */
    fun selectPsychologist(providerIdHash: String, profilePsychologistInfoSelected: Boolean, profilePsychologistInfo2Selected: Boolean, profilePsychologistInfo3Selected: Boolean) {
        if (profilePsychologistInfoSelected || profilePsychologistInfo2Selected || profilePsychologistInfo3Selected) {
            // Card numbers run across pages, three cards per page
            val providerObject = StringBuilder()
                .append("card")
                .append(
                    if (profilePsychologistInfoSelected) {
                        // Example: page 2, first slot gives 1 + 1*3 = 4, so "card4".
                        1 + (pageNumber - 1) * 3
                    } else if (profilePsychologistInfo2Selected) {
                        2 + (pageNumber - 1) * 3
                    } else {
                        // Reached whenever the first two flags are false, so the third slot is
                        // assumed.
                        3 + (pageNumber - 1) * 3
                    }
                ).toString()
            EventTracker.trackSelectTherapist(providerObject)
            Insider.Instance.tagEvent("select_therapist").addParameterWithString("card_number", providerObject).build()
            val cardNumberObject = JSONObject()
            cardNumberObject.put("card_number", providerObject)
            MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("select_therapist", cardNumberObject)
            EventTracker.trackSfChoosingTherapist(providerObject)
            Insider.Instance.tagEvent("sf_choosing_therapist").addParameterWithString("card_number", providerObject).build()
            MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("sf_choosing_therapist", cardNumberObject)
        }
        if (isChangePsychologist) {
            // The change flow needs a current provider. Without one it returns quietly, after any
            // card events above have already been sent.
            val psychologist = userManager.psychologist ?: return
            // A stored reason of 0 or "" means none, and is sent as null.
            val value = sharedPreferences.getInt("reasonId", 0)
            val comment = sharedPreferences.getString("reasonComment", "")
            request(getService().changePsychologist(ChangePsychologistRequestModel(
                    psychologistId = psychologist.psychologistId,
                    reasonId = if (value == 0) null else value,
                    reasonComment = if (comment == "") null else comment,
                    newProviderHash = providerIdHash
                )), { updatedPsychologist ->
                    view?.let { view ->
                        userManager.user?.let {
                            // The user is re-stored with the provider the server returned.
                            view.updateAndStoreUserManager(it, psychologist = updatedPsychologist) }
                        // The old provider, captured before the request, is removed from the chat
                        // list before the new one is added.
                        chatManager.removePsychologist(PsychologistItem(psychologist))
                        userManager.user?.let {
                            chatManager.addPsychologist(it.userId, PsychologistItem(updatedPsychologist), true)
                        }
                        // All three success events carry the same answer type and user id.
                        EventTracker.trackChangePsychologistSuccess("answer_again", userManager.user?.userId.toString())
                        Insider.Instance.tagEvent("change_psychologist_success")
                            .addParameterWithString("answer_type", "answer_again")
                            .addParameterWithString("user_id", userManager.user?.userId.toString()).build()
                        val changePsychologistObject = JSONObject()
                        changePsychologistObject.put("answer_type", "answer_again")
                        changePsychologistObject.put("user_id", userManager.user?.userId.toString())
                        MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("change_psychologist_success", changePsychologistObject)
                        // The type-3 subtitle is chosen when the user's current provider type is
                        // 3. The value is read after the user was re-stored above.
                        view.openInformSuccessActivity( R.anim.slide_in_left, R.anim.slide_out_left, 0, InformSuccessActivity.SlideDirection.SLIDE_RIGHT, if (userManager.user?.currentProviderTypeId?.toInt() == 3) view.resources.getString(R.string.changePsychologistSuccessSubTitle_3) else view.resources.getString(R.string.changePsychologistSuccessSubTitle))
                    }
                }, { _, it ->
                    view?.showAlertDialogInfo( view?.resources?.getString(R.string.alert_button_text)  ?: "", it?.displayMessage ?: "",
                        positiveButtonText = view?.resources?.getString(R.string.done_button_text) ?: "",
                        dialogActionListener = object : MessageDialog2.DialogActionListener() {
                        // Confirming the error dialog switches the view to its error state.
                        override fun onConfirm() {
                            view?.showError()
                        }
                    }
                    )
                }, retryWhenError = false, showGenericError = true)
        } else {
            // In the first-choice flow, details are fetched only after chooseProvider succeeds,
            // and the user and chat list are updated with those details. A failure in either
            // request only prints a line.
            request(getService().chooseProvider(providerIdHash), {
                request(getService().getProviderInfoByHash(providerIdHash), {
                    userManager.user?.let { user ->
                        view?.let { view ->
                            view.updateAndStoreUserManager(user, psychologist = it) } }
                    userManager.user?.let { user ->
                        chatManager.addPsychologist(user.userId, PsychologistItem(it), true)
                    }
                    // Progress is hidden only on this success path.
                    view?.hideProgress()
                    // All three sign-up events carry the user id as text, which is "null" when
                    // there is no user.
                    Insider.Instance.tagEvent("sign_up_confirmation").addParameterWithString("user_id", userManager.user?.userId.toString()).build()
                    val confirmationObject = JSONObject()
                    confirmationObject.put("user_id", userManager.user?.userId.toString())
                    MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("sign_up_confirmation", confirmationObject)
                    EventTracker.trackSignUpConfirmation(userManager.user?.userId.toString())
                }, { _, _ ->
                    println("sad")
                })
            }, { _, _ ->
                println("sad")
            })
        }
    }

    /** The next page, under the name the selection screen uses. */
    fun goToNextPage() = loadNextPage()

    /**
     * Shows an informational alert whose confirm button does nothing more.
     */
    fun showEmptySelectionAlert() {
        view?.showAlertDialogInfo(view?.resources?.getString(R.string.alert_button_text)  ?: "", view?.resources?.getString(R.string.empty_selection_text) ?: "",
            positiveButtonText = view?.resources?.getString(R.string.logout_alert_dialog_positive_button_text_ok), dialogActionListener = object : MessageDialog2.DialogActionListener() {})
    }

    /**
     * No work is needed at start or stop; all state is set up in onAttach.
     */
    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {
    }
}
