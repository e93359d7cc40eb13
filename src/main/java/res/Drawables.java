package res;

import com.dalveren.servicepoint.R;

/**
 * Drawable ids by the screens' names.
 */
public final class Drawables {
    public static final int navigationBack = R.drawable.web_navigation_back;

    private Drawables() {
    }
}
