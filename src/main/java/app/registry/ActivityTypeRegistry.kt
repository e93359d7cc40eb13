package app.registry

import android.app.Activity
import android.view.View
import app.elrirel.LogTask
import com.dalveren.luban.common.model.portal.PortalInfo
import okhttp3.OkHttpClient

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
        fun getHttpClient2(): (() -> OkHttpClient)?
        fun getDeviceFingerprint2(): String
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
}
