/*
 * Drives a two-tab appointments screen: it loads approaching and past appointments from
 * ApiService, turns them into list items, and hands them to an AppointmentListView. Loading the
 * approaching tab also calls reloadAppointments, which fetches pending appointment requests and
 * splits them into primary and secondary suggestion lists. The tab loaders share the mutable items
 * list, the providerFilters list and the provider names, and each refresh clears these before
 * reloading with both provider types selected. The dialog flows for booking, cancelling and
 * joining a session fetch provider types or set the current provider, then report to the analytics
 * trackers and update the view.
 */
package app.appointment.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import app.analytics.ChatManager
import app.analytics.Analytics as EventTracker
import app.api.ApiService
import presenter.BasePresenter as ApiFragmentPresenter
import app.dialog2.BottomSheetItem
import app.dialog.ChangePsychologistDialog
import app.dialog.MessageDialog
import app.pridezo.AppointmentListItem
import app.pridezo.SuggestedAppointmentItem
import app.model.AppointmentModelV2
import app.model.AppointmentsRequestModel
import app.model.ProviderTypeFiltersModel
import app.model.SessionType
import app.model.SetCurrentProviderRequestModel
import app.model.SuggestedAppointmentModel
import app.model.UserManager
import analytics.NetworkModule2 as NetworkModule
import com.mivabex.R
import com.mivabex.home.appointment.list.SessionsAndAppointmentsActivity
import com.mivabex.inform.InformSuccessActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import com.useinsider.insider.InsiderIdentifiers
import org.json.JSONObject

