/*
 * Holds a single style resource id constant.
 */
package update2;

public final class StyleRes2 {

    public static final int themeStyle = 2131821242;
}
