/*
 * Styles the days inside the fixed window that are not in the available list, or every day in the
 * window when the list is null. These days get the plain text colour and a transparent selection
 * drawable. Its test is the opposite of AvailableDayDecorator's within the same window.
 */
package com.mivabex.psyapp

import android.graphics.drawable.Drawable
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.mivabex.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import org.threeten.bp.LocalDate

class UnavailableDayDecorator(private val availableDates: List<LocalDate>?, val activity: PsyCalendarActivity) : DayViewDecorator {
    override fun shouldDecorate(day: CalendarDay?): Boolean {
        if (day == null) return false

        return if(availableDates != null) {
            (!availableDates.contains(day.date) && day.isInRange(CalendarDay.from(2023, 12, 31), CalendarDay.from(2025, 12, 31)))
        } else {
            // For example, with a null list every day in the window matches, so the whole window
            // looks unavailable.
            day.isInRange(CalendarDay.from(2023, 12, 31), CalendarDay.from(2025, 12, 31))
        }
    }

    override fun decorate(view: DayViewFacade?) {
        // These days stay enabled, so taps still reach PsyCalendarActivity.handleDateSelected,
        // which ignores dates that are not in the list.
        view?.setDaysDisabled(false)

        view?.addSpan(ForegroundColorSpan(ContextCompat.getColor(activity.applicationContext, R.color.colorText)))

        // The transparent selection drawable hides the tap highlight on these days.
        val transparentDrawable: Drawable? = ContextCompat.getDrawable(activity.applicationContext, R.drawable.transparent_drawable)
        if (transparentDrawable != null && view != null) {
            view.setSelectionDrawable(transparentDrawable)
        }
    }
}
