package providers;

import app.store.StoreRouter;
import store.FileInitializer;

/**
 * Hands out the file store that StoreRouter loaded; null when it could not be loaded.
 */
public final class NetworkManagerFactory {
    private static final NetworkManagerFactory INSTANCE = new NetworkManagerFactory();

    public static NetworkManagerFactory getInstance() {
        return INSTANCE;
    }

    public FileInitializer get() {
        return (FileInitializer) StoreRouter.getInstance().getProvider(FileInitializer.class);
    }
}
