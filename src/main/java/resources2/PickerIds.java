package resources2;

import com.dalveren.servicepoint.R;

/**
 * View ids of the picture picker.
 */
public final class PickerIds {
    public static final int CONFIRM = R.id.picker_confirm;
    public static final int RECYCLER_VIEW = R.id.picker_recycler_view;
    public static final int IMAGE = R.id.picker_image;
    public static final int SELECT_FLAG = R.id.picker_select_flag;
    public static final int SELECT_MASK = R.id.picker_select_mask;

    private PickerIds() {
    }
}
