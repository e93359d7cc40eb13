package appcontext

import android.app.Application
import android.content.Context

/**
 * The application and the SDK's start flags, set once when the host application attaches
 * (LuBanSDK/LuBanMulSDK.onApplicationAttachBaseContext and the core's initialize).
 */
object AppContextProvider {

    @Volatile
    private var baseContext: Context? = null

    @Volatile
    private var application: Application? = null

    /** Debug build of the host: debug-only checks and tools are on. */
    @JvmStatic
    @Volatile
    var isDebug: Boolean = false

    /** Automated testing run: the portal test receiver is registered and timings are relaxed. */
    @JvmStatic
    @Volatile
    var isTesting: Boolean = false

    /** The backend environment the SDK reports to: "live", "uat" or "test". */
    @JvmStatic
    @Volatile
    var connectEnv: String = "live"

    @JvmStatic
    fun isUat(): Boolean = connectEnv == "uat"

    @JvmStatic
    fun isTest(): Boolean = connectEnv == "test"

    /** Whether the host runs against its live backend. */
    @JvmStatic
    @Volatile
    var isOnline: Boolean = false

    /** True once the application has been handed in. */
    @JvmStatic
    val isReady: Boolean
        get() = application != null

    @JvmStatic
    fun setBaseContext(context: Context) {
        baseContext = context
    }

    @JvmStatic
    fun setApplication(app: Application) {
        application = app
    }

    @JvmStatic
    fun getApplication(): Application? = application

    /** The application context, or the base context while the application is not yet attached. */
    @JvmStatic
    fun getContext(): Context? = application ?: baseContext

    @JvmStatic
    fun getAppContext(): Context? = getContext()
}
