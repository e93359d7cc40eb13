/*
 * Static holder that maps the navigator's transition names to animation resource ids.
 */
package anim;

import com.dalveren.servicepoint.R;

/**
 * The transition resources of the navigator's animations.
 */
public final class NavigationAnims {
    public static final int bottomUpEnter = R.anim.nav_bottom_up_enter;
    public static final int bottomUpExit = R.anim.nav_bottom_up_exit;
    public static final int hold = R.anim.nav_hold;
    public static final int dialogEnter = R.anim.nav_dialog_enter;
    public static final int dialogExit = R.anim.nav_dialog_exit;
    public static final int fadeEnter = R.anim.nav_fade_enter;
    public static final int fadeExit = R.anim.nav_fade_exit;

    /**
     * Not instantiable; only the constants are used.
     */
    private NavigationAnims() {
    }
}
