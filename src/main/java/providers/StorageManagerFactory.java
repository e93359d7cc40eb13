package providers;

import app.store.StoreRouter;
import store.PreferencesProvider;

/**
 * Hands out the key-value store that StoreRouter loaded; null when it could not be loaded.
 */
public final class StorageManagerFactory {
    private static final StorageManagerFactory INSTANCE = new StorageManagerFactory();

    public static StorageManagerFactory getInstance() {
        return INSTANCE;
    }

    public PreferencesProvider get() {
        return (PreferencesProvider) StoreRouter.getInstance().getProvider(PreferencesProvider.class);
    }
}
