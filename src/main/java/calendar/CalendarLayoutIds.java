/*
 * Integer layout resource ids for the calendar views; WeekBar inflates the week header one.
 */
package calendar;

public final class CalendarLayoutIds {

    public static final int layoutMonthView = 2131492954;

    public static final int layoutWeekBar = 2131492955;

    public static final int layoutWeekHeader = 2131492956;
}
