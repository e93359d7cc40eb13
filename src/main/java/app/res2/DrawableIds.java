package app.res2;

import com.dalveren.servicepoint.R;

/**
 * The receive screens' drawables.
 */
public final class DrawableIds {
    public static final int successIcon = R.drawable.receive_ic_success;
}
