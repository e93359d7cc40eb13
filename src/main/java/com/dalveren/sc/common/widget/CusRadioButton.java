package com.dalveren.sc.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * The app's AppCompatRadioButton, declared under its own name so layouts and bindings can refer to it.
 */
public class CusRadioButton extends AppCompatRadioButton {
    public CusRadioButton(@NonNull Context context) {
        super(context);
    }

    public CusRadioButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
