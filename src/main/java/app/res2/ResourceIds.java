/*
 * Holds a fixed drawable resource id for a placeholder image, set in a static initializer.
 */
package app.res2;

public final class ResourceIds {
    // Drawable resource id
    public static final int placeholderDrawableId;

    static {
        placeholderDrawableId = 2131230891;
    }
}
