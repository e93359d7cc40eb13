package webbridge;

import com.google.gson.Gson;

/**
 * The one Gson instance the JS bridge reads requests and writes messages with.
 */
public final class GsonProvider {

    public static final Gson GSON = new Gson();

    private GsonProvider() {
    }
}
