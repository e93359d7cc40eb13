/*
 * Wraps each listener that the given OkHttp EventListener.Factory creates for a call in a
 * WrappedEventListener before returning it.
 */
package app.luban.impl

import okhttp3.Call
import okhttp3.EventListener

class ListenerFactoryWrapper(private val factory: EventListener.Factory) : EventListener.Factory {
    override fun create(call: Call): EventListener {
        val listener = factory.create(call)
        return WrappedEventListener(listener)
    }
}
