/*
 * Mutable holder of app, device and user metadata whose fields all start as null or 0 until set,
 * with @JvmField exposing each property as a plain Java field. ConfigManager reads locale from it.
 */
package com.dalveren.shopeetracker.bimodel

class TrackingMeta {
    @JvmField
    var appId = 0
    @JvmField
    var advertising_id: String? = null
    @JvmField
    var client_ip: String? = null
    @JvmField
    var finger_print: String? = null
    @JvmField
    var install_channel = 0
    @JvmField
    var cookies: TrackingCookie? = null
    @JvmField
    var locale: String? = null
    @JvmField
    var app_version: String? = null
    @JvmField
    var brand: String? = null
    @JvmField
    var model: String? = null
    @JvmField
    var os: String? = null
    @JvmField
    var os_version: String? = null
    @JvmField
    var userid: Int? = null
}
