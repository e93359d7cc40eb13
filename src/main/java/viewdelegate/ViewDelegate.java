/*
 * Several setters each store one value and then redraw the view's background from all of the
 * stored fields, so the order of the calls does not change the result. The text colour and the
 * start padding go straight to the view and do not touch the background. Each setter returns this
 * so that calls can be chained.
 */
package viewdelegate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Draws a view's background as a rounded, coloured shape (optionally with a ripple) and sets the
 * text colour and start margin of a text view.
 */
public class ViewDelegate {
    /**
     * These fields are public, so code can change them directly, but the background only changes
     * on the next updateBackground call.
     */
    public final View view;
    public int backgroundColor;
    public int cornerRadius;
    public boolean rippleEnabled;
    public boolean radiusHalfHeight;
    public boolean widthHeightEqual;

    public ViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
    }

    public ViewDelegate setTextColor(int textColor) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(textColor);
        }
        return this;
    }

    public ViewDelegate setTextStartMargin(int textStartMargin) {
        // The value is applied as start padding, not as a layout margin, and the top, end and
        // bottom padding are kept as they were.
        view.setPaddingRelative(textStartMargin, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
        return this;
    }

    public ViewDelegate setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        updateBackground();
        return this;
    }

    public ViewDelegate setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        updateBackground();
        return this;
    }

    public ViewDelegate setRippleEnabled(boolean rippleEnabled) {
        this.rippleEnabled = rippleEnabled;
        updateBackground();
        return this;
    }

    public boolean isRadiusHalfHeight() {
        return radiusHalfHeight;
    }

    public boolean isWidthHeightEqual() {
        return widthHeightEqual;
    }

    /**
     * This only redraws the background from the current fields, and the selected flag is not
     * stored.
     */
    public void setSelected(boolean selected) {
        updateBackground();
    }

    /**
     * A new GradientDrawable is built on every call. A ripple in light grey is wrapped around the
     * shape only while the ripple is enabled and the view is enabled, so a disabled view gets the
     * plain shape.
     */
    public void updateBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(backgroundColor);
        shape.setCornerRadius(cornerRadius);
        Drawable background = shape;
        if (rippleEnabled && view.isEnabled()) {
            background = new RippleDrawable(ColorStateList.valueOf(Color.LTGRAY), shape, null);
        }
        view.setBackground(background);
    }
}
