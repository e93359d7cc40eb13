package app.webres;

import com.dalveren.servicepoint.R;

/**
 * View ids of the web test screen.
 */
public final class IdRes2 {
    public static final int button1 = R.id.button1;
    public static final int button2 = R.id.button2;
    public static final int button3 = R.id.button3;

    private IdRes2() {
    }
}
