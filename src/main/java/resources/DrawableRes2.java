/*
 * Holds three R.drawable ids for the reset-password screen; the eye-close and eye-open icons are
 * separate drawables.
 */
package resources;

import com.dalveren.servicepoint.R;

/**
 * Icons of the reset-password screen.
 */
public final class DrawableRes2 {
    public static final int icBack = R.drawable.login_ic_back;
    public static final int icEyeClose = R.drawable.login_ic_eye_close;
    public static final int icEyeOpen = R.drawable.login_ic_eye_open;

    private DrawableRes2() {
    }
}
