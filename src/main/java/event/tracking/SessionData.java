/*
 * Holds an event's session fields plus a free-form map of extra values and renders both as one
 * JSON object for BaseEvent2.toJson. Extras override same-named fields, and the two duration keys
 * are dropped unless their fields are positive. Only the four declared fields travel through a
 * Parcel; the extras map is not written.
 */
package event.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.device2.JsonUtils;

public class SessionData implements Parcelable {

    /**
     * One day in milliseconds, 86,400,000.
     */
    public static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

    @Expose
    @SerializedName("session_id")
    public String sessionId;

    @Expose
    @SerializedName("is_first_start")
    public Boolean isFirstStart;

    @Expose
    @SerializedName("event_duration")
    private long eventDuration;

    @Expose
    @SerializedName("event_origin_duration")
    private long eventOriginDuration;


    /**
     * transient keeps Gson from serializing the map with the fields, so toJsonObject merges it in
     * separately; the map is created lazily on the first putExtra.
     */
    public transient Map<String, Object> extraParams;

    public void putExtra(String key, Object value) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        // A repeated key replaces the earlier value.
        extraParams.put(key, value);
    }


    public JsonObject toJsonObject() throws IllegalStateException, JsonSyntaxException {
        JsonObject jsonObject = JsonUtils.toJsonObject(this);
        JsonObject extraJson = extraParams == null ? null : JsonUtils.toJsonObject(extraParams);
        // With no extras, start from an empty object so the field copy below still has a target.
        extraJson = extraJson == null ? new JsonObject() : extraJson;
        for (Map.Entry<String, JsonElement> field : jsonObject.entrySet()) {
            // Fields are added only where the extras lack the key, so an extra named "session_id"
            // replaces sessionId.
            if (!extraJson.has(field.getKey())) {
                extraJson.add(field.getKey(), field.getValue());
            }
        }
        // Removal goes by key name, so a non-positive eventDuration also drops an extra that was
        // put under "event_duration".
        if (eventDuration <= 0) {
            extraJson.remove("event_duration");
        }
        if (eventOriginDuration <= 0) {
            extraJson.remove("event_origin_duration");
        }
        return extraJson;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(isFirstStart == null ? 0 : isFirstStart ? (byte) 1 : (byte) 2);
        dest.writeString(sessionId);
        dest.writeLong(eventDuration);
        dest.writeLong(eventOriginDuration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SessionData() {
    }

    public SessionData(Parcel in) {
        byte tmpIsFirstStart = in.readByte();
        this.isFirstStart = tmpIsFirstStart == 0 ? null : tmpIsFirstStart == 1;
        this.sessionId = in.readString();
        this.eventDuration = in.readLong();
        this.eventOriginDuration = in.readLong();
    }

    public static final transient Parcelable.Creator<SessionData> CREATOR = new Parcelable.Creator<SessionData>() {
        @Override
        public SessionData createFromParcel(Parcel source) {
            return new SessionData(source);
        }

        @Override
        public SessionData[] newArray(int size) {
            return new SessionData[size];
        }
    };
}
