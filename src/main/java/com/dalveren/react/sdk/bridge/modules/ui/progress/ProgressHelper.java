package com.dalveren.react.sdk.bridge.modules.ui.progress;

import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper;
import com.dalveren.react.sdk.bridge.protocol.progress.ProgressRequest;

/**
 * Shows and hides the loading indicator of one React page.
 */
public abstract class ProgressHelper extends ReactBaseModuleHelper {
    protected final IReactHost host;

    public ProgressHelper(IReactHost host) {
        this.host = host;
    }

    public abstract void showLoading();

    public abstract void hideLoading();

    /** The request's text is the host's to show; by default the plain indicator is shown. */
    public void showLoading(ProgressRequest request) {
        showLoading();
    }
}
