/*
 * Base class that gives subclasses a thread-safe listener list, created only on first access.
 */
package listenerregistry

import java.util.concurrent.CopyOnWriteArrayList

open class ListenerRegistry<Listener> {
    @JvmField
    val listeners: Lazy<CopyOnWriteArrayList<Listener>> = lazy { CopyOnWriteArrayList<Listener>() }

}
