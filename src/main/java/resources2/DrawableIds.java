package resources2;

/**
 * Assigned in a static initializer, so callers read the value at runtime.
 */
public final class DrawableIds {
    public final static int ID;

    static {
        ID = 2131231125;
    }
}
