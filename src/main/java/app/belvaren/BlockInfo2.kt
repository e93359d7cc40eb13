/*
 * Holds the data of one block event as a TaskRecord of type "block". The SerializedName
 * annotations give its JSON field names, and the getters expose the values for reading.
 */
package app.belvaren

import app.devicestats.TaskRecord
import com.google.gson.annotations.SerializedName

class BlockInfo2 : TaskRecord("block") {
    /**
     * This field is private and nothing in this class assigns it, so it stays 0 unless Gson
     * deserialization fills it. The same holds for the other private fields here.
     */
    @SerializedName("total_memory")
    private var totalMemory: Long = 0
    @SerializedName("free_memory")
    private var freeMemory: Long = 0

    //阻塞时长
    @SerializedName("duration")
    var duration: Long = 0
    // 阻塞时loop的执行信息
    @SerializedName("looper_running_info")
    private var looperRunningInfo: Any? = null

    //阻塞所在的线程名
    @SerializedName("thread_name")
    private var threadName: String = ""

    @SerializedName("activity")
    private var activity: String = ""

    //阻塞时调用栈
    @SerializedName("stack_trace")
    private var stackTrace: String = ""

    //阻塞时进程的 CPU 占用率
    @SerializedName("cpu_usage_pc")
    private var cpuUsagePc: String = "0"

    /**
     * The user, system and IO-wait shares below are kept as strings and default to "0", like the
     * CPU usage above.
     */
    @SerializedName("user_pc")
    private var userPc: String = "0"

    @SerializedName("system_pc")
    private var systemPc: String = "0"

    @SerializedName("io_wait_pc")
    private var ioWaitPc: String = "0"

    fun getStackTrace(): String {
        return stackTrace
    }

    fun getActivity(): String {
        return activity
    }

    fun getCpuUsagePc(): String {
        return cpuUsagePc
    }

    fun getLooperRunningInfo(): Any? {
        return looperRunningInfo
    }

    fun getTotalMemory(): Long {
        return totalMemory
    }

    fun getFreeMemory(): Long {
        return freeMemory
    }

    fun getUserPc(): String {
        return userPc
    }

    fun getSystemPc(): String {
        return systemPc
    }

    fun getIoWaitPc(): String {
        return ioWaitPc
    }
}
