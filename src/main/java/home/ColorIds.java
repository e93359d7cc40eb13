package home;

import com.dalveren.servicepoint.R;

/**
 * Colours of the home screen.
 */
public final class ColorIds {
    public static final int refresh_color = R.color.home_refresh_color;

    private ColorIds() {
    }
}
