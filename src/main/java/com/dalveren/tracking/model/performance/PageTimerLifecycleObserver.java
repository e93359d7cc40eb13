/*
 * Records page timing milestones with a PerfManager by observing an owner's create, start and
 * resume events. Each callback names the page by the owner's canonical class name and gets the
 * manager using the current TrackingProperties status, so all owners of the same class are
 * recorded under one page name.
 */
package com.dalveren.tracking.model.performance;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.perf.PerfManager;
import tracking3.TrackingProperties;

public class PageTimerLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(LifecycleOwner lifecycleOwner) {
        String pageName = getPageName(lifecycleOwner);
        PerfManager.getInstance(TrackingProperties.getStatus()).recordCreate(pageName, true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner lifecycleOwner) {
        String pageName = getPageName(lifecycleOwner);
        PerfManager.getInstance(TrackingProperties.getStatus()).recordResume(pageName, true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(LifecycleOwner lifecycleOwner) {
        String pageName = getPageName(lifecycleOwner);
        PerfManager.getInstance(TrackingProperties.getStatus()).recordStart(pageName, true);
    }

    public final String getPageName(LifecycleOwner lifecycleOwner) {
        // getCanonicalName returns null for anonymous and local classes, so owners of such classes
        // are recorded with a null page name.
        return lifecycleOwner.getClass().getCanonicalName();
    }
}
