package providers;

import app.store.StoreRouter;
import store.ModuleInitializer;

/**
 * Hands out the memory cache that StoreRouter loaded; null when it could not be loaded.
 */
public final class CoreManagerFactory {
    private static final CoreManagerFactory INSTANCE = new CoreManagerFactory();

    public static CoreManagerFactory getInstance() {
        return INSTANCE;
    }

    public ModuleInitializer get() {
        return (ModuleInitializer) StoreRouter.getInstance().getProvider(ModuleInitializer.class);
    }
}
