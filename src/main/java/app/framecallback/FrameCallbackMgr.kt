/*
 * Relays each Choreographer frame to a set of BaseFrameCallBack listeners. addCallback and
 * removeCallback change the set in coroutines on LuBanDispatchers.mainDispatcher, and they start
 * or stop the frame loop. doFrame calls every listener, then posts itself again while posting is
 * true, since a Choreographer frame callback fires once per post.
 */
package app.framecallback

import android.view.Choreographer
import androidx.annotation.MainThread
import app.async.LuBanDispatchers
import app.async.SafeGlobalScope
import app.lanvinia.createSynchronizedLazy
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.threads.NonFatalExceptionHandler
import kotlinx.coroutines.launch

object FrameCallbackMgr : Choreographer.FrameCallback {
    /**
     * True from the first add until a removal empties the set; doFrame reads it to decide whether
     * to post again.
     */
    private var posting: Boolean = false
    /**
     * A set, so adding one listener twice registers it once.
     */
    private val callbacks: MutableSet<BaseFrameCallBack> by createSynchronizedLazy {
        mutableSetOf()
    }

    @MainThread
    override fun doFrame(frameTimeNanos: Long) {
        try {
            callbacks.forEach {
                // A listener that throws goes to NonFatalExceptionHandler, and the other listeners
                // still run this frame.
                try {
                    it.onFrame(frameTimeNanos)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
            if (posting) {
                Choreographer.getInstance().postFrameCallback(this)
            }
        } catch (e: Throwable) {
            LLog.j("FrameCallbackMgr", e, "")
        }
    }

    fun addCallback(baseFrameCallBack: BaseFrameCallBack) {
        SafeGlobalScope.launch(LuBanDispatchers.mainDispatcher) {
            try {
                callbacks.add(baseFrameCallBack)
                // Posts only when moving from false to true, so a second add does not queue a
                // duplicate callback.
                if (!posting) {
                    Choreographer.getInstance().postFrameCallback(this@FrameCallbackMgr)
                    posting = true
                }
            } catch (e: Throwable) {
                LLog.j("FrameCallbackMgr", e, "")
            }
        }
    }

    fun removeCallback(baseFrameCallBack: BaseFrameCallBack) {
        SafeGlobalScope.launch(LuBanDispatchers.mainDispatcher) {
            try {
                callbacks.remove(baseFrameCallBack)
                // The loop stops only when the last listener leaves.
                if (callbacks.size == 0 && posting) {
                    Choreographer.getInstance().removeFrameCallback(this@FrameCallbackMgr)
                    posting = false
                }
            } catch (e: Throwable) {
                LLog.j("FrameCallbackMgr", e, "")
            }
        }
    }

}
