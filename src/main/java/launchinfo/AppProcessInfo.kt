/*
 * Snapshot of this process's running-process entry; the -1 and empty defaults remain when no
 * matching entry is found, while my_pid is read from Process.myPid when the object is created.
 */
package launchinfo

import android.os.Process
import com.google.gson.annotations.SerializedName

internal data class AppProcessInfo(
    @SerializedName("importance")
    var importance: Int = -1,
    @SerializedName("importance_reason_code")
    var importanceReasonCode: Int = -1,
    @SerializedName("importance_reason_pid")
    var importanceReasonPid: Int = -1,
    @SerializedName("importance_reason_component")
    var importanceReasonComponent: String = "",
    @SerializedName("pid")
    var pid: Int = -1,
    @SerializedName("my_pid")
    val my_pid: Int = Process.myPid()
)
