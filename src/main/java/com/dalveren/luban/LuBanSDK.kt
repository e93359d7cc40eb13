/*
 * LuBanSDK is the single entry point that a host application drives through its startup callbacks
 * and then uses to reach each monitoring API. The order of calls matters. First,
 * onApplicationAttachBaseContext stores a Config built with Config.Builder and initializes the
 * Interceptor2. Next, onApplicationCreate hands that interceptor the config loaders and flags,
 * switches logging and subscribes to CCMS module updates. After that, each update reloads the
 * whole CCMS or toggle configuration and pushes it to the same interceptor, and the feature APIs
 * are created lazily, once, by their accessors.
 */
package com.dalveren.luban

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View

import androidx.annotation.Keep

import bn.Interceptor2

import app.luban.impl.CcmsConfigConverter
import app.luban.impl.CcmsConfigLoader
import app.luban.impl.ConfigInfoAdapter
import app.luban.impl.DefaultAbTestProvider
import app.luban.impl.DefaultSwitchProvider
import app.luban.impl.LcpSwitchStore
import app.luban.impl.ReportTypeProviderImpl
import app.luban.impl.ToggleConfigLoader
import app.luban.impl.ToggleDataConverter

import com.dalveren.demoluban.portal.PortalTestDemo
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.inner.DefaultAppInfoProvider
import com.dalveren.luban.inner.DefaultAppInfoProviderExtra
import com.dalveren.luban.inner.DefaultObroVexProvider
import com.dalveren.luban.inner.DefaultCCMSProvider
import com.dalveren.luban.provider.AbTestProvider
import com.dalveren.luban.provider.AppInfoProvider
import com.dalveren.luban.provider.AppInfoProviderExtra
import com.dalveren.luban.provider.ObroVexProvider
import com.dalveren.luban.provider.CCMSProvider
import com.dalveren.luban.provider.MonitorEventListener
import com.dalveren.luban.provider.ReportTypeProvider

import app.apiprovider.ObroVexApiProvider

import dalvorix.PageTrackable

import app.monitor.listener.MonitorEventDispatcher

import app.registry.ActivityTypeRegistry

import appcontext.AppContextProvider
import app.provider.SwitchProvider

import app.ccms.CcmsConfig

import app.apm.toggle.ToggleDataClass

@Keep
@Suppress("TooManyFunctions")
object LuBanSDK {

    const val TAG = "LuBanSDK"

    /**
     * Stays null until onApplicationAttachBaseContext assigns it, and only this object can set it.
     * The methods that use config!! throw NullPointerException if they run before that call.
     */
    internal var config: Config? = null
        private set

    /**
     * Copies config.debug at attach time, so it reads false until onApplicationAttachBaseContext
     * has run.
     */
    internal var sDebug = false
        private set

    /**
     * The initializer dereferences config!!, so the first access must come after config is
     * assigned. That first access happens in onApplicationAttachBaseContext, after the assignment.
     */
    private val luBanInit: Interceptor2 by lazy {
        Interceptor2.builder()
            .withAdapter(ConfigInfoAdapter(config!!))
            .build()
    }

    /**
     * Each API object is built on the first call to its accessor. Kotlin's default synchronized
     * lazy keeps a single instance per process from then on.
     */
    private val storageApi: StorageApi by lazy { StorageApi() }
    private val activityApi: ActivityApi by lazy { ActivityApi() }
    private val nonFatalRecorderApi: NonFatalRecorderApi by lazy { NonFatalRecorderApi() }
    private val pageInfoApi: PageInfoApi by lazy { PageInfoApi() }
    private val customEventApi: CustomEventApi by lazy { CustomEventApi() }
    private val networkApi: NetworkApi by lazy { NetworkApi() }
    private val fpsApi: FpsApi by lazy { FpsApi() }
    private val lcpApi: LcpApi by lazy { LcpApi() }
    private val imageApi: ImageApi by lazy { ImageApi() }
    private val launchApi: LaunchApi by lazy { LaunchApi() }
    private val dreApi: DreApi by lazy { DreApi() }

