package hybridui;

import com.dalveren.servicepoint.R;

/**
 * View ids of the hybrid bridge's popup dialog.
 */
public final class ViewIds {
    public static final int okButton = R.id.confirm_text;
    public static final int cancelButton = R.id.cancel_text;
    public static final int messageText = R.id.message_text;
    public static final int titleText = R.id.title_text;

    private ViewIds() {
    }
}
