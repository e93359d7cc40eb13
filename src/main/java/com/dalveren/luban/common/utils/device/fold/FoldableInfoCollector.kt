package com.dalveren.luban.common.utils.device.fold

import android.content.pm.PackageManager
import app.apm.toggle.ApmToggles
import appcontext.AppContextProvider
import com.dalveren.luban.base.logger.LLog

/**
 * The device's foldable attributes (whether it has a hinge, and the screen's current size), reported
 * once at start when the DeviceFoldStatusReport toggle is on.
 */
object FoldableInfoCollector {

    private const val TAG = "FoldableInfoCollector"
    private const val FEATURE_HINGE = "android.hardware.sensor.hinge_angle"

    /** The attributes, or null when the toggle is off or there is no context. */
    fun collectAttributes(): Map<String, String>? {
        if (!ApmToggles.isDeviceFoldStatusReport()) return null
        val context = AppContextProvider.getContext() ?: return null
        val config = context.resources.configuration
        return mapOf(
            "is_foldable" to context.packageManager.hasSystemFeature(FEATURE_HINGE).toString(),
            "screen_width_dp" to config.screenWidthDp.toString(),
            "screen_height_dp" to config.screenHeightDp.toString(),
        )
    }

    fun reportAttributesFeature() {
        val attributes = collectAttributes() ?: return
        LLog.info(TAG, "device fold attributes $attributes")
    }
}
