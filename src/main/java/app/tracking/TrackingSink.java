/*
 * Takes one event as a group name and a JSON string to send.
 */
package app.tracking;

import android.content.Context;

public interface TrackingSink {
    void report(Context context, String eventGroupName, String eventJsonString);
}
