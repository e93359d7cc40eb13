package home;

import com.dalveren.servicepoint.R;

/**
 * Images of the home screen: empty and error states, the point picker's marks, the header button.
 */
public final class ImageIds {
    public static final int empty_data = R.drawable.ic_empty_155;
    public static final int network_error = R.drawable.ic_error_panda_176;
    public static final int selected = R.drawable.home_ic_selected;
    public static final int top_right_placeholder = R.drawable.pic_placeholder_176;
    public static final int unselected = R.drawable.home_ic_unselected;

    private ImageIds() {
    }
}
