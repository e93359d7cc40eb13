/*
 * Sends web view lifecycle events to the page through the bridge. onPause sends "viewDidDisappear"
 * and onResume sends "viewWillReappear", both with a null payload and both after the superclass
 * handler has run. A direct bridge call to this module does nothing.
 */
package app.bridge.modules

import android.content.Context
import com.dalveren.web.sdk.bridge.internal.BridgeMessage
import logcore.Logger2
import webbridge.BaseWebModule

class ViewEventModule(context: Context) :
    BaseWebModule<Void, Void>(context, Void::class.java, Void::class.java) {
    /**
     * Intentionally empty: no reply is sent, and the module's behavior is in onPause and onResume.
     */
    override fun onBridgeCalled(request: Void?) {

    }

    override fun getModuleName(): String {
        return "FakeModule"
    }

    override fun onPause() {
        super.onPause()
        // The log text comes from a lambda, so describeDisappear runs only when Logger2 calls it.
        Logger2.infoLazy("EventEmitterModule") { describeDisappear() }
        getWebBridge().sendMessage(
            BridgeMessage.forEvent(
                "viewDidDisappear",
                null
            )
        )
    }

    override fun onResume() {
        super.onResume()
        getWebBridge().sendMessage(
            BridgeMessage.forEvent(
                "viewWillReappear",
                null
            )
        )
    }

    companion object {
        private fun describeDisappear(): String {
            return "Emit disappear event to web view while pausing."
        }
    }
}
