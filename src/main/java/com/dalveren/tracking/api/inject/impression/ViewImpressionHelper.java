/*
 * Lifecycle observer that clears pending exposure work and its start time on pause, and calls
 * startExposure on resume.
 */
package com.dalveren.tracking.api.inject.impression;

import android.os.Handler;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.concurrent.TimeUnit;

public class ViewImpressionHelper implements LifecycleObserver {

    public Handler handler;
    public long exposureStartTime;

    /**
     * One second, expressed in milliseconds.
     */
    public static final long IMPRESSION_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(1);

    public static ViewImpressionHelper getFromView(View view) {
        // A null view returns null, not an exception.
        if (view == null) {
            return null;
        }
        // view tag id under which the helper is stored
        return (ViewImpressionHelper) view.getTag(33554491);
    }

    public void cancelPendingExposure() {
        // Passing null removes every callback and message queued on this handler, not only
        // exposure ones. The handler must be set before pause arrives.
        handler.removeCallbacksAndMessages(null);
        exposureStartTime = 0;
    }

    public void startExposure() {
        throw null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        startExposure();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        cancelPendingExposure();
    }

}
