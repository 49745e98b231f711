/*
 * Row models for HomeAppointmentsAdapter: appointment entries that wrap a meeting model, and an
 * empty placeholder.
 */
package app.pridezo

import app.model.GetMeetingByProvidersModel

sealed interface ListItem {
    /**
     * type is private, so only equals, copy and toString use it.
     */
    data class AppointmentItem(
        val appointmentModel: GetMeetingByProvidersModel,
        private val type: AppointmentType
    ) : ListItem {
        // Reports itself as a Detail entry
        override fun toString(): String = "Detail(appointmentModel=$appointmentModel, type=$type)"
    }

    class EmptyListItem() : ListItem

    enum class AppointmentType {
        History,
        Approaching
    }
}
