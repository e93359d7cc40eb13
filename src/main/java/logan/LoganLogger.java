/*
 * Process-wide log writer that forwards every call except setCallback to a delegate created in
 * init, and silently drops calls while no delegate exists. The stored callback is handed to the
 * delegate only during init, so setCallback must come first to take effect.
 */
package logan;

import com.mitevio.logan.CLoganProtocol;

public class LoganLogger implements LogWriter {

    public static volatile LoganLogger instance;

    /**
     * Double-checked locking; the volatile field makes the finished instance visible to other
     * threads.
     */
    public static LoganLogger getInstance() {
        if (instance == null) {
            synchronized (LoganLogger.class) {
                if (instance == null) {
                    instance = new LoganLogger();
                }
            }
        }
        return instance;
    }

    public LogCallback callback;
    public LogWriter delegate;
    /**
     * Set only after a successful init, so a failed attempt may be retried.
     */
    public boolean initialized;

    @Override
    public void flush() {
        // Reading the field once into a local means the null check and the call use the same
        // reference.
        LogWriter writer = delegate;
        if (writer != null) {
            writer.flush();
        }
    }

    @Override
    public void init(String dir, String keyPath, int debugLevel, String clientId, String encryptKey) {
        if (initialized) {
            return;
        }
        boolean isInit = CLoganProtocol.g();
        if (isInit) {
            delegate = CLoganProtocol.i();
            delegate.setCallback(callback);
            delegate.init(dir, keyPath, debugLevel, clientId, encryptKey);
            initialized = true;
        } else {
            // On this branch every forwarding method becomes a no-op.
            delegate = null;
        }
    }

    @Override
    public void write(int level, String tag, long time, String content, long flag, boolean b) {
        LogWriter writer = delegate;
        if (writer != null) {
            writer.write(level, tag, time, content, flag, b);
        }
    }

    @Override
    public void setDirectory(String directory) {
        LogWriter writer = delegate;
        if (writer != null) {
            writer.setDirectory(directory);
        }
    }

    @Override
    public void setDebug(boolean isDebug) {
        LogWriter writer = delegate;
        if (writer != null) {
            writer.setDebug(isDebug);
        }
    }

    @Override
    public void setCallback(LogCallback callback) {
        this.callback = callback;
    }
}
