/*
 * Creates a Handler for a Looper, asynchronous when asked, using the public factory on API 28 and
 * later and a hidden constructor otherwise.
 */
package app.threadpool

import android.os.Build
import android.os.Handler
import android.os.Looper

fun Looper.createHandler(async: Boolean): Handler {
    if (async) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler.createAsync(this)
        } else {
            // Below API 28 the async constructor is only reachable by reflection.
            try {
                val constructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType,
                )
                // Passes a null callback and true for the async flag, matching the looked-up
                // parameter list.
                return constructor.newInstance(this, null, true)
            } catch (_: NoSuchMethodException) {
                // Without that constructor, the result is an ordinary synchronous Handler.
                return Handler(this)
            }
        }
    } else {
        return Handler(this)
    }
}
