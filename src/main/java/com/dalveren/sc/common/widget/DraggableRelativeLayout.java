/*
 * Lets the user drag this layout within its parent by changing its translation.
 * onInterceptTouchEvent records where a gesture began, and it takes the gesture over only after
 * the finger moves past the touch slop; onTouchEvent then moves the layout after the finger. Until
 * that point the children receive the events, so taps still reach them.
 */
package com.dalveren.sc.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A floating container the user can drag within its parent; a touch that does not move past the
 * touch slop still reaches the children as a click.
 */
public class DraggableRelativeLayout extends RelativeLayout {

    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslationX;
    private float startTranslationY;
    private boolean dragging;

    public DraggableRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves during the drag,
                // which would shift any coordinates measured against it.
                downX = ev.getRawX();
                downY = ev.getRawY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once this returns true, later events go to onTouchEvent, which uses the down
                // position and start translation recorded above.
                dragging = Math.abs(ev.getRawX() - downX) > touchSlop || Math.abs(ev.getRawY() - downY) > touchSlop;
                break;
            default:
                break;
        }
        return dragging;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            View parent = (View) getParent();
            float x = startTranslationX + event.getRawX() - downX;
            float y = startTranslationY + event.getRawY() - downY;
            if (parent != null) {
                // Keeps the view inside the parent. A translation of -getLeft() puts its left edge
                // at the parent's 0, and parent.getWidth() - getRight() puts its right edge at the
                // parent's width; the same holds for top and bottom.
                x = Math.max(-getLeft(), Math.min(x, parent.getWidth() - getRight()));
                y = Math.max(-getTop(), Math.min(y, parent.getHeight() - getBottom()));
            }
            setTranslationX(x);
            setTranslationY(y);
        }
        // Claims every event, so a drag that starts on the layout itself rather than on a child
        // also moves it.
        return true;
    }
}