    private val rnLagApi: RnLagApi by lazy { RnLagApi() }
    private val testApi: TestApi by lazy { TestApi() }

    private val obroVexApi: ObroVexApiProvider by lazy { ObroVexApiProvider() }

    private val javaCrashApi: JavaCrashApi by lazy { JavaCrashApi() }

    /**
     * Base Context Init
     * App Context Init
     */
    @Keep
    @JvmStatic
    fun onApplicationAttachBaseContext(
        app: Application,
        baseContext: Context,
        config: Config,
    ) {
        // The base context and application are registered with AppContextProvider before the
        // interceptor starts.
        AppContextProvider.apply {
            setBaseContext(baseContext)
            setApplication(app)
        }
        // This assignment must come before luBanInit is touched on the next lines, because its
        // lazy builder reads config!!.
        LuBanSDK.config = config
        sDebug = config.debug
        luBanInit.initialize(app, config.debug, config.autoTesting)
    }

    /**
     * LuBan SDK init inner dependencies
     */
    @Keep
    @JvmStatic
    fun onApplicationCreate(app: Application) {
        // The loaders are passed as lambdas, so loading waits until initApp invokes them. The
        // first flag is autoTesting or debug and the second is autoTesting alone. connectionLive
        // is invoked once here, not on every check. Each flag falls back to false when config is
        // null.
        luBanInit.initApp(
            app,
            { CcmsConfigLoader.loadConfig(config!!) },
            { ToggleConfigLoader.loadToggleConfig(config!!) },
            config?.run { autoTesting || debug } ?: false,
            config?.run { autoTesting } ?: false,
            config?.connectionLive?.invoke() ?: false,
            config?.connectEnvProvider,
        )
        // Logging stays on unless this is a public build without debug or auto testing
        LLog.setEnabled(
            config?.run {
                // Take debug=false, autoTesting=false and forPublic=true: the expression is false,
                // so logging is off. Changing only forPublic to false turns logging on. A null
                // config also leaves logging on.
                autoTesting || debug || !forPublic
            } ?: true,
        )

        // The receivers are registered each time onApplicationCreate runs.
        PortalTestDemo().registerReceivers()

        // Update listeners are added only after initApp has received its initial loaders.
        initConfigUpdate()
    }

    private fun initConfigUpdate() {
        // The module name comes from the provider, or from CcmsConfigConverter when the provider
        // returns null. The listener ignores moduleName and modifyNodeList, so any change reloads
        // the whole CCMS config.
        config?.run {
            ccmsProvider?.addUpdateListener(
                config?.run {
                    ccmsProvider?.getCCMSModuleName()
                } ?: CcmsConfigConverter.getModuleName(),
                object : CCMSProvider.ICcmsUpdateListener {
                    override fun onModuleUpdate(moduleName: String, modifyNodeList: List<String>) {
                        onCCMSUpdate()
                    }
                },
            )
        }
        config?.run {
            // The toggle module is watched the same way, falling back to
            // ToggleDataConverter.moduleName. Any change in it runs onToggleUpdate.
            ccmsProvider?.addUpdateListener(
                config?.run {
                    ccmsProvider?.getToggleModuleName()
                } ?: ToggleDataConverter.moduleName,
                object : CCMSProvider.ICcmsUpdateListener {
                    override fun onModuleUpdate(moduleName: String, modifyNodeList: List<String>) {
                        onToggleUpdate()
                    }
                },
            )
        }
    }

    @Keep
    @JvmStatic
    fun onCCMSUpdate() {
        // The loader rebuilds the complete config rather than applying only the changed nodes. It
        // throws if called before attach.
        val ccmsConfig = CcmsConfigLoader.loadConfig(config!!)
        luBanInit.updateCcms(ccmsConfig)
    }

    @Keep
    @JvmStatic
    fun onToggleUpdate() {
        val toggleConfig = ToggleConfigLoader.loadToggleConfig(config!!)
        // The LCP switch store is synced from the AB test state after the toggles are loaded and
        // before they reach the interceptor.
        LcpSwitchStore.syncFromAbTest(config!!)
        luBanInit.updateToggles(toggleConfig)
    }

