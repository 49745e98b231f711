/*
 * Holds the rating, the chosen tag ids and the free text as the user edits them, and sends them in
 * one review request; the reply decides which dialog follows. onAttach disables sending and loads
 * the tags quietly. Each star change must go through bindReviewTags, which stores the rating and
 * filters the tags, before sendReview sees it. Skipping, by the link or the dialog's negative
 * button, calls showProgress2 and sends nothing.
 */
package app.booking.view

import android.content.Context
import android.content.SharedPreferences
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import app.api.ApiService
import app.dialog.FeedbackDialog
import app.model.CreateChatReviewRequestModel
import app.model.CreateChatReviewResponse
import app.model.ReviewTagsDetailByMeetingResponseModel
import app.model.SessionType
import app.model.UserManager
import app.pridezo.TagsDetail
import com.mivabex.R
import presenter.BasePresenter

/**
 * The review of the psychologist after a session: stars, the tags that fit the stars, a free
 * text, and after sending, the popup the answer asks for.
 */
class FeedbackPresenter(
    service: ApiService,
    private val context: Context?,
    private val sharedPreferences: SharedPreferences,
    private val userManager: UserManager
) : BasePresenter<BookingView>(service) {

    /**
     * 0 means unrated; sending stays disabled until a positive rating is bound.
     */
    private var rating = 0
    private var tagIds: List<Int> = ArrayList()
    private var freeText = ""

    override fun onAttach(firstAttach: Boolean) {
        view?.setButtonEnabled(false)
        // Without an attached view or its resources, onAttach stops here and the tags are never
        // requested.
        val skip = view?.resources2?.getString(R.string.skip_btn) ?: return
        // The whole skip label is one clickable span, from index 0 to its length.
        view?.setSkipText(SpannableString(skip).apply {
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    view?.showProgress2()
                }
            }, 0, skip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
        requestSilently(service.getReviewTagsDetailByMeeting(), { view?.showReviewTags(it) })
    }

    override fun onStop() {
    }

    /**
     * Ratings up to the rule get the tags rated up to it, higher ratings the others.
     */
    fun bindReviewTags(rating: Int, model: ReviewTagsDetailByMeetingResponseModel) {
        this.rating = rating
        view?.setButtonEnabled(rating > 0)
        // A tag is kept when it falls on the same side of rule as the chosen rating. With rule 3,
        // a rating of 2 keeps the tags rated 1 to 3, and a rating of 5 keeps the tags rated 4 and
        // above.
        val tags = model.tagsDetail.filter { (it.rating <= model.rule) == (rating <= model.rule) }
        // All three lists come from the one filtered list, so names, ids and items stay
        // index-aligned.
        view?.showSpecialityTags(tags.map { it.tag }, tags.map { it.tagId }, ArrayList(tags.map { TagsDetail(it) }))
    }

    fun selectTags(tagIds: List<Int>) {
        this.tagIds = tagIds
    }

    fun setFreeText(freeText: String) {
        this.freeText = freeText
    }

    /** Leaving the text field: sending needs a rating. */
    fun updateSendButtonState() {
        view?.setButtonEnabled(rating > 0)
    }

    /** Sends the review. */
    fun sendReview() {
        // tagIds is copied into a new ArrayList, and a free text that is blank or only spaces is
        // sent as null.
        request(
            service.createChatReview(CreateChatReviewRequestModel(ArrayList(tagIds), rating, freeText.ifBlank { null })),
            { showResult(it) }
        )
    }

    /**
     * A suggested change leads to the psychologist's profile with the change dialog, a campaign
     * code to the packages with that code, and otherwise to the next session while sessions
     * remain, or to the packages.
     */
    private fun showResult(response: CreateChatReviewResponse) {
        // Nothing is shown if the view detached before the reply arrived.
        val v = view ?: return
        val r = v.resources2
        val code = response.content.campaignCode
        // A provider type of 2 or 3 gets its own button text; null or any other id uses the
        // default.
        val changeText = when (userManager.user.currentProviderTypeId?.toInt()) {
            2 -> R.string.reviewPopupPsyButton_2
            3 -> R.string.reviewPopupPsyButton_3
            else -> R.string.reviewPopupPsyButton
        }
        // The first matching case wins. A suggested change beats a campaign code, so a reply with
        // both gets type 2. A campaign flag without a code falls through to the session count.
        val (type, positive) = when {
            response.suggestChangePychologist -> 2 to r.getString(changeText)
            response.hasCampaignCode && code != null -> 4 to r.getString(R.string.payment_promotion_code_button_text)
            response.remainingSessionCount > 0 -> 1 to r.getString(R.string.finishVideoScreenSetSessionButtonText)
            else -> 1 to r.getString(R.string.buy_pack)
        }
        // The dialog is not cancelable, so it closes only through one of its own actions.
        v.showFeedbackAlertDialog(
            type, response.content.title, response.content.description,
            promoCode = if (type == 4) code else null,
            positiveButtonText = positive,
            negativeButtonText = r.getString(R.string.finishCallText),
            dialogActionListener = object : FeedbackDialog.FeedbackDialogListener() {
                override fun onPositiveClick() {
                    // Type 1 checks the session count again here: with sessions left it opens the
                    // next-session type, otherwise it calls showPromotionCode with no code.
                    when {
                        type == 2 -> view?.dismissDialog()
                        type == 4 -> view?.showPromotionCode(code ?: "")
                        response.remainingSessionCount > 0 -> view?.showAppointmentType(SessionType.Session)
                        else -> view?.showPromotionCode("")
                    }
                }

                override fun onNegativeClick() {
                    view?.showProgress2()
                }

                override fun onPromoCodeCopy() {
                    view?.applyPromoCode(code ?: "")
                }
            },
            isCancelable = false
        )
    }
}
