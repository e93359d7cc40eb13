/*
 * Gathers the toast's dimension resource ids; each value is an id to resolve through Resources,
 * not a size in pixels.
 */
package app.res;

import com.dalveren.servicepoint.R;

/**
 * Dimensions of the text toast.
 */
public final class ToastDimens {
    public final static int PADDING_HORIZONTAL = R.dimen.toast_padding_horizontal;
    public final static int PADDING_VERTICAL = R.dimen.toast_padding_vertical;
    public final static int CORNER_RADIUS = R.dimen.toast_corner_radius;
    public final static int MIN_HEIGHT = R.dimen.toast_min_height;
    public final static int MAX_WIDTH = R.dimen.toast_max_width;
    public final static int OFFSET_Y = R.dimen.toast_offset_y;
}
