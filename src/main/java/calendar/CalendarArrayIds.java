package calendar;

import com.dalveren.servicepoint.R;

/**
 * String-array resources of the calendar views.
 */
public final class CalendarArrayIds {

    /**
     * Seven short weekday names from Sunday to Saturday; WeekBar rotates them by the week start.
     */
    public static final int weekDayNames = R.array.calendar_week_day_names;

    private CalendarArrayIds() {
    }
}
