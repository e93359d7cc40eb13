/*
 * Exposes the status bar colour resource id as a constant.
 */
package app.core;

import com.dalveren.servicepoint.R;

/**
 * Colour ids.
 */
public final class ColorIds {
    public static final int statusBarColor = R.color.statusBarColor;
}
