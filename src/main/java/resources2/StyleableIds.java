/*
 * Exposes the BGAImageView styleable. STYLEABLE is the attribute array passed to
 * obtainStyledAttributes, and each other field is an index into the TypedArray it returns.
 */
package resources2;

import com.dalveren.servicepoint.R;

/**
 * Attributes of the picker's BGAImageView.
 */
public final class StyleableIds {
    public static final int[] STYLEABLE = R.styleable.BGAImageView;
    public static final int CORNER_RADIUS = R.styleable.BGAImageView_bga_iv_cornerRadius;
    public static final int CIRCLE = R.styleable.BGAImageView_bga_iv_circle;
    public static final int SQUARE = R.styleable.BGAImageView_bga_iv_square;
    public static final int BORDER_WIDTH = R.styleable.BGAImageView_bga_iv_borderWidth;
    public static final int BORDER_COLOR = R.styleable.BGAImageView_bga_iv_borderColor;
    /**
     * Index of android:src within STYLEABLE.
     */
    public static final int PLACEHOLDER = R.styleable.BGAImageView_android_src;

    private StyleableIds() {
    }
}
