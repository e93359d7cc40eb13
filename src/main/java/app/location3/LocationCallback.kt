/*
 * Callback that reports one of three location outcomes: coordinates, unavailable, or an error
 * code.
 */
package app.location3

interface LocationCallback {
    fun onLocationReceived(lat: Double, lon: Double)
    fun onLocationUnavailable()
    fun onError(errorCode: Int)
}
