/*
 * Callback for passing a Throwable to whoever implements it.
 */
package network3

interface ExceptionListener {
    fun onException(e: Throwable)
}
