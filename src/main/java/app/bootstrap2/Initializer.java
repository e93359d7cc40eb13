/*
 * Sets up app-wide services at start. It prepares the optional toggle state and resets the key
 * manager. When the toggle is present and enabled, it marks Switch2 consumed. It then initialises
 * the store router with the application context and fills the four static fields from their
 * factory singletons. The static fields are assigned only at the end of init, after the router has
 * been set up.
 */
package app.bootstrap2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import store.ModuleInitializer;
import store.FileInitializer;
import store.PreferencesProvider;
import store.StoreInitializer;

import keystore.SecretKeyManager;
import app.state.Switch2;
import app.store.StoreRouter;
import app.toggle.ToggleState;

import providers.CacheManagerFactory;
import providers.CoreManagerFactory;
import providers.NetworkManagerFactory;
import providers.StorageManagerFactory;

public class Initializer {
    public static ModuleInitializer coreManager;
    public static FileInitializer networkManager;
    public static PreferencesProvider storageManager;
    public static StoreInitializer cacheManager;

    public static void init(@NonNull Context context, @Nullable ToggleState toggleState) {
        SecretKeyManager keyManager = SecretKeyManager.getInstance();
        if (toggleState != null) {
            toggleState.prepare();
        }

        keyManager.reset(null);
        // enabled ends up true only when toggleState is non-null and its isEnabled() reports true;
        // a null toggleState skips both prepare() and markConsumed().
        boolean enabled;
        if (toggleState != null) {
            enabled = true;
        } else {
            enabled = false;
        }

        if (enabled) {
            enabled = toggleState.isEnabled();
        }

        if (enabled) {
            Switch2.getInstance().markConsumed();
        }

        StoreRouter.getInstance().init(getAppContext(context), toggleState);
        coreManager = CoreManagerFactory.getInstance().get();
        networkManager = NetworkManagerFactory.getInstance().get();
        storageManager = StorageManagerFactory.getInstance().get();
        cacheManager = CacheManagerFactory.getInstance().get();
    }

    /**
     * Returns the application context, or the passed context itself when getApplicationContext()
     * yields null, so a non-null argument always gives a non-null result.
     */
    @NonNull
    public static Context getAppContext(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }

        return context;
    }
}
