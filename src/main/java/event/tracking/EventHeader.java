/*
 * Carries the header fields of a tracking event, each given its JSON key by @SerializedName and
 * marked with @Expose for Gson. It is written to and read from a Parcel field by field in one
 * fixed order, with each of the two Boolean fields packed into a single tri-state byte. BaseEvent2
 * sets the operation, page type, target type and timestamp through its setters and reads page type
 * and target type to pick the event tag.
 */
package event.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventHeader implements Parcelable {

    /**
     * Rebuilds a header through the Parcel constructor.
     */
    public static final transient Parcelable.Creator<EventHeader> CREATOR = new Parcelable.Creator<EventHeader>() {
        @Override
        public EventHeader createFromParcel(Parcel source) {
            return new EventHeader(source);
        }

        @Override
        public EventHeader[] newArray(int size) {
            return new EventHeader[size];
        }
    };
    @Expose
    @SerializedName("version")
    public String version;
    /**
     * Set by BaseEvent2.setEventTimestamp; a primitive, so it is 0 until set and parcels as a
     * plain long.
     */
    @Expose
    @SerializedName("event_timestamp")
    public long eventTimestamp;
    @Expose
    @SerializedName("deviceid")
    public String deviceId;
    @Expose
    @SerializedName("userid")
    public String userId;
    @Expose
    @SerializedName("country")
    public String country;
    @Expose
    @SerializedName("lang")
    public String language;
    @Expose
    @SerializedName("platform")
    public String platform;
    @Expose
    @SerializedName("platform_implementation")
    public String platformImplementation;
    @Expose
    @SerializedName("os")
    public String os;
    @Expose
    @SerializedName("os_version")
    public String osVersion;
    @Expose
    @SerializedName("net_type")
    public String netType;
    @Expose
    @SerializedName("client_ip")
    public String clientIp;
    @Expose
    @SerializedName("sim_operator")
    public String simOperator;
    @Expose
    @SerializedName("brand")
    public String brand;
    @Expose
    @SerializedName("model")
    public String model;
    @Expose
    @SerializedName("screen_size")
    public String screenSize;
    @Expose
    @SerializedName("screen_orientation")
    public String screenOrientation;
    /**
     * A nullable Boolean, so an unset value survives parceling as null rather than turning into
     * false.
     */
    @Expose
    @SerializedName("is_foreground")
    public Boolean isForeground;
    @Expose
    @SerializedName("app_id")
    public String appId;
    @Expose
    @SerializedName("app_version")
    public String appVersion;
    @Expose
    @SerializedName("is_real_time")
    public Boolean isRealTime;
    @Expose
    @SerializedName("user_agent")
    public String userAgent;
    /**
     * Set by BaseEvent2.setOperation; subclasses fix it in their constructors, e.g. "test" or
     * "app".
     */
    @Expose
    @SerializedName("operation")
    public String operation;
    /**
     * Set by setPageType; when non-empty it is the event tag, otherwise targetType is used.
     */
    @Expose
    @SerializedName("page_type")
    public String pageType;
    @Expose
    @SerializedName("page_section")
    public String pageSection;
    /**
     * Fallback event tag used by getEventTag when pageType is null or empty; set by setTargetType.
     */
    @Expose
    @SerializedName("target_type")
    public String targetType;

    public EventHeader() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is a wire format: the Parcel constructor reads the same fields in the same
        // order, so adding or moving a field means changing both methods together.
        dest.writeString(this.version);
        dest.writeLong(this.eventTimestamp);
        dest.writeString(this.deviceId);
        dest.writeString(this.userId);
        dest.writeString(this.country);
        dest.writeString(this.language);
        dest.writeString(this.platform);
        dest.writeString(this.platformImplementation);
        dest.writeString(this.os);
        dest.writeString(this.osVersion);
        dest.writeString(this.netType);
        dest.writeString(this.clientIp);
        dest.writeString(this.simOperator);
        dest.writeString(this.brand);
        dest.writeString(this.model);
        dest.writeString(this.screenSize);
        dest.writeString(this.screenOrientation);
        // Encodes null as 0, true as 1 and false as 2.
        dest.writeByte(isForeground == null ? 0 : isForeground ? (byte) 1 : (byte) 2);
        dest.writeString(this.appId);
        dest.writeString(this.appVersion);
        dest.writeByte(isRealTime == null ? 0 : isRealTime ? (byte) 1 : (byte) 2);
        dest.writeString(this.userAgent);
        dest.writeString(this.operation);
        dest.writeString(this.pageType);
        dest.writeString(this.pageSection);
        dest.writeString(this.targetType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors writeToParcel field by field; reading out of order would shift every later value
     * into the wrong field.
     */
    public EventHeader(Parcel in) {
        this.version = in.readString();
        this.eventTimestamp = in.readLong();
        this.deviceId = in.readString();
        this.userId = in.readString();
        this.country = in.readString();
        this.language = in.readString();
        this.platform = in.readString();
        this.platformImplementation = in.readString();
        this.os = in.readString();
        this.osVersion = in.readString();
        this.netType = in.readString();
        this.clientIp = in.readString();
        this.simOperator = in.readString();
        this.brand = in.readString();
        this.model = in.readString();
        this.screenSize = in.readString();
        this.screenOrientation = in.readString();
        byte tmpIsForeground = in.readByte();
        // Decodes the tri-state byte: 0 gives null, 1 gives true and any other value false; e.g. a
        // written false (2) reads back as false.
        this.isForeground = tmpIsForeground == 0 ? null : tmpIsForeground == 1;
        this.appId = in.readString();
        this.appVersion = in.readString();
        byte tmpIsRealTime = in.readByte();
        this.isRealTime = tmpIsRealTime == 0 ? null : tmpIsRealTime == 1;
        this.userAgent = in.readString();
        this.operation = in.readString();
        this.pageType = in.readString();
        this.pageSection = in.readString();
        this.targetType = in.readString();
    }

}
