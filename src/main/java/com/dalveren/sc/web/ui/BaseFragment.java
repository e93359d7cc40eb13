/*
 * Base fragment that inflates the layout named by getLayoutResId, timestamps view creation, and
 * turns resume and hide/show changes into dispatchLazyLoad and onInvisible calls; onViewReady,
 * which subclasses cannot override, runs onBeforeDisplay then onAfterDisplay.
 */
package com.dalveren.sc.web.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sc.common.base.CommonFragment;

import logcore.Logger2;

public abstract class BaseFragment extends CommonFragment {
    public long viewStartTime;
    public long viewEndTime;
    @Override
    public final void onViewReady() {
        super.onViewReady();
        onBeforeDisplay();
        onAfterDisplay();
    }

    /**
     * Whether the user sees the fragment: resumed and not hidden.
     */
    public boolean isUserVisible() {
        return isResumed() && !isHidden();
    }

    /**
     * Runs each time the fragment comes into the user's sight (resumed while shown, or shown while
     * resumed); onInvisible runs when it leaves it.
     */
    public void dispatchLazyLoad() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips loading on resume; it is loaded later through onHiddenChanged
        // when shown.
        if (!isHidden()) {
            dispatchLazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide/show changes while paused are ignored here; onResume then loads if the fragment is
        // shown.
        if (isResumed()) {
            if (hidden) {
                onInvisible();
            } else {
                dispatchLazyLoad();
            }
        }
    }

    public void onBeforeDisplay() {

    }

    public void onAfterDisplay() {

    }

    @LayoutRes
    public int getLayoutResId() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger2.print("BaseFragment", "current fragment:" + this.getClass().getSimpleName());
        recordViewStart();
        // 0 means no layout: nothing is inflated and null is returned, so the fragment has no
        // view.
        final int resLayout = getLayoutResId();
        View view = null;
        if (resLayout != 0) {
            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container itself.
            view = inflater.inflate(resLayout, container, false);
        }
        recordViewEnd();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Overrides must call super or viewEndTime stays unset; viewEndTime minus viewStartTime is the
     * inflation time, e.g. stamps of 2000 and 2012 give 12 ms.
     */
    @CallSuper
    public void recordViewEnd() {
        viewEndTime = System.currentTimeMillis();
    }

    @CallSuper
    public void recordViewStart() {
        viewStartTime = System.currentTimeMillis();
    }
}
