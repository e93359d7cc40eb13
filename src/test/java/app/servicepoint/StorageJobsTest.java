package app.servicepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.dalveren.servicepoint.SPApplication;

import app.bootstrap2.Initializer;
import app.common2.IpcProviders;
import storage.CacheStore;

/** The app's named key-value stores, its cross-process calls and the store framework set up at start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageJobsTest {

    @Test
    public void storedValuesAreReadBackByANewStoreOfTheSameNameAndRemoved() {
        CacheStores.initStorage(RuntimeEnvironment.getApplication(), false);
        CacheStores.getUserInfoStore().putString("user", "alice");
        CacheStores.getUserInfoStore().putLong("expire", 42L);

        // A store opened again under the same name, as after a restart, reads what was saved.
        CacheStore reopened = new CacheStore("userinfo");
        assertEquals("alice", reopened.getString("user"));
        assertEquals(42L, reopened.getLong("expire", 0L));
        // Stores of other names are apart.
        assertNull(CacheStores.getJsDataStore().getString("user"));

        reopened.remove("user");
        assertEquals("gone", CacheStores.getUserInfoStore().getString("user", "gone"));
    }

    @Test
    @Config(application = SPApplication.class)
    public void aCallThroughTheIpcProxyReachesTheMainProcessProviderAndReturnsItsAnswer() {
        // The proxy packs the call into a ContentProvider.call on "<package>.alsatia.main"; the
        // main process's MainIPCProvider, registered at start, answers it.
        IpcProviders.getMainProvider().save("rn_key", "rn_value", false);
        assertEquals("rn_value", CacheStores.getJsDataStore().getString("rn_key"));
        assertEquals("rn_value", IpcProviders.getMainProvider().load("rn_key"));

        // No provider serves the RN process's authority here: the call comes back empty.
        assertNull(IpcProviders.getRnProvider().getCookies("https://a.example/"));
    }
    @Test
    @Config(application = SPApplication.class)
    public void theStoreFrameworkIsSetUpAtStartAndItsKeyValueStoreKeepsValues() {
        // The init graph runs Initializer: StoreRouter loads each store and the factories hand
        // them out.
        assertNotNull(Initializer.coreManager);
        assertNotNull(Initializer.networkManager);
        assertNotNull(Initializer.cacheManager);
        Initializer.storageManager.getPreferences("store_kv").edit().putString("token", "t1").commit();
        assertEquals("t1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("store_kv", Context.MODE_PRIVATE).getString("token", null));
    }
}
