/*
 * Holds a log-configuration reply read through Gson: status_code, message and task_list, all
 * nullable. The setters are private, so outside code cannot assign them. equals, hashCode and
 * toString cover all three fields, including message, which has no public getter.
 */
package app.logconfig

import app.elrirel.LogTask
import com.google.gson.annotations.SerializedName

class LogConfigResponse {
    @SerializedName("status_code")
    var statusCode: Int? = null
        private set

    @SerializedName("message")
    private var message: String? = null

    @SerializedName("task_list")
    var taskList: List<LogTask>? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LogConfigResponse) return false
        if (statusCode != other.statusCode) return false
        if (message != other.message) return false
        if (taskList != other.taskList) return false
        return true
    }

    override fun hashCode(): Int {
        // A null field hashes as 0: all-null gives 0, and statusCode 1 alone gives 31*31*1 = 961.
        var result = statusCode?.hashCode() ?: 0
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (taskList?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LogConfigResponse(" +
                "statusCode=$statusCode, " +
                "message=$message, " +
                "taskList=$taskList)"
    }

}
