/*
 * Singleton holding TertiaryListener registrations in a CopyOnWriteArraySet; an iterator sees a
 * snapshot that later changes do not affect.
 */
package app.listener

import java.util.concurrent.CopyOnWriteArraySet

internal object TertiaryListenerHub : TertiaryListener, ListenerHub<TertiaryListener> {
    override val listeners: MutableSet<TertiaryListener> = CopyOnWriteArraySet()
}
