/*
 * Wraps one suggested appointment model as a row for AppointmentsAdapter2.
 */
package app.pridezo

import app.model.SuggestedAppointmentModel

sealed interface SuggestedAppointmentItem {
	data class Detail(val appointmentModel: SuggestedAppointmentModel) : SuggestedAppointmentItem
}
