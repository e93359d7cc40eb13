/*
 * Process-wide holder that starts the network monitors and answers queries over them. init must
 * run first: it marks the manager initialized, hands the Application to the SDK and the shared
 * hub, and registers the network callback, bandwidth sampling and signal listening. The lazily
 * built monitors feed snapshot, which packs their current readings into a SolmeVanInfo, and
 * isUnusable, which combines connection flags with the request statistics.
 */
package solmevan

import android.app.Application
import android.net.NetworkCapabilities
import apm.error.ErrorReporter
import app.solmevan.NetRequestRecorder
import app.quanenor.BandwidthMonitor
import app.network.NetStateHub
import app.network.NetworkObserver
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import sdk.ApmSdk
import telephony.SignalMonitor
import util.createLazy
import wifi.WifiInfoCollector

object SolmeVanManager {

    /**
     * Volatile, so a flag set by init on one thread is seen by readers on other threads.
     */
    @Volatile
    var initialized: Boolean = false

    /**
     * Built on first access either way: access before init only reports a runtime error and then
     * creates the recorder anyway.
     */
    val stats: NetRequestRecorder by createLazy {
        if (isInitialized()) {
            NetRequestRecorder()
        } else {
            ErrorReporter.reportRuntime("Please init SolmeVanManager first!")
            NetRequestRecorder()
        }
    }

    val signal: SignalMonitor by createLazy {
        if (isInitialized()) {
            SignalMonitor()
        } else {
            ErrorReporter.reportRuntime("Please init SolmeVanManager first!")
            SignalMonitor()
        }
    }

    val speed: BandwidthMonitor by createLazy {
        if (isInitialized()) {
            BandwidthMonitor()
        } else {
            ErrorReporter.reportRuntime("Please init SolmeVanManager first!")
            BandwidthMonitor()
        }
    }

    val netMonitor: NetworkObserver by createLazy {
        if (isInitialized()) {
            // Receives the same stats recorder that isUnusable queries.
            NetworkObserver(stats)
        } else {
            ErrorReporter.reportRuntime("Please init SolmeVanManager first!")
            NetworkObserver(stats)
        }
    }

    fun snapshot(): SolmeVanInfo {
        // The type is read once, so the Wi-Fi signal is fetched only when that same type is Wi-Fi.
        val type = netMonitor.getNetType()
        return SolmeVanInfo(
            speed.getCurrentQuality(),
            speed.getDownloadKbps(),
            type,
            netMonitor.networkInfo,
            netMonitor.networkCapabilities,
            netMonitor.linkProperties,
            netMonitor.blocked,
            signal.level,
            signal.asuLevel,
            if (type.isWifi) WifiInfoCollector.getWifiSignal() else null
        )
    }

    fun isUnusable(): Boolean {
        // false if netMonitor not connect
        val netFlagConnect = netMonitor.networkInfo?.isConnected ?: true
        if (!netFlagConnect) return false

        // false if be intercepted
        val netFlagBlocked = netMonitor.blocked
        if (netFlagBlocked) return false

        // false if not VALIDATED while stats.isGlobalHealthy() holds
        val netCap = netMonitor.networkCapabilities
        // Missing capabilities count as validated; an unvalidated network returns false only when
        // the recorded requests look globally healthy.
        val netFlagValidated = netCap?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ?: true
        if (!netFlagValidated && stats.isGlobalHealthy()) return false

        // otherwise decided by the request stats
        return stats.isAllowed()
    }

    fun init(app: Application) {
        // Repeated calls return early and only log, and only at debug level or above.
        if (initialized) {
            if (ApmLog.level >= ApmLogState.DEBUG.value) {
                ApmLog.debug("SolmeVanManager", "Init multiple times by ${Thread.currentThread().name}")
            }
            return
        }
        initialized = true
        ApmSdk.setApplication(app)
        NetStateHub.observe(app)
        WifiInfoCollector.register()

        netMonitor.registerNetworkCallback()
        speed.register()
        signal.startListening()
    }

    fun isInitialized() = initialized

}
