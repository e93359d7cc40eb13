/*
 * Parcelable event contract: a JSON rendering plus a tag naming the event.
 */
package event.tracking;

import android.os.Parcelable;

public interface TrackingEvent extends Parcelable {

    String toJson();


    String getEventTag();

}
