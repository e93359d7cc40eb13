package app.common2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a JSON object into a map and merges it with other fields.
 */
public class JsonMapUtils {

    private static final Gson GSON = new Gson();

    /**
     * The object's members (numbers, strings, booleans, nested maps and lists) plus the common
     * fields; a common field wins over a member of the same name. A null object gives the common
     * fields alone.
     */
    @NonNull
    public static HashMap<String, Object> mergeJson(@Nullable JsonObject data, @NonNull Map<String, Object> common) {
        HashMap<String, Object> merged = new HashMap<>();
        if (data != null) {
            Map<String, Object> dataMap = GSON.fromJson(data, new TypeToken<HashMap<String, Object>>() {}.getType());
            if (dataMap != null) {
                merged.putAll(dataMap);
            }
        }
        merged.putAll(common);
        return merged;
    }
}
