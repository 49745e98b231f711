/*
 * Declares what a home screen view must implement on top of AlertDialogView. It covers visibility
 * and content switching, URL loading, opening notification settings, and the session, banner,
 * cart, payment and profile updates.
 */
package app.home

import android.content.Context
import app.base.view.AlertDialogView
import app.model.BannersResponseModel
import app.model.SelectedSubscriptionModel
import app.model.UserModel
import app.pridezo.AppointmentListItem

/**
 * HomePresenter drives this screen's visibility, URL loading, notification prompt and error state.
 * The client home's presenter (app.home2.HomePresenter) and its callbacks drive the rest.
 */
interface HomeView : AlertDialogView {

    /**
     * HomePresenter passes false from onStop and true from each start.
     */
    fun setVisible(visible: Boolean)

    /**
     * May receive null, since the presenter forwards a nullable uri.
     */
    fun loadUrl(uri: String?)

    fun openNotificationSettings()

    fun showErrorView()
    fun showContent()

    /**
     * Nullable, so implementers may return null when no context is available.
     */
    val context: Context?

    fun showSessionCount(remainingSessionCount: Int, appointments: ArrayList<AppointmentListItem>, isVisible: Boolean)

    fun showPackages()

    fun hideContent()

    fun setBannerVisible(visible: Boolean)

    fun showBanners(banners: ArrayList<BannersResponseModel>)

    fun showPromotionApplied(promotionText: String)

    fun showCart()

    fun hideDialog()

    fun showPaymentConfirmation(selectedSubscription: SelectedSubscriptionModel, promotionCode: String, pixEnabled: Boolean)

    fun showSubscriptionDetails(selectedSubscription: SelectedSubscriptionModel, promotionCode: String)

    fun updateUserProfile(userModel: UserModel)
}
