/*
 * Supplies a map of route strings keyed by string, which WebBridgeConfig holds.
 */
package elnetix

interface NativeRouteFactory {
    fun createRoutes(): Map<String, String>
}
