package com.dalveren.sc.ui.calendar;

import android.content.Context;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import calendar.CalendarDate;
import calendarcore.CalendarConstants;

/**
 * Date arithmetic and sizes of the calendar widget. A month page is a grid of six weeks (42
 * cells) that starts on the configured week start (java.util.Calendar's 1 = Sunday to 7 =
 * Saturday).
 */
public final class CalendarUtils {

    public static final int MONTH_CELLS = 42;

    private CalendarUtils() {
    }

    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException();
        }
    }

    public static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static boolean isValidWeekStart(int weekStart) {
        return weekStart >= Calendar.SUNDAY && weekStart <= Calendar.SATURDAY;
    }

    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Cells before the 1st that belong to the previous month.
     */
    public static int getMonthStartDiff(int year, int month, int weekStart) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return (calendar.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
    }

    /**
     * Cells after the last day that belong to the following month.
     */
    public static int getNextMonthDayCount(int year, int month, int weekStart) {
        return MONTH_CELLS - getMonthStartDiff(year, month, weekStart) - getDaysInMonth(year, month);
    }

    /**
     * The 42 days of the month page in display order, including the neighbouring months' days
     * that fill the first and last weeks.
     */
    public static List<CalendarDate> getMonthDates(int year, int month, int weekStart) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -getMonthStartDiff(year, month, weekStart));
        List<CalendarDate> dates = new ArrayList<>(MONTH_CELLS);
        for (int i = 0; i < MONTH_CELLS; i++) {
            CalendarDate date = new CalendarDate(calendar);
            date.setupCalendar();
            dates.add(date);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * Whether the date lies within the delegate's min and max dates, both included. No date is
     * in range.
     */
    public static boolean checkRange(CalendarDate date, CalendarViewDelegate delegate) {
        return date != null && date.compareTo(delegate.getMinDate()) >= 0
                && date.compareTo(delegate.getMaxDate()) <= 0;
    }

    /**
     * Days from b to a, counted on the calendar (a time-zone change or summer time does not
     * shift it).
     */
    public static int daysBetween(CalendarDate a, CalendarDate b) {
        return (int) ((utcMillis(a) - utcMillis(b)) / CalendarConstants.DAY_MILLIS);
    }

    private static long utcMillis(CalendarDate date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(date.getYear(), date.getMonth() - 1, date.getDay());
        return calendar.getTimeInMillis();
    }
}
