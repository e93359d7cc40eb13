/*
 * Acts as the single static entry point for the host app to start the monitoring core and reach
 * its per-area APIs. The host must call onApplicationAttachBaseContext first, which stores the
 * context, application and Config, then calls coreSdk.attach. onApplicationCreate comes second: it
 * reads that stored Config to init the core with the report callbacks and debug flag. Each
 * accessor returns one lazily created API object that is shared by all callers. A Config can only
 * be made through its Builder, which rejects a negative app id and fills in default providers for
 * any left unset.
 */
package com.dalveren.luban

import android.app.Application
import android.content.Context
import androidx.annotation.Keep
import bn.Interceptor2
import app.luban.impl.DefaultSwitchProvider
import app.luban.impl.ReportTypeProviderImpl
import com.dalveren.demoluban.portal.PortalTestDemo
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.inner.DefaultAppInfoProvider
import com.dalveren.luban.inner.DefaultObroVexProvider
import com.dalveren.luban.provider.AppInfoProvider
import com.dalveren.luban.provider.ObroVexProvider
import com.dalveren.luban.provider.MonitorEventListener
import com.dalveren.luban.provider.ReportTypeProvider
import app.apiprovider.ObroVexApiProvider
import kotlin.jvm.JvmStatic
import app.monitor.listener.MonitorEventDispatcher
import app.registry.ActivityTypeRegistry
import appcontext.AppContextProvider
import app.provider.SwitchProvider
import app.ccms.CcmsConfig
import app.apm.toggle.ToggleDataClass

object LuBanMulSDK {
    /**
     * Each API object is built on first access rather than when the object loads. Kotlin's default
     * lazy is synchronized, so concurrent first calls still get the same instance.
     */
    private val coreSdk: Interceptor2 by lazy { Interceptor2() }
    private val storageApi: StorageApi by lazy { StorageApi() }
    private val activityApi: ActivityApi by lazy { ActivityApi() }
    private val nonFatalApi: NonFatalRecorderApi by lazy { NonFatalRecorderApi() }
    private val pageInfoApi: PageInfoApi by lazy { PageInfoApi() }
    private val fpsApi: FpsApi by lazy { FpsApi() }
    private val lcpApi: LcpApi by lazy { LcpApi() }
    private val launchApi: LaunchApi by lazy { LaunchApi() }
    private val networkApi: NetworkApi by lazy { NetworkApi() }
    private val obroVexApi: ObroVexApiProvider by lazy { ObroVexApiProvider() }
    private val customEventApi: CustomEventApi by lazy { CustomEventApi() }
    private val rnLagApi: RnLagApi by lazy { RnLagApi() }
    private val imageApi: ImageApi by lazy { ImageApi() }

    /**
     * Copied from config.debug during attach, so it stays false until
     * onApplicationAttachBaseContext has run.
     */
    internal var debugMode = false

    private var config: Config? = null
    /**
     * Reading this before onApplicationAttachBaseContext has stored a Config throws. That is why
     * onApplicationCreate must be called after attach.
     */
    private val theConfig: Config
        get() = config ?: throw RuntimeException("config is null")

    @Keep
    @JvmStatic
    fun onApplicationAttachBaseContext(
        app: Application,
        baseContext: Context,
        config: Config
    ) {
        // The base context and application are set before coreSdk.attach runs, so they are already
        // in place when attach executes.
        AppContextProvider.setBaseContext(baseContext)
        AppContextProvider.setApplication(app)
        // A repeated attach call replaces the stored Config, and later reads of theConfig see the
        // new one.
        this.config = config
        debugMode = config.debug

        coreSdk.attach(app, config.debug, false)
    }

    @Keep
    @JvmStatic
    fun onApplicationCreate(app: Application) {
        // The connectionLive lambda is invoked once here, and only its Boolean result is passed
        // on. Any later change in connectivity is not reflected in this init call.
        coreSdk.init(
            app = app,
            reportCallbackK = ReportCallbackK,
            reportCallbackL = ReportCallbackL,
            isDebugMode = theConfig.debug,
            isOss = false,
            isNetLive = theConfig.connectionLive.invoke()
        )
        LLog.setDebug(theConfig.debug)
        // Runs on each onApplicationCreate call, after the core is initialised and logging is
        // configured.
        PortalTestDemo().registerReceivers()
    }

    @Keep
    @JvmStatic
    fun activity(): ActivityApi {
        return activityApi
    }

    @Keep
    @JvmStatic
    fun obroVex(): ObroVexApiProvider {
        return obroVexApi
    }

    @Keep
    @JvmStatic
    fun customEvent(): CustomEventApi {
        return customEventApi
    }

    @Keep
    @JvmStatic
    fun fps(): FpsApi {
        return fpsApi
    }

    @Keep
    @JvmStatic
    fun image(): ImageApi {
        return imageApi
    }

    @Keep
    @JvmStatic
    fun launch(): LaunchApi {
        return launchApi
    }

