package com.dalveren.sc.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.cardview.widget.CardView;

/**
 * The app's CardView, declared under its own name so layouts and bindings can refer to it.
 */
public class CusCardView extends CardView {
    public CusCardView(@NonNull Context context) {
        super(context);
    }

    public CusCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
