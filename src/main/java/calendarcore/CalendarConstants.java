package calendarcore;

/**
 * Fixed values of the calendar widget.
 */
public final class CalendarConstants {

    public static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private CalendarConstants() {
    }
}
