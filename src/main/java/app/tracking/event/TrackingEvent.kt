/*
 * Builds a v4 tracking event from an EventBuilder and fills in the remaining fields during
 * construction, with Gson mapping each field to a snake_case key. The init block copies the
 * builder's fields and reads device and network info. It takes session and sequence ids from
 * SessionManager. When the tracker singleton's meta and config objects are non-null, it adds app,
 * identity, user and experiment fields. During construction the event also passes itself to
 * ViewCommonTracker for view and auto_view operations and to UserPathTracker for every operation.
 * Four fields (pre_s, lv_id, is_back, v_id) are filled only afterwards, through the setters.
 */
package app.tracking.event

import com.google.gson.annotations.SerializedName
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.deviceInfo.DeviceInfoManager
import com.dalveren.shopeetracker.manager.SessionManager
import com.dalveren.shopeetracker.utils.NetworkUtils
import app.albedor.PageRepository
import tracking5.ViewCommonTracker
import userpath.UserPathTracker
import readvalidate.ReadValidateModel

/**
 * v4 事件模型
 */
class TrackingEvent constructor(builder: EventBuilder) : ReadValidateModel {

    // 通过 setter 设置的字段
    @SerializedName("pre_s") private var preSource: PreSource? = null
    /**
     * These fields are absent from EventBuilder, so they are still null when init passes the event
     * to the trackers; only the setters at the end fill them.
     */
    @SerializedName("lv_id") private var lvId: String? = null
    @SerializedName("is_back") private var isBack: Boolean? = null
    @SerializedName("v_id") private var vId: String? = null
    // 事件基础字段
    @SerializedName("operation") var operation: String? = ""
        /**
         * Readable from outside, but assigned only in init from the builder.
         */
        private set
    @SerializedName("page_type") var pageType: String? = ""
        private set
    @SerializedName("page_section") var pageSection: String? = ""
        private set
    @SerializedName("target_type") var targetType: String? = ""
        private set


    /**
     * Stays 0 unless the tracking meta is present, in which case its install_channel overwrites
     * it.
     */
    @SerializedName("install_channel")  private var installChannel: Int? = 0  //APK渠道号
    @SerializedName("sdk_version")  private var sdkVersion: String? = ""
    @SerializedName("os") private var os: String? = "android"
    @SerializedName("platform") private val platform: String? = "android"
    @SerializedName("type") private val eventType: String? = "v4"
    /**
     * The only property with a public setter, so it can be replaced after construction.
     */
    @SerializedName("data") var data: Map<String, Any?>? = null
    @SerializedName("event_timestamp") private val eventTimestamp: Long
    @SerializedName("auto_view_id") private var autoViewId: String? = null
    @SerializedName("domain") private var domain: String? = null
    @SerializedName("user_agent") private var userAgent: String? = null
    @SerializedName("usage_id") private var usageId: Int? = null
    @SerializedName("pub_id") private var pubId: String? = null
    @SerializedName("pub_context_id") private var pubContextId: String? = null

    // 自动填充字段 (Auto Inject)
    @SerializedName("os_version") private var osVersion: String? = null
    @SerializedName("brand") private var brand: String? = null
    @SerializedName("model") private var model: String? = null
    @SerializedName("device_id") private var deviceId: String? = null
    @SerializedName("wifi") private var wifi: Boolean? = null
    @SerializedName("de_device_id") private var deDeviceId: String? = null
    @SerializedName("platform_implementation") private var platformImplementation: String? = null

    // 会话相关字段
    @SerializedName("session_id") private var sessionId: String? = null
    @SerializedName("sequence_id") private var sequenceId: Long? = null

    // 业务环境字段 (从 SDK MetaData 中补全)
    @SerializedName("app_id") private var appId: Int? = null
    @SerializedName("app_version") private var appVersion: String? = null
    @SerializedName("country") private var country: String? = null

    // 身份与安全字段
    @SerializedName("signature") private var signature: String? = null
    @SerializedName("token") private var token: String? = null
    @SerializedName("advertising_id") private var advertisingId: String? = null

    // 页面逻辑关联字段
    @SerializedName("civ_id") private var civId: String? = null
    @SerializedName("last_civ_id") private var lastCivId: String? = null // 上一个页面ID

