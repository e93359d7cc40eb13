package com.dalveren.luban.provider

import android.app.Activity
import androidx.annotation.Keep
import com.dalveren.luban.common.model.portal.PortalInfo

/**
 * Host facts the SDK needs beyond AppInfoProvider. Every member has a default.
 */
@Keep
interface AppInfoProviderExtra {

    /** The engine that renders the host's pages; its value is reported with each event. */
    @Keep
    enum class RenderEngineType(val value: Int) {
        NATIVE(0),
        REACT_NATIVE(1),
        DRE(2),
    }

    @Keep
    fun isHomeActivity(activity: Activity): Boolean = false

    @Keep
    fun isBaseActivity(activity: Activity): Boolean = false

    @Keep
    fun restartApp(isCrashRecovery: Boolean, customTabId: String?, customToast: String?) {}

    @Keep
    fun getAbTestTrackInfo(pointId: String): String? = null

    @Keep
    fun getDreBundleVersion(activity: Activity): String? = null

    val renderEngineType: RenderEngineType
        get() = RenderEngineType.NATIVE

    @Keep
    fun onNativeCrash(
        errClass: String,
        errMsg: String,
        nativeStackTrace: MutableList<PortalInfo.StacktraceElement>?,
    ) {}
}
