package resources2;

import com.dalveren.servicepoint.R;

/**
 * Layouts of the picture picker.
 */
public final class PickerLayouts {
    public static final int PICK_ALBUM_IMAGE = R.layout.picker_pick_album_image;
    public static final int PICK_ALBUM_ITEM = R.layout.picker_pick_album_item;

    private PickerLayouts() {
    }
}
