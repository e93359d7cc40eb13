/*
 * Declares four fixed integer constants named first through fourth, with no logic.
 */
package app.ids;

public final class ResIdsFirst {

  public static final int first = 2131099880;

  public static final int second = 2131099881;

  public static final int third = 2131099882;

  public static final int fourth = 2131099940;
}
