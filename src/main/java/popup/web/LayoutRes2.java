package popup.web;

import com.dalveren.servicepoint.R;

/**
 * Layouts of the web screens' base activity.
 */
public final class LayoutRes2 {
    /** The loading overlay laid over the content; hidden until shown. */
    public static final int loadingLayout = R.layout.web_loading_layout;

    private LayoutRes2() {
    }
}
