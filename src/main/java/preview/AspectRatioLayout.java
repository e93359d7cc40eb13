/*
 * A FrameLayout that, once given a positive width-to-height ratio, derives its height from the
 * width it is offered. A ratio of zero or less leaves the parent's normal measuring untouched.
 */
package preview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that keeps a width:height ratio once one is set: the height follows the width.
 */
public class AspectRatioLayout extends FrameLayout {

    private float aspectRatio;

    public AspectRatioLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height is the width divided by the ratio, rounded to the nearest pixel: 1080 wide at
            // 16/9 gives 607.5, which rounds to 608.
            int height = Math.round(width / aspectRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
