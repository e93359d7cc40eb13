/*
 * Gson-serialisable trace holding a mutable list of events, optional metadata and common info. The
 * three File fields are `@Transient`, so they travel with the object but never reach the JSON.
 * Several Kotlin property names differ from their JSON keys.
 */
package app.trace

import android.os.Process
import com.google.gson.annotations.SerializedName
import com.dalveren.luban.common.model.common.CommonInfo
import java.io.File
import java.util.Date

class FastProfileTrace {
    @SerializedName("traceEvents")
    val traceEvents: MutableList<Event> = mutableListOf()

    @SerializedName("otherData")
    var otherData: OtherData? = null

    @SerializedName("commonInfo")
    private var commonInfo: CommonInfo? = null

    @Transient var sourceFile: File? = null
    @Transient var stackFile: File? = null
    @Transient var logFile: File? = null

    /**
     * In an Event, `pid` and `tid` are Strings. `OtherData.pid`, by contrast, is an Int from
     * `Process.myPid()`.
     */
    data class Event(
        @SerializedName("name") val name: String,
        @SerializedName("ph") val ph: String,
        @SerializedName("pid") private val pid: String,
        @SerializedName("tid") private val tid: String,
        @SerializedName("ts") val ts: Long,
    )

    /**
     * Default values are evaluated on each construction, so `pid` is the current process and
     * `date` is the current time formatted with `FastProfile.sDateFormat`. Property `name` is
     * written as "version", `data` as "date", `eventId` as "eventUuid" and `buildId` as
     * "buildUuid". Numeric fields default to -1 unless set. Gson by default leaves out null
     * values, so nulled nullable fields drop out of the JSON.
     */
    data class OtherData(
        @SerializedName("version") var name: String = "FastProfile v1.0",
        @SerializedName("creator") var creator: String = "Sam Doe",
        @SerializedName("pid") var pid: Int = Process.myPid(),
        @SerializedName("date") var data: String = FastProfile.sDateFormat.format(Date()),
        @SerializedName("eventType") var eventType: String? = "",
        @SerializedName("eventUuid") var eventId: String? = "",
        @SerializedName("eventStartTime") var eventStartTime: Long? = -1,
        @SerializedName("eventEndTime") var eventEndTime: Long? = -1,
        @SerializedName("buildUuid") var buildId: String = "",
        @SerializedName("dataCount") var dataCount: Int = -1,
        @SerializedName("firstTimestamp") var firstTimestamp: Long = -1,
        @SerializedName("lastTimestamp") var lastTimestamp: Long = -1,
        @SerializedName("duration") var duration: Long = -1,
        @SerializedName("interval") var interval: Long = -1,
        @SerializedName("maxCount") var maxCount: Long = -1,
        @SerializedName("pageId") var pageId: String = "",
        @SerializedName("inForeground") var inForeground: Boolean = false,
        @SerializedName("region") var region: String = "SG",
    )
}
