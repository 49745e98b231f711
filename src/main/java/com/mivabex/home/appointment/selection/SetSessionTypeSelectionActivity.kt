/*
 * Lists the provider types for a session or pre-meeting as the view of AppointmentPresenter2, and
 * routes each outcome to the next screen. The appointment type travels in the "appointmentType"
 * extra and is read twice: once into the field used for the date screen, and once into the
 * presenter. A tap either asks the presenter to set that type or to look up its questionnaire. The
 * next steps are showNoSessionDialog for the dates, showError for the packages and showOnboarding
 * for the questionnaire.
 */
package com.mivabex.home.appointment.selection

import analytics.PlaceholderModule
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.appointment.AppointmentPresenter2
import app.appointment.AppointmentView2
import app.base.view.BaseActivity
import app.model.GetProviderTypesForSessionResponseModel
import app.model.SessionType
import app.pridezo.ProviderTypeAdapter
import app.util.getMivabexApp
import com.mivabex.R
import com.mivabex.auth.registration.knowbetter.KnowBetterActivity
import com.mivabex.auth.registration.knowbetter.KnowBetterNewActivity
import com.mivabex.home.subscription.SubscriptionSelectionActivity
import presenter.PresenterFactory

/**
 * Picks the provider type a session or pre-meeting is booked with, when the user has more than
 * one. A type with a provider becomes the current one and leads to the date selection (or to the
 * packages when no session is left); a type without one starts its questionnaire.
 */
class SetSessionTypeSelectionActivity : BaseActivity<AppointmentPresenter2, AppointmentView2>(), AppointmentView2 {

    /**
     * Holds Session until onCreate reads the extra; this is the type handed on to the date screen.
     */
    private var appointmentType = SessionType.Session

    companion object {
        fun createIntent(context: Context, appointmentType: SessionType): Intent {
            return Intent(context, SetSessionTypeSelectionActivity::class.java)
                .putExtra("appointmentType", appointmentType)
        }
    }

    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectSetSessionTypeSelectionActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or one of another type, falls back to Session.
        appointmentType = intent?.getSerializableExtra("appointmentType") as? SessionType ?: SessionType.Session
        setContentView(R.layout.activity_set_session_type_selection)
        setupBase(hasParent = true)
        hideCustomerBottomNav()
        findViewById<RecyclerView>(R.id.providerTypesRecyclerView).layoutManager = LinearLayoutManager(applicationContext)
    }

    override fun createPresenter(): PresenterFactory<AppointmentPresenter2> {
        return PresenterFactory {
            // The presenter reads the same extra on its own, so it and the field agree only
            // because both use the key that createIntent writes.
            AppointmentPresenter2(
                service, sharedPreferences, applicationContext, userManager, chatManager,
                intent?.getSerializableExtra("appointmentType") as? SessionType ?: SessionType.Session
            )
        }
    }

    override fun showProviderTypes(items: ArrayList<Any>, appointmentType: SessionType) {
        // The list arriving ends the loading state.
        setLoadingVisible(false)
        findViewById<RecyclerView>(R.id.providerTypesRecyclerView).adapter =
            ProviderTypeAdapter(userManager, appointmentType, items, object : ProviderTypeAdapter.ProviderTypeClickListener {
                override fun onProviderTypeClick(model: GetProviderTypesForSessionResponseModel) {
                    // A type with no provider yet is matched through its questionnaire first.
                    if (model.providerName == null) presenter?.observeOnboarding(model.providerTypeId)
                    else presenter?.setProviderType(model.providerTypeId, appointmentType)
                }
            })
    }

    /** The current provider is set and sessions remain: on to the dates. */
    override fun showNoSessionDialog() {
        startActivityWithAnim(
            AppointmentDateSelectionActivity.createIntent(applicationContext, appointmentType, false, true, false),
            R.anim.slide_in_left, R.anim.slide_out_left
        )
        // Finishing drops this screen from the back stack, so going back from the dates skips it.
        finish()
    }

    /** The packages. */
    override fun showError() {
        startActivityWithAnim(
            SubscriptionSelectionActivity.createIntent(applicationContext, ""),
            R.anim.slide_in_up, R.anim.hold
        )
    }

    override fun setLoadingVisible(isVisible: Boolean) {
        findViewById<ProgressBar>(R.id.providerTypesProgress).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showOnboarding(isNewOnBoarding: Boolean, providerTypeId: Int?) {
        // The stored country id, or 1 when none is stored, is passed to either questionnaire.
        val countryId = sharedPreferences.getInt("countryIdKey", 1)
        // Only the new questionnaire receives providerTypeId; the older one gets none.
        if (isNewOnBoarding) {
            startActivityWithAnim(
                KnowBetterNewActivity.createIntent(applicationContext, true, true, "", false, countryId, false, providerTypeId),
                R.anim.slide_in_left, R.anim.slide_out_left
            )
        } else {
            startActivityWithAnim(
                KnowBetterActivity.createIntent(applicationContext, false, true, "", false, countryId),
                R.anim.slide_in_left, R.anim.slide_out_left
            )
        }
        // This screen is finished in both branches, so going back from the questionnaire does not
        // return here.
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // A right-slide pair for leaving, mirroring the left slide used to open screens.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }
}
