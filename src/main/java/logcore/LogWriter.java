package logcore;

/**
 * A log output. Entries below {@link #minLevel} (android.util.Log priorities) are not written.
 */
public abstract class LogWriter {

    public final int minLevel;

    public LogWriter() {
        this(android.util.Log.VERBOSE);
    }

    public LogWriter(int minLevel) {
        this.minLevel = minLevel;
    }

    public boolean isLoggable(int priority) {
        return priority >= minLevel;
    }

    public abstract void writeLog(int priority, String tag, String threadName, String message, Throwable throwable);
}
