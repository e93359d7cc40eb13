package request;

import androidx.annotation.Nullable;

/**
 * One resource load that a web view asks the offline packages for: the app whose packages serve it,
 * the URL, whether it is the main frame, and the listener that hears how the load went.
 */
public class OfflineRequest {
    private final String appId;
    private final String url;
    private final boolean mainFrame;
    private LoadEventListener eventListener;

    public OfflineRequest(String appId, @Nullable String url, boolean mainFrame, @Nullable LoadEventListener eventListener) {
        this.appId = appId;
        this.url = url;
        this.mainFrame = mainFrame;
        this.eventListener = eventListener;
    }

    public String getAppId() {
        return appId;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    public boolean isMainFrame() {
        return mainFrame;
    }

    @Nullable
    public LoadEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(@Nullable LoadEventListener eventListener) {
        this.eventListener = eventListener;
    }
}
