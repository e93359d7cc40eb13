/*
 * Process-wide list of live activities, added on create and removed on destroy, that the rest of
 * the app queries for the top activity or for one class, or uses to finish them. Every method that
 * touches the list is synchronized on the singleton.
 */
package app.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activities of this process, oldest first: filled by the lifecycle callbacks (registered when
 * AppUtils.init runs) and by hosts that add their proxy activities themselves.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    public static final ActivityStack instance = new ActivityStack();

    public static ActivityStack getInstance() {
        return instance;
    }

    public final List<Activity> activities = new ArrayList<>();

    public synchronized void add(Activity activity) {
        // Null and repeated activities are ignored, so a host adding its proxy by hand and the
        // lifecycle callback do not create duplicates.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    @Nullable
    public synchronized Activity getTopActivity() {
        // The last added activity counts as the top one; the result is null when the list is
        // empty.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized boolean hasActivity(Class<?> cls) {
        for (Activity activity : activities) {
            // Compares exact classes, so subclasses do not match.
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    public synchronized void finishActivity(Class<?> cls) {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass() == cls) {
                // Removed before finish, so the later onActivityDestroyed removal finds nothing.
                iterator.remove();
                activity.finish();
            }
        }
    }

    public synchronized void finishAll() {
        // Copies and clears first, so the destroy callbacks that finish triggers do not change the
        // list being iterated.
        List<Activity> copy = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : copy) {
            activity.finish();
        }
    }

    /**
     * Only create and destroy change the list; the other callbacks do nothing.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        add(activity);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        remove(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }
}
