package hybridui;

import com.dalveren.servicepoint.R;

/**
 * Layouts of the hybrid bridge's dialogs.
 */
public final class Styles {
    /** The page's popup: title, message, confirm and cancel. */
    public static final int hybridDialog = R.layout.dialog_popup;

    private Styles() {
    }
}
