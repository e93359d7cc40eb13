/*
 * Aliases two drawable ids and one layout id from the generated R class as named constants.
 */
package app.res;

import com.dalveren.servicepoint.R;

public final class DrawableResourceIds {
    public final static int ID_FIRST = R.drawable.first_drawable;
    public final static int ID_SECOND = R.drawable.second_drawable;
    public final static int ID_ICON_TOAST_LAYOUT = R.layout.third_drawable;
}
