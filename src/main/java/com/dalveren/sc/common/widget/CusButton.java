package com.dalveren.sc.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's AppCompatButton, declared under its own name so layouts and bindings can refer to it.
 */
public class CusButton extends AppCompatButton {
    public CusButton(@NonNull Context context) {
        super(context);
    }

    public CusButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
