/*
 * Singleton SecondaryListener registry backed by a CopyOnWriteArraySet, so each add or remove
 * copies the whole set.
 */
package app.listener

import java.util.concurrent.CopyOnWriteArraySet

internal object SecondaryListenerHub : SecondaryListener, ListenerHub<SecondaryListener> {
    override val listeners: MutableSet<SecondaryListener> = CopyOnWriteArraySet()
}
