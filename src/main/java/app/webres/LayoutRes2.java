package app.webres;

import com.dalveren.servicepoint.R;

/**
 * Layouts of the web test screen.
 */
public final class LayoutRes2 {
    public static final int activityWebTest = R.layout.activity_web_test;

    private LayoutRes2() {
    }
}
