/*
 * Holds one thread's name, state, deadlock details and stack. Gson uses the snake_case names from
 * @SerializedName.
 */
package crash.report

import com.google.gson.annotations.SerializedName

class ThreadInfo {
    @SerializedName("thread_name")
    private var threadName: String = ""

    @SerializedName("thread_state")
    private var threadState: String = ""

    @SerializedName("dead_lock_info")
    private var deadLockInfo: String = ""

    @SerializedName("thread_stack")
    private var threadStack: String = ""
}
