package com.dalveren.navigator;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class NavigationUtil {
    public static final int REQUEST_CODE = 1021;

    private NavigationUtil() {
    }

    public static Intent pushIntent(Activity activity, Class<? extends Activity> target, JsonObject data) {
        return new NavigationIntent.Builder(activity, target).data(data).build().getIntent();
    }

    /**
     * Route params first, then data on top: a key present in both takes the data's value.
     */
    public static JsonObject copyOver(JsonObject params, JsonObject data) {
        JsonObject result = new JsonObject();
        if (params != null) {
            for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
                result.add(entry.getKey(), entry.getValue());
            }
        }
        if (data != null) {
            for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                result.add(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * Started for a result, so the screen below gets the pop data in onActivityResult; a screen
     * that replaces its caller (finishing) forwards the pending result instead.
     */
    public static void startActivity(Activity activity, Intent intent, boolean shouldFinish) {
        if (shouldFinish) {
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
