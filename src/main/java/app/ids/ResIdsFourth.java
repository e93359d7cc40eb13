/*
 * Declares a single fixed integer constant named itemId, with no logic.
 */
package app.ids;

public final class ResIdsFourth {

  public static final int itemId = 2131820801;
}
