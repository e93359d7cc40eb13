/*
 * A base record stamped with a task name and a creation time shifted by a shared offset.
 * setTimeOffset changes the offset only for records created afterwards.
 */
package app.devicestats

import com.google.gson.annotations.SerializedName

open class TaskRecord @JvmOverloads constructor(taskName: String = "unknownTask") {

    @SerializedName("taskName")
    var taskName : String
        = taskName
        private set

    @SerializedName("recordTime")
    var recordTime : Long = System.currentTimeMillis() + timeOffset
        private set

    @SerializedName("process")
    var process : String = ""

    companion object {
        @Transient
        var timeOffset : Long = 0
            private set

        fun setTimeOffset(serverTimeStamp: Long) {
            timeOffset = serverTimeStamp
        }
    }

}
