/*
 * Singleton listener that keeps its own registered listeners in a copy-on-write set.
 */
package screen

import app.listener.ListenerHub
import java.util.concurrent.CopyOnWriteArraySet

internal object EventBus : EventListener, ListenerHub<EventListener> {
    override val listeners: MutableSet<EventListener> = CopyOnWriteArraySet()
}
