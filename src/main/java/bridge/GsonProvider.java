package bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dalveren.web.sdk.bridge.internal.BridgeMessage;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import webbridge.BaseWebModule;

/**
 * The JS bridge of one web view. The page posts a BridgeMessage (handlerName, data, callbackId) to
 * the JavaScript interface; the module registered under that name handles it on the main thread and
 * its answer goes back to the page with the same callbackId. Events go to the page without one.
 */
public class GsonProvider {

    public static final String JS_INTERFACE = "NativeBridge";
    public static final String JS_RECEIVER = "window.NativeBridge_onMessage";

    private final Map<String, BaseWebModule<?, ?>> modules = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebView webView;

    private GsonProvider(List<BaseWebModule<?, ?>> list) {
        // A later module with the same name replaces the earlier one.
        for (BaseWebModule<?, ?> module : list) {
            modules.put(module.getModuleName(), module);
        }
    }

    public void attach(WebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(this, JS_INTERFACE);
        for (BaseWebModule<?, ?> module : modules.values()) {
            module.onAttachView(webView, this);
        }
    }

    /**
     * Called by the page from the JavaScript thread; the module runs on the main thread.
     */
    @JavascriptInterface
    public void postMessage(String json) {
        final BridgeMessage message = webbridge.GsonProvider.GSON.fromJson(json, BridgeMessage.class);
        mainHandler.post(() -> dispatch(message));
    }

    /**
     * Returns false when no module has the message's name; the page then gets an error answer.
     */
    public boolean dispatch(BridgeMessage message) {
        BaseWebModule<?, ?> module = message == null ? null : modules.get(message.getHandlerName());
        if (module == null) {
            if (message != null) {
                sendResponse(message.getCallbackId(),
                        webbridge.JsonResult.errorWithMessage("no handler for " + message.getHandlerName()));
            }
            return false;
        }
        module.call(message.getCallbackId(), message.getData());
        return true;
    }

    public void sendMessage(BridgeMessage message) {
        evaluate(message.toString());
    }

    public void sendResponse(String callbackId, Object result) {
        JsonObject response = new JsonObject();
        response.addProperty("callbackId", callbackId);
        response.add("data", webbridge.GsonProvider.GSON.toJsonTree(result));
        evaluate(response.toString());
    }

    private void evaluate(String json) {
        if (webView == null) {
            return;
        }
        String script = JS_RECEIVER + " && " + JS_RECEIVER + "(" + json + ")";
        mainHandler.post(() -> webView.evaluateJavascript(script, null));
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (BaseWebModule<?, ?> module : new ArrayList<>(modules.values())) {
            module.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * No module takes the back press, so history navigation decides.
     */
    public boolean handleBackPress() {
        return false;
    }

    public void pause() {
        for (BaseWebModule<?, ?> module : modules.values()) {
            module.onPause();
        }
    }

    public void resume() {
        for (BaseWebModule<?, ?> module : modules.values()) {
            module.onResume();
        }
    }

    public void destroy() {
        for (BaseWebModule<?, ?> module : modules.values()) {
            module.onDestroy();
        }
    }

    public static class Builder {
        private final List<BaseWebModule<?, ?>> list = new ArrayList<>();

        public Builder add(BaseWebModule<?, ?> module) {
            list.add(module);
            return this;
        }

        public GsonProvider build() {
            return new GsonProvider(list);
        }
    }
}
