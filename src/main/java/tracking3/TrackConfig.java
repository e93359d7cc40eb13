/*
 * Holds the tracking settings for one track id and carries them between components as a
 * Parcelable. Its fields are marked with Gson's Expose, so a Gson instance that skips unmarked
 * fields still serializes them. Defaults come from the field initializers, and defaultConfig adds
 * the default track id and the server read by TrackServerManager. Several getters substitute fixed
 * smaller values while debugMode is on, so timing and batch size should be read through the
 * getters rather than the fields. The Parcel constructor must read the fields in exactly the order
 * and width that writeToParcel writes them.
 */
package tracking3;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TrackConfig implements Parcelable {
    @Expose
    public String trackId;
    @Expose
    public boolean debugMode;
    @Expose
    public boolean debugInSg;
    @Expose
    public String version = "2.0.0.6";
    @Expose
    public long localStorage = 20971520L;
    @Expose
    public int uploadSize = 50;
    /**
     * Intervals are in milliseconds, as the debug overrides in the getters show: 30000 here is 30
     * seconds and the mobile default below is 60 seconds.
     */
    @Expose
    public int intervalInWifi = 30000;
    @Expose
    public int intervalInMobile = 60000;
    /**
     * 3600000 ms is one hour; in debug mode getScheduleInterval returns 5000 instead.
     */
    @Expose
    public int scheduleInterval = 3600000;
    @Expose
    public TrackServer trackServer;
    @Expose
    public String channel;
    @Expose
    public boolean enableLog;
    @Expose
    public String country;
    @Expose
    public boolean enableSZReport = true;
    @Expose
    public String sgAppId;
    @Expose
    public int errorDataType;
    @Expose
    public int pageTimeDataType;
    @Expose
    public boolean enablePageTimeReport;
    @Expose
    public boolean needUncaughtExceptionHandler;
    /**
     * May be null when never set; it travels through the Parcel as a plain map.
     */
    @Expose
    public Map<Integer,Integer> trackFilters;

    public TrackConfig() {}

    /**
     * The app's own config: the default track id, reporting to the server in the settings
     * (TrackServerManager).
     */
    public static TrackConfig defaultConfig(Context context) {
        TrackConfig config = new TrackConfig();
        config.trackId = "default_track_id";
        config.trackServer = TrackServerManager.getServerConfig(context);
        return config;
    }

    public String getTrackId() {
        return trackId;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isDebugInSg() {
        return debugInSg;
    }

    public boolean isEnableSZReport() {
        return enableSZReport;
    }

    public long getLocalStorage() {
        return localStorage;
    }

    public int getUploadSize() {
        // In debug mode the batch size is 5 whatever uploadSize holds, so the default 50 becomes
        // 5.
        return isDebugMode() ? 5 : uploadSize;
    }

    public long getIntervalInWifi() {
        // Debug mode shortens this to 1000 ms; the mobile interval below has no such override.
        return isDebugMode() ? TimeUnit.SECONDS.toMillis(1) : intervalInWifi;
    }

    public long getIntervalInMobile() {
        return intervalInMobile;
    }

    public long getScheduleInterval() {
        return isDebugMode() ? TimeUnit.SECONDS.toMillis(5) : scheduleInterval;
    }

    public String getSgAppId() {
        return sgAppId;
    }

    public Map<Integer, Integer> getTrackFilters() {
        return trackFilters;
    }

    /**
     * Reads back what writeToParcel wrote, field by field in the same order. Booleans are single
     * bytes where non-zero means true, except enablePageTimeReport, which is an int compared with
     * 1.
     */
    public TrackConfig(Parcel in) {
        trackId = in.readString();
        debugMode = in.readByte() != 0;
        debugInSg = in.readByte() != 0;
        version = in.readString();
        localStorage = in.readLong();
        uploadSize = in.readInt();
        intervalInWifi = in.readInt();
        intervalInMobile = in.readInt();
        scheduleInterval = in.readInt();
        // The nested server is restored with TrackServer's own class loader; a null written by
        // writeToParcel comes back as null.
        trackServer = in.readParcelable(TrackServer.class.getClassLoader());
        channel = in.readString();
        enableLog = in.readByte() != 0;
        country = in.readString();
        enableSZReport = in.readByte() != 0;
        sgAppId = in.readString();
        errorDataType = in.readInt();
        pageTimeDataType = in.readInt();
        enablePageTimeReport = in.readInt() == 1;
        needUncaughtExceptionHandler = in.readByte() != 0;
        trackFilters = in.readHashMap(ClassLoader.getSystemClassLoader());
    }
    public boolean isTrackServerInvalid() {
        // Invalid when there is no server at all or when hasTopicAndToken reports false.
        return trackServer == null || !trackServer.hasTopicAndToken();
    }

    public TrackServer getTrackServer() {
        return trackServer;
    }

    public void setTrackServer(TrackServer trackServer) {
        this.trackServer = trackServer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trackId);
        dest.writeByte((byte) (debugMode ? 1 : 0));
        dest.writeByte((byte) (debugInSg ? 1 : 0));
        dest.writeString(version);
        dest.writeLong(localStorage);
        dest.writeInt(uploadSize);
        dest.writeInt(intervalInWifi);
        dest.writeInt(intervalInMobile);
        dest.writeInt(scheduleInterval);
        dest.writeParcelable(trackServer, flags);
        dest.writeString(channel);
        dest.writeByte((byte) (enableLog ? 1 : 0));
        dest.writeString(country);
        dest.writeByte((byte) (enableSZReport ? 1 : 0));
        dest.writeString(sgAppId);
        dest.writeInt(errorDataType);
        dest.writeInt(pageTimeDataType);
        // Written as a full int, not a byte, to match the int read in the Parcel constructor;
        // changing one side alone shifts every later field.
        dest.writeInt(enablePageTimeReport ? 1:0);
        dest.writeByte((byte) (needUncaughtExceptionHandler ? 1 : 0));
        dest.writeMap(trackFilters);
    }

    /**
     * Required by Parcelable; rebuilds instances through the Parcel constructor.
     */
    public static final Creator<TrackConfig> CREATOR = new Creator<TrackConfig>() {
        @Override
        public TrackConfig createFromParcel(Parcel in) {
            return new TrackConfig(in);
        }

        @Override
        public TrackConfig[] newArray(int size) {
            return new TrackConfig[size];
        }
    };

	/**
	 * Prints the raw fields, so the debug-mode values returned by the getters do not show here.
	 */
	@Override
    public String toString() {
        return "TrackConfig{" +
                "trackId='" + trackId + '\'' +
                "sgAppId='" + sgAppId + '\'' +
                ", isDebugMode=" + debugMode +
                ", debugInSg=" + debugInSg +
                ", version='" + version + '\'' +
                ", localStorage=" + localStorage +
                ", uploadSize=" + uploadSize +
                ", intervalInWifi=" + intervalInWifi +
                ", intervalInMobile=" + intervalInMobile +
                ", scheduleInterval=" + scheduleInterval +
                ", trackServer=" + trackServer +
                ", channel='" + channel + '\'' +
                ", enableLog=" + enableLog +
                ", country='" + country + '\'' +
                ", enableSZReport='" + enableSZReport + '\'' +
                ", errorDataType='" + errorDataType + '\'' +
                ", pageTimeDataType='" + pageTimeDataType + '\'' +
                ", enablePageTimeReport='" + enablePageTimeReport + '\'' +
                ", needUncaughtExceptionHandler='" + needUncaughtExceptionHandler + '\'' +
                ", trackFilters='" + trackFilters + '\'' +
                '}';
    }
}
