/*
 * Receives exactly one of three notifications whenever a changed network type is delivered.
 */
package app.network

interface NetTypeCallback {
    fun onMobileConnected()
    fun onWifiConnected()
    fun onDisconnect()
}
