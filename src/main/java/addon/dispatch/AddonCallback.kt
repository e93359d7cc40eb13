/*
 * Declares a receiver for messages that carry a nullable type string and an untyped payload.
 */
package addon.dispatch

interface AddonCallback {
    fun onMessage(type: String?, msg: Any?)
}
