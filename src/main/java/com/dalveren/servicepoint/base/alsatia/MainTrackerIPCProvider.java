/*
 * Relays tracking calls from another process to AnalyticsTracker one-to-one with the same
 * arguments, and keeps no state of its own.
 */
package com.dalveren.servicepoint.base.alsatia;

import android.content.Context;

import com.dalveren.servicepoint.base.alsatia.provider.IMainProcessTrackerIPCProvider;

import app.common2.AnalyticsTracker;

public class MainTrackerIPCProvider implements IMainProcessTrackerIPCProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public void trackCustomEvent(String eventName, String pageType, String pageSection, String targetType, String data) {
        AnalyticsTracker.trackCustomEvent(eventName, pageType, pageSection, targetType, data);
    }

    @Override
    public void trackClickEvent(String pageType, String pageSection, String targetType, String data) {
        AnalyticsTracker.trackClickEvent(pageType, pageSection, targetType, data);
    }

    @Override
    public void trackPvEvent(String pageType, String pageSection, String targetType, String data) {
        // Page-view events go to AnalyticsTracker's page-event method.
        AnalyticsTracker.trackPageEvent(pageType, pageSection, targetType, data);
    }

    @Override
    public void trackPerf(int mark, String tdSource, String tdPageName, String url) {
        // Forwarded to the raw performance tracker with its arguments unchanged.
        AnalyticsTracker.trackPerfRaw(mark, tdSource, tdPageName, url);
    }

    @Override
    public void schedule(boolean backgrounded) {
        // Passes along whether the app is in the background so the tracker can plan its next run.
        AnalyticsTracker.scheduleTracking(backgrounded);
    }
}