class AppointmentsPresenter(
    service: ApiService,
    private val context: Context?,
    private val userManager: UserManager,
    private val sharedPreferences: SharedPreferences,
    private val chatManager: ChatManager
) : ApiFragmentPresenter<AppointmentListView>(service) {

    /**
     * Set to true when the first approaching appointment is a PreMeeting and never reset in this
     * class, so once set it stays true for the presenter's lifetime and is passed to every
     * showAppointments call.
     */
    private var preMeetingShown = false
    /**
     * Recomputed on each setCurrentTab call: true only when the tab name differs from the stored
     * one.
     */
    private var tabChanged = false
    /**
     * Shared list for whichever tab loaded last; each loader clears and refills it, and
     * updateEmptyState passes this same list to showSessions.
     */
    private val items = ArrayList<AppointmentListItem>()
    /**
     * primaryItems and secondaryItems are cleared by refreshNewTab, refreshPastTab
     * and each successful suggestion load in reloadAppointments, which then refills them.
     */
    private val primaryItems = ArrayList<SuggestedAppointmentItem>()
    private val secondaryItems = ArrayList<SuggestedAppointmentItem>()
    /**
     * Replaced only when a tab loads with both provider types selected and the response carries
     * filters; it is the source for the filters sent with later requests.
     */
    private var providerFilters = arrayListOf<ProviderTypeFiltersModel>()
    /**
     * Compared by value in setCurrentTab; it starts empty, so the first call with any non-empty
     * name counts as a change.
     */
    private var currentTab = ""
    /**
     * Taken from the filterText of the first and second entries of the latest provider filter
     * list; they stay empty until a response has that many filters.
     */
    private var firstProviderName = ""
    private var secondProviderName = ""
    /**
     * Holds the showTrialButton flag from the latest approaching-appointments response and is
     * passed to every showAppointments call; it starts as true until such a response arrives.
     */
    private var hasMorePages: Boolean = true

    /**
     * Every attach, not only the first, reloads the approaching tab and re-reports the completed
     * session count.
     */
    override fun onAttach(firstAttach: Boolean) {
        getView()?.hideKeyboard()
        // Both provider types selected means the response may replace providerFilters and the
        // provider names, and no appointment is filtered out.
        loadNewTab(true, true)
        reportCompletedSessionCount()
    }

    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {
    }

    /**
     * Only results for request codes that SessionsAndAppointmentsActivity lists are handled; any
     * other code, or a result other than RESULT_OK, leaves the screen unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (SessionsAndAppointmentsActivity.getRequestCodes().contains(requestCode)) {
            if (resultCode == Activity.RESULT_OK) {
                getView()?.showEmptyState()
            }
        }
    }

    private fun createProviderItem(appointModel: SuggestedAppointmentModel): SuggestedAppointmentItem.Detail {
        return SuggestedAppointmentItem.Detail(appointModel)
    }

    private fun createAppointmentItem(
        appointModel: AppointmentModelV2,
        type: AppointmentListItem.AppointmentType
    ): AppointmentListItem.AppointmentDetailItem {
        return AppointmentListItem.AppointmentDetailItem(appointModel, type)
    }

    private fun createProviderFilter(
        providerTypeId: Int,
        filterText: String,
        isSelected: Boolean
    ): ProviderTypeFiltersModel {
        return ProviderTypeFiltersModel(providerTypeId, filterText, isSelected)
    }

    /**
     * Fetches appointment request groups. With isDelete false it rebuilds the suggestion lists and
     * shows them. With isDelete true it shows nothing and instead deletes the first pending
     * request of the group whose providerTypeId matches.
     */
    private fun reloadAppointments(isDelete: Boolean, providerTypeId: Int?) {
        requestWithProgress(
            service.getAppointmentRequestsV2(),
            {
                // Both lists are cleared before refilling, so a response that is not new ends up
                // showing empty suggestion lists.
                if (!isDelete) {
                    primaryItems.clear()
                    secondaryItems.clear()
                    // A response is new only when it is non-empty, its first group has not created
                    // an appointment, and that group has requests. Example: groups [type 1 with
                    // requests a, b, not created; type 3 with request c] give isNew true,
                    // primaryItems [a, b] and secondaryItems [c].
                    val isNew =
                        it.isNotEmpty() && !it.first().isAppointmentCreated && it.first().requests.isNotEmpty()

                    if (isNew) {
                        // Records that a suggestion was offered; a successful delete in the branch
                        // below sets this flag back to false.
                        sharedPreferences.edit().putBoolean("preMeetSuggested", true)
                            .apply()
                        // Only the first group with providerTypeId 1 feeds primaryItems; any other
                        // type 1 groups are ignored.
                        if (it.any { item -> item.providerTypeId == 1 }) {
                            it.first { item -> item.providerTypeId == 1 }.let { items ->
                                primaryItems.addAll(items.requests.map { item -> createProviderItem(item) })
                            }
                        }
                        // A type 2 group takes precedence over a type 3 group for the secondary
                        // list; the type 3 group is used only when no type 2 group exists.
                        if (it.any { item2 -> item2.providerTypeId == 2 }) {
                            it.first { item2 -> item2.providerTypeId == 2 }.let { items2 ->
                                secondaryItems.addAll(items2.requests.map { item2 -> createProviderItem(item2) })
                            }
                        } else if (it.any { item3 -> item3.providerTypeId == 3 }) {
                            it.first { item3 -> item3.providerTypeId == 3 }.let { items3 ->
                                secondaryItems.addAll(items3.requests.map { item3 -> createProviderItem(item3) })
                            }
                        }

                        // The type argument comes from the first request of the first group, which
                        // the isNew check above has shown to be non-empty.
                        getView()?.showAppointments(
                            primaryItems,
                            false,
                            it.first().requests.first().type,
                            preMeetingShown,
                            it,
                            secondaryItems,
                            hasMorePages
                        )
                    } else {
                        // Not-new responses still pass the full response so the view can use it,
                        // together with the cleared suggestion lists.
                        getView()?.showAppointments(
                            primaryItems,
                            true,
                            1,
                            preMeetingShown,
                            it,
                            secondaryItems,
                            hasMorePages
                        )
                    }

                    // Called after every non-delete load, including failures, to undo the
                    // setRefreshVisible(false) that the refresh methods call before loading.
                    getView()?.finishView()
                    getView()?.setProgressVisible(true)
                    getView()?.setRefreshVisible(true)
                } else {
                    // Deleting: drop the pending request of the given provider type
                    val emptyProvider =
                        it.firstOrNull { it1 -> it1.providerTypeId == providerTypeId }
                    // Null when no group matches providerTypeId or providerTypeId is null; only
                    // the first id is deleted and converted with toInt.
                    val emptyRequest = emptyProvider?.requests?.map { it2 -> it2.requestId }

                    // Sets the client platform and version headers on the shared header store
                    // before the delete request is sent.
                    NetworkModule.HeaderStore.apply {
                        setClientPlatform("0")
                        setClientVersion("3.2.0")
                    }

                    // With no matching group or no requests, nothing is deleted and the
                    // preMeetSuggested flag is left as it is.
                    if (!emptyRequest.isNullOrEmpty()) {
                        requestWithError(
                            service.deleteAppointmentRequest(emptyRequest.first().toInt()),
                            {
                                // Only a successful delete clears the flag; errors are ignored.
                                sharedPreferences.edit()
                                    .putBoolean("preMeetSuggested", false)
                                    .apply()
                            },
                            { _, _ -> },
                            showProgress = false
                        )
                    }
                }
            },
            { _, _ ->
                getView()?.showAppointments(
                    primaryItems,
                    true,
                    1,
                    preMeetingShown,
                    null,
                    secondaryItems,
                    hasMorePages
                )
                // On failure the view still gets the current, possibly empty, suggestion lists
                // with a null response, so the screen leaves its loading state.
                getView()?.finishView()
                getView()?.setProgressVisible(true)
                getView()?.setRefreshVisible(true)
            },
            showProgress = false
        )
    }

    /**
     * Fetches past appointments without filters and stores their count as the
     * total_completed_session attribute of the current Insider user and Mixpanel people profile.
     * Errors are ignored.
     */
    private fun reportCompletedSessionCount() {
        requestWithProgress(
            service.getPastAppointments(
                AppointmentsRequestModel(
                    userManager.user?.userId ?: 1,
                    null,
                    null
                )
            ),
            {
                val insiderIdentifiers = InsiderIdentifiers()
                insiderIdentifiers.addUserID((userManager.user?.userId).toString())
                insiderIdentifiers.addEmail(userManager.user?.email ?: "")
                // The value is the size of the returned appointments list, which is not filtered
                // by provider type.
                Insider.Instance.getCurrentUser()
                    .setCustomAttributeWithInt("total_completed_session", it.appointments.size)

                MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).people
                    .set("total_completed_session", it.appointments.size)
            },
            { _, _ -> },
            showProgress = false
        )
    }

    /**
     * Loads the past tab. The filter list sent to the server is built from providerFilters marked
     * as selected, and the returned appointments are filtered on the client by providerTypeId
     * before they become History items.
     */
    private fun loadPastTab(psySelected: Boolean, nutritionistSelected: Boolean) {
        var finalFilter = arrayListOf<ProviderTypeFiltersModel>()
        // Type 1 filters are added only if providerFilters has at least one entry, and type 2
        // filters only if it has at least two. Rebuilding them with isSelected true leaves the
        // stored filter objects unchanged.
        if (psySelected && providerFilters.size >= 1) {
            finalFilter.addAll(providerFilters.filter { it.providerTypeId == 1 }
                .map { createProviderFilter(it.providerTypeId, it.filterText, true) })
        }

        if (nutritionistSelected && providerFilters.size >= 2) {
            finalFilter.addAll(providerFilters.filter { it.providerTypeId == 2 }
                .map { createProviderFilter(it.providerTypeId, it.filterText, true) })

        } else {
            // On the first load providerFilters is empty, so both checks fail and this branch
            // sends that same empty list.
            finalFilter = providerFilters
        }

        requestWithProgress(
            service.getPastAppointments(
                AppointmentsRequestModel(
                    userManager.user?.userId ?: 1,
                    finalFilter,
                    null
                )
            ),
            {
                val type = AppointmentListItem.AppointmentType.History

                // Cleared inside the success handler, so the previous tab's items stay visible
                // until the response arrives.
                items.clear()

                // Past appointments are ordered newest first by appointmentDate; a list of one or
                // zero needs no sort.
                if (it.appointments.size > 1) {
                    it.appointments.sortByDescending { it1 -> it1.appointmentDate }
                }

                // Filters and names are refreshed only from an unfiltered load (both types
                // selected), so narrowing the selection never shrinks the stored filter list.
                if (psySelected && nutritionistSelected && it.providerTypeFilters != null) {
                    providerFilters = it.providerTypeFilters
                    if (providerFilters.size >= 1) firstProviderName =
                        it.providerTypeFilters.first().filterText
                    if (providerFilters.size >= 2) secondProviderName =
                        it.providerTypeFilters[1].filterText
                }

                // The filter control is offered only when at least two provider types are known.
                val isFilterVisible = providerFilters.size >= 2
                // Psychologist only keeps providerTypeId 1, nutritionist only keeps 2, and both or
                // neither keeps every appointment.
                if (psySelected && !nutritionistSelected) {
                    items.addAll(it.appointments.filter { it1 -> it1.providerTypeId == 1 }
                        .map { it2 -> createAppointmentItem(it2, type) })
                } else if (!psySelected && nutritionistSelected) {
                    items.addAll(it.appointments.filter { it1 -> it1.providerTypeId == 2 }
                        .map { it2 -> createAppointmentItem(it2, type) })
                } else if (nutritionistSelected && psySelected || !nutritionistSelected && !psySelected) {
                    items.addAll(it.appointments.map { it1 -> createAppointmentItem(it1, type) })
                }

                // An empty result still yields one footer item, so the view always receives a
                // non-empty list.
                if (items.size == 0) {
                    items.add(AppointmentListItem.AppointmentFooterItem())
                }

                getView()?.finishView()
                getView()?.setProgressVisible(true)
                getView()?.setRefreshVisible(true)
                updateEmptyState(false, "past", isFilterVisible)
            },
            { _, _ ->
                items.clear()
                // On failure the list holds only the footer, and the filter is reported visible
                // whatever providerFilters contains.
                items.add(AppointmentListItem.AppointmentFooterItem())
                getView()?.finishView()
                getView()?.setProgressVisible(true)
                getView()?.setRefreshVisible(true)
                // The past tab reports emptiness through setListEmpty, not setEmptyVisible.
                updateEmptyState(true, "past", true)
            },
            showProgress = false
        )
    }

    /**
     * Loads the approaching tab in the same way as the past tab, but sorts by date ascending,
     * falls back to a header item, and also reloads the appointment request suggestions on every
     * outcome.
     */
    private fun loadNewTab(psySelected: Boolean, nutritionistSelected: Boolean) {
        val type = AppointmentListItem.AppointmentType.Approaching
        var finalFilter = arrayListOf<ProviderTypeFiltersModel>()

        if (psySelected && providerFilters.size >= 1) {
            finalFilter.addAll(providerFilters.filter { it.providerTypeId == 1 }
                .map { createProviderFilter(it.providerTypeId, it.filterText, true) })
        }

        // Same filter building as the past tab: type 1 needs at least one stored filter and type 2
        // needs at least two.
        if (nutritionistSelected && providerFilters.size >= 2) {
            finalFilter.addAll(providerFilters.filter { it.providerTypeId == 2 }
                .map { createProviderFilter(it.providerTypeId, it.filterText, true) })

        } else {
            finalFilter = providerFilters
        }

        requestWithProgress(
            service.getApproachingAppointmentsV4(
                AppointmentsRequestModel(
                    userManager.user?.userId ?: 1,
                    finalFilter,
                    false
                )
            ),
            {
                // Stored before reloadAppointments runs below, so the suggestion view gets this
                // response's flag.
                hasMorePages = it.showTrialButton
                if (it.appointmentList.size != 0) {

                    // Checked on the list before sorting, so it looks at the first appointment in
                    // the order the server returned.
                    if (it.appointmentList.first().getAppointmentType() == SessionType.PreMeeting) {
                        preMeetingShown = true
                    }
                    // Soonest appointment first.
                    if (it.appointmentList.size > 1) {
                        it.appointmentList.sortBy { it1 -> it1.appointmentDate }
                    }

                    // Suggestions are reloaded whether the response has appointments, has none, or
                    // the request fails.
                    reloadAppointments(false, null)

                    items.clear()

                    if (psySelected && nutritionistSelected && it.providerTypeFilters != null) {
                        providerFilters = it.providerTypeFilters
                        if (providerFilters.size >= 1) firstProviderName =
                            it.providerTypeFilters.first().filterText
                        if (providerFilters.size >= 2) secondProviderName =
                            it.providerTypeFilters[1].filterText
                    }

                    // Worked case: a response with filters [type 1, type 2] loaded with both
                    // selected stores both names and makes the filter visible.
                    val isFilterVisible = providerFilters.size >= 2
                    if (psySelected && !nutritionistSelected) {
                        items.addAll(it.appointmentList.filter { it1 -> it1.providerTypeId == 1 }
                            .map { it2 -> createAppointmentItem(it2, type) })
                    } else if (!psySelected && nutritionistSelected) {
                        items.addAll(it.appointmentList.filter { it1 -> it1.providerTypeId == 2 }
                            .map { it2 -> createAppointmentItem(it2, type) })
                    } else if (nutritionistSelected && psySelected || !nutritionistSelected && !psySelected) {
                        items.addAll(it.appointmentList.map { it1 -> createAppointmentItem(it1, type) })
                    }

                    // If the client-side filter removes every appointment, the header item stands
                    // in, but the tab is still reported as not empty.
                    if (items.size == 0) {
                        items.add(AppointmentListItem.AppointmentHeaderItem())
                    }

                    updateEmptyState(false, "planned", isFilterVisible)
                } else {
                    // An empty approaching list reports the empty state with the filter hidden,
                    // whatever providerFilters holds.
                    reloadAppointments(false, null)

                    items.clear()
                    items.add(AppointmentListItem.AppointmentHeaderItem())
                    updateEmptyState(true, "planned", false)
                }
            },
            { _, _ ->
                items.clear()
                // Failure is shown the same way as an empty response.
                items.add(AppointmentListItem.AppointmentHeaderItem())
                reloadAppointments(false, null)
                updateEmptyState(true, "planned", false)
            },
            showProgress = false
        )
    }

    /**
     * Maps the tab name to its empty-state call ("past" uses setListEmpty, any other name uses
     * setEmptyVisible) and then pushes the shared items list to the view.
     */
    private fun updateEmptyState(isEmpty: Boolean, type: String, isFilterVisible: Boolean) {
        if (isEmpty) {
            if (type == "past") getView()?.setListEmpty(true)
            else getView()?.setEmptyVisible(true)
        } else {
            if (type == "past") getView()?.setListEmpty(false)
            else getView()?.setEmptyVisible(false)
        }

        // Nothing reaches showSessions while no user is loaded, so the list is not redrawn in that
        // case.
        userManager.user?.let {
            getView()?.showSessions(
                it.remainingSessionCount,
                items,
                isFilterVisible
            )
        }
    }

    /**
     * When at least two provider types are offered for a session the view shows a suggestion;
     * otherwise it goes straight to the chosen appointment type. Errors are ignored.
     */
    private fun loadPreMeetingProviders(appointmentType: SessionType, shouldSuggest: Boolean) {
        requestWithProgress(
            service.getProviderTypesForSession(),
            {
                if (it.size >= 2) {
                    getView()?.showSuggestion(appointmentType, shouldSuggest)
                } else {
                    getView()?.showAppointmentType(appointmentType)
                }
            },
            { _, _ -> },
            showProgress = false
        )
    }

    /**
     * Like loadPreMeetingProviders, but with fewer than two provider types it first checks
     * remaining sessions: a positive count opens the appointment type, and zero or no user opens a
     * bundle pop-up with analytics.
     */
    fun loadProvidersForType(appointmentType: SessionType, shouldSuggest: Boolean) {
        requestWithProgress(
            service.getProviderTypesForSession(),
            {
                if (it.size >= 2) {
                    getView()?.showSuggestion(appointmentType, shouldSuggest)
                } else {
                    // The elvis operator binds tighter than the comparison, so a missing user
                    // counts as zero remaining sessions.
                    if (userManager.user?.remainingSessionCount ?: 0 > 0) {
                        getView()?.showAppointmentType(appointmentType)
                    } else {
                        // The pop-up events are sent only while a view is attached, because the
                        // block runs on getView().
                        getView()?.run {
                            EventTracker.trackPfChooseBundlePopUpOpen()
                            Insider.Instance.tagEvent("pf_choose_bundle_pop_up_open")
                                .build()
                            MixpanelAPI.getInstance(
                                this@AppointmentsPresenter.context,
                                "YOUR_MIXPANEL_TOKEN",
                                true
                            )
                                .track("pf_choose_bundle_pop_up_open")

                            this.showAlertDialogAction(
                                message = getResource().getString(R.string.appointments_no_session_found_alert_dialog_message),
                                positiveText = getResource().getString(R.string.appointments_no_session_found_alert_dialog_positive_button_text),
                                negativeText = getResource().getString(R.string.appointments_no_session_found_alert_dialog_negative_button_text),
                                actionListener = object : MessageDialog.MessageActionListener() {
                                    override fun onPositive() {
                                        EventTracker.trackPfChooseBundlePopUpButton()
                                        Insider.Instance.tagEvent("pf_choose_bundle_pop_up_btn")
                                            .build()
                                        MixpanelAPI.getInstance(
                                            this@AppointmentsPresenter.context,
                                            "YOUR_MIXPANEL_TOKEN",
                                            true
                                        )
                                            .track("pf_choose_bundle_pop_up_btn")

                                        // Enterprise customers get a second dialog with a
                                        // company-reservation path; all other customers go
                                        // straight to showEmptyState3 and are tracked with
                                        // "therapist".
                                        if (userManager.user?.isEnterpriseCustomer == true) {
                                            getView()?.let {
                                                it.showPsyChangeAlertDialog(
                                                    title = it.getResource()
                                                        ?.getString(R.string.enterprise_customer_dialog_title)
                                                        ?: "",
                                                    message = it.getResource()
                                                        ?.getString(R.string.enterprise_customer_dialog_text)
                                                        ?: "",
                                                    videoCallText = it.getResource()
                                                        ?.getString(R.string.reserve_from_company),
                                                    replanText = it.getResource()
                                                        ?.getString(R.string.buy_session_dialog_button),
                                                    listener = object :
                                                        ChangePsychologistDialog.ChangePsychologistActionListener() {
                                                        // The video call button is tracked as a B2B package
                                                        // selection and leads to the same showEmptyState3
                                                        // screen as the non-enterprise path.
                                                        override fun onVideoCall() {
                                                            EventTracker.trackSelectPackageClicked("B2B")
                                                            Insider.Instance.tagEvent("select_package_clicked")
                                                                .addParameterWithString("from", "B2B")
                                                                .build()
                                                            MixpanelAPI.getInstance(
                                                                this@AppointmentsPresenter.context,
                                                                "YOUR_MIXPANEL_TOKEN",
                                                                true
                                                            ).track(
                                                                "select_package_clicked",
                                                                JSONObject()
                                                                    .put("from", "B2B")
                                                            )

                                                            getView()?.showEmptyState3()
                                                        }

                                                        // Sets the client platform and version headers, then
                                                        // asks the server to reserve a campaign session.
                                                        override fun onReplan() {
                                                            NetworkModule.HeaderStore.apply {
                                                                setClientPlatform("0")
                                                                setClientVersion("3.2.0")
                                                            }

                                                            requestWithError(
                                                                service.reserveCampaignSession(),
                                                                {
                                                                    // Only a response with isSuccess opens the success
                                                                    // screen; an unsuccessful response does nothing.
                                                                    if (it.isSuccess) {
                                                                        getView()?.openInformSuccessActivity(
                                                                            enterAnim = R.anim.slide_in_left,
                                                                            exitAnim = R.anim.slide_out_left,
                                                                            transactionAnim = InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                                                                            text = getView()?.getResource()
                                                                                ?.getString(R.string.payment_company_inform_success_text),
                                                                        )
                                                                    }
                                                                }
                                                            )
                                                        }
                                                    }
                                                )
                                            }
                                        } else {
                                            EventTracker.trackSelectPackageClicked("therapist")
                                            Insider.Instance.tagEvent("select_package_clicked")
                                                .addParameterWithString("from", "therapist")
                                                .build()
                                            MixpanelAPI.getInstance(
                                                this@AppointmentsPresenter.context,
                                                "YOUR_MIXPANEL_TOKEN",
                                                true
                                            )
                                                .track(
                                                    "select_package_clicked", JSONObject().put(
                                                        "from",
                                                        "therapist"
                                                    )
                                                )

                                            getView()?.showEmptyState3()
                                        }
                                    }
                                }
                            )
                        }
                    }
                }
            },
            { _, _ -> },
            showProgress = false
        )
    }

    /**
     * Only the exact string "New" selects the approaching tab; any other value, including an empty
     * string, loads the past tab.
     */
    fun loadTab(isPsySelected: Boolean, isNutritionistSelected: Boolean, currentTab: String) {
        if (currentTab == "New") {
            loadNewTab(isPsySelected, isNutritionistSelected)
        } else {
            loadPastTab(isPsySelected, isNutritionistSelected)
        }
    }

    /**
     * Hides the refresh control and empties all three item lists before reloading with both types
     * selected, so stored filters and names are refreshed from the response.
     */
    fun refreshPastTab() {
        getView()?.setRefreshVisible(false)
        getView()?.hideKeyboard()

        primaryItems.clear()
        secondaryItems.clear()
        items.clear()
        loadPastTab(true, true)
    }

    fun refreshNewTab() {
        getView()?.setRefreshVisible(false)
        getView()?.hideKeyboard()

        primaryItems.clear()
        secondaryItems.clear()
        items.clear()
        loadNewTab(true, true)
    }

    /**
     * Session checks remaining sessions before booking, PreMeeting does not, and any other type is
     * ignored.
     */
    fun onAppointmentTypeSelected(appointmentType: SessionType) {
        when (appointmentType) {
            SessionType.Session -> loadProvidersForType(appointmentType, false)
            SessionType.PreMeeting -> loadPreMeetingProviders(appointmentType, false)
            else -> {}
        }
    }

    /**
     * After confirmation, deletes the pending request for providerTypeId, switches the current
     * provider, reloads the user, and reopens the booking flow with shouldSuggest set to true.
     */
    fun confirmCancelAppointment(appointmentType: SessionType, providerTypeId: Int?) {
        getView()?.run {
            this.showAlertDialogAction(
                title = this.getResource().getString(R.string.appointments_suggest_dialog_title),
                message = this.getResource().getString(R.string.deleteAppointmentSubTitle),
                positiveText = this.getResource().getString(R.string.cancel_appointment_dialog_positive_button_text),
                negativeText = this.getResource().getString(R.string.cancel_appointment_dialog_negative_button_text),
                actionListener = object : MessageDialog.MessageActionListener() {
                    override fun onPositive() {
                        // Runs in delete mode, so the suggestion lists and the view are not
                        // rebuilt here.
                        reloadAppointments(true, providerTypeId)
                        // providerTypeId 1 selects the first available provider type entry; any
                        // other value, including null, selects the entry with providerTypeId 3. A
                        // null providerId is sent as 0.
                        requestWithError(
                            service.setCurrentProvider(
                                SetCurrentProviderRequestModel(
                                    if (providerTypeId == 1)
                                        userManager.user!!.availableProviderTypes[0].providerId ?: 0
                                    else
                                        userManager.user!!.availableProviderTypes.first { it1 -> it1.providerTypeId == 3 }.providerId ?: 0

                                )
                            ),
                            {
                                // Refreshes the stored user so the remaining session count used by
                                // loadProvidersForType comes from the server.
                                getUserInfo()
                                when (appointmentType) {
                                    SessionType.Session -> loadProvidersForType(appointmentType, true)
                                    SessionType.PreMeeting -> loadPreMeetingProviders(appointmentType, true)
                                    else -> {}
                                }
                            },
                            { _, _ -> },
                            showProgress = false
                        )
                    }
                }
            )
        }
    }

    /**
     * Does nothing when no view or resources are available; otherwise it goes straight to
     * joinSession.
     */
    fun showAppointmentOptions(appointmentModel: AppointmentModelV2) {
        getView()?.run {
            this.getResource()?.let {
                // The option list is built but not shown; the session is joined directly
                listOf(
                    BottomSheetItem(it.getString(R.string.appointments_bottom_sheet_add_to_calender_text)),
                    BottomSheetItem(it.getString(R.string.appointments_bottom_sheet_update_text)),
                    BottomSheetItem(
                        it.getString(R.string.appointments_bottom_sheet_cancel_text),
                        textColor = R.color.colorRedAlert
                    )
                )

                joinSession(appointmentModel)
            }
        }
    }

    /**
     * Records the join click with the three trackers, makes the appointment's provider current,
     * and then reloads the user before deciding what to show.
     */
    private fun joinSession(appointmentModel: AppointmentModelV2) {
        Insider.Instance.tagEvent("session_join_clicked").build()
        MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("session_join_clicked")
        EventTracker.trackSessionJoinClicked()
        // Uses the same provider choice as confirmCancelAppointment, but keyed on the
        // appointment's own providerTypeId.
        requestWithError(
            service.setCurrentProvider(
                SetCurrentProviderRequestModel(
                    if (appointmentModel.providerTypeId == 1)
                        userManager.user!!.availableProviderTypes[0].providerId ?: 0
                    else
                        userManager.user!!.availableProviderTypes.first { it1 -> it1.providerTypeId == 3 }.providerId ?: 0
                )
            ),
            {
                requestWithProgress(
                    service.getUserInfo(),
                    {
                        // A response without userInfo leaves the stored user as it was, but the
                        // branch below still runs.
                        it.userInfo?.let { it1 ->
                            getView()?.let { view ->
                                view.updateAndStoreUserManager(it1)
                            }
                        }

                        with(appointmentModel) {
                            // An appointment with showButton set refreshes the list; otherwise its
                            // detail screen opens.
                            if (this.showButton) {
                                getView()?.refreshList()
                            } else {
                                getView()?.showAppointmentDetail(this)
                            }
                        }
                    },
                    { _, _ -> }
                )
            },
            { _, _ -> },
            showProgress = false
        )
    }

    /**
     * Stores the tab name and tells the view whether it changed, together with the provider names
     * from the last unfiltered load.
     */
    fun setCurrentTab(currentTab: String) {
        if (this.currentTab != currentTab) {
            this.currentTab = currentTab
            tabChanged = true
        } else {
            tabChanged = false
        }

        getView()?.updateFilterTexts(tabChanged, firstProviderName, secondProviderName)
    }

    /**
     * Fetches the user profile and stores it through the view; a missing userInfo or a missing
     * view leaves the stored user unchanged.
     */
    private fun getUserInfo() {
        requestWithProgress(
            service.getUserInfo(),
            {
                it.userInfo?.let { it1 ->
                    getView()?.let { view ->
                        view.updateAndStoreUserManager(it1)
                    }
                }
            },
            { _, _ -> }
        )
    }
}
