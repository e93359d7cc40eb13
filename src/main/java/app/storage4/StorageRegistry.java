/*
 * Keeps preference backends by name, starting with an MMKV backend under "type_mmkv". getBackend
 * returns that backend for any name that is not registered. A null name throws from the map's
 * containsKey.
 */
package app.storage4;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.prefs.PreferencesProvider;
import kvstore.MmkvStorage;

public class StorageRegistry {
    public final Map<String, PreferencesProvider> backends = new ConcurrentHashMap<>();

    public StorageRegistry() {
        registerDefaults();
    }

    public PreferencesProvider getBackend(String name) {
        String type = backends.containsKey(name) ? name : "type_mmkv";
        return backends.get(type);
    }

    public final void registerDefaults() {
        backends.put("type_mmkv", new MmkvStorage());
    }
}
