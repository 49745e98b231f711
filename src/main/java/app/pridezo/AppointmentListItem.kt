/*
 * Row models for an appointment list: header and footer items carry no data, and each detail item
 * pairs an appointment with History or Approaching.
 */
package app.pridezo

import app.model.AppointmentModelV2

sealed interface AppointmentListItem {
    class AppointmentHeaderItem : AppointmentListItem

    data class AppointmentDetailItem(
        val appointmentModel: AppointmentModelV2,
        val type: AppointmentType
    ) : AppointmentListItem {
        override fun toString(): String = "Detail(appointmentModel=$appointmentModel, type=$type)"
    }

    class AppointmentFooterItem : AppointmentListItem

    enum class AppointmentType { History, Approaching }
}
