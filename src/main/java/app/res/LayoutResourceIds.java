package app.res;

/**
 * Named aliases for two layout ids read from the generated R class.
 */
public final class LayoutResourceIds {
    public final static int ID_PRIMARY = R.layout.primary_layout;
    public final static int ID_SECONDARY = R.layout.secondary_layout;
}
