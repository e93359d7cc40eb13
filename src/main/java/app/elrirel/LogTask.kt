/*
 * Holds one log task parsed from JSON: seven serialized fields identify the task, and the source,
 * status and extra map are set on it afterwards. Equality, hashing and toString use only the
 * serialized fields. The companion builds a blank task whose only distinctive value is a fresh
 * random trace id.
 */
package app.elrirel

import com.google.gson.annotations.SerializedName
import com.dalveren.luban.api.obrovex.LogTaskSource
import com.dalveren.luban.api.obrovex.LogTaskStatus
import java.security.MessageDigest
import java.util.UUID

class LogTask(
    @field:SerializedName("task_id") val taskId: Long?,
    @field:SerializedName("task_token") val taskToken: String?,
    @field:SerializedName("user_id") private val userId: String?,
    @field:SerializedName("device_id") private val deviceId: String?,
    @field:SerializedName("source") var serverSource: String?,
    @field:SerializedName("body") val taskMsg: String?,
    @field:SerializedName("trace_id") val traceId: String?,
) {
    /**
     * These three fields are left out of equals, hashCode and toString, so two tasks that differ
     * only in source, status or extra map compare equal.
     */
    var logSource: LogTaskSource = LogTaskSource.UNKNOWN
    var status: LogTaskStatus = LogTaskStatus.UNKNOWN
    var extraMap: Map<String, String?>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LogTask) return false

        if (taskId != other.taskId) return false
        if (taskToken != other.taskToken) return false
        if (userId != other.userId) return false
        if (deviceId != other.deviceId) return false
        if (serverSource != other.serverSource) return false
        if (taskMsg != other.taskMsg) return false
        if (traceId != other.traceId) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier combination over the same seven fields as equals, with null
        // counting as 0, so equal tasks always get equal hashes.
        var result = taskId?.hashCode() ?: 0
        result = 31 * result + (taskToken?.hashCode() ?: 0)
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (deviceId?.hashCode() ?: 0)
        result = 31 * result + (serverSource?.hashCode() ?: 0)
        result = 31 * result + (taskMsg?.hashCode() ?: 0)
        result = 31 * result + (traceId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LogTask(taskId=$taskId, taskToken=$taskToken, userId=$userId, deviceId=$deviceId, serverSource=$serverSource, taskMsg=$taskMsg, traceId=$traceId)"
    }

    companion object {
        // 以随机 UUID 的 MD5 作为 traceId 创建空任务
        fun create(): LogTask {
            val traceId = UUID.randomUUID().toString()

            // The identifying fields are zero or empty strings rather than null, so tasks built
            // here differ from each other only in traceId.
            return LogTask(
                0,
                "",
                "",
                "",
                "",
                "",
                md5Hex(traceId),
            )
        }

        fun md5Hex(input: String): String {
            val md = MessageDigest.getInstance("MD5")
            val digest = md.digest(input.toByteArray())
            // Each of the 16 digest bytes becomes two lowercase hex digits, because %02x on a Byte
            // prints the unsigned value (for example, -1 prints as ff); the result is a
            // 32-character string.
            return digest.joinToString("") { "%02x".format(it) }
        }
    }
}
