package com.dalveren.sc.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.RelativeLayout;

/**
 * The app's RelativeLayout, declared under its own name so layouts and bindings can refer to it.
 */
public class CusRelativeLayout extends RelativeLayout {
    public CusRelativeLayout(@NonNull Context context) {
        super(context);
    }

    public CusRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