    @Keep
    @JvmStatic
    fun lcp(): LcpApi {
        return lcpApi
    }

    @Keep
    @JvmStatic
    fun network(): NetworkApi {
        return networkApi
    }

    @Keep
    @JvmStatic
    fun nonFatal(): NonFatalRecorderApi {
        return nonFatalApi
    }

    @Keep
    @JvmStatic
    fun pageInfo(): PageInfoApi {
        return pageInfoApi
    }

    @Keep
    @JvmStatic
    fun registerMonitorEventListener(listener: MonitorEventListener) {
        // Registration and removal are delegated to MonitorEventDispatcher, so this object keeps
        // no list of its own.
        MonitorEventDispatcher.addListener(listener)
    }

    @Keep
    @JvmStatic
    fun rnLag(): RnLagApi {
        return rnLagApi
    }

    @Keep
    @JvmStatic
    fun storage(): StorageApi {
        return storageApi
    }

    @Keep
    @JvmStatic
    fun unregisterMonitorEventListener(listener: MonitorEventListener) {
        MonitorEventDispatcher.removeListener(listener)
    }

    @Keep
    @JvmStatic
    fun version(): String {
        // The version string comes from ActivityTypeRegistry, not from Config.
        return ActivityTypeRegistry.version()
    }

    /**
     * The constructor is private, so Builder.build is the only way to obtain a Config. That
     * guarantees every provider field here is non-null.
     */
    @Keep
    class Config private constructor(
        val deAppId: Int,
        val appKey: String,
        val debug: Boolean,
        var connectionLive: () -> Boolean,
        val appInfoProvider: AppInfoProvider,
        val obroVexProvider: ObroVexProvider,
        val ccmsDataClassProvider: (() -> CcmsConfig?),
        val toggleDataClassProvider: (() -> ToggleDataClass?),
        val reportTypeProvider: ReportTypeProvider,
        val connectEnvProvider: SwitchProvider,
    ) {
        /**
         * Each setter uses apply and returns the same Builder, so calls can be chained. deAppId
         * defaults to -1, which makes build throw unless appId is called with a value of 0 or
         * more.
         */
        @Keep
        data class Builder(
            private var deAppId: Int = -1,
            private var appKey: String = "",
            private var debug: Boolean = false,
            private var autoTesting: Boolean = false,
            private var forPublic: Boolean = true,
            private var connectionLive: () -> Boolean = { false },
            private var appInfoProvider: AppInfoProvider? = null,
            private var obroVexProvider: ObroVexProvider? = null,
            private var ccmsDataClassProvider: (() -> CcmsConfig?) = { null },
            private var toggleDataClassProvider: (() -> ToggleDataClass?) = { null },
            private var reportTypeProvider: ReportTypeProvider? = null,
            private var connectEnvProvider: SwitchProvider? = null
        ) {
            @Keep
            fun appId(value: Int) = apply { deAppId = value }

            @Keep
            fun appKey(value: String) = apply { appKey = value }

            @Keep
            fun debug(value: Boolean) = apply { debug = value }

            @Keep
            fun connectionLive(value: () -> Boolean) = apply { connectionLive = value }

            @Keep
            fun appInfo(provider: AppInfoProvider) = apply { appInfoProvider = provider }

            @Keep
            fun obroVex(provider: ObroVexProvider) = apply { obroVexProvider = provider }

            @Keep
            fun reportType(provider: ReportTypeProvider) = apply { reportTypeProvider = provider }

            // The two providers are set together, and each default lambda returns null when ccms
            // is never called.
            @Keep
            fun ccms(
                ccms: (() -> CcmsConfig?),
                toggle: (() -> ToggleDataClass?)
            ) = apply {
                ccmsDataClassProvider = ccms
                toggleDataClassProvider = toggle
            }

            // The parameter shadows the property, so this. is needed to assign the Builder's field
            // rather than the argument.
            @Keep
            fun connectEnv(connectEnvProvider: SwitchProvider) = apply {
                this.connectEnvProvider = connectEnvProvider
            }


            @Keep
            fun build(context: Context): Config {
                // Only negative ids fail: appId(0) builds, while an unset id of -1 throws.
                if (deAppId < 0) {
                    throw RuntimeException("deAppId is empty")
                } else {
                    // Any provider left null is replaced by its default implementation here, while
                    // the lambda providers pass through unchanged.
                    return Config(
                        appKey = appKey,
                        deAppId = deAppId,
                        debug = debug,
                        connectionLive = connectionLive,
                        appInfoProvider = appInfoProvider ?: DefaultAppInfoProvider(),
                        obroVexProvider = obroVexProvider ?: DefaultObroVexProvider(),
                        reportTypeProvider = reportTypeProvider ?: ReportTypeProviderImpl(),
                        connectEnvProvider = connectEnvProvider ?: DefaultSwitchProvider(),
                        ccmsDataClassProvider = ccmsDataClassProvider,
                        toggleDataClassProvider = toggleDataClassProvider,
                    )
                }
            }
        }
    }
}
