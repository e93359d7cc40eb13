/*
 * Adapts a LuBanSDK.Config to the ActivityTypeChecker interface so the registry can query host-app
 * facts through one object. Each override either forwards to one of the config's providers
 * (appInfoProvider, appInfoProviderExtra, reportTypeProvider, obroVexProvider) or reads a config
 * field directly. The adapter keeps no state besides the config it is built with, so every answer
 * reflects what the providers return at call time.
 */
package app.luban.impl

import android.app.Activity
import android.view.View
import app.elrirel.LogTask
import app.registry.ActivityTypeRegistry
import com.dalveren.luban.LuBanSDK
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.provider.ReportTypeProvider
import okhttp3.OkHttpClient

internal class ConfigInfoAdapter(private val config: LuBanSDK.Config) :
    ActivityTypeRegistry.ActivityTypeChecker {

    override fun isHomeActivity(activity: Activity): Boolean {
        return this.config.appInfoProviderExtra.isHomeActivity(activity)
    }

    override fun isBaseActivity(activity: Activity): Boolean {
        return this.config.appInfoProviderExtra.isBaseActivity(activity)
    }

    /**
     * True only when the report type provider names INNER as the image monitor data source; any
     * other DataSourceType gives false.
     */
    override fun isInnerImageMonitor(): Boolean {
        return this.config.reportTypeProvider.imageMonitor() ==
          ReportTypeProvider.DataSourceType.INNER
    }

    override fun isExcludeViewInLcp(activity: Activity, view: View): Boolean {
        return this.config.appInfoProvider.isExcludeViewInLcp(activity, view)
    }

    /**
     * Passes the provider's factory through unchanged; null means the provider offers no client
     * factory, and none is built here.
     */
    override fun getHttpClient(): (() -> OkHttpClient)? {
        return this.config.appInfoProvider.getHttpClient()
    }

    override fun getDeviceFingerprint(): String {
        return this.config.appInfoProvider.getDeviceFingerprint()
    }

    override fun getDeviceId(): String {
        return this.config.appInfoProvider.getDeviceId()
    }

    override fun getBundleCount(): Int {
        return this.config.appInfoProvider.getBundleCount()
    }

    override fun getBundleVersion(): String {
        return this.config.appInfoProvider.getBundleVersion()
    }

    override fun getUserId(): String {
        return this.config.appInfoProvider.getUserId()
    }

    override fun getDeAppId(): Int {
        return this.config.deAppId
    }

    override fun getAppKey(): String {
        return this.config.appKey
    }

    override fun restartApp(
        isCrashRecovery: Boolean,
        customTabId: String?,
        customToast: String?
    ) {
        this.config.appInfoProviderExtra
          .restartApp(isCrashRecovery, customTabId, customToast)
    }

    /**
     * The spread operator re-expands the vararg array, so the provider gets the arguments as
     * separate values rather than one nested array.
     */
    override fun obroVex(upload: Boolean, format: String, vararg args: Any?) {
        this.config.obroVexProvider.obroVex(upload, format, *args)
    }

    override fun uploadLog(task: LogTask) {
        this.config.obroVexProvider.uploadLog(task)
    }

    override fun getAbTestTrackInfo(pointId: String): String? {
        return this.config.appInfoProviderExtra.getAbTestTrackInfo(pointId)
    }

    override fun getDreBundleVersion(activity: Activity): String {
        // A null version from the provider becomes an empty string, so callers of this non-null
        // override never see null.
        return this.config.appInfoProviderExtra.getDreBundleVersion(activity) ?: ""
    }

    override fun getRenderEngineType(): Int {
        // Exposes only the numeric value of the provider's render engine type.
        return this.config.appInfoProviderExtra.renderEngineType.value
    }

    override fun onNativeCrash(
        errClass: String,
        errMsg: String,
        nativeStackTrace: MutableList<PortalInfo.StacktraceElement>?
    ) {
        this.config.appInfoProviderExtra.onNativeCrash(errClass, errMsg, nativeStackTrace)
    }

}
