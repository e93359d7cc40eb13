package home;

import com.dalveren.servicepoint.R;

/**
 * Layouts of the home screen, its menu, drawer, point picker and scanner footer.
 */
public final class LayoutIds {
    public static final int homeItemMenu = R.layout.home_item_menu_item1;
    public static final int homeItemMenuRow = R.layout.home_item_menu_row;
    public static final int homeItemSlide = R.layout.home_item_slide;
    public static final int point_select_dialog = R.layout.base_dialog_layout_rv_select;
    public static final int point_select_item = R.layout.home_item_point_select;
    public static final int scanner_dialog = R.layout.home_dialog_scanner;
    public static final int scanner_hint_item = R.layout.home_item_scanner_hint;

    private LayoutIds() {
    }
}
