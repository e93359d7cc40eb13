/*
 * Holds one integer resource identifier, assigned in a static initializer.
 */
package resources2;

public final class ColorIds {
    public final static int ID;

    static {
        ID = 2131623936;
    }
}
