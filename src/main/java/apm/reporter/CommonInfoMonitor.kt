/*
 * Gathers a snapshot of device, app, network, carrier and location attributes into a DeviceInfo
 * for APM reporting. init must run first: it stores the application context and creates the three
 * stores from ServiceFactory, which collect and the getters read through lateinit fields. collect
 * copies values from the stores, Build, package info, shared preferences and the location service
 * into a target, then attaches a ConnectivityListener so that target's network status keeps
 * changing after the call returns. carrier and lastLocation fall back to an empty string or null
 * when a permission or provider is unavailable.
 */
package apm.reporter

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.device.Feature
import app.device.PackageHelper
import app.device.PermissionChecker
import app.device.DeviceInfo as SystemInfo
import app.devicestats.DeviceInfo
import app.factory.ServiceFactory
import app.gson.toPrettyJson
import app.network.NetTypeCallback
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import deviceinfo.ConfigStore
import deviceinfo.LogStore
import deviceinfo.MiddleFrequencyInfo
import app.netinfo.IdProvider
import lifecycle.LaunchTracker
import solmevan.SolmeVanManager
import sdk.ApmSdk
import java.util.Locale

@SuppressLint("StaticFieldLeak")
internal object CommonInfoMonitor {
    lateinit var context: Context

    @JvmStatic
    lateinit var deviceInfo: ConfigStore

    @JvmStatic
    lateinit var middleFrequencyInfo: MiddleFrequencyInfo

    @JvmStatic
    lateinit var lowFrequencyInfo: LogStore

    /**
     * Shared instance filled once by init; collect can also fill any other DeviceInfo passed to
     * it.
     */
    val info: DeviceInfo = DeviceInfo()

    fun init() {
        context = ApmSdk.getApplication()

        ServiceFactory(ApmSdk.getApplication()).apply {
            deviceInfo = createConfigStore()
            middleFrequencyInfo = createSessionStore()
            lowFrequencyInfo = createLogStore()
        }

        LaunchTracker.register()

        // Runs after the stores are assigned, because collect reads lowFrequencyInfo and
        // middleFrequencyInfo.
        collect(info)
    }

    fun collect(target: DeviceInfo) {
        // Monotonic start point, used only for the duration in the debug log below.
        val startTime = SystemClock.elapsedRealtime()

        target.apmSdkVersion = ApmSdk.getApmSdkVersion()
        target.deviceType = brandModel
        target.screenWidthPx = lowFrequencyInfo.screenWidth
        target.screenHeightPx = lowFrequencyInfo.screenHeight
        target.screenDensity = context.resources.displayMetrics.density.toDouble()
        target.totalMemoryKB = lowFrequencyInfo.totalMemory
        target.totalStorageMB = lowFrequencyInfo.totalStorage
        target.isRooted = middleFrequencyInfo.isRooted
        target.osKernelVersion = SystemInfo.getKernelVersion()
        target.osVersion = Build.VERSION.SDK_INT.toString()
        target.applicationId = context.packageName

        val packageInfo: PackageInfo? = PackageHelper().getPackageInfo()
        packageInfo?.also {
            target.appInstallDate = it.firstInstallTime
            target.lastAppUpdateDate = it.lastUpdateTime
        }

        val configVersion = ApmSdk.getUserInfo().mdapAppVersion
        // The configured version wins. Otherwise versionName is cut at the first '@' and leading
        // zeros of each later component are dropped, e.g. "3.05.1@x" gives "3.5.1". Without
        // package info the version is "".
        val appVersion =
            if (TextUtils.isEmpty(configVersion)) {
                if (packageInfo != null) {
                    (packageInfo.versionName ?: "").split("@")[0].replace(Regex("\\.0+(?=\\d)"), ".")
                } else {
                    ""
                }
            } else {
                configVersion
            }
        target.appVersion = appVersion

        // An empty or absent "app_version" entry marks a fresh installation. Otherwise it is a
        // first launch only when the stored value differs from the current one. For example,
        // stored "3.5.0" with current "3.5.1" gives isFirstLaunch true and isFreshInstallation
        // false.
        val cache = Feature.getPreferences().getString("app_version", "")
        target.isFreshInstallation = cache == null || cache.isEmpty()
        target.isFirstLaunch =
            if (target.isFreshInstallation) {
                true
            } else {
                cache != target.appVersion
            }

        // The version is stored only on a first launch, so a later collect with the same version
        // finds a match and reports isFirstLaunch false.
        if (target.isFirstLaunch) {
            Feature.getPreferences().putString("app_version", target.appVersion).apply()
        }

        target.networkStatus = networkType
        // The listener holds this target, so its networkStatus follows later connectivity changes.
        // Every call of collect adds one more listener.
        SolmeVanManager.netMonitor.addCallback(ConnectivityListener(target))

        target.carrierProviderName = middleFrequencyInfo.carrierProviderName
        target.carrierProviderCode = carrier
        // A null id is stored as "".
        target.operator = IdProvider.getId(ApmSdk.getApplication()) ?: ""
        target.timeZone = middleFrequencyInfo.timeZone
        target.region = Locale.getDefault().country

        // Without a location the target's coordinates are left as they were.
        lastLocation?.also {
            target.latitude = it.latitude
            target.longitude = it.longitude
        }

        target.isVip = Feature.getPreferences().getBoolean("sp_key_dem_config_is_vip", false)

        // Milliseconds spent in collect.
        val duration = SystemClock.elapsedRealtime() - startTime
        if (ApmLog.level >= ApmLogState.DEBUG.value) {
            ApmLog.debug("CommonInfoMonitor", "[refresh] by $duration, content: ${target.toPrettyJson()}")
        }
    }

