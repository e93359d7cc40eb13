package logging;

import com.google.gson.JsonObject;

/**
 * A logger handed to the RN logger module: writes the data JS sent under a tag.
 */
public interface Logger {

    void log(String tag, JsonObject data);
}
