/*
 * Attaches lifecycle observers that report a view event each time a lifecycle owner reaches
 * ON_RESUME. One overload builds a fresh event on every resume from a page type and a parameters
 * string merged through mergeJson, using the custom page type when it is non-empty. The other
 * overload reports a caller-built event object again on each resume. A null owner registers
 * nothing and throws nothing.
 */
package com.dalveren.tracking.api.inject.view;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import event.tracking.BaseEvent2;
import event.tracking.EventFactory;

@Keep
public class ViewEventUtils {
    @Keep
    public static void registerViewEvent(LifecycleOwner lifecycleOwner, String defaultPageType, String customPageType, String eventParams) {
        if (lifecycleOwner != null) {
            // The page type is resolved once, here at registration: a custom type of "" with a
            // default of "home" yields "home", and a custom type of "list" yields "list".
            ViewEventLifecycleObserver lifecycleObserver = new ViewEventLifecycleObserver(getValidPageType(defaultPageType, customPageType), eventParams);
            lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    @Keep
    public static void registerViewEvent(LifecycleOwner lifecycleOwner, BaseEvent2 trackEvent) {
        if (lifecycleOwner != null) {
            ViewEventLifecycleObserver1 lifecycleObserver = new ViewEventLifecycleObserver1(trackEvent);
            lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    private static String getValidPageType(String defaultPageType, String customPageType) {
        return !TextUtils.isEmpty(customPageType) ? customPageType : defaultPageType;
    }

    @Keep
    public static final class ViewEventLifecycleObserver implements LifecycleObserver {
        private final String pageType;
        /**
         * Holds the eventParams string passed at registration; it is merged into every event this
         * observer reports.
         */
        private final String date;

        public ViewEventLifecycleObserver(String pageType, String date) {
            this.pageType = pageType;
            this.date = date;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            // A new view event is built on each resume, so every return to the page produces
            // another report.
            EventFactory.createView()
                    .setPageType(pageType)
                    .mergeJson(date)
                    .report();
        }
    }

    @Keep
    public static final class ViewEventLifecycleObserver1 implements LifecycleObserver {
        private final BaseEvent2 trackEvent;

        public ViewEventLifecycleObserver1(BaseEvent2 trackEvent) {
            this.trackEvent = trackEvent;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            // The same event instance is reported on every resume; a null event is skipped quietly
            // instead of failing.
            if (trackEvent != null) {
                trackEvent.report();
            }
        }
    }
}
