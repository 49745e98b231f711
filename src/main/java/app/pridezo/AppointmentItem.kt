/*
 * Models a list row as either one approval request or an empty placeholder.
 */
package app.pridezo

import app.model.GetAllApprovalRequest

sealed interface AppointmentItem {
	data class Detail(val appointmentModel: GetAllApprovalRequest) : AppointmentItem

	class EmptyItem : AppointmentItem
}
