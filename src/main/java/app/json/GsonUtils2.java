/*
 * Converts between JSON and objects using two shared Gson instances built once at class load: one
 * writes null fields and one omits them. The reading methods all use the instance that omits
 * nulls. Except for fromJsonList, they return null for null input and log and return null when
 * Gson throws. getGson, getDefaultGson, toJson and toJsonSerialized choose between the two
 * instances with a boolean.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logcore.Logger2;

public class GsonUtils2 {
    public static final Gson gsonSerializeNulls = createGson(true);
    public static final Gson gson = createGson(false);

    public static Gson createGson(boolean serializeNulls) {
        GsonBuilder builder = new GsonBuilder();
        if (serializeNulls) {
            builder.serializeNulls();
        }
        return builder.create();
    }

    public static <T> T fromReader(Reader reader, Class<T> cls) {
        if (reader == null) {
            return null;
        }
        try {
            return gson.fromJson(reader, cls);
        } catch (Exception e) {
            Logger2.logTagged("GsonUtils", "fail to parse json: ", e);
            return null;
        }
    }

    public static <T> T fromReaderType(Reader reader,  Type dtoType) {
        if (reader == null) {
            return null;
        }
        try {
            return gson.fromJson(reader, dtoType);
        } catch (Exception e) {
            Logger2.logTagged("GsonUtils", "fail to parse json: ", e);
            return null;
        }
    }

    public static <T> T parseJson(String json, Type type) {
        if (json == null || type == null) {
            return null;
        }
        // A String target returns the input text unparsed, so plain text that is not a quoted JSON
        // string still comes back as is.
        if (type == String.class) {
            return (T) json;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            Logger2.logTagged("GsonUtils", "fail to parse json: ", e);
            return null;
        }
    }

    /**
     * Unlike the other parsers, this one throws: a null json, malformed text or a non-array root
     * all propagate.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        List<T> arrayList = new ArrayList<>();
        // Each array element is converted with cls separately, so the list keeps the array's order
        // and length.
        Iterator<JsonElement> it = new JsonParser().parse(json).getAsJsonArray().iterator();
        while (it.hasNext()) {
            arrayList.add(gson.fromJson(it.next(), cls));
        }

        return arrayList;
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return parseJson(json, cls);
    }

    public static Gson getDefaultGson() {
        return getGson(false);
    }

    public static Gson getGson(boolean includeNulls) {
        return includeNulls ? gsonSerializeNulls : gson;
    }

    public static Type mapType(Type keyType, Type valueType) {
        // For example, mapType(String.class, Integer.class) gives the type of Map<String,
        // Integer>, which parseJson can use to read a JSON object into a map.
        return TypeToken.getParameterized(Map.class, keyType, valueType).getType();
    }


    public static String toJson(Object obj) {
        return toJsonSerialized(obj, false);
    }

    public static String toJsonSerialized(Object obj, boolean serializeNulls) {
        // The local gson shadows the field, so the qualified GsonUtils2.gson names the instance
        // that omits nulls.
        Gson gson = serializeNulls ? gsonSerializeNulls : GsonUtils2.gson;
        return gson.toJson(obj);
    }
}
