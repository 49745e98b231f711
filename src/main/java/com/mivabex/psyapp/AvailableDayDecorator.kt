/*
 * Marks the calendar days that are in the given list of available dates and fall inside a fixed
 * window, giving them a tinted text colour and their own selection drawable. PsyCalendarActivity
 * adds it together with UnavailableDayDecorator, whose day test is the opposite within the same
 * window, so no day gets both looks.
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

class AvailableDayDecorator(private val availableDates: List<LocalDate>?, val activity: PsyCalendarActivity) : DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay?): Boolean {
        // A null day is never decorated, and a null list matches no day at all, which leaves the
        // whole window to UnavailableDayDecorator.
        if (day == null) return false
        return if(availableDates != null) {
            (availableDates.contains(day.date) && day.isInRange(CalendarDay.from(2023, 12, 31), CalendarDay.from(2025, 12, 31)))
        } else {
            false
        }
    }

    override fun decorate(view: DayViewFacade?) {
        // Keeps the matched days enabled so that taps reach the activity's date listener.
        view?.setDaysDisabled(false)
        if (availableDates != null && availableDates.isNotEmpty()) {
            view?.addSpan(ForegroundColorSpan(ContextCompat.getColor(activity.applicationContext, R.color.hw_cell_color_tint_with_states)))

            // This drawable replaces the default highlight when one of these days is selected; if
            // the resource lookup returns null, the library's default stays.
            val transparentDrawable2: Drawable? = ContextCompat.getDrawable(activity.applicationContext, R.drawable.calendar_view_tile_drawable_3)
            if (transparentDrawable2 != null && view != null) {
                view.setSelectionDrawable(transparentDrawable2)
            }
        } else {
            val transparentDrawable: Drawable? = ContextCompat.getDrawable(activity.applicationContext, R.drawable.calendar_view_tile_drawable_1)
            if (transparentDrawable != null && view != null) {
                view.setSelectionDrawable(transparentDrawable)
            }
        }
    }
}
