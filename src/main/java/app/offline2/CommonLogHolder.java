package app.offline2;

import kvstore.CacheStore;
import kvstore.KeyValueStore;

public final class CommonLogHolder {

    /**
     * One shared store named "common", created when the class loads.
     */
    public static final KeyValueStore logger = new CacheStore("common");

    public static KeyValueStore getLogger() {
        return logger;
    }
}
