package com.dalveren.sc.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.FrameLayout;

/**
 * The app's FrameLayout, declared under its own name so layouts and bindings can refer to it.
 */
public class CusFrameLayout extends FrameLayout {
    public CusFrameLayout(@NonNull Context context) {
        super(context);
    }

    public CusFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
