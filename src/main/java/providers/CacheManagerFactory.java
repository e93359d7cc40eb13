package providers;

import app.store.StoreRouter;
import store.StoreInitializer;

/**
 * Hands out the database store that StoreRouter loaded; null when it could not be loaded.
 */
public final class CacheManagerFactory {
    private static final CacheManagerFactory INSTANCE = new CacheManagerFactory();

    public static CacheManagerFactory getInstance() {
        return INSTANCE;
    }

    public StoreInitializer get() {
        return (StoreInitializer) StoreRouter.getInstance().getProvider(StoreInitializer.class);
    }
}