    /**
     * Instances come only from Builder.build, because the constructor is private. connectionLive
     * is a var, so it can be replaced after build, but onApplicationCreate reads it once.
     */
    @Keep
    class Config private constructor(
        val deAppId: Int,
        val appKey: String,
        val debug: Boolean,
        val forPublic: Boolean,
        val autoTesting: Boolean,
        var connectionLive: () -> Boolean,
        val appInfoProvider: AppInfoProvider,
        val appInfoProviderExtra: AppInfoProviderExtra,
        val obroVexProvider: ObroVexProvider,
        val ccmsProvider: CCMSProvider?,
        val ccmsDataClassProvider: () -> CcmsConfig?,
        val toggleDataClassProvider: () -> ToggleDataClass?,
        val abTestProvider: AbTestProvider,
        val reportTypeProvider: ReportTypeProvider,
        val connectEnvProvider: SwitchProvider,
    ) {
        /**
         * The setters mutate these private fields and return the same builder for chaining.
         * deAppId starts at -1 so that build rejects a builder whose appId was never set.
         * forPublic defaults to true. The builder exposes no setter for abTestProvider, so build
         * always uses DefaultAbTestProvider.
         */
        @Keep
        data class Builder(
            private var deAppId: Int = -1,
            private var appKey: String = "",
            private var debug: Boolean = false,
            private var autoTesting: Boolean = false,
            private var forPublic: Boolean = true,
            private var connectionLive: () -> Boolean = { false },
            // Provider
            private var appInfoProvider: AppInfoProvider? = null,
            private var appInfoProviderExtra: AppInfoProviderExtra? = null,
            private var obroVexProvider: ObroVexProvider? = null,
            private var ccmsProvider: CCMSProvider? = null,
            private var ccmsDataClassProvider: () -> CcmsConfig? = { null },
            private var toggleDataClassProvider: () -> ToggleDataClass? = { null },
            private var abTestProvider: AbTestProvider? = null,
            private var reportTypeProvider: ReportTypeProvider? = null,
            private var connectEnvProvider: SwitchProvider? = null,
        ) {
            @Keep
            fun appId(value: Int): Builder {
                deAppId = value
                return this
            }

            @Keep
            fun appInfo(provider: AppInfoProvider): Builder {
                appInfoProvider = provider
                return this
            }

            @Keep
            fun appInfoExtra(provider: AppInfoProviderExtra): Builder {
                appInfoProviderExtra = provider
                return this
            }

            @Keep
            fun appKey(value: String): Builder {
                appKey = value
                return this
            }

            @Keep
            fun obroVex(provider: ObroVexProvider): Builder {
                obroVexProvider = provider
                return this
            }

            @Keep
            fun autoTesting(value: Boolean): Builder {
                autoTesting = value
                return this
            }

            @Keep
            fun connectEnv(connectEnvProvider: SwitchProvider): Builder {
                this.connectEnvProvider = connectEnvProvider
                return this
            }

            @Keep
            fun debug(value: Boolean): Builder {
                debug = value
                return this
            }

            @Keep
            fun forPublic(value: Boolean): Builder {
                forPublic = value
                return this
            }

            @Keep
            fun connectionLive(value: () -> Boolean): Builder {
                connectionLive = value
                return this
            }

            @Keep
            fun ccms(provider: CCMSProvider): Builder {
                ccmsProvider = provider
                return this
            }

            // This overload replaces both data-class suppliers together. Without it, both keep
            // their defaults, which return null.
            @Keep
            fun ccms(
                ccms: () -> CcmsConfig?,
                toggle: () -> ToggleDataClass?,
            ): Builder {
                ccmsDataClassProvider = ccms
                toggleDataClassProvider = toggle
                return this
            }

            @Keep
            fun reportType(provider: ReportTypeProvider): Builder {
                reportTypeProvider = provider
                return this
            }

            @Keep
            fun build(context: Context): Config {
                // Only negative IDs are rejected, so 0 passes. For example, calling build without
                // appId leaves -1 and throws RuntimeException. An empty appKey is not checked.
                if (deAppId < 0) {
                    throw RuntimeException("deAppId is empty")
                }
                // Every provider left unset is replaced by its default, so even ccmsProvider,
                // which is nullable in Config, receives DefaultCCMSProvider here.
                return Config(
                    deAppId,
                    appKey,
                    debug,
                    forPublic,
                    autoTesting,
                    connectionLive,
                    appInfoProvider ?: DefaultAppInfoProvider(),
                    appInfoProviderExtra ?: DefaultAppInfoProviderExtra(),
                    obroVexProvider ?: DefaultObroVexProvider(),
                    ccmsProvider ?: DefaultCCMSProvider(),
                    ccmsDataClassProvider,
                    toggleDataClassProvider,
                    abTestProvider ?: DefaultAbTestProvider(),
                    reportTypeProvider ?: ReportTypeProviderImpl(),
                    connectEnvProvider ?: DefaultSwitchProvider(),
                )
            }
        }
    }

