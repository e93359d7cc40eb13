package webbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;

/**
 * One JS bridge handler. The page calls it by its module name with a JSON payload, which is read
 * into the request class; sendResult answers the latest call through the bridge it is attached to.
 */
public abstract class BaseWebModule<Req, Resp> {

    private final Context context;
    private final Class<Req> requestClass;
    private final Class<Resp> responseClass;
    private WebView webView;
    private bridge.GsonProvider webBridge;
    private String callbackId;

    public BaseWebModule(@NonNull Context context, @NonNull Class<Req> requestClass, @NonNull Class<Resp> responseClass) {
        this.context = context;
        this.requestClass = requestClass;
        this.responseClass = responseClass;
    }

    @NonNull
    public abstract String getModuleName();

    public abstract void onBridgeCalled(@Nullable Req request);

    public Context getContext() {
        return context;
    }

    public WebView getWebView() {
        return webView;
    }

    public bridge.GsonProvider getWebBridge() {
        return webBridge;
    }

    public void onAttachView(WebView webView, bridge.GsonProvider webBridge) {
        this.webView = webView;
        this.webBridge = webBridge;
    }

    /**
     * A Void request class, or a call without data, hands null to onBridgeCalled.
     */
    public void call(@Nullable String callbackId, @Nullable JsonElement data) {
        this.callbackId = callbackId;
        Req request = null;
        if (data != null && !data.isJsonNull() && requestClass != Void.class) {
            request = GsonProvider.GSON.fromJson(data, requestClass);
        }
        onBridgeCalled(request);
    }

    public void sendResult(Resp result) {
        if (webBridge != null) {
            webBridge.sendResponse(callbackId, responseClass.cast(result));
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
