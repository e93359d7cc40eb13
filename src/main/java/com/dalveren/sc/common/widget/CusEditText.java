package com.dalveren.sc.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's AppCompatEditText, declared under its own name so layouts and bindings can refer to it.
 */
public class CusEditText extends AppCompatEditText {
    public CusEditText(@NonNull Context context) {
        super(context);
    }

    public CusEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
