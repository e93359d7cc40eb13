package home;

import com.dalveren.servicepoint.R;

/**
 * Backgrounds of the home menu groups and the placeholders of menu and drawer icons.
 */
public final class ResIds {
    public static final int bgMenuBottom = R.drawable.home_bg_menu_bottom;
    public static final int bgMenuMiddle = R.drawable.home_bg_menu_middle;
    public static final int bgMenuSingle = R.drawable.home_bg_menu_single;
    public static final int bgMenuTop = R.drawable.home_bg_menu_top;
    public static final int menuIconPlaceholder = R.drawable.home_ic_menu_placeholder;
    public static final int slideIconPlaceholder = R.drawable.home_ic_menu_placeholder;

    private ResIds() {
    }
}
