/*
 * A view pager subclass whose only change is how it reports horizontal scrolling.
 */
package com.dalveren.servicepoint.base.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sc.common.widget.CusViewPager;

/**
 * A view pager that never reports being able to scroll horizontally.
 */
public class CustomNoScrollViewPager extends CusViewPager {
    public CustomNoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false for both directions tells callers that check for scrollable children that
     * this pager cannot scroll.
     */
    @Override
    public boolean canScrollHorizontally(int axis) {
        return false;
    }
}
