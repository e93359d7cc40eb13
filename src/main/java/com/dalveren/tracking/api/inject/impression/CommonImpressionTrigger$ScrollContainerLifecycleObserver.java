/*
 * Lifecycle observer bound to one scroll container. On pause it notifies the scroll utility, and
 * on destroy it drops the container reference. Two observers compare equal when they hold the same
 * container instance.
 */
package com.dalveren.tracking.api.inject.impression;

import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import impression.ScrollContainerUtil;

class CommonImpressionTrigger$ScrollContainerLifecycleObserver implements LifecycleObserver {

    public ViewGroup scrollContainer;

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        ScrollContainerUtil.onScrollContainerPause(scrollContainer);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Clearing the field releases the view; any later pause would pass null to the utility.
        this.scrollContainer = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CommonImpressionTrigger$ScrollContainerLifecycleObserver that = (CommonImpressionTrigger$ScrollContainerLifecycleObserver) o;
        // Uses reference identity rather than equals, so only the very same container object
        // matches.
        return scrollContainer == that.scrollContainer;
    }

    @Override
    public int hashCode() {
        // Hash follows the same container, giving 0 when it is null, consistent with equals.
        return scrollContainer != null ? scrollContainer.hashCode() : 0;
    }

}
