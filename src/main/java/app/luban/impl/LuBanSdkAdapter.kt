/*
 * Adapts a LuBanMulSDK.Config to the ActivityTypeRegistry.ActivityTypeChecker interface, so
 * callers of that interface get their values from the config. App identity, device and bundle
 * values come from config.appInfoProvider, the image-monitor mode from config.reportTypeProvider,
 * and log upload and obroVex calls are forwarded to config.obroVexProvider. The remaining methods
 * return fixed values or do nothing.
 */
package app.luban.impl

import android.app.Activity
import android.view.View
import com.dalveren.luban.LuBanMulSDK
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.provider.ReportTypeProvider
import app.registry.ActivityTypeRegistry
import app.elrirel.LogTask
import okhttp3.OkHttpClient

class LuBanSdkAdapter(private val config: LuBanMulSDK.Config) : ActivityTypeRegistry.ActivityTypeChecker {
    /**
     * Always false, so no activity counts as the home activity through this checker.
     */
    override fun isHomeActivity(activity: Activity): Boolean {
        return false
    }

    override fun isExcludeViewInLcp(activity: Activity, view: View): Boolean {
        return  config.appInfoProvider.isExcludeViewInLcp(activity, view)
    }

    override fun isBaseActivity(activity: Activity): Boolean {
        return false
    }

    override fun isImageMonitorInner(): Boolean {
        // True only when the image-monitor source is INNER; any other DataSourceType gives false.
        return config.reportTypeProvider.imageMonitor() == ReportTypeProvider.DataSourceType.INNER
    }

    override fun getRenderEngineType(): Int {
        return -1
    }

    override fun getDreBundleVersion(activity: Activity): String {
        return ""
    }

    override fun getHttpClientProvider(): (()-> OkHttpClient)? {
        // Null when the provider supplies no client factory; otherwise callers invoke the returned
        // function to get an OkHttpClient.
        return config.appInfoProvider.httpClient
    }

    override fun getDeAppId(): Int {
        return config.deAppId
    }

    override fun getAppKey(): String {
        return config.appKey
    }

    override fun getDeviceId(): String {
        return config.appInfoProvider.deviceId
    }

    override fun getUserId(): String {
        return config.appInfoProvider.userId
    }

    override fun getBundleVersion(): String {
        return config.appInfoProvider.bundleVersion
    }

    override fun getBundleCount(): Int {
        return config.appInfoProvider.bundleCount
    }

    override fun getDeviceFingerprint(): String {
        return config.appInfoProvider.deviceFingerprint
    }

    override fun getAbTestTrackInfo(pointId: String): String {
        return ""
    }

    /**
     * Empty body, so restart requests, crash-recovery ones included, have no effect here.
     */
    override fun restartApp(
        isCrashRecovery: Boolean,
        customTabId: String?,
        customToast: String?
    ) {

    }

    /**
     * Native crash reports are dropped without any action.
     */
    override fun onNativeCrash(
        errClass: String,
        errMsg: String,
        nativeStackTrace: MutableList<PortalInfo.StacktraceElement>?
    ) {

    }

    override fun uploadLog(task: LogTask) {
        config.obroVexProvider.uploadLog(task)
    }

    override fun obroVex(upload: Boolean, format: String, vararg args: Any?) {
        // The spread operator passes each element of args as its own vararg, not the whole array
        // as one argument.
        config.obroVexProvider.obroVex(upload, format, *args)
    }
}
