/*
 * Holds the picture picker's R.id values; each field maps to an id prefixed picker_ in the
 * resources.
 */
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

    public static final int VIEW_PAGER = R.id.picker_view_pager;
    public static final int CLEAR = R.id.picker_clear;
    /**
     * Lower-case unlike its neighbours; it maps to R.id.picker_single_image_layout.
     */
    public static final int single_image_layout = R.id.picker_single_image_layout;

    private PickerIds() {
    }
}
