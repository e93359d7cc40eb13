/*
 * Process-wide PrimaryListener registry; its CopyOnWriteArraySet lets iteration proceed while
 * listeners are added or removed concurrently.
 */
package app.listener

import java.util.concurrent.CopyOnWriteArraySet

internal object PrimaryListenerHub : PrimaryListener, ListenerHub<PrimaryListener> {
    override val listeners: MutableSet<PrimaryListener> = CopyOnWriteArraySet()
}
