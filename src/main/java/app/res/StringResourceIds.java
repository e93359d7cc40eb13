/*
 * Holds two style resource ids from the generated R class under dialog-style constant names.
 */
package app.res;

import com.dalveren.servicepoint.R;

public final class StringResourceIds {
    public final static int ID_DEFAULT_DIALOG_STYLE = R.style.alpha_label;
    public final static int ID_FLOATING_DIALOG_STYLE = R.style.beta_label;
}
