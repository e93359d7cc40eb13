/*
 * Sends non-performance events to the event tracker. Each one is logged, then sent at once when
 * is_real_time is true, or queued under its event tag otherwise. Performance events are skipped,
 * and any exception is logged rather than rethrown.
 */
package app.tracking;

import android.content.Context;

import com.google.gson.JsonObject;

import app.device2.JsonUtils;
import app.device2.Logger2;
import app.log.SzEventLogger;
import app.perf.PerfEvent;
import tracking4.EventTracker2;

public class SzTracker implements TrackingSink {

    @Override
    public void report(Context context, String eventGroupName, String eventJsonString) {
        try {
            JsonObject objEvent = JsonUtils.parseJsonObject(eventJsonString);
            if (PerfEvent.isPerfEvent(objEvent)) {
                Logger2.getTaggedLogger("data_tracking_tag_executing")
                        .info("sz tracker will not track perf event");
                return;
            }
            // The local log sees every non-performance event, whichever path follows.
            SzEventLogger.getInstance().logEvent(context, objEvent);
            Logger2.getTaggedLogger("data_tracking_tag_executing")
                    .infoFormat("begin track SZ events = \n%s", objEvent);
            boolean isRealTime = JsonUtils.getBoolean(objEvent, "is_real_time");
            if (isRealTime) {
                // Both paths pass the event group name and the re-serialized JSON object.
                EventTracker2.getInstance(context).sendToServer(eventGroupName, objEvent.toString());
            } else {
                EventTracker2.getInstance(context).track(eventGroupName, objEvent.toString(), JsonUtils.getEventTag(objEvent));
            }
        } catch (Exception e) {
            Logger2.getTaggedLogger("data_tracking_tag_executing").logThrowable(e);
        }
    }
}
