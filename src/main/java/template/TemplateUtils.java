package template;

import com.google.gson.JsonElement;

import java.util.Map;

/**
 * Fills "${name}" placeholders in tracking payloads.
 */
public class TemplateUtils {

    /**
     * Each "${key}" becomes the value of that key; a primitive goes in as its plain text, anything
     * else as its JSON. Unknown placeholders stay as they are.
     */
    public static String fillProperties(String template, Map<String, JsonElement> properties) {
        if (template == null || properties == null) {
            return template;
        }
        String result = template;
        for (Map.Entry<String, JsonElement> entry : properties.entrySet()) {
            JsonElement value = entry.getValue();
            String text = value == null || value.isJsonNull() ? ""
                    : value.isJsonPrimitive() ? value.getAsString() : value.toString();
            result = result.replace("${" + entry.getKey() + "}", text);
        }
        return result;
    }

    /**
     * Puts the time between the timer's start and end, in milliseconds, into "${duration}".
     */
    public static String fillDuration(String template, long durationMillis) {
        if (template == null) {
            return null;
        }
        return template.replace("${duration}", String.valueOf(durationMillis));
    }
}
