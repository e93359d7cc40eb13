package app.res;

import com.dalveren.servicepoint.R;

/**
 * Named aliases for two string ids read from the generated R class.
 */
public final class StringResourceIds {
    public final static int ID_ALPHA = R.style.alpha_label;
    public final static int ID_BETA = R.style.beta_label;
}
