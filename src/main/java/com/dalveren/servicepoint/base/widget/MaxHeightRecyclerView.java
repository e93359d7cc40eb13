/*
 * Caps a RecyclerView's measured height at a maximum read from styled attributes in the
 * constructor, leaving width to the superclass.
 */
package com.dalveren.servicepoint.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import core.InterceptResult;

public class MaxHeightRecyclerView extends RecyclerView {
    public int maxHeight;

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readMaxHeight(context, attrs);
    }

    public final void readMaxHeight(Context c, AttributeSet attrs) {
        TypedArray a = c.obtainStyledAttributes(attrs, InterceptResult.MaxHeightRecyclerView);
        // The fallback is the field itself, 0 at construction, so a missing attribute leaves the
        // cap off; negative layout constants such as match_parent also disable it.
        maxHeight = a.getLayoutDimension(InterceptResult.MaxHeightRecyclerView_maxHeight, maxHeight);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Replaces the parent's height spec: with maxHeight 300 the list measures up to 300px even
        // when the parent offered exactly 500px.
        heightSpec = maxHeight > 0 ?
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightSpec;
        super.onMeasure(widthSpec, heightSpec);
    }
}
