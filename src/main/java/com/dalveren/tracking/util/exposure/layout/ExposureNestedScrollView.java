/*
 * NestedScrollView subclass that logs a message and asks ExposureChecker to check the exposure of
 * its content after every change of scroll position.
 */
package com.dalveren.tracking.util.exposure.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import app.device2.Logger2;

import exposure.ExposureChecker;

/**
 * Replacement for NestedScrollView that checks the exposure of its content whenever it scrolls.
 */
public class ExposureNestedScrollView extends NestedScrollView {
    public ExposureNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        Logger2.getTaggedLogger("data_tracking_tag").infoFormat("%s(replace origin NestedScrollView) begin check impression in scroll view",
                this.getClass().getSimpleName());
        // This runs after the superclass handling, so the check sees the new scroll offsets, and
        // it runs on every scroll change.
        ExposureChecker.checkExposure(this, true);
    }
}
