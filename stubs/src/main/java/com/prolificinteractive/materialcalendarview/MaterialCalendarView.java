// Stand-in for material-calendarview 2.x's MaterialCalendarView (com.prolificinteractive.materialcalendarview;
// the registry serves only 1.4.x, with another API). A small month view: a top bar with the month's
// name and arrows, the week-day names, and the month's days in a 6 x 7 grid. It selects a tapped day
// (single selection) and reports it, applies its DayViewDecorators, keeps to the minimum and maximum
// dates of its state, and reports month changes (arrows, horizontal swipes, goToNext).
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.WeekFields;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MaterialCalendarView extends LinearLayout {
    public static final int SELECTION_MODE_SINGLE = 1;

    /** The calendar's settings that change together: edit() them and commit(). */
    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private CalendarDay minimumDate = minDate;
        private CalendarDay maximumDate = maxDate;

        public StateBuilder setMinimumDate(CalendarDay date) {
            minimumDate = date;
            return this;
        }

        public StateBuilder setMaximumDate(CalendarDay date) {
            maximumDate = date;
            return this;
        }

        public void commit() {
            minDate = minimumDate;
            maxDate = maximumDate;
            if (minDate != null && shownMonth.isBefore(monthOf(minDate))) {
                shownMonth = monthOf(minDate);
            } else if (maxDate != null && shownMonth.isAfter(monthOf(maxDate))) {
                shownMonth = monthOf(maxDate);
            }
            render();
        }
    }

    private final LinearLayout topbar;
    private final TextView title;
    private final TextView previousButton;
    private final TextView nextButton;
    private final List<TextView> weekDayViews = new ArrayList<>();
    private final List<CheckedTextView> dayViews = new ArrayList<>();
    private final DayOfWeek firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
    private final GestureDetector swipeDetector;

    private LocalDate shownMonth = LocalDate.now().withDayOfMonth(1);
    private CalendarDay minDate;
    private CalendarDay maxDate;
    private int selectionMode = SELECTION_MODE_SINGLE;
    private final Set<CalendarDay> selectedDates = new LinkedHashSet<>();
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final List<DayViewFacade> decorations = new ArrayList<>();
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        topbar = new LinearLayout(context);
        topbar.setGravity(Gravity.CENTER_VERTICAL);
        previousButton = arrow(context, "<");
        previousButton.setOnClickListener(v -> changeMonth(-1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        nextButton = arrow(context, ">");
        nextButton.setOnClickListener(v -> changeMonth(1));
        topbar.addView(previousButton);
        topbar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        topbar.addView(nextButton);
        addView(topbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekDays = row(context);
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(firstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault()));
            weekDays.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            weekDayViews.add(name);
        }
        for (int week = 0; week < 6; week++) {
            LinearLayout days = row(context);
            for (int i = 0; i < 7; i++) {
                CheckedTextView day = new CheckedTextView(context);
                day.setGravity(Gravity.CENTER);
                int padding = (int) (8 * getResources().getDisplayMetrics().density);
                day.setPadding(0, padding, 0, padding);
                day.setOnClickListener(v -> onDayTapped((CalendarDay) v.getTag()));
                days.addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                dayViews.add(day);
            }
        }

        swipeDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // This stub turns the month only on a fling that is faster sideways than up or
                // down, while the library pages its months in a ViewPager, so there a drag follows
                // the finger.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                changeMonth(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
        render();
    }

    private static TextView arrow(Context context, String text) {
        TextView arrow = new TextView(context);
        arrow.setText(text);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        arrow.setPadding(padding, padding, padding, padding);
        return arrow;
    }

    private LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private static LocalDate monthOf(CalendarDay day) {
        return day.getDate().withDayOfMonth(1);
    }

    /** The first day of the month shown. */
    public CalendarDay getCurrentDate() {
        return CalendarDay.from(shownMonth);
    }

    public State state() {
        return new State();
    }

    /**
     * Here the mode is only stored and the selected days stay as they are, while the library
     * clears the selection when the mode becomes none.
     */
    public void setSelectionMode(int mode) {
        selectionMode = mode;
    }

    public void setWeekDayTextAppearance(int resourceId) {
        for (TextView name : weekDayViews) {
            name.setTextAppearance(resourceId);
        }
    }

    public void setTopbarVisible(boolean visible) {
        topbar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    /** Each decorator's decorate runs once here; its facade is applied to every day it picks. */
    public void addDecorators(DayViewDecorator... newDecorators) {
        for (DayViewDecorator decorator : newDecorators) {
            DayViewFacade facade = new DayViewFacade();
            decorator.decorate(facade);
            decorators.add(decorator);
            decorations.add(facade);
        }
        render();
    }

    public void setDateSelected(CalendarDay day, boolean selected) {
        if (day == null) {
            return;
        }
        if (selected) {
            if (selectionMode == SELECTION_MODE_SINGLE) {
                selectedDates.clear();
            }
            selectedDates.add(day);
        } else {
            selectedDates.remove(day);
        }
        render();
    }

    public void goToNext() {
        changeMonth(1);
    }

    private void changeMonth(int months) {
        LocalDate month = shownMonth.plusMonths(months);
        if ((minDate != null && month.isBefore(monthOf(minDate))) || (maxDate != null && month.isAfter(monthOf(maxDate)))) {
            return;
        }
        shownMonth = month;
        render();
        if (monthListener != null) {
            monthListener.onMonthChanged(this, CalendarDay.from(shownMonth));
        }
    }

    private void onDayTapped(CalendarDay day) {
        // In this stub taps select days only in single mode, while in the library's multiple mode
        // a tap toggles the day and tells the listener.
        if (selectionMode != SELECTION_MODE_SINGLE) {
            return;
        }
        setDateSelected(day, true);
        if (dateListener != null) {
            dateListener.onDateSelected(this, day, true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeDetector.onTouchEvent(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void render() {
        Locale locale = Locale.getDefault();
        title.setText(shownMonth.getMonth().getDisplayName(TextStyle.FULL, locale) + " " + shownMonth.getYear());
        previousButton.setEnabled(minDate == null || shownMonth.isAfter(monthOf(minDate)));
        nextButton.setEnabled(maxDate == null || shownMonth.isBefore(monthOf(maxDate)));

        int offset = (shownMonth.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;
        for (int i = 0; i < dayViews.size(); i++) {
            CheckedTextView view = dayViews.get(i);
            LocalDate date = shownMonth.plusDays(i - offset);
            if (date.getMonthValue() != shownMonth.getMonthValue()) {
                view.setVisibility(INVISIBLE);
                view.setTag(null);
                continue;
            }
            CalendarDay day = CalendarDay.from(date);
            SpannableString text = new SpannableString(String.valueOf(date.getDayOfMonth()));
            Drawable selection = null;
            boolean disabled = false;
            for (int d = 0; d < decorators.size(); d++) {
                if (!decorators.get(d).shouldDecorate(day)) {
                    continue;
                }
                DayViewFacade facade = decorations.get(d);
                for (Object span : facade.spans) {
                    text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (facade.selectionDrawable != null) {
                    selection = facade.selectionDrawable;
                }
                if (facade.daysDisabled != null) {
                    disabled = facade.daysDisabled;
                }
            }
            view.setVisibility(VISIBLE);
            view.setTag(day);
            view.setText(text);
            view.setEnabled(!disabled && day.isInRange(minDate, maxDate));
            view.setBackground(selection == null ? defaultSelection() : copy(selection));
            view.setChecked(selectedDates.contains(day));
        }
    }

    private static Drawable copy(Drawable drawable) {
        Drawable.ConstantState state = drawable.getConstantState();
        return state == null ? drawable : state.newDrawable().mutate();
    }

    private static Drawable defaultSelection() {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        // In this stub selected days always get this one fixed colour, while the library's default
        // comes from the theme's accent colour.
        circle.getPaint().setColor(Color.rgb(0xBB, 0xDE, 0xFB));
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, circle);
        drawable.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        return drawable;
    }
}
