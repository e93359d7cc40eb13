/*
 * Classifies how the app was launched from the foreground and background transitions that
 * LifecycleManager reports once register has added this object. launchMode starts cold and becomes
 * INIT on each background. On the next foreground it becomes warm if an activity was created in
 * between, or hot if not. Separately, startupMode records whether this run follows an install, an
 * update or neither.
 */
package lifecycle

import android.app.Activity
import android.os.Bundle
import sdk.ApmSdk
import app.device.DeviceInfo
import app.device.Feature
import com.dalveren.apm.base.api.startup.LaunchMode

object LaunchTracker : ActivityLifecycleListener {
    private var launchMode = LaunchMode.COLD_LAUNCH

    private var initPending = false

    /**
     * Evaluated once, when the object is initialized, so the stored version code is compared and
     * rewritten at most once per process.
     */
    private val startupMode = computeLaunchMode()

    private var processStartTime = System.currentTimeMillis()

    fun register() {
        LifecycleManager.addListener(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (launchMode == LaunchMode.INIT) {
            initPending = true
        }
    }

    override fun onForeground(activity: Activity) {
        when (launchMode) {
            LaunchMode.COLD_LAUNCH -> {
                // Measured from when this object was initialized: a first foreground 12000 ms
                // later exceeds 10000 ms and counts as warm, while one at 3000 ms stays cold.
                val isWarmLaunch =
                    System.currentTimeMillis() - processStartTime > 10000L
                if (isWarmLaunch) {
                    launchMode = LaunchMode.WARM_LAUNCH
                }
            }
            LaunchMode.INIT -> {
                if (initPending) {
                    initPending = false
                    launchMode = LaunchMode.WARM_LAUNCH
                } else {
                    launchMode = LaunchMode.HOT_LAUNCH
                }
            }
            else -> Unit
        }
    }

    override fun onBackground(activity: Activity) {
        launchMode = LaunchMode.INIT
    }

    /**
     * check if is new versionCode
     */
    private fun computeLaunchMode(): LaunchMode {
        val key = """version_code_${DeviceInfo.getPackageName(ApmSdk.getContext())?.hashCode() ?: 0}"""
        val versionCode = DeviceInfo.getVersionCode(ApmSdk.getContext())

        // A missing key reads as -1, so a run with nothing stored also counts as new, saves the
        // current code, and lets DeviceInfo.isFreshInstall choose between install and update.
        return if (versionCode != Feature.getPreferences().getInt(key, -1)) {
            Feature.getPreferences().putInt(key, versionCode).apply()
            return if (DeviceInfo.isFreshInstall) {
                LaunchMode.FIRST_LAUNCH_AFTER_INSTALLATION
            } else {
                LaunchMode.FIRST_LAUNCH_AFTER_UPDATE
            }
        } else {
            LaunchMode.NON_FIRST_LAUNCH
        }
    }
}
