package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the app's activities and tells the foreground callbacks when the first activity starts
 * (foreground) and when the last one stops (background).
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundCallback {
        void onForeground(Activity activity);

        void onBackground(Activity activity);

        /** A callback that returns true is skipped; one that doesn't say is called. */
        default boolean shouldIgnore() {
            return false;
        }
    }

    private static final ActivityLifecycle INSTANCE = new ActivityLifecycle();

    private final CopyOnWriteArrayList<ForegroundCallback> callbacks = new CopyOnWriteArrayList<>();
    private boolean registered;
    private int pageCount;
    private int runningPageNumber;

    public static ActivityLifecycle getInstance() {
        return INSTANCE;
    }

    /** Registers with the application once; later calls do nothing. */
    public synchronized void init(@NonNull Application application) {
        if (!registered) {
            registered = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void addForegroundCallback(@NonNull ForegroundCallback callback) {
        callbacks.add(callback);
    }

    public void removeForegroundCallback(@Nullable ForegroundCallback callback) {
        callbacks.remove(callback);
    }

    /** Activities created and not yet destroyed. */
    public int getPageCount() {
        return pageCount;
    }

    /** Activities started and not yet stopped. */
    public int getRunningPageNumber() {
        return runningPageNumber;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        pageCount++;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        runningPageNumber++;
        if (runningPageNumber == 1) {
            for (ForegroundCallback callback : callbacks) {
                if (!callback.shouldIgnore()) {
                    callback.onForeground(activity);
                }
            }
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (runningPageNumber > 0) {
            runningPageNumber--;
        }
        if (runningPageNumber == 0) {
            for (ForegroundCallback callback : callbacks) {
                if (!callback.shouldIgnore()) {
                    callback.onBackground(activity);
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (pageCount > 0) {
            pageCount--;
        }
    }
}
