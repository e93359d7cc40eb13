package com.dalveren.sc.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.LinearLayout;

/**
 * The app's LinearLayout, declared under its own name so layouts and bindings can refer to it.
 */
public class CusLinearLayout extends LinearLayout {
    public CusLinearLayout(@NonNull Context context) {
        super(context);
    }

    public CusLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
