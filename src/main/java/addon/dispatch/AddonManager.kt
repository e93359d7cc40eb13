/*
 * Forwards each message to every registered callback in registration order, while other threads
 * may add or remove callbacks.
 */
package addon.dispatch

import app.lanvinia.createSynchronizedLazy
import com.dalveren.luban.base.logger.LLog
import java.util.Collections
import java.util.LinkedHashSet

object AddonManager : AddonCallback {

    private val callbacks: MutableSet<AddonCallback> by createSynchronizedLazy {
        Collections.synchronizedSet(LinkedHashSet<AddonCallback>())
    }

    @Synchronized
    override fun onMessage(type: String?, msg: Any?) {

        try {
            // Iterates a snapshot taken under the set's lock, so changes made during dispatch take
            // effect only for later messages.
            for (callback in synchronized(callbacks) { callbacks.toList() }) {
                callback.onMessage(type, msg)
            }
        } catch (t: Throwable) {
            // A throwing callback skips the remaining callbacks for this message.
            LLog.logThrowable("AddonMgr", t, "")
        }
    }

    /**
     * 添加回调
     */
    fun addCallback(callback: AddonCallback) {
        callbacks.add(callback)
    }

    /**
     * Remove callback.
     */
    fun removeCallback(callback: AddonCallback) {
        callbacks.remove(callback)
    }
}
