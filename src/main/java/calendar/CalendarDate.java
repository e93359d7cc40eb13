package calendar;

import java.util.Calendar;

import com.dalveren.sc.ui.calendar.CalendarUtils;

/**
 * One day of the calendar widget: year, 1-based month and day, with the marks the painters read
 * (weekday, today, weekend) and an optional scheme (a text and colour set for that day).
 */
public class CalendarDate implements Comparable<CalendarDate> {

    private final int year;

    private final int month;

    private final int day;

    /**
     * java.util.Calendar's day of the week, 1 (Sunday) to 7 (Saturday); set by setupCalendar.
     */
    private int week;

    private boolean currentDay;

    private boolean weekend;

    private String scheme;

    private int schemeColor;

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Takes the calendar's date; its time of day is dropped.
     */
    public CalendarDate(Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getWeek() {
        return week;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public boolean isWeekend() {
        return weekend;
    }

    /**
     * Works out the weekday and whether the day is today or on a weekend.
     */
    public void setupCalendar() {
        week = newCalendar().get(Calendar.DAY_OF_WEEK);
        weekend = week == Calendar.SATURDAY || week == Calendar.SUNDAY;
        currentDay = equals(new CalendarDate(Calendar.getInstance()));
    }

    /**
     * A new Calendar at local midnight of this day.
     */
    public Calendar newCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    /**
     * Local midnight of this day.
     */
    public long getTimeInMillis() {
        return newCalendar().getTimeInMillis();
    }

    /**
     * Whether the fields name a real day, e.g. not month 13 or 30 February.
     */
    public boolean isValid() {
        return year > 0 && month >= 1 && month <= 12 && day >= 1
                && day <= CalendarUtils.getDaysInMonth(year, month);
    }

    public boolean isSameMonth(int year, int month) {
        return this.year == year && this.month == month;
    }

    /**
     * Days from the other date to this one: negative when this date is earlier.
     */
    public int differ(CalendarDate other) {
        return CalendarUtils.daysBetween(this, other);
    }

    public boolean hasScheme() {
        return scheme != null && !scheme.isEmpty();
    }

    public String getScheme() {
        return scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    /**
     * Takes the scheme set for this day; a scheme without text shows emptyText.
     */
    public void mergeScheme(CalendarDate schemeDate, String emptyText) {
        scheme = schemeDate.hasScheme() ? schemeDate.scheme : emptyText;
        schemeColor = schemeDate.schemeColor;
    }

    public void clearScheme() {
        scheme = null;
        schemeColor = 0;
    }

    @Override
    public int compareTo(CalendarDate other) {
        return Integer.compare(year * 10000 + month * 100 + day, other.year * 10000 + other.month * 100 + other.day);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CalendarDate)) {
            return false;
        }
        CalendarDate other = (CalendarDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    /**
     * yyyyMMdd, the key of the scheme and multi-select maps.
     */
    @Override
    public String toString() {
        return year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }
}
