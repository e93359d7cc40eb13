/*
 * Reports whether a key is being seen for the first time ever. It persists a timestamp per key in
 * a private SharedPreferences file and remembers keys already checked in this process. One lazily
 * created instance is shared through getInstance.
 */
package app.device2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class FirstStartTracker {

    public final Set<String> trackedKeys = new HashSet<>();

    public SharedPreferences sharedPreferences;
    public static FirstStartTracker mFirstStartTracker;

    public static FirstStartTracker getInstance(Context context) {
        if (mFirstStartTracker == null) {
            synchronized (FirstStartTracker.class) {
                if (mFirstStartTracker == null) {
                    mFirstStartTracker = new FirstStartTracker(context);
                }
            }
        }
        return mFirstStartTracker;
    }

    public FirstStartTracker(Context context) {
        this.sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_tracking_first_start", Context.MODE_PRIVATE);
    }

    public boolean started;

    public boolean isStarted() {
        return started;
    }

    public boolean checkFirstTime(final String key) {
        // A key already checked in this process returns false without touching storage. Otherwise
        // any stored entry means false, and the timestamp is rewritten either way.
        if (trackedKeys.contains(key)) {
            return false;
        }
        boolean firstTime = !this.sharedPreferences.contains(key);
        sharedPreferences.edit().putLong(key, System.currentTimeMillis()).apply();
        trackedKeys.add(key);
        return firstTime;
    }

}
