/*
 * Base performance event: a data map, an extra map, a fixed event tag, a data type and the
 * concrete class name, serialized with Gson through the @Expose fields. Callers fill data through
 * addData, operation and setUploadAtOnce, then report hands the event to ProviderTrackAPI, either
 * the default instance or the one for an app key. Only dataType and data, as a JSON string, cross
 * a Parcel; tag comes back from its field initializer and classname from getClass. isPerfEvent
 * recognizes such events in JSON by the tag value.
 */
package app.perf;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.common.reflect.TypeToken;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import tracking.ProviderTrackAPI;
import app.device2.JsonUtils;
import app.tracker2.BaseEvent2;
import event.tracking.TrackingEvent;

import java.util.HashMap;
import java.util.Map;

public class PerfEvent extends BaseEvent2 implements TrackingEvent, Parcelable {

    @Expose
    @SerializedName("data")
    private Map<String, Object> data;

    @Expose
    @SerializedName("extra")
    private Map<String, Object> extra;

    @Expose
    @SerializedName("event_tag")
    private String tag = "__performance__";

    @Expose
    @SerializedName("dataType")
    private int dataType;

    @Expose
    @SerializedName("event_classname")
    private String classname;

    public PerfEvent() {
        super();
        // getCanonicalName uses the runtime class, so a PageEvent records app.perf.PageEvent
        // rather than this class.
        classname = getClass().getCanonicalName();
    }

    public PerfEvent(int dataType) {
        this.dataType = dataType;
        classname = getClass().getCanonicalName();
    }

    public void assertHelperFieldNull() {
        // With these null, getEventTag returns null and Gson omits both fields unless the
        // serializer is set to write nulls.
        tag = null;
        classname = null;
    }

    public static PerfEvent create() {
        return new PerfEvent();
    }

    public static PerfEvent create(int dataType) {
        return new PerfEvent(dataType);
    }

    public final void ensureData() {
        // Both maps are created lazily, so data and extra stay null until something is added.
        if (data == null)
            data = new HashMap<>();
    }

    public final void ensureExtra() {
        if (extra == null)
            extra = new HashMap<>();
    }

    public PerfEvent addData(String key, Object value) {
        ensureData();
        data.put(key, value);
        return this;
    }

    public PerfEvent operation(String operation) {
        addData("operation", operation);
        return this;
    }

    public void report() {
        ProviderTrackAPI.getDefault().trackRecord(this);
    }

    public void setUploadAtOnce(boolean realTime) {
        ensureData();
        data.put("is_real_time", realTime);
    }

    @Override
    public String toJson() {
        return JsonUtils.toJson(this);
    }

    //----------------------------Help Methods-----------------------

    public PerfEvent dataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    @Override
    public int getType() {
        return dataType;
    }

    @Override
    public final String getEventTag() {
        return tag;
    }


    //---------------------------Parcable----------------------------

    public PerfEvent(Parcel in) {
        dataType = in.readInt();
        // extra is not written to the Parcel, so it is null on the receiving side.
        data = (Map) JsonUtils.parseType(in.readString(), new TypeToken<HashMap<String, Object>>() {
        }.getType());
        classname = getClass().getCanonicalName();
    }

    public static final Creator<PerfEvent> CREATOR = new Creator<PerfEvent>() {
        @Override
        public PerfEvent createFromParcel(Parcel in) {
            return new PerfEvent(in);
        }

        @Override
        public PerfEvent[] newArray(int size) {
            return new PerfEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dataType);
        // Must stay in step with the Parcel constructor: dataType first, then data as JSON.
        dest.writeString(JsonUtils.toJson(data));
    }

    //-------------------------------------------------------------

    public void report(String appKey) {
        ProviderTrackAPI.getInstance(appKey).trackRecord(this);
    }

    public static boolean isPerfEvent(String json) {
        return isPerfEvent(JsonUtils.parseJsonObject(json));
    }

    public static boolean isPerfEvent(JsonObject json) {
        // Matches on the same literal that the tag field is initialized with.
        return TextUtils.equals("__performance__", JsonUtils.getEventTag(json));
    }

    public PerfEvent addExtra(String key, Object value, boolean forceUpdate) {
        ensureExtra();
        if (extra != null) {
            // With forceUpdate false, a key is only written when absent or mapped to null, so the
            // first value wins.
            if (forceUpdate)
                extra.put(key, value);
            else if (extra.get(key) == null)
                extra.put(key, value);
        }
        return this;
    }

    public PerfEvent addExtraIfNotExist(String key, Object value) {
        return addExtra(key, value, false);
    }
}
