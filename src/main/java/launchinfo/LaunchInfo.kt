/*
 * Collects launch timing and context for the process in one object. The application calls
 * markAppAttachStart, markAppAttachEnd, markAppOnCreateStart and markAppOnCreateEnd in that order,
 * and each stores an uptime timestamp. The last one also registers the activity listeners and
 * schedules a lookup of this process's importance. fillLaunchInfo copies everything into a
 * Launch2Info report with a rising index, the two extra-info blobs as JSON and an event id.
 * fillBusinessInfo moves the pending business id and endpoint timings into a report and then
 * clears them. Event ids are created lazily and shared with the two extra-info setters, each of
 * which uses its copy once.
 */
package launchinfo

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import androidx.annotation.MainThread
import app.async.AsyncHandler
import app.async.JobScheduler
import app.gson2.GsonHelper
import appcontext.AppContextProvider
import com.google.gson.annotations.SerializedName
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.module.launch2.data.Launch2Info
import dm.SignatureUtil
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import lifecycle.ActivityEventHub
import lifecycle.ActivityLifecycleListener
import systemservice.ActivityManagerProvider

object LaunchInfo {

    private const val TAG = "LAUNCH2_LaunchInfo"

    private val appProcessInfo = AppProcessInfo()
    /**
     * Keyed by activity.hashCode; insertion order is kept, so a record's order field matches its
     * position in the map.
     */
    private val activityInfo = LinkedHashMap<Int, ActivityCallerInfo>()

    private var eventId = ""

    private var endpointEventId = ""

    private var infoEventId = ""

    private var businessId = ""

    private val endpointData = LinkedHashMap<String, Any>()

    /**
     * Read once, when this object is initialized.
     */
    private val processId: String =
        CommonInfo.currentLaunchProcessId

    /**
     * Stays 0 if recordProcessStart never ran, and is -1 if it ran off the main thread.
     */
    private var processStartTimestamp = 0L

    private var appAttachStartTimestamp = 0L

    private var appNewTimestamp = 0L

    private var appAttachEndTimestamp = 0L

    private var appCreateStartTimestamp = 0L

    private var appCreateEndTimestamp = 0L

    /**
     * fillExtraInfo serializes this to JSON, and the SerializedName keys fix the field names.
     * eventId ties each blob to the event id that was current when it was set.
     */
    data class ExtraInfo internal constructor(
        @SerializedName("data")
        private val data: Map<String, Any>,
        @SerializedName("timestamp")
        private val timestamp: Long,
        @SerializedName("eventId")
        private val eventId: String,
    )

    // Estimates the process start as current uptime minus the main thread's CPU time
    @MainThread
    internal fun recordProcessStart() {
        /**
         * For example, an uptime of 5000 ms and a main-thread CPU time of 300 ms give 4700.
         */
        processStartTimestamp =
            if (Looper.getMainLooper() == Looper.myLooper()) {
                SystemClock.uptimeMillis() - SystemClock.currentThreadTimeMillis()
            } else -1
    }

    fun markAppAttachStart(timeMillis: Long, newTimeMillis: Long): LaunchInfo {
        // A value of zero or less falls back to the current uptime; newTimeMillis is stored with
        // no such fallback.
        appAttachStartTimestamp = if (timeMillis <= 0) {
            SystemClock.uptimeMillis()
        } else {
            timeMillis
        }
        appNewTimestamp = newTimeMillis
        // Runs on the thread that calls markAppAttachStart, and only the main thread yields a real
        // estimate.
        recordProcessStart()
        LLog.d("LAUNCH2_Task", "appAttachStart")
        return this
    }

    fun markAppAttachEnd(): LaunchInfo {
        appAttachEndTimestamp = SystemClock.uptimeMillis()
        LLog.d("LAUNCH2_Task", "appAttachEnd")
        return this
    }

    fun markAppOnCreateStart(): LaunchInfo {
        appCreateStartTimestamp = SystemClock.uptimeMillis()
        LLog.d("LAUNCH2_Task", "onAppOnCreateStart")
        return this
    }

    fun markAppOnCreateEnd(): LaunchInfo {
        appCreateEndTimestamp = SystemClock.uptimeMillis()
        LLog.d("LAUNCH2_Task", "onAppOnCreateEnd")
        ActivityCaller.registerCallbacks()
        registerFirstActivityListener()
        // The process-importance lookup is handed to JobScheduler instead of running inline here.
        JobScheduler.schedule {
            recordLaunchProcessInfo()
        }
        return this
    }

    fun recordActivity(activity: Activity): LaunchInfo {
        try {
            val hash = activity.hashCode()
            // An activity reported twice keeps its first record and order.
            if (activityInfo.containsKey(hash)) {
                return this
            }
            val callerInfo = ActivityCaller.createCallerInfo(activity)
            // Order is 1-based and computed before insertion, so the third distinct activity gets
            // 3.
            callerInfo.order = activityInfo.size + 1
            activityInfo[hash] = callerInfo
        } catch (t: Throwable) {
            LLog.o(TAG, "exception : ${t.message}")
        }
        return this
    }

    fun getActivityInfo() = activityInfo

    private val indexCounter = AtomicInteger(0)

