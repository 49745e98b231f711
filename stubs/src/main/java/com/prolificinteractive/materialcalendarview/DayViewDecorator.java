// Stand-in for material-calendarview 2.x's DayViewDecorator: picks days (shouldDecorate) and says
// once how they look (decorate fills a DayViewFacade that the calendar applies to each picked day).
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
