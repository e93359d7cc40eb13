/*
 * Names drawable ids for icons so callers reference them without R, each field holding one
 * R.drawable id. The tab backgrounds come in normal and selected pairs for the first, middle and
 * last positions, so a tab picks its drawable from both its place in the row and its selection
 * state.
 */
package app.core;

import com.dalveren.servicepoint.R;

/**
 * Drawable ids of the app's icons.
 */
public final class IconResources {
    public static final int ic_flash_off = R.drawable.ic_flash_off;
    public static final int ic_flash_on = R.drawable.ic_flash_on;
    public static final int ic_hint_max_time = R.drawable.ic_hint_max_time;
    public static final int ic_hint_min_time = R.drawable.ic_hint_min_time;
    public static final int notificationSmallIcon = R.drawable.notification_small_icon;
    public static final int successIcon = R.drawable.success_icon;
    public static final int tabFirstNormal = R.drawable.tab_first_normal;
    public static final int tabFirstSelected = R.drawable.tab_first_selected;
    public static final int tabLastNormal = R.drawable.tab_last_normal;
    public static final int tabLastSelected = R.drawable.tab_last_selected;
    public static final int tabMiddleNormal = R.drawable.tab_middle_normal;
    public static final int tabMiddleSelected = R.drawable.tab_middle_selected;
    public static final int warningIcon = R.drawable.warning_icon;
}