    // Network status codes: 0 = none, 1 = mobile, 2 = wifi.
    internal class ConnectivityListener(private val target: DeviceInfo) : NetTypeCallback {
        override fun onMobileConnected() {
            target.networkStatus = 1
        }

        override fun onWifiConnected() {
            target.networkStatus = 2
        }

        override fun onDisconnect() {
            target.networkStatus = 0
        }
    }

    @get:SuppressLint("HardwareIds")
    val carrier: String
        get() {
            // Without READ_PHONE_STATE it returns "" before touching TelephonyManager.
            if (!PermissionChecker.isGranted(Manifest.permission.READ_PHONE_STATE)) {
                ApmLog.info("CommonInfoMonitor", "Permission READ_PHONE_STATE is not granted")
                return ""
            }

            try {
                // Any exception from the service lookup or the cast is logged and turned into "".
                return (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkOperator
            } catch (e: Exception) {
                ApmLog.errorWithThrowable("CommonInfoMonitor", e)
                return ""
            }
        }

    /**
     * Brand and model have spaces replaced by underscores and are lowercased, while the
     * manufacturer is kept as is. For example, brand "Acme", model "X 1", SDK 33 and manufacturer
     * "Acme" give "Brand/acme Model/x_1 OSVer/33 Manufacturer/Acme".
     */
    val brandModel: String
        get() = (("Brand/" + Build.BRAND.replace(" ", "_").lowercase(Locale.getDefault())) + " Model/" + Build.MODEL.replace(" ", "_")
            .lowercase(Locale.getDefault()) + " OSVer/" + Build.VERSION.SDK_INT) + " Manufacturer/" + Build.MANUFACTURER

    @get:SuppressLint("MissingPermission")
    val lastLocation: Location?
        get() {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // GPS is used only with fine permission and an enabled GPS provider. Otherwise the
            // network provider is tried with coarse permission. getLastKnownLocation can itself
            // return null when no fix is cached.
            if (PermissionChecker.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            } else if (PermissionChecker.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
                && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

                return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            } else {
                return null
            }
        }

    val networkType: Int
        get() {
            val type = SolmeVanManager.netMonitor.getNetType()
            // Mobile is checked before wifi, and the codes match those set by
            // ConnectivityListener.
            return when {
                type.isMobile -> 1
                type.isWifi -> 2
                else -> 0
            }
        }
}