    // 用户信息与实验字段
    @SerializedName("user_id") private var userId: Long? = null
    @SerializedName("ab_test") private var abTest: String? = null
    @SerializedName("rn_version") private var rnVersion: String? = null
    @SerializedName("dfp_sps") private var dfpSps: String? = null

    init {

        // 1. 基础字段映射
        this.operation = builder.operation
        this.pageType = builder.pageType
        this.pageSection = builder.pageSection
        this.targetType = builder.targetType
        this.data = builder.data
        // A null builder timestamp means the event is stamped here with the current epoch
        // milliseconds.
        this.eventTimestamp = builder.eventTimestamp ?: System.currentTimeMillis()
        this.autoViewId = builder.autoViewId
        this.domain = builder.domain
        this.userAgent = builder.userAgent
        this.usageId = builder.usageId
        this.pubId = builder.pubId
        this.pubContextId = builder.pubContextId

        // 2. 自动采集设备信息
        this.osVersion = DeviceInfoManager.androidVersion
        this.brand = DeviceInfoManager.brand
        this.model = DeviceInfoManager.model
        // Provisional: when the tracking meta exists, step 4 replaces deviceId with its
        // finger_print, while deDeviceId keeps the DeviceInfoManager value.
        this.deviceId = DeviceInfoManager.getFingerPrint()
        this.wifi = NetworkUtils.isWiFiNetwork()
        this.sdkVersion = "4.0.9"
        this.deDeviceId = DeviceInfoManager.getFingerPrint()
        // A null or empty builder value both fall back to android.
        this.platformImplementation = if (builder.platformImplementation.isNullOrEmpty()) "android" else builder.platformImplementation

        // 3. 会话信息自动注入
        val sessionManager = SessionManager
        this.sessionId = sessionManager.getSessionId()
        this.sequenceId = sessionManager.getSequenceId()

        // 4. SDK 配置信息自动注入
        ShopeeTracker.getInstance().getTrackingMeta()?.let { meta ->
            this.appId = meta.appId
            // Reached only for non-null meta; otherwise the app, cookie and advertising fields
            // stay null and installChannel stays 0.
            this.appVersion = meta.app_version
            this.country = meta.locale
            // 注入 signature, token 和 install_channel
            meta.cookies?.let { pair ->
                this.signature = pair.SPC_T_ID
                this.token = pair.SPC_T_IV
            }
            this.advertisingId =  meta.advertising_id
            this.deviceId = meta.finger_print
            this.installChannel = (meta.install_channel)
        }

        // 5. 逻辑关联字段注入
        this.civId = builder.civId.takeIf { !it.isNullOrEmpty() } ?: PageRepository.getCurrentCivId()
        this.lastCivId = builder.lastCivId.takeIf { !it.isNullOrEmpty() } ?: PageRepository.getCurrentLastCivId()

        // This runs before step 6, so both trackers receive the event with userId, abTest,
        // rnVersion and dfpSps still null. Operations other than view and auto_view skip
        // ViewCommonTracker, but every operation reaches UserPathTracker.
        when(this.operation) {
            "view" -> {
                // The page type is recorded before the event reaches ViewCommonTracker.
                PageRepository.recordPageType(this.pageType)
                ViewCommonTracker.handleEvent(this)
            }
            "auto_view" -> {
                ViewCommonTracker.handleEvent(this)
            }
        }

        // 记录浏览历史
        UserPathTracker.recordEvent(this)

        // 6. 注入用户信息和实验
        ShopeeTracker.getInstance().getConfigInstance()?.let { config ->
            this.userId = config.userId
            // These are set only when getConfigInstance() returns non-null.
            this.abTest = config.abtestSignature
            this.rnVersion = config.RNVersion

            // dfp_sps 逻辑
            val seqId = this.sequenceId
            // Attaches the fingerprint for any sequence id up to 10 and for multiples of 5 up to
            // 50: 7 and 35 qualify, 12 and 55 do not, and a null sequenceId never does.
            if (seqId != null && (seqId <= 10 || (seqId <= 50 && seqId % 5 == 0L))) {
                this.dfpSps = config.fingerPrint
            }
        }
    }

    // Setter 方法

    fun setLvId(lvId: String?) { this.lvId = lvId }
    fun setVId(vId: String?) { this.vId = vId }

    fun setBack(back: Boolean?) { this.isBack = back }
    fun setPreSource(preSource: PreSource?) { this.preSource = preSource }
}
