/*
 * Shared drawable resource ids for the placeholder, empty-state and error images, read straight
 * from the generated R class.
 */
package app.core;

import com.dalveren.servicepoint.R;

/**
 * desc : drawable 的全局引用
 */
public final class DrawableIds {
    public static final int placeholderIcon = R.drawable.pic_placeholder_176;
    public static final int emptyIcon = R.drawable.ic_empty_155;
    public static final int errorIcon = R.drawable.ic_error_panda_176;
}
