package app.res;

import com.dalveren.servicepoint.R;

/**
 * View ids of the icon toast's layout.
 */
public final class ToastIds {
    public final static int ICON = R.id.toast_icon;
    public final static int MESSAGE = R.id.toast_message;
}
