/*
 * Holds four layout resource id constants, named for dialog, progress, tip and wms layouts.
 */
package update2;

public final class LayoutRes2 {

    public static final int dialogLayout = 2131492976;

    public static final int progressLayout = 2131492980;

    public static final int tipLayout = 2131492981;

    public static final int wmsLayout = 2131492982;
}
