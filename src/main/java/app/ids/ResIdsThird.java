/*
 * Declares four fixed integer constants named first through fourth, with no logic.
 */
package app.ids;

public final class ResIdsThird {

  public static final int first = 2131492945;

  public static final int second = 2131492946;

  public static final int third = 2131492950;

  public static final int fourth = 2131492952;
}
