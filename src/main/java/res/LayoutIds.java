/*
 * Maps login, home and debug settings layouts to R.layout ids from the generated R class; fields
 * are read statically, and the private constructor stops the class from being instantiated.
 */
package res;

import com.dalveren.servicepoint.R;

/**
 * Layouts of the login and home screens.
 */
public final class LayoutIds {
    public static final int dialog_tip = R.layout.dialog_tip;
    public static final int login_activity_forget_password = R.layout.login_activity_forget_password;
    public static final int login_activity_login = R.layout.login_activity_login;

    // Home screen.
    public static final int activityHome = R.layout.home_activity_home;
    /**
     * A separate layout from activityHome, with its own R.layout id.
     */
    public static final int homeLayoutMain = R.layout.home_layout_main;
    public static final int fragmentSlide = R.layout.home_fragment_slide;
    public static final int itemMenuItem1 = R.layout.home_item_menu_item1;
    public static final int itemScannerHint = R.layout.home_item_scanner_hint;

    // Debug settings screen.
    public static final int login_activity_debug = R.layout.login_activity_debug;
    /**
     * Same layout id as resources.LayoutIds.login_item_debug_region, under a different field name.
     */
    public static final int regionItem = R.layout.login_item_debug_region;

    private LayoutIds() {
    }
}
