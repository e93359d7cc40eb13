/*
 * Holds four string resource id constants, named for a title, a message and two buttons.
 */
package update2;

public final class StringRes2 {

    public static final int updateMessage = 2131689510;

    public static final int updateButton = 2131689511;

    public static final int cancelButton = 2131689512;

    public static final int updateTitle = 2131689509;
}
