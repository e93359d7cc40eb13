package app.res;

/**
 * Named aliases for two string ids read from the generated R class.
 */
public final class StringResourceIds {
    public final static int ID_ALPHA = R.string.alpha_label;
    public final static int ID_BETA = R.string.beta_label;
}
