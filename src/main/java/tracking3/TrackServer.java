/*
 * Describes the server that tracking data is uploaded to: a host plus a topic and token, which
 * together form the upload URL. Host, topic and token are marked for Gson and copied through a
 * Parcel; url is a transient cache built on first use and is not parcelled.
 */
package tracking3;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

/**
 * 数据上传服务器配置
 */
public class TrackServer implements Parcelable {
    @Expose
    public String host;
    @Expose
    public String topic;
    @Expose
    public String token;
    public transient String url;

    public TrackServer() {
        // Starts from the built-in default host and leaves topic and token null.
        this("https://tracking.example/data");
    }

    public TrackServer(String host) {
        this.host = host;
    }

    public TrackServer(Parcel in) {
        host = in.readString();
        topic = in.readString();
        token = in.readString();
    }

    public static final Creator<TrackServer> CREATOR = new Creator<TrackServer>() {
        @Override
        public TrackServer createFromParcel(Parcel in) {
            return new TrackServer(in);
        }

        @Override
        public TrackServer[] newArray(int size) {
            return new TrackServer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    public String getUrl() {
        // Builds the URL once, as host/topic/token?type=1; for example, host h, topic t and token
        // k give h/t/k?type=1. Later changes to those fields are not reflected while url stays
        // non-empty.
        if(TextUtils.isEmpty(url)){
            url = host+"/"+ topic +"/"+ token +"?type=1";
        }
        return url;
    }

    public boolean hasTopicAndToken(){
        return !TextUtils.isEmpty(topic) && !TextUtils.isEmpty(token);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeString(topic);
        dest.writeString(token);
	}

    @Override
    public String toString() {
        return "TrackServer{" +
                "url='" + url + '\'' +
                ", host='" + host + '\'' +
                ", topic='" + topic + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
