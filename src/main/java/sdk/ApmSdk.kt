package sdk

import android.app.Application
import android.content.Context
import info.UserInfo2
import monitor.config2.ModuleFlags
import monitor.config2.UserConfig
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The process-wide state of the APM SDK: application, user params, debug flag, the user config
 * with its enable bits, and the report urls and auth keys of the senders.
 */
object ApmSdk {
    @Volatile
    private var application: Application? = null

    @Volatile
    private var debug = false

    @Volatile
    private var userInfo: UserInfo2? = null

    @Volatile
    private var flags = 0L

    @Volatile
    var config: UserConfig = UserConfig()
        private set

    @Volatile
    var sdkEnabled = false
        private set

    @Volatile
    var vipOrTaskEnabled = false
        private set

    private const val SDK_VERSION = "1.0.0"
    private const val SDK_CODE = 1

    private val urls = CopyOnWriteArraySet<String>()
    private val authKeys = CopyOnWriteArraySet<String>()

    fun setApplication(app: Application) {
        application = app
    }

    fun getApplication(): Application = application ?: throw IllegalStateException("ApmSdk is not initialized")

    fun getContext(): Context = getApplication()

    fun setDebug(isDebug: Boolean) {
        debug = isDebug
    }

    fun isDebug(): Boolean = debug

    fun isDebugEnabled(): Boolean = debug

    fun setUserInfo(info: UserInfo2) {
        userInfo = info
    }

    fun getUserInfo(): UserInfo2 = userInfo ?: throw IllegalStateException("ApmSdk params are not set")

    fun getFlags(): Long = flags

    fun setFlags(value: Long) {
        flags = value
    }

    fun updateConfig(newConfig: UserConfig) {
        config = newConfig
    }

    fun updateSdkEnabled(enabled: Boolean) {
        sdkEnabled = enabled
    }

    fun updateVipOrTaskEnabled(enabled: Boolean) {
        vipOrTaskEnabled = enabled
    }

    fun isTotalEnable(): Boolean = sdkEnabled

    fun isDisabled(): Boolean = !sdkEnabled

    /**
     * Only the app's main process runs the monitors; other processes keep the background work.
     */
    fun isBackgroundOnly(): Boolean {
        val app = getApplication()
        return Application.getProcessName() != app.packageName
    }

    fun getApmSdkVersion(): String = SDK_VERSION

    fun getApmSdkCode(): Int = SDK_CODE

    /**
     * A task runs while the SDK is enabled and the config's enable bits hold the task's flag.
     */
    fun isEnabled(taskName: String): Boolean {
        val flag = ModuleFlags.flags()[taskName] ?: return false
        return sdkEnabled && (config.enableTasks and flag) != 0L
    }

    fun getUrls(): MutableSet<String> = urls

    fun authKeys(): MutableSet<String> = authKeys
}
