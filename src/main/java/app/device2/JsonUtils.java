/*
 * Reads, defaults and merges fields of Gson JsonObject trees by fixed key names, and parses or
 * serializes through one lazily built Gson. The typed getters do not throw on a bad field. They
 * log through Logger2's "data_tracking_tag" sink and return fallbacks (false, -1, ""), which the
 * putIfAbsent methods then treat as absent. Because getTaggedLogger changes the shared sink's tag,
 * later Logger2 output is tagged "data_tracking_tag" as well.
 */
package app.device2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

public class JsonUtils {

    /**
     * Built on first use by getGson; assigning it directly changes the configuration for every
     * later parse and toJson call.
     */
    public static Gson gson = null;

    /**
     * Only the key's presence is checked, so a stored false or JSON null is kept.
     */
    public static void putBooleanIfAbsent(JsonObject jsonObject, String key, boolean value) {
        if (!jsonObject.has(key)) {
            jsonObject.addProperty(key, value);
        }
    }
    public static void putLongIfAbsent(JsonObject jsonObject, String key, long value) {
        // getLong returns -1 for a missing, null or non-numeric value, so those count as absent
        // too; e.g. {"ts":0} gets the new value, while {"ts":5} keeps 5.
        if (!jsonObject.has(key) || getLong(jsonObject, key) <= 0) {
            jsonObject.addProperty(key, value);
        }
    }
    public static void putStringIfAbsent(JsonObject jsonObject, String key, String value) {
        // Also overwrites JSON null, an empty string, or a value getString cannot read as a
        // string, since it then yields "".
        if (!jsonObject.has(key) || TextUtils.isEmpty(getString(jsonObject, key))) {
            jsonObject.addProperty(key, value);
        }
    }
    public static JsonObject getData(JsonObject jsonObject){
        // A missing "data" key throws NullPointerException and a non-object value throws
        // IllegalStateException; both are logged and null is returned.
        try {
            return jsonObject.get("data").getAsJsonObject();
        } catch (Exception e) {
            Logger2.getTaggedLogger("data_tracking_tag").logThrowable(e);
        }
        return null;
    }

    /**
     * Merges newObject into oldObject in place and returns oldObject; if either is null, oldObject
     * comes back unchanged.
     */
    public static JsonObject mergeJsonObjects(JsonObject oldObject, JsonObject newObject) {
        if (oldObject != null && newObject != null) {
            Iterator iterator = newObject.entrySet().iterator();
            while(true) {
                while(true) {
                    while(true) {
                        while(iterator.hasNext()) {
                            Map.Entry<String, JsonElement> entry = (Map.Entry)iterator.next();
                            // Primitives and arrays from newObject replace the old value outright;
                            // objects and JSON nulls go to the inner branch.
                            if (!((JsonElement)entry.getValue()).isJsonPrimitive() && !((JsonElement)entry.getValue()).isJsonArray()) {
                                // A JSON null in newObject is skipped, keeping the old value, and
                                // a nested object is merged recursively only when oldObject
                                // already holds an object at that key. E.g. old
                                // {"a":1,"b":{"x":1}} with new
                                // {"a":2,"b":{"y":2},"c":{"z":3},"d":null} gives
                                // {"a":2,"b":{"x":1,"y":2}}.
                                if (!((JsonElement)entry.getValue()).isJsonNull() && ((JsonElement)entry.getValue()).isJsonObject()) {
                                    JsonElement js = oldObject.get((String)entry.getKey());
                                    if (js != null && js.isJsonObject()) {
                                        JsonObject newJsonObject = mergeJsonObjects(js.getAsJsonObject(), ((JsonElement)entry.getValue()).getAsJsonObject());
                                        oldObject.add((String)entry.getKey(), newJsonObject);
                                    }
                                }
                            } else {
                                oldObject.add((String)entry.getKey(), (JsonElement)entry.getValue());
                            }
                        }
                        return oldObject;
                    }
                }
            }
        } else {
            return oldObject;
        }
    }

    public static boolean getBoolean(JsonObject jsonObject, String key) {
        JsonElement jsonValue = jsonObject.get(key);
        try {
            // Values that cannot be read as a boolean throw, are logged, and give false.
            if (jsonValue != null && !jsonValue.isJsonNull() && jsonValue.getAsBoolean()) {
                return true;
            }
        } catch (Exception e) {
            Logger2.getTaggedLogger("data_tracking_tag").errorFormat(e, "key = %s", key);
        }
        return false;
    }
    public static long getLong(JsonObject jsonObject, String key) {
        JsonElement jsonValue = jsonObject.get(key);
        try {
            if (jsonValue != null && !jsonValue.isJsonNull()) {
                return jsonValue.getAsLong();
            }
        } catch (Exception e) {
            Logger2.getTaggedLogger("data_tracking_tag").errorFormat(e, "key = %s", key);
        }
        // -1 stands for missing, null or unreadable, so a stored -1 cannot be told apart from
        // those.
        return -1;
    }
    public static String getString(JsonObject jsonObject, String key) {
        JsonElement jsonValue = jsonObject.get(key);
        try {
            if (jsonValue != null && !jsonValue.isJsonNull()) {
                return jsonValue.getAsString();
            }
        } catch (Exception e) {
            Logger2.getTaggedLogger("data_tracking_tag").errorFormat(e, "key = %s", key);
        }
        return "";
    }

    public static <T> T parseClass(String json, Class<T> classOfT) {
        return getGson().fromJson(json, classOfT);
    }

    public static <T> T parseType(String json, Type type) {
        return getGson().fromJson(json, type);
    }

    public static String getEventClassname(JsonObject jsonObject) {
        return getString(jsonObject, "event_classname");
    }
    public static String getEventTag(JsonObject jsonObject) {
        return getString(jsonObject, "event_tag");
    }
    public static String getOperation(JsonObject jsonObject) {
        return getString(jsonObject, "operation");
    }
    public static String getOperationFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JsonObject jsonObject = parseJsonObject(json);
            if (jsonObject != null) {
                // A missing "operation" key throws NullPointerException and malformed JSON throws
                // from Gson; both are logged with the input and "" is returned.
                return jsonObject.get("operation").getAsString();
            }
        } catch (Exception e) {
            Logger2.logErrorFormat(e, "error json = %s", json);
        }
        return "";
    }

    public static String getPageSection(JsonObject jsonObject) {
        return getString(jsonObject, "page_section");
    }
    public static String getPageType(JsonObject jsonObject) {
        return getString(jsonObject, "page_type");
    }
    public static String getPlatformImplementation(JsonObject jsonObject) {
        return getString(jsonObject, "platform_implementation");
    }
    public static String getSource(JsonObject jsonObject) {
        return getString(jsonObject, "source");
    }

    public static String getTargetType(JsonObject jsonObject) {
        return getString(jsonObject, "target_type");
    }
    public static Gson getGson() {
        if (gson == null) {
            // Transient and static fields are skipped, so they are neither written by toJson nor
            // filled by parseClass or parseType.
            gson = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
                    .create();
        }
        return gson;
    }

    public static String toJson(Object object) {
        return getGson().toJson(object);
    }

    public static JsonObject toJsonObject(Object object) throws IllegalStateException {
        // Values that do not serialize to a JSON object, such as a String or null, give a
        // primitive or JsonNull, and getAsJsonObject then throws IllegalStateException.
        return getGson().toJsonTree(object).getAsJsonObject();
    }
    public static JsonObject parseJsonObject(String json) {
        return getGson().fromJson(json, JsonObject.class);
    }

}
