/*
 * Gathers a snapshot of session, app, device, network and process details when an instance is
 * built, and exposes it both as Gson-serializable fields and as a protobuf message. The
 * constructor's defaults are the shared registry and utility objects, so callers normally pass
 * nothing. The init block and the property initializers fill every field in declaration order.
 * After construction, setPointId attaches A/B tracking text for a point and resetEventID can
 * replace the per-instance event id; both return the same instance for chaining. toPBCommonInfo
 * then copies every field into the builder, while companion values built through
 * createSynchronizedLazy are shared by all instances.
 */
package com.dalveren.luban.common.model.common

import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import bm.DeviceUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.dalveren.luban.base.logger.LLog
import dm.SignatureUtil
import app.lanvinia.createSynchronizedLazy
import mm.DeliveryStatusMapper
import dalvorix.StartFromUtil
import file.util.DateFormats
import java.util.UUID
import app.registry.ActivityTypeRegistry
import appcontext.AppContextProvider

/**
 * Properties declared before the init block without initializers get their values inside it; those
 * declared after it run their own initializers afterwards, in source order. A throw from any
 * unguarded call in init or in a later initializer propagates out of the constructor.
 */
class CommonInfo(
    appUtils: ActivityTypeRegistry = ActivityTypeRegistry,
    deviceUtils: DeviceUtils = DeviceUtils,
    netUtils: DeliveryStatusMapper = DeliveryStatusMapper
) {
    //会话id
    @SerializedName("session_id")
    var sessionId: String

    //预装渠道名称
    @SerializedName("de_session_id")
    var deSessionId: String

    //当前用户设备id
    @SerializedName("device_id")
    var deviceId: String

    //当前用户id
    @SerializedName("user_id")
    var userId: String

    //当前app使用的rn bundle 数量
    @SerializedName("rn_bundle_count")
    var rnBundleCount: Int

    //当前使用的rn bundle版本
    @SerializedName("rn_bundle_version")
    var rnBundleVersion: String

    /**
     * Declared nullable with a null initializer, then overwritten in init.
     */
    @SerializedName("bundle_id")
    var bundleId: String? = null

    //当前app版本
    @SerializedName("app_version")
    var appVersion: String? = null

    //当前apm sdk版本
    @SerializedName("apm_sdk_version")
    var apmSdkVersion: String

    //当前操作系统版本
    @SerializedName("os_version")
    var osVersion: String

    //当前设备类型
    @SerializedName("device_type")
    var deviceType: String

    //网络状态
    @SerializedName("network_status")
    var networkStatus: Int

    //运营商名字
    @SerializedName("carrier_provider_name")
    var carrierProviderName: String

    //运营商编码
    @SerializedName("carrier_provider_code")
    var carrierProviderCode: String?

    //当前设备总存储空间大小，Mb单位
    @SerializedName("total_storage_size")
    var totalStorageMB: Long

    //当前设备屏幕宽度，单位px
    @SerializedName("screen_width")
    var screenWidthPx: Int

    //当前设备屏幕高度，单位px
    @SerializedName("screen_height")
    var screenHeightPx: Int

    //当前设备屏幕像素密度
    @SerializedName("screen_density")
    var screenDensity: Double

    //当前设备的时区
    @SerializedName("timezone")
    var timeZone: String

    //当前设备的区域
    @SerializedName("os_region")
    var region: String

    //当前设备总运行内存，KB单位
    @SerializedName("total_memory")
    var totalMemoryKB: Long

    /**
     * Only the device id, user id, bundle count and bundle version reads are guarded. A failure in
     * one of them yields "" or, for the count, -1, so a snapshot is still built, while every other
     * call here lets its exception reach the caller.
     */
    init {
        sessionId = appUtils.getSessionId()
        // Takes the companion's pre-install meta-data value, which is "" when the manifest entry
        // is absent or the lookup throws.
        deSessionId = isPreInstallAPK
        try {
            deviceId = appUtils.getDeviceId()
        } catch (ignore: Throwable) {
            deviceId = ""
        }
        try {
            userId = appUtils.getUserId()
        } catch (ignore: Throwable) {
            userId = ""
        }
        try {
            rnBundleCount = appUtils.getRnBundleCount()
        } catch (ignore: Throwable) {
            rnBundleCount = -1
        }
        try {
            rnBundleVersion = appUtils.getRnBundleVersion()
        } catch (ignore: Throwable) {
            rnBundleVersion = ""
        }
        bundleId = appUtils.getBundleId()
        appVersion = appUtils.getAppVersion()
        apmSdkVersion = appUtils.getApmSdkVersion()
        osVersion = deviceUtils.getOsVersion()
        deviceType = deviceUtils.getDeviceType()
        // Keeps only the integer statusValue of the mapper's result, not the result object.
        networkStatus = netUtils.getDeliveryStatus().statusValue
        carrierProviderName = deviceUtils.getCarrierProviderName()
        carrierProviderCode = deviceUtils.getCarrierProviderCode()
        totalStorageMB = deviceUtils.getTotalStorageSize()
        screenWidthPx = deviceUtils.getScreenWidth()
        screenHeightPx = deviceUtils.getScreenHeight()
        screenDensity = deviceUtils.getScreenDensity()
        timeZone = deviceUtils.getTimeZone()
        region = deviceUtils.getRegion()
        totalMemoryKB = deviceUtils.getTotalMemory()
    }

    //是否是新安装，由SharedPreferences中是否记录过app版本决定
    @SerializedName("is_fresh_install")
    var isFreshInstallation: Boolean = Companion.isFreshInstallationDontUseThisAPI

    //是否是新安装或者新版本首次启动
    @SerializedName("is_first_launch")
    var isFirstLaunch: Boolean = Companion.isFirstLaunchDontUseThisAPI

    //导航定位，纬度
    @SerializedName("latitude")
    var latitude: Double = deviceUtils.getLatitude()?:0.0

    //导航定位，经度
    @SerializedName("longitude")
    var longitude: Double = deviceUtils.getLongitude()?:0.0

    //1代表android
    @SerializedName("os_type")
    var osType: Int = 1

    //实时检测可用内存Available
    @SerializedName("available_memory")
    var availableMemorySizeKB: Long = deviceUtils.getAvailableMemory()

    //可用存储空间大小，Mb单位
    @SerializedName("available_storage_size")
    var availableStorageSizeMB: Long = deviceUtils.getAvailableStorage()

    //是否是模拟器
    @SerializedName("is_simulator")
    var isEmulator = deviceUtils.isEmulator()

    //app的id
    @SerializedName("de_app_id")
    var deAppId: Int = ActivityTypeRegistry.getDeAppId()

    //屏幕亮度
    @SerializedName("screen_brightness")
    var brightness: Double = deviceUtils.getBrightness()

    //是否root
    @SerializedName("is_root")
    var isRoot = deviceUtils.isRoot()

    //是否使用VPN
    @SerializedName("is_vpn")
    var isVpn: Boolean = netUtils.isVpnConnected()

    //局域网ip
    @SerializedName("local_wifi_ip")
    var localWifiIp: String = deviceUtils.getLocalWifiIp()

    /**
     * Captured once at construction and not refreshed when setPointId or toPBCommonInfo run later.
     */
    @SerializedName("current_time")
    var currentTime: Long = System.currentTimeMillis()

    @SerializedName("render_engine_type")
    var renderEngineType: Int = ActivityTypeRegistry.getRenderEngineType()

    @SerializedName("d0")
    var processId: Int = ProcessInfoUtils.getProcessId()

    @SerializedName("d1")
    var processName: String = ProcessInfoUtils.getProcessName()

    @SerializedName("d2")
    var processDurationTime: Long = ProcessInfoUtils.getProcessDurationTimeSec()

    @SerializedName("d3")
    var processIs64Bit: Boolean = ProcessInfoUtils.getIsProcess64Bit()

    @SerializedName("d4")
    var deviceFingerPrint: String = ActivityTypeRegistry.getDeviceFingerPrint()

    /**
     * Only setPointId writes this; it stays "" until then, and it keeps its old value if the
     * lookup throws.
     */
    @SerializedName("d5")
    var abTestTrackInfo: String = ""
        private set

    /**
     * Filled only by setPointId with Launch or Launch2; for any other point it keeps whatever it
     * held.
     */
    @SerializedName("d6")
    var launchAbTestTrackInfo: String = ""
        private set

    /**
     * Copied from StartFromUtil at construction, so later reassignments there do not reach this
     * instance.
     */
    @SerializedName("d7")
    var appStartFromType: String = StartFromUtil.startType
        private set

    @SerializedName("d8")
    var appStartFromLink: String = StartFromUtil.startLink
        private set

    /**
     * Comes from a companion value, so every instance in the process carries the same id, unlike
     * eventUUID.
     */
    @SerializedName("d9")
    val launchProcessId: String = currentLaunchProcessId

    @SerializedName("d10")
    var androidId: String = androidID

    /**
     * A new value for each instance unless resetEventID overrides it.
     */
    @SerializedName("d11")
    var eventUUID: String = getEventId()

    /**
     * Uses the number's decimal string as the lookup key, so 7 becomes "7". A null checker gives
     * "", and a throw is swallowed, leaving the previous abTestTrackInfo unchanged.
     */
    fun setPointId(pointId: Int): CommonInfo {
        try {
            val at = ActivityTypeRegistry.getActivityTypeChecker()
            abTestTrackInfo = at?.getAbTestTrackInfo(pointId.toString()) ?: ""
        } catch (ignore: Throwable) {

        }
        return this
    }

    /**
     * Uses nameStr as the key, so Launch and Launch2 look up the same "AppLaunch" entry.
     */
    fun setPointId(pointId: PointId): CommonInfo {
        try {
            val at = ActivityTypeRegistry.getActivityTypeChecker()
            abTestTrackInfo = at?.getAbTestTrackInfo(pointId.nameStr) ?: ""
        } catch (ignore: Throwable) {

        }
        // For either launch point, the crash, ANR and lag entries are fetched independently, and
        // each missing or failing one becomes "". They are then packed into one JSON object. With
        // only an ANR value "x", the result is {"crash":"","anr":"x","lag":""}, with keys in mapOf
        // insertion order.
        if (pointId == PointId.Launch2 || pointId == PointId.Launch) {
            val crash = try {
                ActivityTypeRegistry.getActivityTypeChecker()?.getAbTestTrackInfo(PointId.Crash.nameStr) ?: ""
            } catch (e: Throwable) {
                ""
            }
            val anr = try {
                ActivityTypeRegistry.getActivityTypeChecker()?.getAbTestTrackInfo(PointId.AndroidANR.nameStr) ?: ""
            } catch (e: Throwable) {
                ""
            }
            val lag = try {
                ActivityTypeRegistry.getActivityTypeChecker()?.getAbTestTrackInfo(PointId.AndroidLAG.nameStr) ?: ""
            } catch (e: Throwable) {
                ""
            }
            // If serialization throws, launchAbTestTrackInfo keeps its previous value.
            runCatching {
                val gson = Gson()
                val map = mapOf(
                    "crash" to crash,
                    "anr" to anr,
                    "lag" to lag
                )
                launchAbTestTrackInfo = gson.toJson(map)
            }
        }
        return this
    }

    /**
     * Overwrites the id generated at construction without any format check, so any string,
     * including "", is accepted.
     */
    fun resetEventID(eventId: String): CommonInfo {
        this.eventUUID = eventId
        return this
    }

    /**
     * Numeric and boolean process fields are sent as strings: processId 1234 becomes "1234" and a
     * true processIs64Bit becomes "true". renderEngineType goes to the V0 field rather than a
     * d-field.
     */
    fun toPBCommonInfo(): DataOuterClass.CommonInfo {
        LLog.k("CommonInfo", this, "collect commonInfo->")
        val commonInfo = DataOuterClass.CommonInfo.newBuilder()
            .setSessionId(sessionId)
            .setDeSessionId(deSessionId)
            .setDeviceId(deviceId)
            .setUserId(userId)
            .setRnBundleCount(rnBundleCount)
            .setRnBundleVersion(rnBundleVersion)
            .setDeAppId(deAppId)
            .setBundleId(bundleId)
            .setAppVersion(appVersion)
            .setApmSdkVersion(apmSdkVersion)
            .setOsVersion(osVersion)
            .setDeviceType(deviceType)
            .setNetworkStatus(networkStatus)
            .setCarrierProviderName(carrierProviderName)
            .setCarrierProviderCode(carrierProviderCode)
            .setTotalStorageSize(totalStorageMB)
            .setScreenWidth(screenWidthPx)
            .setScreenHeight(screenHeightPx)
            .setScreenDensity(screenDensity)
            .setTimezone(timeZone)
            .setOsRegion(region)
            .setTotalMemory(totalMemoryKB)
            .setIsFreshInstall(isFreshInstallation)
            .setIsFirstLaunch(isFirstLaunch)
            .setLatitude(latitude)
            .setLongitude(longitude)
            .setOsType(osType)
            .setAvailableMemory(availableMemorySizeKB)
            .setAvailableStorageSize(availableStorageSizeMB)
            .setCurrentTime(currentTime)
            .setIsSimulator(isEmulator)
            .setScreenBrightness(brightness)
            .setIsRoot(isRoot)
            .setIsVpn(isVpn)
            .setLocalWifiIp(localWifiIp)
            .setV0(renderEngineType)
            .setD0(processId.toString())
            .setD1(processName)
            .setD2(processDurationTime.toString())
            .setD3(processIs64Bit.toString())
            .setD4(deviceFingerPrint)
            .setD5(abTestTrackInfo)
            .setD6(launchAbTestTrackInfo)
            .setD7(appStartFromType)
            .setD8(appStartFromLink)
            .setD9(launchProcessId)
            .setD10(androidId)
            .setD11(eventUUID)
            .build()
        return commonInfo
    }

    /**
     * nameStr, not the constant's name, is the key handed to the A/B checker.
     */
    enum class PointId(val nameStr: String) {
        Crash("Crash"),
        Launch("AppLaunch"),
        /**
         * Shares "AppLaunch" with Launch, so both fetch identical tracking text and both trigger
         * the crash, ANR and lag bundle.
         */
        Launch2("AppLaunch"),
        AndroidLcp("PageLoadingTime"),
        AndroidFps("FPS"),
        JSFluency("JSFluency"),
        AndroidNetwork("Network"),
        AndroidDisk("Disk"),
        AndroidMemory("Memory"),
        AndroidANR("ANR"),
        AndroidLAG("Lag"),
        AndroidImage("Image"),
    }

    companion object {
        /**
         * True when no app version is stored under "apm_sg", or when the context is missing,
         * because a null preferences object yields a null string. Any exception gives false.
         */
        @JvmStatic
        private val isFreshInstallationDontUseThisAPI: Boolean by createSynchronizedLazy {
            try {
                val context = AppContextProvider.getContext()
                val sp = context?.getSharedPreferences("apm_sg", Context.MODE_PRIVATE)
                val lastAppVersion = sp?.getString("app_version", "")
                (lastAppVersion.isNullOrEmpty())
            } catch (ignore: Exception) {
                false
            }
        }

        /**
         * Compares the stored version with the current version code, writes the current one when
         * they differ, and returns true in that case. For example, stored "120" with current "121"
         * stores "121" and returns true; a later process start with the same code finds a match
         * and gets false.
         */
        @JvmStatic
        private val isFirstLaunchDontUseThisAPI: Boolean by createSynchronizedLazy {
            try {
                val context = AppContextProvider.getContext()
                val sp = context?.getSharedPreferences("apm_sg", Context.MODE_PRIVATE)
                val lastAppVersion = sp?.getString("app_version", "")
                // The sp != null guard keeps a missing context from attempting a write, while the
                // return below still compares against the null string.
                if (lastAppVersion != ActivityTypeRegistry.getAppVersionCode() && sp != null) {
                    sp.edit()?.putString("app_version", ActivityTypeRegistry.getAppVersionCode())
                        ?.apply()
                }
                (lastAppVersion != ActivityTypeRegistry.getAppVersionCode())
            } catch (ignore: Exception) {
                false
            }
        }

        /**
         * The default argument is evaluated on each call. Every id therefore combines the current
         * formatted time, or "unknown" if formatting throws, with a random UUID before hashing.
         */
        private fun getEventId(currentTime: String = try {
            DateFormats.dateTimeFormat.formatNow()
        } catch (e: Throwable) {
            "unknown"
        }): String {
            return SignatureUtil.getMD5("${currentTime}_${UUID.randomUUID()}")
        }

        /**
         * Built from a random UUID alone, giving "Failed" if hashing throws.
         */
        val currentLaunchProcessId: String by createSynchronizedLazy {
            try {
                SignatureUtil.getMD5(UUID.randomUUID().toString())
            } catch (e: Throwable) {
                "Failed"
            }
        }

        /**
         * The context may be null, in which case a null resolver is passed in; any throw from the
         * lookup yields "".
         */
        private val androidID: String by createSynchronizedLazy {
            try {
                Settings.Secure.getString(
                    AppContextProvider.getContext()?.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            } catch (e: Throwable) {
                ""
            }
        }

        /**
         * Looks up the application's own package with meta-data, then reads the
         * AF_PRE_INSTALL_NAME string. A null application, missing meta-data or a missing key each
         * produce "".
         */
        private val isPreInstallAPK: String by createSynchronizedLazy {
            try {
                val applicationInfo = AppContextProvider.getApplication()?.packageName?.let { pkgName ->
                    AppContextProvider.getApplication()?.packageManager?.getApplicationInfo(
                        pkgName, PackageManager.GET_META_DATA
                    )
                }
                applicationInfo?.metaData?.getString("AF_PRE_INSTALL_NAME") ?: ""
            } catch (e: Throwable) {
                ""
            }
        }
    }
}
