/*
 * Shows an animated refresh indicator as a compound drawable of a text view, forces other compound
 * drawables to a square of drawableSize pixels, and shifts the start drawable sideways so it sits
 * beside the text. The constructor reads the styled attributes and builds the indicator factory
 * before setRefreshing, which needs that factory. startRefreshing and stopRefreshing keep
 * indicator and refreshing in step. Each draw recomputes horizontalOffset, which is returned to
 * the superclass through getHorizontalOffsetForDrawables.
 */
package com.dalveren.spx.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import attrs.Styleable;

import app.shadow.RefreshIndicatorDrawable;

import click.ClickListeners;

public class PdaTextView extends AppCompatTextView {

    /**
     * Non-null only between startRefreshing and stopRefreshing.
     */
    public RefreshIndicatorDrawable indicator;
    /**
     * Last value from updateHorizontalOffset, never negative.
     */
    public int horizontalOffset = 0;
    /**
     * Zero turns off all resizing of compound drawables.
     */
    public int drawableSize = 0;
    public boolean refreshing = false;
    public boolean autoOffset;
    public int gravity;
    public RefreshIndicatorDrawable.RefreshIndicatorFactory indicatorFactory;

    public PdaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.PdaTextView);
        autoOffset = typedArray.getBoolean(Styleable.PdaTextView_autoOffset, true);
        drawableSize = typedArray.getDimensionPixelSize(Styleable.PdaTextView_drawableSize, 0);
        gravity = typedArray.getInt(Styleable.PdaTextView_indicatorGravity, Gravity.START);
        // This local shadows the field, which is still false here, so an XML value of true passes
        // the change check in setRefreshing and starts the indicator.
        boolean refreshing = typedArray.getBoolean(Styleable.PdaTextView_refreshing, false);
        typedArray.recycle();

        indicatorFactory = RefreshIndicatorDrawable.createFactory(context, attrs);

        setRefreshing(refreshing);

        // Drawables set during the super constructor saw drawableSize as 0, so they are re-applied
        // now to receive their bounds.
        applyDrawablePadding();
    }

    // Re-applies the existing compound drawables so they get resized to drawableSize.
    public final void applyDrawablePadding() {
        if (drawableSize > 0) {
            Drawable[] drawables = getCompoundDrawablesRelative();
            // Only start and end are checked; when both are null, the absolute drawables are
            // re-applied if any of the four exist. Either path goes through the overrides below,
            // which set the bounds.
            boolean hasDrawables = drawables[0] != null || drawables[2] != null;
            if (hasDrawables) {
                setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
            } else {
                Drawable[] absoluteDrawables = getCompoundDrawables();
                if (absoluteDrawables[0] != null || absoluteDrawables[1] != null || absoluteDrawables[2] != null || absoluteDrawables[3] != null) {
                    setCompoundDrawables(absoluteDrawables[0], absoluteDrawables[1], absoluteDrawables[2], absoluteDrawables[3]);
                }
            }
        }
    }

    public void setRefreshing(boolean refreshing) {
        // Calls that repeat the current state do nothing.
        if (this.refreshing != refreshing) {
            if (refreshing) {
                startRefreshing();
            } else {
                stopRefreshing();
            }
        }
    }

    public void stopRefreshing() {
        RefreshIndicatorDrawable indicator = this.indicator;
        if (indicator != null) {
            indicator.stopAnimation();
            // Clears all four relative slots, so any other compound drawable is removed along with
            // the indicator.
            setCompoundDrawablesRelative(null, null, null, null);
            this.indicator = null;
        }
        this.refreshing = false;
    }

    public void startRefreshing() {
        if (indicator == null) {
            indicator = indicatorFactory.create();
            // Only an exact TOP or BOTTOM value picks those slots. Any other value, including
            // START, END or combined flags, puts the indicator at the start.
            switch (gravity) {
                case Gravity.TOP:
                    setCompoundDrawablesRelative(null, indicator, null, null);
                    break;
                case Gravity.BOTTOM:
                    setCompoundDrawablesRelative(null, null, null, indicator);
                    break;
                default:
                    setCompoundDrawablesRelative(indicator, null, null, null);
                    break;
            }
        }
        indicator.startAnimation();
        refreshing = true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Recomputed on every draw, so the offset follows the current text and width.
        updateHorizontalOffset();
        super.onDraw(canvas);
    }

    // Shifts the start drawable so it sits next to the text according to the text gravity.
    public final void updateHorizontalOffset() {
        int offset = 0;
        if (autoOffset) {
            Drawable[] drawables = getCompoundDrawablesRelative();
            if (drawables[0] != null) {
                // Resolves START and END to LEFT or RIGHT for the current layout direction.
                int horizontalGravity = Gravity.getAbsoluteGravity(getGravity(), getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
                boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                // Measures the whole text as one line.
                float textWidth = getPaint().measureText(getText().toString());
                // Gravity on the text's leading side needs no shift. For example, with width 300,
                // paddings 20 and 20, and text 100 wide, trailing gravity gives 160 and centred
                // gives 80.
                if (horizontalGravity == (rtl ? Gravity.RIGHT : Gravity.LEFT)) {
                    offset = 0;
                } else if (horizontalGravity == (rtl ? Gravity.LEFT : Gravity.RIGHT)) {
                    offset = Math.round(getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight() - textWidth);
                } else {
                    offset = Math.round((getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight() - textWidth) / 2);
                }
            }
        }
        // Text wider than the free space gives a negative offset, which is clamped to 0.
        horizontalOffset = Math.max(offset, 0);
    }

    @Override
    public int getHorizontalOffsetForDrawables() {
        return horizontalOffset;
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        if (drawableSize > 0) {
            setDrawableBounds(left, "left");
            setDrawableBounds(top, "top");
            setDrawableBounds(right, "right");
            setDrawableBounds(bottom, "bottom");
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawablesRelative(@Nullable Drawable start, @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom) {
        if (drawableSize > 0) {
            setDrawableBounds(start, "start");
            setDrawableBounds(top, "top");
            setDrawableBounds(end, "end");
            setDrawableBounds(bottom, "bottom");
        }
        super.setCompoundDrawablesRelative(start, top, end, bottom);
    }

    // The refresh indicator keeps its own bounds.
    public final void setDrawableBounds(@Nullable Drawable drawable, String position) {
        // The refresh indicator is skipped so that it keeps the bounds it already has.
        if (drawable != null && !(drawable instanceof RefreshIndicatorDrawable)) {
            drawable.setBounds(0, 0, drawableSize, drawableSize);
        }
    }

    @Override
    public void setOnClickListener(@Nullable final View.OnClickListener l) {
        // Every listener, null included, passes through ClickListeners.wrap before reaching the
        // view.
        super.setOnClickListener(ClickListeners.wrap(l));
    }
}
