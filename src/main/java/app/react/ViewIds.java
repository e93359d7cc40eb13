/*
 * Aliases four view IDs from the imported R class under shorter names. They are assigned once in a
 * static initializer, so callers can depend on these fields instead of on R directly.
 */
package app.react;

import com.dalveren.servicepoint.R;

public final class ViewIds {
    public static final int viewTitle;
    public static final int viewSubtitle;
    public static final int viewContainer;
    public static final int viewAction;

    static {
        viewTitle = R.id.tvNotInitTitle;
        viewSubtitle = R.id.tvNotInitSubtitle;
        viewContainer = R.id.react_container;
        viewAction = R.id.btnCloseCountry;
    }
}
