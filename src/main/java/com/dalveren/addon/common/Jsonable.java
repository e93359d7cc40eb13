package com.dalveren.addon.common;

import com.google.gson.JsonObject;

import com.dalveren.react.sdk.util.GsonUtil;

/**
 * Base class for data models serialized with Gson.
 */
public abstract class Jsonable {
    /**
     * Serialize object to json string
     *
     * @return json string
     */
    public String toJson() {
        // Gson serializes the runtime class, so fields declared in subclasses are included.
        return GsonUtil.GSON.toJson(this);
    }

    /**
     * serialize object to JsonObject
     * @return JsonObject
     */
    public JsonObject toJsonObject() {
        // getAsJsonObject throws IllegalStateException if the resulting tree is not a JSON object.
        return GsonUtil.GSON.toJsonTree(this).getAsJsonObject();
    }

    /**
     * Deserialize json string to object
     *
     * @param jsonString json string
     * @param classOfT   class type of deserialized object
     * @param <T>        deserialized object type
     * @return deserialized object
     */
    public static <T> T fromJson(String jsonString, Class<T> classOfT) {
        // Gson returns null for null or empty input instead of throwing.
        return GsonUtil.GSON.fromJson(jsonString, classOfT);
    }

    /**
     * deserialize json object to object
     * @param jsonObject data
     * @param classOfT types
     * @param <T> dynamic return type
     * @return deserialized objects
     */
    public static <T> T fromJson(JsonObject jsonObject, Class<T> classOfT) {
        return GsonUtil.GSON.fromJson(jsonObject, classOfT);
    }
}
