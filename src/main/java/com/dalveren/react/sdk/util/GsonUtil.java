package com.dalveren.react.sdk.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class GsonUtil {
    public static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    /**
     * Null for empty or unparseable text.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, classOfT);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Each value becomes a JSON value of its own type (a string stays a string, a map an object).
     */
    public static JsonObject parseParamMap(Map<String, ?> params) {
        JsonObject jsonObject = new JsonObject();
        if (params == null) {
            return jsonObject;
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            JsonElement element = value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
            jsonObject.add(entry.getKey(), element);
        }
        return jsonObject;
    }
}
