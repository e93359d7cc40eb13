package resources;

import com.dalveren.servicepoint.R;

/**
 * Colours of the login part's debug screens.
 */
public final class ResColors {
    public static final int cancelColor = R.color.login_search_cancel;

    private ResColors() {
    }
}
