/*
 * Loads two appointment lists for AppointmentsView: planned meetings and past approval requests,
 * each fetched through launchRequest on the ApiService and mapped into list rows. Each load clears
 * its own backing list before refilling it, so a repeated load replaces the rows rather than
 * appending to them. It then pushes the list, the matching empty-state flag and the content and
 * refresh state to the view. onAttach starts only the planned load, so the past list is filled
 * through refreshPastAppointments. A failed request leaves the list untouched and just shows the
 * empty state.
 */
package app.dashboard

import android.content.Context
import app.analytics.ChatManager
import app.api.ApiService
import app.model.GetAllApprovalRequest
import app.model.GetAllApprovalRequestsRequestModel
import app.model.GetMeetingByProvidersModel
import app.model.UserManager
import app.pridezo.AppointmentItem
import app.pridezo.ListItem
import org.threeten.bp.LocalDateTime
import presenter.BasePresenter

class AppointmentsPresenter( apiService: ApiService, private val context: Context?, private val userManager: UserManager, private val chatManager: ChatManager) : BasePresenter<AppointmentsView>(apiService) {

    /**
     * Planned rows: after a successful load these are either the mapped meetings or a single
     * EmptyListItem placeholder.
     */
    private val  plannedItems = ArrayList<ListItem>()
    /**
     * Past rows: after a successful load these are either the mapped approval requests or a single
     * AppointmentItem.EmptyItem placeholder.
     */
    private val  pastItems = ArrayList<AppointmentItem>()

    override fun onAttach(firstAttach: Boolean) {

        getView()?.hideKeyboard()

        loadPlannedAppointments( null, null, null)
    }

    /**
     * When an argument is null, the request uses customer id 0 and a fixed date range.
     * approvalStatusIdList is passed on unchanged, null included. Only one page of up to 1000
     * records is requested.
     */
    fun loadPastAppointments(providerId: Long?, dateFrom: String?, dateTo: String?, approvalStatusIdList:ArrayList<Int>?){

        val dateFrom2 = LocalDateTime .now()

        // toInt keeps only the low 32 bits of the Long, so a providerId of 5000000000 is sent as
        // 705032704.
        val request = GetAllApprovalRequestsRequestModel(customerId = providerId?.toInt()?:0, dateFrom = dateFrom?:"2022-09-06T07:35:04.978Z", dateTo = dateTo?:"2026-09-06T07:35:04.978Z", approvalStatusIdList = approvalStatusIdList, hasNote = null, hasReview = null, pageSize = 1000,  pageNumber = 1
        )

        launchRequest(getService().getApprovalRequests(request),
                { callback ->

                    pastItems.clear()
                    // A null list and an empty list are handled the same way: one placeholder row
                    // is added and the past empty view is shown.
                    if (callback.approvalRequestList?.size==0 || callback.approvalRequestList == null ){

                        pastItems.add(AppointmentItem.EmptyItem())
                        applyEmptyState(true, "past")
                    }
                    else {

                        if (approvalStatusIdList != null)
                        {
                            pastItems.addAll(callback.approvalRequestList!!.map(::mapPastAppointment))

                        } else
                            pastItems.addAll(callback.approvalRequestList!!.map(::mapPastAppointment))
                        applyEmptyState(false, "past")
                    }

                    getView()?.showPastItems(pastItems)
                    getView()?.finishView()
                    getView()?.setContentVisible(true)
                    getView()?.setRefreshing(true)
                },
                { t, e -> applyEmptyState(true, "past") ; getView()?.finishView(); getView()?.setContentVisible(true); getView()?.setRefreshing(true)},
                setLoadingDialog = false)

    }

    /**
     * Uses the meetings-by-provider endpoint with no status filter and a single page of up to 1600
     * records. Null arguments get the same kind of defaults as in the past load.
     */
    fun loadPlannedAppointments(providerId: Long?, dateFrom: String?, dateTo: String?){

        val dateFrom2 = LocalDateTime .now()

        val request = GetAllApprovalRequestsRequestModel(customerId = providerId?.toInt()?:0, dateFrom = dateFrom?:"2022-08-06T07:35:04.978Z", dateTo = dateTo?:"2026-08-06T07:35:04.978Z", approvalStatusIdList = null, hasNote =  null, hasReview = null, pageSize = 1600,  pageNumber = 1
        )

        // Every planned row is tagged with the History type.
        val type = ListItem.AppointmentType.History

        launchRequest(getService().getMeetingsByProvider(request),
                { callback ->

                    plannedItems.clear()
                        // An empty meetings list produces one EmptyListItem, so the list still
                        // gets a row.
                        if (callback.meetings?.size==0){

                            plannedItems.add(ListItem.EmptyListItem())
                            applyEmptyState(true, "planned")
                        }else
                        {
                            plannedItems.addAll(callback.meetings?.map{ mapPlannedAppointment(it, type)} ?: emptyList<ListItem>())
                            applyEmptyState(false, "planned")
                        }

                    getView()?.finishView()
                    getView()?.setContentVisible(true)
                    getView()?.setRefreshing(true)

                    // Unlike the past load, this load sends the rows after the visibility and
                    // refresh calls.
                    getView()?.showPlannedItems(plannedItems)
                },
                { t, e -> getView()?.finishView(); getView()?.setContentVisible(true); getView()?.setRefreshing(true) ;applyEmptyState(true, "planned")},
                setLoadingDialog = false)

    }

    /**
     * Turns the flag into the past or the planned empty view. Any type other than "past" is
     * treated as planned.
     */
    private fun applyEmptyState(state: Boolean, type: String) {
        if (state){

            if (type == "past")
                getView()?.setPastEmptyVisible(true)
            else
                getView()?.setPlannedEmptyVisible(true)

        } else {
            if (type == "past")
                getView()?.setPastEmptyVisible(false)
            else
                getView()?.setPlannedEmptyVisible(false)
        }
    }

    override fun onStart(firstStart: Boolean) {}

    override fun onStop() {}


    /**
     * Calls setRefreshing(false) and then reloads with all defaults, so any provider or date
     * arguments used earlier are not carried over.
     */
    fun refreshPlannedAppointments(){
        getView()?.setRefreshing(false)
        getView()?.hideKeyboard()

        loadPlannedAppointments( null, null, null)
    }

    /**
     * The same refresh for the past list. It is the only path in this presenter that loads past
     * items, and it applies no status filter.
     */
    fun refreshPastAppointments() {
        getView()?.setRefreshing(false)
        getView()?.hideKeyboard()

        loadPastAppointments(null, null, null, null)
    }

    /**
     * Used as a method reference by the planned load. Each meeting model is wrapped in exactly one
     * row.
     */
    private fun mapPlannedAppointment(appointModel: GetMeetingByProvidersModel, type: ListItem.AppointmentType): ListItem.AppointmentItem = ListItem.AppointmentItem(appointModel, type)

    /**
     * Used as a method reference by the past load. Each approval request is wrapped in exactly one
     * Detail row.
     */
    private fun mapPastAppointment(appointModel: GetAllApprovalRequest): AppointmentItem.Detail = AppointmentItem.Detail(appointModel)


}
