package app.core;

import com.dalveren.servicepoint.R;

/**
 * desc : dimen 的全局引用
 */
public final class DimenIds {
    /** How far the dev tip views sit from the middle of the right edge. */
    public static final int tipOffset = R.dimen.react_tip_offset;
    /** Side of the icon under a dev tip view's text. */
    public static final int tipIcon = R.dimen.react_tip_icon;
    /** Start and end margin of the RN error dialog's content. */
    public static final int dialogMargin = R.dimen.react_dialog_margin;
}
