package com.dalveren.sc.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.ScrollView;

/**
 * The app's ScrollView, declared under its own name so layouts and bindings can refer to it.
 */
public class CusScrollView extends ScrollView {
    public CusScrollView(@NonNull Context context) {
        super(context);
    }

    public CusScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
