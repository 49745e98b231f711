/*
 * Sorts appointment models by appointment date, earliest first; compareValues puts a null date
 * before any non-null date.
 */
package app.home2

class ActivityComparator : Comparator<app.model.AppointmentModelV2> {
    override fun compare(o1: app.model.AppointmentModelV2, o2: app.model.AppointmentModelV2): Int {
        return compareValues(o1.appointmentDate, o2.appointmentDate)
    }

}
