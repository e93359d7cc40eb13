package app.common

import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.android.asCoroutineDispatcher
import logcore.Logger2

object AppDispatchers {
/**
 * this main dispatcher is same as [Dispatchers.Main],
 * it works by post runnable to main thread message queue.
 */
val normalMainDispatcher = Looper.getMainLooper().createHandler(
    false
).asCoroutineDispatcher("normal-main")

/**
 * this main dispatcher posts runnables to the main thread message queue
 * as asynchronous messages, so they are not held back by sync barriers.
 */
val fastMainDispatcher = Looper.getMainLooper().createHandler(
    true
).asCoroutineDispatcher("fast-main")

val defaultPool = DispatcherHolder(PageLoadingReporter.defaultPool())
val ioPool = DispatcherHolder(PageLoadingReporter.ioPool())
val computePool = DispatcherHolder(PageLoadingReporter.computePool())
val quaternaryPool = DispatcherHolder(PageLoadingReporter.quaternaryPool())
val singleThreadPool = DispatcherHolder(PageLoadingReporter.singleThreadPool())
val backgroundPool = DispatcherHolder(PageLoadingReporter.backgroundPool())
}

/**
 * Creates a handler for this looper; if [async] is set, its messages are asynchronous.
 * @see Handler.createAsync
 */
fun Looper.createHandler(
    async: Boolean
): Handler {
    return if (async) {
        // From API 28, Handler.createAsync is public. Older releases only have the hidden (Looper,
        // Callback, boolean) constructor, which is reached by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Handler.createAsync(this)
        } else {
            try {
                // Passing true as the third argument makes every message from this handler
                // asynchronous. The null callback leaves dispatch to posted Runnables and
                // handleMessage.
                Handler::class.java.getDeclaredConstructor(
                    *arrayOf<Class<*>?>(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                ).newInstance(this, null, true)
            } catch (e: NoSuchMethodException) {
                // Hidden constructor absent. Fall back to non-async constructor.
                Handler(this)
            }
        }
    } else {
        Handler(this)
    }
}
/**
 * getQueryParameter throws UnsupportedOperationException for opaque URIs such as mailto:x. That
 * case returns null here, the same as a missing key.
 */
fun Uri.getQueryParameterSafely(key: String): String? {
    return try {
        this.getQueryParameter(key)
    } catch (e: UnsupportedOperationException) {
        Logger2.i("EXTENSION_TAG") { "get query parameter error. ${e.message}" }
        null
    }
}
