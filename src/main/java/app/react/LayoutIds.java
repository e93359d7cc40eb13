/*
 * Exposes one layout resource ID, read from the imported R class when this class loads.
 */
package app.react;

import com.dalveren.servicepoint.R;

public final class LayoutIds {

    public static final int layoutMain;

    static {
        layoutMain = R.layout.not_init_view;
    }

}
