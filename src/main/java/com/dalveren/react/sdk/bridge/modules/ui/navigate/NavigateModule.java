/*
 * Turns JS navigation calls into Navigator calls for the page that made them. Each @ReactMethod
 * parses its JSON strings and builds the Navigator option on the calling thread. It then hands a
 * Call to run, which on the UI thread checks the current activity, the page's helper and the root
 * view tag before acting. Activity results go to the Navigator through the current page's helper.
 * Calls from a page not shown now are dropped silently, because these methods return nothing to
 * JS.
 */
package com.dalveren.react.sdk.bridge.modules.ui.navigate;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalveren.navigator.Navigator;
import com.dalveren.navigator.options.JumpOption;
import com.dalveren.navigator.options.PopOption;
import com.dalveren.navigator.options.PushOption;
import com.dalveren.navigator.routing.AppRL;
import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseActivityResultModule;
import com.dalveren.react.sdk.util.GsonUtil;

/**
 * JS's page navigation ("navigation"): calls from the page shown now (by its root view tag) push,
 * pop or jump through the Navigator on the UI thread.
 * push data {"appRL", "params"}, style {"animation", "popCount"}, modal 1 opens as a dialog (animation 3);
 * pop data {"params", "popCount"}; jump data {"appRL", "params", "resetHome"}.
 */
public class NavigateModule extends ReactBaseActivityResultModule<NavigateHelper> {
    public static final String NAME = "navigation";
    /**
     * This animation type is forced when modal is 1, whatever the style asks for.
     */
    private static final int ANIMATION_DIALOG = 3;

    private final Navigator navigator;

    public NavigateModule(ReactApplicationContext reactContext, Navigator navigator) {
        super(reactContext);
        this.navigator = navigator;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public NavigateHelper initHelper(IReactHost host) {
        return new NavigateHelper(navigator);
    }

    @ReactMethod
    public void push(int reactTag, String data, String style, int modal, String isAuth) {
        JsonObject json = parse(data);
        JsonObject styleJson = parse(style);
        // For example, modal 1 with style {"animation": 2} still gives 3, while modal 0 with no
        // style gives 0.
        int animation = modal == 1 ? ANIMATION_DIALOG : getInt(styleJson, "animation", 0);
        PushOption option = PushOption.builder()
                .withAnimationType(animation)
                .withPopCount(getInt(styleJson, "popCount", 0))
                .build();
        run(reactTag, (helper, activity) ->
                helper.push(activity, getString(json, "appRL"), getObject(json, "params"), option));
    }

    @ReactMethod
    public void pushAppRL(int reactTag, String appRL, String callbackId) {
        // The params come from parsing the appRL itself, and the push uses default options with no
        // style.
        run(reactTag, (helper, activity) ->
                helper.push(activity, appRL, new AppRL(appRL).getParams(), PushOption.builder().build()));
    }

    @ReactMethod
    public void navigateAppRL(int reactTag, String appRL, String callbackId) {
        // Same as pushAppRL, including the default push options.
        pushAppRL(reactTag, appRL, callbackId);
    }

    @ReactMethod
    public void pop(int reactTag, String data) {
        JsonObject json = parse(data);
        // A missing popCount passes 0 to PopOption, and the Navigator decides what that means.
        run(reactTag, (helper, activity) ->
                helper.pop(activity, getObject(json, "params"), PopOption.withPopCount(getInt(json, "popCount", 0))));
    }

    @ReactMethod
    public void jump(int reactTag, String data) {
        JsonObject json = parse(data);
        // A missing key means no reset; a string such as "true" is read by Gson as true.
        JsonElement reset = json.get("resetHome");
        JumpOption option = JumpOption.withResetHome(reset != null && reset.getAsBoolean());
        run(reactTag, (helper, activity) ->
                helper.jump(activity, getString(json, "appRL"), getObject(json, "params"), option));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards with the current activity to the four-argument form, so both callback paths end
        // in the same check.
        onActivityResult(getCurrentActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        NavigateHelper helper = getHelper();
        // A result that arrives with no activity or no current page is dropped.
        if (activity != null && helper != null) {
            helper.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Lets each method defer its Navigator call until run has the activity and helper on the UI
     * thread.
     */
    private interface Call {
        void run(NavigateHelper helper, Activity activity);
    }

    private void run(int reactTag, Call call) {
        // The activity and helper are read inside the posted task, so they reflect the page shown
        // when the task runs, not when JS called.
        UiThreadUtil.runOnUiThread(() -> {
            Activity activity = getCurrentActivity();
            NavigateHelper helper = getHelper();
            if (activity != null && helper != null && isMatchingReactTag(reactTag)) {
                call.run(helper, activity);
            }
        });
    }

    private static JsonObject parse(String json) {
        // Empty or null text, and JSON null, become an empty object, so the getters below can look
        // up keys without checking the object for null.
        if (TextUtils.isEmpty(json)) {
            return new JsonObject();
        }
        JsonObject object = GsonUtil.GSON.fromJson(json, JsonObject.class);
        return object == null ? new JsonObject() : object;
    }

    private static String getString(JsonObject json, String key) {
        JsonElement element = json.get(key);
        // getAsString on a number yields its text; for example, 5 gives "5".
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static int getInt(JsonObject json, String key, int fallback) {
        JsonElement element = json.get(key);
        // A string such as "2" also parses to 2 through getAsInt.
        return element == null || element.isJsonNull() ? fallback : element.getAsInt();
    }

    private static JsonObject getObject(JsonObject json, String key) {
        JsonElement element = json.get(key);
        // Any non-object value, such as a string or an array, becomes an empty object rather than
        // causing a failure.
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }
}
