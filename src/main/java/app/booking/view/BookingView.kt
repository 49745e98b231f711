/*
 * Declares what a booking screen must let its presenter do, on top of AlertDialogView: show tags,
 * review tags, the session type and a promotion code, enable a button, apply a promo code and
 * dismiss the dialog.
 */
package app.booking.view

import android.content.Context
import android.text.Spannable
import app.base.view.AlertDialogView
import app.model.ReviewTagsDetailByMeetingResponseModel
import app.model.SessionType
import app.pridezo.TagsDetail

interface BookingView : AlertDialogView {
    fun setSkipText(initSkipText: Spannable)
    /**
     * The three collections arrive side by side, and nothing here ties their lengths or order
     * together, so the implementation decides how they line up.
     */
    fun showSpecialityTags(
        specialityTags: List<String>,
        tagIds: List<Int>,
        tagModel: ArrayList<TagsDetail>
    )

    fun setButtonEnabled(active: Boolean)

    fun getContext(): Context

    fun dismissDialog()

    fun showProgress2()
    fun showReviewTags(reviewTagsDetailByMeetingResponseModel: ReviewTagsDetailByMeetingResponseModel)
    fun showAppointmentType(appointmentType: SessionType)

    fun applyPromoCode(promoCode: String)

    fun showPromotionCode(promotionCode: String)

}
