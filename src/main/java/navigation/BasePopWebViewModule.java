package navigation;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse;
import com.dalveren.web.sdk.bridge.protocol.navigation.PopWebViewRequest;

import webbridge.BaseWebModule;

/**
 * The "popWebView" bridge call: the page closes itself and web pages below it.
 */
public abstract class BasePopWebViewModule extends BaseWebModule<PopWebViewRequest, StatusResponse> {

    public BasePopWebViewModule(@NonNull Context context) {
        super(context, PopWebViewRequest.class, StatusResponse.class);
    }

    @NonNull
    @Override
    public String getModuleName() {
        return "popWebView";
    }
}
