package com.dalveren.sc.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.ProgressBar;

/**
 * The app's ProgressBar, declared under its own name so layouts and bindings can refer to it.
 */
public class CusProgressBar extends ProgressBar {
    public CusProgressBar(@NonNull Context context) {
        super(context);
    }

    public CusProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
