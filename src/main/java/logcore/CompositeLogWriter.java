package logcore;

/**
 * Hands each entry on to every writer that takes its level.
 */
public class CompositeLogWriter extends LogWriter {

    public final LogWriter[] writers;

    public CompositeLogWriter(LogWriter... writers) {
        super(Integer.MIN_VALUE);
        this.writers = writers;
    }

    @Override
    public void writeLog(int priority, String tag, String threadName, String message, Throwable throwable) {
        for (LogWriter writer : writers) {
            if (writer != null && writer.isLoggable(priority)) {
                writer.writeLog(priority, tag, threadName, message, throwable);
            }
        }
    }
}
