/*
 * Holds a single color resource id constant.
 */
package update2;

public final class ColorRes2 {

    public static final int updateColor = 2131100670;
}
