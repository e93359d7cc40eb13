/*
 * Keeps only the newest capacity items, evicting the oldest first once full.
 */
package dalvorix

import java.util.LinkedList

class BoundedQueue<T>(private val capacity: Int) {

    val items = LinkedList<T>()

    fun add(data: T) {
        while (items.size >= capacity) items.poll()
        items.offer(data)
    }

    fun last(): T? = items.peekLast()
}
