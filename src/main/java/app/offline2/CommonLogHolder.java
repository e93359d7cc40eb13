/*
 * Holds one process-wide key-value store, backed by a CacheStore named "common", exposed through
 * both a public field and a getter.
 */
package app.offline2;

import storage.CacheStore;
import storage.KeyValueStore;

public final class CommonLogHolder {

    public static final KeyValueStore logger = new CacheStore("common");

    public static KeyValueStore getLogger() {
        return logger;
    }
}
