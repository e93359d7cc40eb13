/*
 * Holds a single drawable resource id constant.
 */
package update2;

public final class DrawableRes2 {

    public static final int updateIcon = 2131231072;
}
