package app.servicepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import storage.CacheStore;

/** The app's named key-value stores. */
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
}