    /**
     * Each accessor returns the same lazily created instance on every call.
     */
    @Keep
    @JvmStatic
    fun activity(): ActivityApi = activityApi

    @Keep
    @JvmStatic
    fun obroVex(): ObroVexApiProvider = obroVexApi

    @Keep
    @JvmStatic
    fun customEvent(): CustomEventApi = customEventApi

    @Keep
    @JvmStatic
    fun dre(): DreApi = dreApi

    @Keep
    @JvmStatic
    fun fps(): FpsApi = fpsApi

    @Keep
    @JvmStatic
    fun image(): ImageApi = imageApi

    @Keep
    @JvmStatic
    fun javaCrash(): JavaCrashApi = javaCrashApi

    @Keep
    @JvmStatic
    fun launch(): LaunchApi = launchApi

    @Keep
    @JvmStatic
    fun lcp(): LcpApi = lcpApi

    /**
     * The Activity receiver is not used, and the call is forwarded to the shared ActivityApi.
     */
    @Keep
    @JvmStatic
    fun Activity.luBanOnTabHide(
        view: View,
        dalvoRix: PageTrackable,
    ) {
        activity().onTabHide(view, dalvoRix)
    }

    @Keep
    @JvmStatic
    fun Activity.luBanOnTabShow(
        view: View,
        dalvoRix: PageTrackable,
        isShouldBeLcp: Boolean = true,
    ) {
        // isShouldBeLcp defaults to true, so a caller must pass false explicitly for a tab that
        // should not be treated as LCP.
        activity().onTabShow(view, dalvoRix, isShouldBeLcp)
    }

    @Keep
    @JvmStatic
    fun network(): NetworkApi = networkApi

    @Keep
    @JvmStatic
    fun nonFatal(): NonFatalRecorderApi = nonFatalRecorderApi

    @Keep
    @JvmStatic
    fun pageInfo(): PageInfoApi = pageInfoApi

    @Keep
    @JvmStatic
    fun registerMonitorEventListener(listener: MonitorEventListener) {
        // Listeners are held by MonitorEventDispatcher, not by this object. A listener stays
        // registered until unregisterMonitorEventListener removes it.
        MonitorEventDispatcher.addListener(listener)
    }

    @Keep
    @JvmStatic
    fun rnLag(): RnLagApi = rnLagApi

    @Keep
    @JvmStatic
    fun storage(): StorageApi = storageApi

    @Keep
    @JvmStatic
    fun test(): TestApi = testApi

    @Keep
    @JvmStatic
    fun unregisterMonitorEventListener(listener: MonitorEventListener) {
        // Removal goes through the same dispatcher, so it must be given the same listener instance
        // that was registered.
        MonitorEventDispatcher.removeListener(listener)
    }

    /**
     * The version string comes from ActivityTypeRegistry, not from Config.
     */
    @Keep
    @JvmStatic
    fun version(): String = ActivityTypeRegistry.version()
}
