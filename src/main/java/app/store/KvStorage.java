package app.store;

import storage.CacheStore;
import storage.KeyValueStore;

/**
 * The app's default key-value store, for values that have no store of their own.
 */
public final class KvStorage {
    private static final KeyValueStore DEFAULT = new CacheStore("kv_default");

    public static KeyValueStore getDefault() {
        return DEFAULT;
    }
}
