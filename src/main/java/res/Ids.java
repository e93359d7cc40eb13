package res;

import com.dalveren.servicepoint.R;

/**
 * View ids by the screens' names.
 */
public final class Ids {
    public static final int toolbar = R.id.toolbar;

    private Ids() {
    }
}
