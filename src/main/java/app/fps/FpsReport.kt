/*
 * Groups FpsInfo2 entries under the "fps" task, serialized as the fps_infos list.
 */
package app.fps

import app.devicestats.TaskRecord
import com.google.gson.annotations.SerializedName

class FpsReport : TaskRecord(taskName = "fps") {
    @SerializedName("fps_infos")
    val fpsInfos = ArrayList<FpsInfo2>()
}
