/*
 * Creates a new NetEventListener for every call, so timing fields are never shared between calls,
 * each wrapping the delegate factory's listener for that same call.
 */
package app.netevent

import app.dalnevia.UrlParamSplitter
import net.syrovel.NetProcessManager
import okhttp3.Call
import okhttp3.EventListener

internal class NetEventListenerFactory(
    private val processManager: NetProcessManager,
    private val urlSplitter: UrlParamSplitter?,
    private val eventListenerFactory: EventListener.Factory?,
) : EventListener.Factory {
    override fun create(call: Call): EventListener {
        return NetEventListener(processManager, urlSplitter, eventListenerFactory?.create(call))
    }
}
