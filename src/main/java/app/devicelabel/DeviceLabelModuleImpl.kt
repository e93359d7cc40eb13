/*
 * Implements the device label module API and always reports device type 0.
 */
package app.devicelabel

import com.dalveren.luban.api.devicelabel.DeviceLabelModuleApi

internal class DeviceLabelModuleImpl: DeviceLabelModuleApi {
    override fun getDeviceType() = 0
}
