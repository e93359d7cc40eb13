/*
 * Wraps an Int message type code as an inline value class.
 */
package app.looper.meta

@JvmInline
value class MessageType(val type: Int) {
}
