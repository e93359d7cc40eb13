/*
 * Gathers several ActivityInfo records into one "activity" record, which Gson writes under the key
 * activity_infos.
 */
package app.apm.activity

import app.devicestats.TaskRecord
import com.google.gson.annotations.SerializedName

class ActivityBatch : TaskRecord("activity") {
    @SerializedName("activity_infos")
    var activityInfos = ArrayList<ActivityInfo>()
        private set
}
