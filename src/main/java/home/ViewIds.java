package home;

import com.dalveren.servicepoint.R;

/**
 * View ids of the home screen, its menu rows, drawer, point picker and scanner dialog.
 */
public final class ViewIds {
    public static final int dialog_button = R.id.dialog_button;
    public static final int dialog_message = R.id.dialog_message;
    public static final int leftMenuIcon = R.id.left_menu_icon;
    public static final int leftMenuLayout = R.id.left_menu_layout;
    public static final int leftMenuTitle = R.id.left_menu_title;
    public static final int menuBackground = R.id.menu_background;
    public static final int point_list = R.id.recyclerView;
    public static final int point_name = R.id.point_name;
    public static final int rightMenuIcon = R.id.right_menu_icon;
    public static final int rightMenuLayout = R.id.right_menu_layout;
    public static final int rightMenuTitle = R.id.right_menu_title;
    public static final int select_icon = R.id.select_icon;
    public static final int slideIcon = R.id.slide_icon;
    public static final int slideTitle = R.id.slide_title;
    public static final int slide_container = R.id.slide_container;
    public static final int user_profile = R.id.user_profile;

    private ViewIds() {
    }
}
