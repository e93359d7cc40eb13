/*
 * A TextView that hands its background styling to a ViewDelegate built from the same attributes,
 * refreshing the background after layout and on enabled or selected changes. It can round its
 * corners to half its height and, after a first layout, measure itself as a square.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import viewdelegate.ViewDelegate;

public class DelegateTextView extends TextView {
    public ViewDelegate delegate;

    public DelegateTextView(Context context) {
        this(context, null);
    }

    public DelegateTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DelegateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new ViewDelegate(this, context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // delegate is still null if the superclass constructor calls these overrides, because the
        // field is only assigned after super returns.
        if (delegate != null) {
            if (delegate.isRadiusHalfHeight()) {
                // Uses integer division; for example, a height of 41 gives a radius of 20.
                delegate.setCornerRadius(getHeight() / 2);
            }

            delegate.updateBackground();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure as a square using the larger side
        if (delegate != null && delegate.isWidthHeightEqual() && getWidth() > 0 && getHeight() > 0) {
            // Uses the size from the previous layout, not the incoming specs, so the first pass
            // measures normally. After that, a 120 by 80 view is remeasured as exactly 120 by 120.
            int muSize = Math.max(getWidth(), getHeight());
            int measureSpec = MeasureSpec.makeMeasureSpec(muSize, MeasureSpec.EXACTLY);
            super.onMeasure(measureSpec, measureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (delegate != null) {
            this.delegate.updateBackground();
        }

    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (delegate != null) {
            delegate.setSelected(selected);
        }

    }

    public ViewDelegate getDelegate() {
        return delegate;
    }
}
