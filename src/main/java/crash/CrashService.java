package crash;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects crash reports: custom keys that describe the app's state, and the exceptions recorded
 * with them. Each recorded exception is written to the log together with the current keys.
 */
public class CrashService {
    private static final String TAG = "CrashService";
    private static final CrashService INSTANCE = new CrashService();

    private final Map<String, String> customKeys = new LinkedHashMap<>();

    public static CrashService getInstance() {
        return INSTANCE;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized Map<String, String> getCustomKeys() {
        return new LinkedHashMap<>(customKeys);
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "recorded exception, keys " + getCustomKeys(), throwable);
    }

    public void report(Throwable throwable) {
        recordException(throwable);
    }
}
