/*
 * Declares the hooks the library asks the host app for: an HTTP client, React Native bundle and
 * manifest details, exclusion of views from LCP, device and user identity, and remote-config
 * callbacks. Every member has a default, so an implementation overrides only what it supplies.
 */
package com.dalveren.luban.provider

import android.app.Activity
import android.view.View
import androidx.annotation.Keep
import app.ccms.CcmsConfig
import com.facebook.react.bridge.ReactContext
import com.google.gson.annotations.SerializedName
import app.luban.impl.DeviceIdentity
import okhttp3.OkHttpClient
import app.apm.toggle.ToggleDataClass

interface AppInfoProvider {
    /**
     * Returns a factory rather than a client, so the caller decides when the client is built. Null
     * by default.
     */
    @Keep
    fun getHttpClient(): (() -> OkHttpClient)? = null

    @Keep
    fun isExcludeViewInLcp(activity: Activity, view: View): Boolean = false

    @Keep
    fun getBundleVersion(): String = ""

    @Keep
    fun getBundleCount(): Int = -1

    @Keep
    fun getReactManifestInfo(): ReactManifestInfo = ReactManifestInfo(emptyList(), emptyList())

    @Keep
    fun getReactContext(activity: Activity): ReactContext? = null

    @Keep
    fun getDeviceFingerprint(): String = DeviceIdentity.fingerprint

    @Keep
    fun getDeviceId(): String = DeviceIdentity.deviceId

    @Keep
    fun getUserId(): String = "LuBanDefaultUserId"

    @Keep
    fun onCmsConfiguration(ccms: CcmsConfig) {}

    @Keep
    fun onToggleConfiguration(toggleDataClass: ToggleDataClass) {}

    /**
     * Both lists are private, so their contents are exposed only through Gson serialization under
     * these names, or through the data-class equals and toString.
     */
    data class ReactManifestInfo(
        @SerializedName("bundleInfos") private val bundleInfos: List<Any>,
        @SerializedName("pluginInfos") private val pluginInfos: List<Any>
    )
}
