/*
 * Builds a LocationRequest2 that locates in parallel, with a fixed builder argument of 3000, an
 * interval of 1000, and the caller's scene, strategy and cache time.
 */
package app.common2

import app.locate.LocationRequest2

fun buildLocationRequest(
    scene: String,
    locationStrategy: Int,
    cacheEffectiveTime: Long
): LocationRequest2 {
    return LocationRequest2.LocationRequestBuilder(3000L)
        .setRequestInterval(1000L)
        .setCacheEffectiveTime(cacheEffectiveTime)
        .setScene(scene)
        .setParallelLocate(true)
        .setLocationStrategy(locationStrategy)
        .build()
}
