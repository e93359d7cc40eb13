package app.pageload;

import com.dalveren.react.sdk.config.InitListener;
import com.dalveren.react.sdk.tracker.RNPageLoadTracker;

import java.util.Set;

import quarevan.InitListenerHelper;

/**
 * Hands the tracker and page set to RNPageLoadTracker once init reports ready.
 */
public final class PageLoadReadyListener implements InitListener {
    public final RNPageLoadTracker tracker;
    public final Set pages;

    public PageLoadReadyListener(RNPageLoadTracker tracker, Set pages) {
        this.tracker = tracker;
        this.pages = pages;
    }

    @Override
    public void onError(int code, String error) {
        // Errors are passed on with this listener as the source.
        InitListenerHelper.dispatchInitEvent(this,code,error);
    }

    @Override
    public final void onReady() {
        tracker.reportUnfinishedPages(pages);
    }

}
