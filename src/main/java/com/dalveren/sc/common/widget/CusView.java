package com.dalveren.sc.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.view.View;

/**
 * The app's View, declared under its own name so layouts and bindings can refer to it.
 */
public class CusView extends View {
    public CusView(@NonNull Context context) {
        super(context);
    }

    public CusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
