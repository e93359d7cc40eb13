package json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object built field by field; the put methods return this for chaining.
 */
public class HeaderBuilder extends JSONObject {

    public HeaderBuilder() {
    }

    public HeaderBuilder(String json) throws JSONException {
        super(json);
    }

    public HeaderBuilder putString(String key, String value) throws JSONException {
        put(key, value);
        return this;
    }

    public HeaderBuilder putLong(String key, long value) throws JSONException {
        put(key, value);
        return this;
    }

    public HeaderBuilder putInt(String key, int value) throws JSONException {
        put(key, value);
        return this;
    }

    /**
     * A copy of the object under key, or null when the key holds no object.
     */
    public HeaderBuilder optObject(String key) {
        JSONObject object = optJSONObject(key);
        if (object == null) {
            return null;
        }
        try {
            return new HeaderBuilder(object.toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
