package com.dalveren.luban.api.devicelabel

/**
 * The API of the device-label module, resolved through SpearCollector.
 */
interface DeviceLabelModuleApi {
    /** The device's class as the backend labels it. */
    fun getDeviceType(): Int
}
