/*
 * Holds the picture picker's R.layout ids, each backed by a layout file prefixed picker_.
 */
package resources2;

import com.dalveren.servicepoint.R;

/**
 * Layouts of the picture picker.
 */
public final class PickerLayouts {
    public static final int PICK_ALBUM_IMAGE = R.layout.picker_pick_album_image;
    public static final int PICK_ALBUM_ITEM = R.layout.picker_pick_album_item;

    public static final int PICTURE_PREVIEW = R.layout.picker_picture_preview;
    public static final int SINGLE_IMAGE = R.layout.picker_single_image;
    /**
     * Lower-case name for R.layout.picker_image_item, unlike the other fields.
     */
    public static final int image_item = R.layout.picker_image_item;

    private PickerLayouts() {
    }
}