    fun fillLaunchInfo(data: Launch2Info) {
        data.apply {
            processStartTimestamp = this@LaunchInfo.processStartTimestamp
            appProcessInfo = this@LaunchInfo.appProcessInfo
            appAttachStartTimestamp = this@LaunchInfo.appAttachStartTimestamp
            appNewTimestamp = this@LaunchInfo.appNewTimestamp
            appAttachEndTimestamp = this@LaunchInfo.appAttachEndTimestamp
            appCreateStartTimestamp = this@LaunchInfo.appCreateStartTimestamp
            appCreateEndTimestamp = this@LaunchInfo.appCreateEndTimestamp
            processId = this@LaunchInfo.processId
            // Each call takes the next index from 0 upward, atomically.
            index = indexCounter.getAndIncrement()
            activityInfo = this@LaunchInfo.activityInfo
            // Extra infos carry the event id captured when they were set, which can differ from
            // the report's own eventId set below.
            fillExtraInfo(this)
            eventId = getOrCreateEventId()
        }
    }

    fun fillBusinessInfo(data: Launch2Info) {
        data.apply {
            businessId = this@LaunchInfo.businessId
            // After serializing, the business id and endpoints are cleared below, so each pending
            // set goes into one report only.
            endpoint = GsonHelper.toJson(this@LaunchInfo.endpointData).toString()

            this@LaunchInfo.businessId = ""
            this@LaunchInfo.endpointData.clear()
        }
    }

    fun fillExtraInfo(data: Launch2Info) {
        data.apply {
            // A missing blob is sent as an empty string, not as JSON.
            if (this@LaunchInfo.extraInfo1 != null) {
                extraInfo1 = GsonHelper.toJson(this@LaunchInfo.extraInfo1).toString()
            } else {
                extraInfo1 = ""
            }
            if (this@LaunchInfo.extraInfo2 != null) {
                extraInfo2 = GsonHelper.toJson(this@LaunchInfo.extraInfo2).toString()
            } else {
                extraInfo2 = ""
            }
        }
    }


    var extraInfo1: ExtraInfo? = null

    var extraInfo2: ExtraInfo? = null

    private fun getOrCreateEventId(): String {
        if (eventId.isEmpty()) {
            // The info and endpoint ids are set to the same new value, so the next extra infos are
            // tagged with this launch's id.
            eventId = SignatureUtil.getMD5(UUID.randomUUID().toString())
            infoEventId = eventId
            endpointEventId = eventId
        }
        return eventId
    }

    private fun getInfoEventId(): String {
        // getOrCreateEventId refills infoEventId only when eventId is also empty. So a second
        // setExtraInfo1 before rotateEventIds gets an empty id.
        if (infoEventId.isEmpty()) {
            getOrCreateEventId()
        }
        return infoEventId
    }

    private fun getEndpointEventId(): String {
        if (endpointEventId.isEmpty()) {
            getOrCreateEventId()
        }
        return endpointEventId
    }

    internal fun rotateEventIds() {
        // The current id moves into both extra slots and eventId is cleared, so the next
        // fillLaunchInfo makes a fresh id while extras set meanwhile keep the previous one.
        infoEventId = eventId
        endpointEventId = eventId
        eventId = ""
    }

    fun setExtraInfo1(data: Map<String, Any>) {
        // A non-empty map takes the current uptime and the info id, then clears the id so it is
        // used once; an empty map removes the blob.
        if (data.isNotEmpty()) {
            extraInfo1 = ExtraInfo(data, SystemClock.uptimeMillis(), getInfoEventId())
            infoEventId = ""
        } else {
            extraInfo1 = null
        }
    }

    fun setExtraInfo2(data: Map<String, Any>) {
        if (data.isNotEmpty()) {
            // Same rule as setExtraInfo1, using the endpoint id slot.
            extraInfo2 = ExtraInfo(data, SystemClock.uptimeMillis(), getEndpointEventId())
            endpointEventId = ""
        } else {
            extraInfo2 = null
        }
    }

    fun addEndpoint(businessId: String, endpoint: Long) {
        // A repeated businessId overwrites its earlier value, and entries stay until
        // fillBusinessInfo clears them.
        endpointData[businessId] = endpoint
    }

    fun updateBusinessId(businessId: String) {
        this.businessId = businessId
    }

    private fun recordLaunchProcessInfo() {
        try {
            val context = AppContextProvider.getContext()
            val myPid = Process.myPid()
            if (context != null) {
                // Finds this process by pid; if no entry matches, or the service or list is null,
                // appProcessInfo keeps its earlier values.
                ActivityManagerProvider.getActivityManager(context)?.runningAppProcesses?.firstOrNull {
                    it.pid == myPid
                }?.let {
                    appProcessInfo.importance = it.importance
                    appProcessInfo.importanceReasonCode = it.importanceReasonCode
                    appProcessInfo.importanceReasonPid = it.importanceReasonPid
                    appProcessInfo.importanceReasonComponent =
                        it.importanceReasonComponent?.flattenToString() ?: ""
                    appProcessInfo.pid = it.pid
                }
            }
        } catch (t: Throwable) {
            LLog.o(TAG, "exception : ${t.message}")
        }
    }

    /**
     * Set once, from the main looper message posted in registerFirstActivityListener.
     */
    var firstActivityCreated = false

    private fun registerFirstActivityListener() {
        // A shared boolean holder lets the listener and the posted lambda see the same flag.
        val hasActivity = Ref.BooleanRef()
        ActivityEventHub.register(object : ActivityLifecycleListener {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                hasActivity.element = true
            }

            override fun onActivityResumed(activity: Activity) {
                super.onActivityResumed(activity)
                // The listener leaves at the first resume, so later creations no longer touch the
                // flag.
                ActivityEventHub.unregister(this)
            }
        })
        // The flag is copied when the main thread reaches this message, so it is true only if an
        // activity was created before then.
        AsyncHandler(Looper.getMainLooper()).post {
            firstActivityCreated = hasActivity.element
        }
    }
}
