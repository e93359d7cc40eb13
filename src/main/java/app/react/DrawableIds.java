/*
 * Holds three drawable resource IDs as fixed int literals, assigned in a static initializer
 * instead of through R references.
 */
package app.react;

public final class DrawableIds {

    public static final int iconAlert;
    public static final int iconPrimary;
    public static final int iconSecondary;

    static {
        iconAlert = 2131230855;
        iconPrimary = 2131231041;
        iconSecondary = 2131231067;
    }
}
