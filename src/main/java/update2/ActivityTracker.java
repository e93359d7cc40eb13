/*
 * Tracks which activity is in the foreground across the whole app and forwards resume and pause
 * events to registered listeners, skipping activities placed on an ignore list. A single lazily
 * created tracker wraps an ActivityLifecycleRelay, which init registers with the Application and
 * which holds the listener list, the ignore list and the current activity. init must run before
 * the other methods do anything: until then they return early, and getCurrentActivity returns
 * null.
 */
package update2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ActivityTracker {
	@Nullable
	public Activity currentActivity = null;

	/**
	 * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
	 * constructed tracker.
	 */
	public static volatile ActivityTracker instance;
	public ActivityLifecycleRelay lifecycleRelay;
	public Application application;

	/**
	 * Double-checked locking: the second null check inside the lock stops two threads that both
	 * saw null from each creating a tracker.
	 */
	public static ActivityTracker getInstance() {
		if (instance == null) {
			synchronized (ActivityTracker.class) {
				if (instance == null) {
					instance = new ActivityTracker();
				}
			}
		}
		return instance;
	}

	public void ignoreActivity(Activity activity) {
		if (lifecycleRelay == null) {
			return;
		}
		lifecycleRelay.ignoreActivity(activity);
	}

	public @Nullable
	Activity getCurrentActivity() {
		if (lifecycleRelay == null) {
			return null;
		}
		return lifecycleRelay.getCurrentActivity();
	}

	public void addListener(ActivityListener listener) {
		if (lifecycleRelay == null) {
			return;
		}
		lifecycleRelay.addListener(listener);
	}

	public void unignoreActivity(Activity activity) {
		if (lifecycleRelay == null) {
			return;
		}
		lifecycleRelay.unignoreActivity(activity);
	}

	/**
	 * Only the first call takes effect; later calls, even with a different Application, return
	 * early, so the relay is registered exactly once.
	 */
	public void init(@NonNull Application application) {
		if (lifecycleRelay != null) {
			return;
		}

		this.application = application;
		lifecycleRelay = new ActivityLifecycleRelay();
		application.registerActivityLifecycleCallbacks(lifecycleRelay);
	}

	public void removeListener(ActivityListener listener) {
		if (lifecycleRelay == null) {
			return;
		}
		lifecycleRelay.removeListener(listener);
	}

	public static interface ActivityListener {
		void onResume(Activity activity);

		void onPause(Activity activity);
	}

	/**
	 * Receives the Application's activity lifecycle callbacks; only resume, pause and destroy have
	 * bodies, and the other callbacks do nothing.
	 */
	public static class ActivityLifecycleRelay implements Application.ActivityLifecycleCallbacks {
		public final List<ActivityListener> listeners = new ArrayList<>();
		/**
		 * May hold the same activity more than once, because ignoreActivity adds without checking
		 * for an existing entry.
		 */
		public final List<Activity> ignoredActivities = new ArrayList<>();

		public Activity currentActivity;

		@Override
		public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

		}

		@Override
		public void onActivityStarted(@NonNull Activity activity) {

		}

		@Override
		public void onActivityResumed(@NonNull Activity activity) {
			// The current activity is recorded even when it is ignored; the ignore list only
			// suppresses listener notifications.
			currentActivity = activity;

			try {
				// Iterates over a copy so a listener can add or remove listeners during its
				// callback without a ConcurrentModificationException; a Throwable from one
				// listener ends the loop, so later listeners miss that event.
				for (ActivityListener listener : new ArrayList<>(listeners)) {
					if (listener == null) {
						continue;
					}
					if (!ignoredActivities.contains(activity)) {
						listener.onResume(activity);
					}
				}
			} catch (Throwable ignored) {
				ignored.printStackTrace();
			}
		}

		public void ignoreActivity(Activity activity) {
			ignoredActivities.add(activity);
		}

		public Activity getCurrentActivity() {
			return currentActivity;
		}

		public void addListener(ActivityListener listener) {
			listeners.add(listener);
		}

		public void unignoreActivity(Activity activity) {
			// Removes one entry only: an activity ignored twice stays ignored after a single
			// unignore.
			ignoredActivities.remove(activity);
		}

		public void removeListener(ActivityListener listener) {
			listeners.remove(listener);
		}

		@Override
		public void onActivityPaused(@NonNull Activity activity) {
			try {
				for (ActivityListener listener : new ArrayList<>(listeners)) {
					if (listener == null) {
						continue;
					}
					if (!ignoredActivities.contains(activity)) {
						listener.onPause(activity);
					}
				}
			} catch (Throwable ignored) {
				ignored.printStackTrace();
			}
		}

		@Override
		public void onActivityStopped(@NonNull Activity activity) {

		}

		@Override
		public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

		}

		@Override
		public void onActivityDestroyed(@NonNull Activity activity) {
			// Clears the reference only if the destroyed activity is still current, so destroying
			// a background activity keeps the newer foreground one.
			if (currentActivity == activity) {
				currentActivity = null;
			}
			// Loops until remove returns false, dropping every duplicate entry so no destroyed
			// activity stays referenced.
			while (ignoredActivities.remove(activity)) {
			}
		}
	}
}
