/*
 * Exposes the generated PdaTextView styleable array and its index constants. Each index picks that
 * attribute's entry in the TypedArray obtained with this array.
 */
package attrs;

import com.dalveren.servicepoint.R;

/**
 * Styleable attributes of the app's own widgets.
 */
public final class Styleable {
    public static final int[] PdaTextView = R.styleable.PdaTextView;
    public static final int PdaTextView_autoOffset = R.styleable.PdaTextView_autoOffset;
    public static final int PdaTextView_drawableSize = R.styleable.PdaTextView_drawableSize;
    public static final int PdaTextView_indicatorGravity = R.styleable.PdaTextView_indicatorGravity;
    public static final int PdaTextView_refreshing = R.styleable.PdaTextView_refreshing;
}
