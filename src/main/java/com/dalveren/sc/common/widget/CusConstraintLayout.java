package com.dalveren.sc.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The app's ConstraintLayout, declared under its own name so layouts and bindings can refer to it.
 */
public class CusConstraintLayout extends ConstraintLayout {
    public CusConstraintLayout(@NonNull Context context) {
        super(context);
    }

    public CusConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
