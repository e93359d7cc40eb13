/*
 * Declares a single fixed integer constant named itemId, with no logic.
 */
package app.ids;

public final class ResIdsSecond {

  public static final int itemId = 2131165335;
}
