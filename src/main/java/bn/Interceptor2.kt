package bn

import android.app.Application
import android.content.Context
import app.apm.toggle.ApmToggles
import app.apm.toggle.ToggleDataClass
import app.ccms.CcmsConfig
import app.ccms.MonitorConfig
import app.provider.SwitchProvider
import app.registry.ActivityTypeRegistry
import app.spear.SpearCollector
import appcontext.AppContextProvider
import com.dalveren.luban.base.logger.LLog
import dalvorix.PageTrackerBootstrap

/**
 * The SDK's core: built with the host's config adapter, started in two steps by the facade
 * (initialize from attachBaseContext, initApp from onCreate). initApp applies the toggles and the
 * remote config, then installs the modules that SpearCollector registered; each module checks its
 * own toggle when it installs. A later toggle update installs what it turns on.
 */
class Interceptor2 private constructor(
    private val checker: ActivityTypeRegistry.ActivityTypeChecker?,
) {

    class Builder {
        private var checker: ActivityTypeRegistry.ActivityTypeChecker? = null

        fun withAdapter(checker: ActivityTypeRegistry.ActivityTypeChecker): Builder {
            this.checker = checker
            return this
        }

        fun build(): Interceptor2 = Interceptor2(checker)
    }

    companion object {
        private const val TAG = "LuBanCore"
        private const val PREFS = "apm_sg"

        @JvmStatic
        fun builder(): Builder = Builder()
    }

    /**
     * Start flags, the host adapter and the module registrations. The toggles stored by the last
     * run are restored, so the modules installed before the new toggles load see them.
     */
    fun initialize(app: Application, debug: Boolean, autoTesting: Boolean) {
        AppContextProvider.isDebug = debug
        AppContextProvider.isTesting = autoTesting
        LLog.setDebug(debug)
        checker?.let { ActivityTypeRegistry.setActivityTypeChecker(it) }
        ToggleDataClass.loadFromPrefs(app.getSharedPreferences(PREFS, Context.MODE_PRIVATE))
        // The SDK's key-value store (failed log uploads kept for the retry).
        storage.MmkvStorage.init(app)
        SpearCollector.registerSpearApis()
    }

    /**
     * Loads the toggles and the remote config, starts the page trackers, then installs the modules
     * and reports what earlier runs left on disk.
     */
    fun initApp(
        app: Application,
        ccmsLoader: () -> CcmsConfig,
        toggleLoader: () -> ToggleDataClass,
        debugOrTesting: Boolean,
        autoTesting: Boolean,
        netLive: Boolean,
        connectEnvProvider: SwitchProvider?,
    ) {
        AppContextProvider.isTesting = autoTesting
        AppContextProvider.connectEnv = connectEnvProvider?.getConnectEnv() ?: "live"
        AppContextProvider.isOnline = netLive
        LLog.setDebug(debugOrTesting)
        updateToggles(toggleLoader())
        updateCcms(ccmsLoader())
        PageTrackerBootstrap.initTracking()
        SpearCollector.installAll()
        SpearCollector.installOptionalModules()
        SpearCollector.reportExistingDataAll()
        installed = true
        LLog.info(TAG, "init done, modules installed")
    }

    /** Set when initApp has installed the modules; toggle updates after it install again. */
    @Volatile
    private var installed = false

    private fun logPollOn() = ApmToggles.isPollPullLogConfigOn() || ApmToggles.isPollRetryLogTaskOn()

    /** Puts each monitor's section where the monitors read it (MonitorConfig). */
    fun updateCcms(ccms: CcmsConfig) {
        MonitorConfig.commonConfig = ccms.commonConfig
        MonitorConfig.launchMonitor = ccms.launchMonitor
        MonitorConfig.launchMonitor2 = ccms.launchMonitor2
        MonitorConfig.storageMonitor = ccms.storageMonitor
        MonitorConfig.uiMonitor = ccms.uiMonitor
        MonitorConfig.pageMonitor = ccms.pageMonitor
        MonitorConfig.networkMonitor = ccms.networkMonitor
        MonitorConfig.bugsnagMonitor = ccms.bugsnagMonitor
        MonitorConfig.customEventMonitor = ccms.customEventMonitor
        MonitorConfig.imageMonitor = ccms.imageMonitor
        MonitorConfig.memoryUsageMonitor = ccms.memoryUsageMonitor
        MonitorConfig.lcpMonitor = ccms.lcpMonitor
        MonitorConfig.belvaRen = ccms.belvaRen
        MonitorConfig.ioMonitor = ccms.ioMonitor
        MonitorConfig.koomMonitor = ccms.koomMonitor
        MonitorConfig.rnlagMonitor = ccms.rnLagMonitor
        MonitorConfig.crashProtectorConfig = ccms.crashProtectConfig
        MonitorConfig.deviceLabelMonitor = ccms.deviceLabelMonitor
        MonitorConfig.fastProfileMonitor = ccms.fastProfileMonitor
        MonitorConfig.dreErrorMonitor = ccms.dreErrorMonitor
        MonitorConfig.denominatorReportMonitor = ccms.denominatorReportMonitor
        MonitorConfig.looperMonitor = ccms.looperMonitor
        MonitorConfig.logReport = ccms.logReport
    }

    /**
     * Applies the toggles and stores the subset the next start restores before they load. After
     * initApp, the modules are installed again: the scheduler starts each task whose toggle is now
     * on (once per process), and the log module's polls start when their toggles turn on.
     */
    fun updateToggles(toggles: ToggleDataClass) {
        val logPollWasOn = logPollOn()
        toggles.applyToggles()
        AppContextProvider.getContext()?.let {
            toggles.saveToPrefs(it.getSharedPreferences(PREFS, Context.MODE_PRIVATE))
        }
        if (installed) {
            SpearCollector.installAll()
            SpearCollector.installOptionalModules()
            if (!logPollWasOn && logPollOn()) SpearCollector.obroVexModule?.logReportInit()
        }
    }
}
