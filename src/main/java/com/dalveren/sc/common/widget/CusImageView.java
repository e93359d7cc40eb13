package com.dalveren.sc.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The app's AppCompatImageView, declared under its own name so layouts and bindings can refer to it.
 */
public class CusImageView extends AppCompatImageView {
    public CusImageView(@NonNull Context context) {
        super(context);
    }

    public CusImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
