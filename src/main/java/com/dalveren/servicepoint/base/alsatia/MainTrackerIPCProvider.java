/*
 * Forwards analytics calls received through the main-process tracker interface one-to-one to the
 * static AnalyticsTracker methods, adding no state or checks. init does nothing, and page-view
 * events map to trackPageEvent while performance marks map to trackPerfRaw.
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
    public void trackCustomEvent(String s, String s1, String s2, String s3, String s4) {
        AnalyticsTracker.trackCustomEvent(s, s1, s2, s3, s4);
    }

    @Override
    public void trackClickEvent(String s, String s1, String s2, String s3) {
        AnalyticsTracker.trackClickEvent(s, s1, s2, s3);
    }

    @Override
    public void trackPvEvent(String s, String s1, String s2, String s3) {
        AnalyticsTracker.trackPageEvent(s, s1, s2, s3);
    }

    @Override
    public void trackPerf(int mark, String tdSource, String tdPageName, String url) {
        AnalyticsTracker.trackPerfRaw(mark, tdSource, tdPageName, url);
    }

    @Override
    public void schedule(boolean backgrounded) {
        AnalyticsTracker.scheduleTracking(backgrounded);
    }
}
