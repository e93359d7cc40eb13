/*
 * Times how long a fragment's screen is shown. Lifecycle resume and pause events, and direct calls
 * to setFragmentVisible, update a stored hint. isVisibleToUser combines that hint with the
 * fragment's own visibility and its parent's. updateTracking then starts or ends a timer only when
 * the result changes.
 */
package com.dalveren.tracking;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import tracking.ProviderTrackAPI;

import event.tracking.ActionScreenEvent;

import app.device2.Logger2;

public class FragmentVisibleDelegate implements LifecycleObserver {

    private static final String TRACK_SCREEN_FRAGMENT = "screen_fragment";

    public final Fragment fragment;
    public final Context context;
    /**
     * visibleHint holds the last value passed to setFragmentVisible; tracking is true between a
     * timer start and its matching end.
     */
    public boolean visibleHint, tracking;

    public FragmentVisibleDelegate(Fragment fragment) {
        this.fragment = fragment;
        // Holds the application context, or null if the fragment had no context at construction; with
        // a null context, tracking waits until the fragment has a context.
        context = fragment.getContext() == null ? null : fragment.getContext().getApplicationContext();

    }

    public final void updateTracking(boolean visible) {
        // With no context from construction or now, nothing is sent and tracking stays unchanged.
        if (context == null && fragment.getContext() == null) {
            return;
        }

        // Only a change sends an event, so repeated calls with the same value are ignored.
        if (visible && !tracking) {
            Logger2.getTaggedLogger("data_tracking_tag").warnFormat("track time start %s", fragment.getClass().getName());
            ProviderTrackAPI.getDefault().startTimer(new ActionScreenEvent(TRACK_SCREEN_FRAGMENT).setPageName(fragment.getClass().getName()));
        } else if (!visible && tracking) {
            Logger2.getTaggedLogger("data_tracking_tag").warnFormat("track time end %s", fragment.getClass().getName());
            ProviderTrackAPI.getDefault().endTimer(new ActionScreenEvent(TRACK_SCREEN_FRAGMENT).setPageName(fragment.getClass().getName()));
        }
        tracking = visible;
    }

    public boolean isVisibleToUser() {
        // The stored hint, the fragment's user-visible hint and its isVisible state must all be
        // true.
        if (visibleHint && fragment.getUserVisibleHint() && fragment.isVisible()) {
            if (fragment.getParentFragment() == null) {
                return true;
            } else if (fragment.getParentFragment() instanceof AutoTrackScreenFragment) {
                return ((AutoTrackScreenFragment) fragment.getParentFragment()).isTrackVisible();
            } else {
                return fragment.getParentFragment().isVisible();
            }
        }
        return false;
    }

    public void setFragmentVisible(boolean visible) {
        visibleHint = visible;
        updateTracking(isVisibleToUser());
    }

    /**
     * Pausing ends any running timer; resuming starts one again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        setFragmentVisible(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        setFragmentVisible(true);
    }


}
