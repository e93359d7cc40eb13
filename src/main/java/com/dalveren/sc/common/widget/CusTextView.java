package com.dalveren.sc.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's AppCompatTextView, declared under its own name so layouts and bindings can refer to it.
 */
public class CusTextView extends AppCompatTextView {
    public CusTextView(@NonNull Context context) {
        super(context);
    }

    public CusTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
