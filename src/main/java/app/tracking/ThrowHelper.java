/*
 * Holds one helper that raises IncompatibleClassChangeError instead of returning.
 */
package app.tracking;

public final class ThrowHelper {

    // Always throws.
    public static IncompatibleClassChangeError newIncompatibleError() {
        throw new IncompatibleClassChangeError();
    }
}
