package app.registry

import android.app.Activity
import android.view.View
import app.elrirel.LogTask
import com.dalveren.luban.common.model.portal.PortalInfo
import appcontext.AppContextProvider
import okhttp3.OkHttpClient
import java.util.UUID

/**
 * Holds what the host tells the SDK about itself (the checker the core is built with) and the
 * SDK's version.
 */
object ActivityTypeRegistry {

    private const val SDK_VERSION = "1.0.0"

    /**
     * The host facts the monitors ask for, read through the SDK config at call time.
     */
    interface ActivityTypeChecker {
        fun isHomeActivity(activity: Activity): Boolean
        fun isBaseActivity(activity: Activity): Boolean
        fun isInnerImageMonitor(): Boolean
        fun isExcludeViewInLcp(activity: Activity, view: View): Boolean
        fun getHttpClient(): (() -> OkHttpClient)?
        fun getDeviceFingerprint(): String
        fun getDeviceId(): String
        fun getBundleCount(): Int
        fun getBundleVersion(): String
        fun getUserId(): String
        fun getDeAppId(): Int
        fun getAppKey(): String
        fun restartApp(isCrashRecovery: Boolean, customTabId: String?, customToast: String?)
        fun obroVex(upload: Boolean, format: String, vararg args: Any?)
        fun uploadLog(task: LogTask)
        fun getAbTestTrackInfo(pointId: String): String?
        fun getDreBundleVersion(activity: Activity): String
        fun getRenderEngineType(): Int
        fun onNativeCrash(
            errClass: String,
            errMsg: String,
            nativeStackTrace: MutableList<PortalInfo.StacktraceElement>?
        )
    }

    @Volatile
    private var checker: ActivityTypeChecker? = null

    @JvmStatic
    fun setActivityTypeChecker(checker: ActivityTypeChecker) {
        this.checker = checker
    }

    /** Null until the core has been built with the host's config. */
    @JvmStatic
    fun getActivityTypeChecker(): ActivityTypeChecker? = checker

    @JvmStatic
    fun version(): String = SDK_VERSION

    /** One id per process run. */
    private val session: String by lazy { UUID.randomUUID().toString() }

    fun getSessionId(): String = session

    /** The tag of the page on top: its page id (as FPS reports tag pages), kept by the page tracker's activity callbacks. */
    fun currentTag(): String = dalvorix.PageTrackerBootstrap.getTracker().pageId

    fun getDeviceId(): String = checker?.getDeviceId() ?: ""

    fun getUserId(): String = checker?.getUserId() ?: ""

    /** The app's key on the report portal. */
    fun apiKey(): String = checker?.getAppKey() ?: ""

    fun getRnBundleCount(): Int = checker?.getBundleCount() ?: 0

    fun getRnBundleVersion(): String = checker?.getBundleVersion() ?: ""

    fun getDeAppId(): Int = checker?.getDeAppId() ?: -1

    /** The app's id on the log-task server: the host's app id. */
    fun getAppId(): Int = getDeAppId()

    /** The device's region, as the reports' common info gives it. */
    fun getRegion(): String? = bm.DeviceUtils.getRegion()

    fun getRenderEngineType(): Int = checker?.getRenderEngineType() ?: 0

    fun getDeviceFingerPrint(): String = checker?.getDeviceFingerprint() ?: ""

    fun getApmSdkVersion(): String = SDK_VERSION

    fun getBundleId(): String? = AppContextProvider.getContext()?.packageName

    private fun packageInfo() = AppContextProvider.getContext()?.let {
        it.packageManager.getPackageInfo(it.packageName, 0)
    }

    fun getAppVersion(): String? = try {
        packageInfo()?.versionName
    } catch (e: Throwable) {
        null
    }

    fun currentAppVersion(): String = getAppVersion() ?: ""

    /** The build id the app declares in its manifest meta-data (BUILD_UUID); "" when none. */
    fun currentBuildUuid(): String = try {
        AppContextProvider.getContext()?.let {
            it.packageManager.getApplicationInfo(it.packageName, android.content.pm.PackageManager.GET_META_DATA)
                .metaData?.get("BUILD_UUID")?.toString()
        } ?: ""
    } catch (e: Throwable) {
        ""
    }

    @Suppress("DEPRECATION")
    fun getAppVersionCode(): String = try {
        packageInfo()?.versionCode?.toString() ?: ""
    } catch (e: Throwable) {
        ""
    }
}
