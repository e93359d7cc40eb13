/*
 * Runs SafeCallable work so that any Throwable is logged with Log.e and swallowed. invokeSafely
 * returns null on failure, so a failure looks the same as a null result.
 */
package app.safe;

import android.util.Log;

import com.dalveren.shopeetracker.interfaces.SafeCallable;

import java.util.Objects;

public final class SafeCallables<V> {
    public static Object invokeSafely(SafeCallable safeCallable) {
        try {
            return safeCallable.safeCall();
        } catch (Throwable throwable) {
            Log.e("Unexpected throwable", throwable.toString());
            return null;
        }
    }

    public static SafeCallable wrapCallable(SafeCallable safeCallable) {
        // A null argument fails here at wrap time rather than later, when the wrapper is called.
        Objects.requireNonNull(safeCallable);
        return new SafeCallableWrapper(safeCallable);
    }
}
