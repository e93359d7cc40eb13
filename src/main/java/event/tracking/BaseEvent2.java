/*
 * Holds one tracking event as a header, a session data block and an optional raw JSON string, and
 * turns them into a single JSON record or a parcel. Setters and putData return the event so calls
 * chain, subclasses preset header fields in their constructors, and report() passes the event to
 * ProviderTrackAPI's default instance. toJson builds the header object, adds the event tag and the
 * data object under "data", then merges extraJson on top.
 */
package event.tracking;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.Map;
import java.util.Set;

import app.device2.JsonUtils;
import app.device2.Logger2;
import tracking.ProviderTrackAPI;

public class BaseEvent2 implements TrackingEvent, Parcelable {

    /**
     * Always rebuilds a plain BaseEvent2, whatever subclass was written.
     */
    public static final transient Parcelable.Creator<BaseEvent2> CREATOR = new Parcelable.Creator<BaseEvent2>() {
        @Override
        public BaseEvent2 createFromParcel(Parcel source) {
            return new BaseEvent2(source);
        }

        @Override
        public BaseEvent2[] newArray(int size) {
            return new BaseEvent2[size];
        }
    };
    @NonNull
    public final EventHeader header;

    @NonNull
    public final SessionData data;

    /**
     * Raw JSON text merged over the finished record in toJson; null or empty means no merge.
     */
    public String extraJson;

    public BaseEvent2() {
        header = new EventHeader();
        data = new SessionData();
    }

    @Override
    public String toJson() {
        try {
            JsonObject jsonObject = JsonUtils.toJsonObject(header);
            jsonObject.addProperty("event_tag", getEventTag());
            jsonObject.add("data", data.toJsonObject());
            return mergeExtra(jsonObject, extraJson).toString();
        } catch (IllegalStateException | JsonSyntaxException ex) {
            Logger2.getTaggedLogger("data_tracking_tag").logThrowable(ex);
            return "";
        }
    }

    @Override
    public String getEventTag() {
        // Page type wins when non-empty, otherwise target type; e.g. a TestEvent with target "x"
        // and no page type gets tag "x".
        return TextUtils.isEmpty(header.pageType) ? header.targetType : header.pageType;
    }

    /**
     * Copies each top-level member of a JSON object string into the data extras as a JsonElement,
     * where a repeated key replaces the earlier value; empty or unparsable input is logged and the
     * event is returned unchanged.
     */
    public BaseEvent2 mergeJson(String data) {
        if (TextUtils.isEmpty(data)) {
            Logger2.getTaggedLogger("data_tracking_tag").
                    logThrowable(new IllegalStateException("data should not be empty string"));
            return this;
        }

        JsonObject dataJsonObject = null;
        try {
            dataJsonObject = JsonUtils.parseJsonObject(data);
        } catch (Exception e) {
            Logger2.logThrowable(e);
        }
        if (dataJsonObject == null) {
            Logger2.getTaggedLogger("data_tracking_tag").
                    logThrowable(new IllegalStateException(data + " can not covert into jsonObject"));
            return this;
        }
        Set<Map.Entry<String, JsonElement>> entries = dataJsonObject.entrySet();
        for (Map.Entry<String, JsonElement> entry : entries) {
            putData(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public final JsonObject mergeExtra(JsonObject source, String extra) {
        // Empty or null extra returns source as is, skipping the parse.
        if (TextUtils.isEmpty(extra)) {
            return source;
        }
        return JsonUtils.mergeJsonObjects(source, JsonUtils.parseJsonObject(extra));
    }

    public BaseEvent2 setEventTimestamp(long eventTimestamp) {
        header.eventTimestamp = eventTimestamp;
        return this;
    }

    public BaseEvent2 setOperation(String operation) {
        header.operation = operation;
        return this;
    }

    public BaseEvent2 setPageType(String pageType) {
        header.pageType = pageType;
        return this;
    }

    public BaseEvent2 setTargetType(String targetType) {
        header.targetType = targetType;
        return this;
    }


    public BaseEvent2 putData(String key, Object value) {
        data.putExtra(key, value);
        return this;
    }

    public void report() {
        ProviderTrackAPI.getDefault().track(this);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Header, data and extraJson must be written in the same order the Parcel constructor
        // reads them.
        dest.writeParcelable(this.header, flags);
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.extraJson);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public BaseEvent2(Parcel in) {
        this.header = in.readParcelable(EventHeader.class.getClassLoader());
        this.data = in.readParcelable(SessionData.class.getClassLoader());
        this.extraJson = in.readString();
    }
}
