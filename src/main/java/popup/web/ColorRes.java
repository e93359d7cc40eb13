package popup.web;

import com.dalveren.servicepoint.R;

/**
 * Colours of the web screens.
 */
public final class ColorRes {
    /** Status bar of the web screens (light, with dark icons). */
    public static final int statusBar = R.color.web_title_bar_background;

    private ColorRes() {
    }
}
