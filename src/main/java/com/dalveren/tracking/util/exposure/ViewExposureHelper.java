/*
 * Reports a tracking event once a view has stayed visible for one second, driven by
 * checkVisibility calls and paused or resumed by an observed lifecycle. A visible check on an idle
 * helper schedules verifyExposure after VISIBLE_DURATION_MS and records a start time. Losing
 * visibility while tracking cancels the pending callbacks and resets the start time to zero, which
 * makes the helper idle again. The public handler, view and trackEvent fields must be set before
 * start runs.
 */
package com.dalveren.tracking.util.exposure;

import android.os.Handler;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.concurrent.TimeUnit;

import event.tracking.BaseEvent2;

import exposure.ExposureChecker;

public class ViewExposureHelper implements LifecycleObserver {
    public static final long VISIBLE_DURATION_MS = TimeUnit.SECONDS.toMillis(1);

    public Handler handler;
    public View view;
    public long exposureStartTime;
    public BaseEvent2 trackEvent;

    private void verifyExposure() {
        // verify whether it is still visible
        if (ExposureChecker.isVisible(view)) {
            // exposureStartTime stays non-zero after a report, so later checks schedule no second
            // report until stop resets it.
            trackEvent.report();
        } else {
            stop();
        }
    }

    public void start(){
        if (trackEvent == null){
            return;
        }
        handler.post(this::checkVisibility);
    }

    public final void checkVisibility() {
        boolean isVisible = ExposureChecker.isVisible(view);

        if (isVisible && isIdle()) {
            handler.postDelayed(this::verifyExposure, VISIBLE_DURATION_MS);
            exposureStartTime = System.currentTimeMillis();
        } else if (!isVisible && isTracking()) {
            stop();
        }
    }

    public void stop() {
        // A null token removes every pending callback and message on this handler, including any
        // that other code posted to it.
        handler.removeCallbacksAndMessages(null);
        exposureStartTime = 0;
    }

    public final boolean isIdle() {
        return !isTracking();
    }

    public final boolean isTracking() {
        return exposureStartTime > 0;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        stop();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        start();
    }
}
