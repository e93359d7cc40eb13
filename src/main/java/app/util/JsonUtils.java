package app.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Gson helpers of the translation.
 */
public final class JsonUtils {
    public static final Gson GSON = new Gson();

    /**
     * The member as a string, or null when the object or the member is missing or not a string.
     */
    public static String getJsonString(JsonObject object, String key) {
        if (object == null) {
            return null;
        }
        JsonElement element = object.get(key);
        if (element == null || !element.isJsonPrimitive()) {
            return null;
        }
        return element.getAsString();
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Null for a null or malformed text.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
