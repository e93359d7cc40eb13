/*
 * Wraps one Long in an inline value class; the value stays private.
 */
package inlinevalue

@JvmInline
value class LongValue(private val value: Long)
