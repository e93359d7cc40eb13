/*
 * Tracks the current network type and the latest network details, and tells registered callbacks
 * when the type changes. Updates arrive through the listener once registerNetworkCallback has run,
 * or through getNetType and refreshNetType, which query the active network. All paths end in
 * updateNetworkInfo. It compares the old and new type, clears per-network state, and schedules a
 * delivery on the main dispatcher. A newer change cancels any older pending delivery, and the
 * first move away from INIT is never announced.
 */
package app.network

import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.SystemClock
import sdk.ApmSdk
import app.device.FeatureSwitch
import app.netinfo.IdProvider
import app.solmevan.NetRequestRecorder
import app.threadpool.AppDispatchers
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.solmevan.status.NetType
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.obmebex.netTypeOf

/**
 * Monitors network status and network type.
 */
class NetworkObserver(private val requestRecorder: NetRequestRecorder) {
    /**
     * A copy-on-write set lets a delivery iterate while addCallback runs on another thread, and
     * adding the same callback twice has no effect.
     */
    private val callbacks: MutableSet<NetTypeCallback> = CopyOnWriteArraySet()
    /**
     * Each type change takes the next value, so a pending delivery can tell whether a newer change
     * has replaced it.
     */
    private val changeCounter = AtomicInteger(0)
    /**
     * Stays INIT until the first updateNetworkInfo; getNetType uses this to choose between a
     * synchronous query and a throttled background refresh.
     */
    private var netType = NetType.INIT
    @Volatile
    private var firstTime = true

    @Volatile
    var networkInfo: NetworkInfo? = null
        private set

    var networkCapabilities: NetworkCapabilities? = null
        private set

    var linkProperties: LinkProperties? = null
        private set

    var blocked = false
        private set

    @Volatile
    private var lastCheckTime: Long = 0

    private val listener: NetworkListener = object : NetworkListener {
        override fun onNetworkAvailabilityChanged(
            network: Network?,
            networkInfo: NetworkInfo?,
            available: Boolean,
        ) {
            // The info passed with the event is preferred, then a lookup for the network; with
            // neither, the info is null and the type becomes NONE.
            val newInfo = networkInfo ?: if (network != null) {
                IdProvider.getNetworkInfo(ApmSdk.getContext(), network)
            } else {
                null
            }
            updateNetworkInfo(newInfo)
        }

        override fun onCapabilitiesChanged(
            network: Network?,
            networkCapabilities: NetworkCapabilities?,
        ) {
            this@NetworkObserver.networkCapabilities = networkCapabilities
        }

        override fun onLinkPropertiesChanged(
            network: Network?,
            linkProperties: LinkProperties?,
        ) {
            this@NetworkObserver.linkProperties = linkProperties
        }

        override fun onBlockedStatusChanged(network: Network?, blocked: Boolean) {
            this@NetworkObserver.blocked = blocked
        }
    }

    fun deliverNetChangedEvent() {
        // Taking a snapshot keeps one delivery consistent even if netType changes while callbacks
        // run.
        val currentType = netType

        ApmLog.info(TAG, "[deliverNetChangedEvent] " + currentType.info)
        // When no network is available, only onDisconnect is called, and neither connected
        // callback fires.
        if (!currentType.available()) {
            callbacks.forEach {
                it.onDisconnect()
            }
            return
        }
        if (currentType.isWifi) {
            callbacks.forEach {
                it.onWifiConnected()
            }
        } else {
            callbacks.forEach {
                it.onMobileConnected()
            }
        }
    }

    fun getNetType(): NetType {
        // The first call queries synchronously so it returns a real type; later calls return the
        // current value at once, refresh in the background, and may therefore be stale.
        if (netType == NetType.INIT) {
            updateNetworkInfo()
        } else {
            refreshNetType()
        }
        return netType
    }

    /**
     * The default argument is evaluated on every call that omits it, so each such call queries the
     * active network afresh.
     */
    fun updateNetworkInfo(info: NetworkInfo? = IdProvider.getActiveNetworkInfo()) {
        if (firstTime) {
            if (info != null && info.isConnected) {
                firstTime = false
                ApmLog.info(TAG, "connected first time")
            }
        }

        val prevNetType = netType
        networkInfo = info
        val newType = info?.netTypeOf() ?: NetType.NONE
        netType = newType
        // The change out of INIT only records the type, with no reset and no notification.
        if (newType != prevNetType && prevNetType != NetType.INIT) {
            ApmLog.info(TAG, "[netStateChanged] from " + prevNetType.info + " to " + newType.info)
            resetState()
            // Example: a change takes counter 3, and another within a second takes 4; the first
            // coroutine then sees 4 ≠ 3 and drops its delivery, so only the second one fires.
            val counter = changeCounter.incrementAndGet()
            GlobalScope.launch(Dispatchers.Main) {
                if (!firstTime) {
                    delay(1000)
                }
                // only the latest change gets delivered
                if (changeCounter.get() != counter) {
                    ApmLog.info(TAG, "[handleMessage] ignore by diff [$changeCounter:$counter]")
                } else {
                    deliverNetChangedEvent()
                }
            }
        }
    }

    /**
     * The blocked flag and the recorder are always reset, but capabilities and link properties are
     * cleared only when the feature switch allows it.
     */
    fun resetState() {
        if (FeatureSwitch.isResetEnabled) {
            linkProperties = null
            networkCapabilities = null
        }
        blocked = false
        requestRecorder.reset()
    }

    /**
     * Without this registration the listener never fires, and updates come only from getNetType
     * and refreshNetType.
     */
    fun registerNetworkCallback() {
        NetStateHub.addListener(listener)
    }

    fun refreshNetType() {
        // Example: with lastCheckTime 10000, a call at 13000 is skipped because the gap of 3000 is
        // under 5000, while a call at 15500 proceeds and updates the info.
        GlobalScope.launch(AppDispatchers.io) {
            val now = SystemClock.elapsedRealtime()
            // after the first connection, refresh at most once every 5 seconds
            if (!firstTime && (now - lastCheckTime) < 5000) return@launch
            lastCheckTime = now
            updateNetworkInfo()
        }
    }

    /**
     * A callback registered here receives only later changes; it gets no immediate delivery of the
     * current type.
     */
    fun addCallback(callback: NetTypeCallback) {
        callbacks.add(callback)
    }

    companion object {
        private const val TAG = "NetworkObserver"
    }
}
