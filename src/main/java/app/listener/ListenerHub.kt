/*
 * Gives default add and remove over the implementer's mutable set; because it is a set, adding the
 * same listener twice leaves one entry.
 */
package app.listener

internal interface ListenerHub<Listener> {
    val listeners: MutableSet<Listener>

    fun addListener(listener: Listener) {
        listeners += listener
    }

    fun removeListener(listener: Listener) {
        listeners -= listener
    }
}
