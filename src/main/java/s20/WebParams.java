package s20;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a web screen (AbsWebviewActivity) is opened with, under the extra "EXTRA_WEB_PARMA": the
 * URL, the title shown until the page names its own, whether the URL gets timestamps, whether it
 * loads at once and whether the back key goes back in the page.
 */
public class WebParams implements Parcelable {

    private String url;
    private String title;
    private boolean timestampRequired;
    private boolean autoLoad;
    private boolean backKeyEnabled;

    public WebParams(String url, String title, boolean timestampRequired, boolean autoLoad, boolean backKeyEnabled) {
        this.url = url;
        this.title = title;
        this.timestampRequired = timestampRequired;
        this.autoLoad = autoLoad;
        this.backKeyEnabled = backKeyEnabled;
    }

    protected WebParams(Parcel in) {
        url = in.readString();
        title = in.readString();
        timestampRequired = in.readByte() != 0;
        autoLoad = in.readByte() != 0;
        backKeyEnabled = in.readByte() != 0;
    }

    public static final Creator<WebParams> CREATOR = new Creator<WebParams>() {
        @Override
        public WebParams createFromParcel(Parcel in) {
            return new WebParams(in);
        }

        @Override
        public WebParams[] newArray(int size) {
            return new WebParams[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isTimestampRequired() {
        return timestampRequired;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public boolean isBackKeyEnabled() {
        return backKeyEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeByte((byte) (timestampRequired ? 1 : 0));
        dest.writeByte((byte) (autoLoad ? 1 : 0));
        dest.writeByte((byte) (backKeyEnabled ? 1 : 0));
    }
}
