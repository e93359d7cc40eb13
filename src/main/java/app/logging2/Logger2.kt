/*
 * Logging contract that takes a tag, any data value and an optional listener.
 */
package app.logging2

interface Logger2 {

    fun log(tag: String, data: Any?, listener: LogListener? = null)

    interface LogListener
}
