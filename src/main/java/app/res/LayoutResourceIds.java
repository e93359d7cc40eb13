package app.res;

import com.dalveren.servicepoint.R;

/**
 * Named aliases for the toast's two colour ids read from the generated R class.
 */
public final class LayoutResourceIds {
    public final static int ID_TOAST_BACKGROUND_COLOR = R.color.primary_layout;
    public final static int ID_TOAST_TEXT_COLOR = R.color.secondary_layout;
}
