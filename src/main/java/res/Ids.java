/*
 * Holds five view ids read from the generated R class and nothing else.
 */
package res;

import com.dalveren.servicepoint.R;

/**
 * View ids by the screens' names.
 */
public final class Ids {
    public static final int toolbar = R.id.toolbar;
    public static final int postMessagesButton = R.id.postMessagesButton;
    /**
     * R.id.clearButton, a different id from TrackResourceIds.clearButton, which holds
     * R.id.track_clear.
     */
    public static final int clearButton = R.id.clearButton;
    public static final int idleHandlerButton = R.id.idleHandlerButton;
    public static final int stateButton = R.id.stateButton;

    private Ids() {
    }
}
