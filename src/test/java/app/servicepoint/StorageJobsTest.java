package app.servicepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.Process;

import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.dalveren.servicepoint.SPApplication;

import com.dalveren.sc.bus.livedata.LiveDataBus;
import com.dalveren.sc.store.db.timing.DbTimerStrategy;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import androidx.startup.InitializationProvider;

import app.bootstrap2.Initializer;
import app.storage4.StorageRegistry;
import app.database.DatabaseCopy;
import app.database.DatabaseRecovery;
import db.AddColumnsMigration;
import db.CreateTableMigration;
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
    public void anUnknownBackendNameFallsBackToTheMmkvStoreWhoseValuesANewRegistryReads() {
        Context app = RuntimeEnvironment.getApplication();
        StorageRegistry registry = new StorageRegistry();
        registry.getBackend("type_unknown").init(app);
        registry.getBackend("type_unknown").getSharedPreferences("apt_log").edit().putString("k", "v").commit();

        assertEquals("v", new StorageRegistry().getBackend("type_mmkv").getSharedPreferences("apt_log").getString("k", null));
        assertNull(registry.getBackend("type_mmkv").getSharedPreferences("other").getString("k", null));
    }

    @Test
    @Config(application = SPApplication.class)
    public void aCallThroughTheIpcProxyReachesTheMainProcessProviderAndReturnsItsAnswer() {
        // The proxy packs the call into a ContentProvider.call on "<package>.alsatia.main"; the
        // main process's MainIPCProvider, registered at start, answers it.
        IpcProviders.getMainProvider().save("rn_key", "rn_value", false);
        assertEquals("rn_value", CacheStores.getJsDataStore().getString("rn_key"));
        assertEquals("rn_value", IpcProviders.getMainProvider().load("rn_key"));

    }

    /** The app as Android starts it in its ":react" process (ProxyActivityReact's process). */
    public static class ReactProcessApp extends SPApplication {
        @Override
        public void onCreate() {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                    getPackageName() + ":react", Process.myPid(), null);
            shadowOf((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                    .setProcesses(Collections.singletonList(info));
            super.onCreate();
        }
    }

    @Test
    @Config(application = ReactProcessApp.class)
    public void aCallToTheRnProcessReachesItsProviderRegisteredAtStart() {
        // Cookies the main process hands to the RN process (as the cookie refresh does) are
        // kept by the RN process's cookie jar and read back through the same provider.
        ArrayList<String> cookies = new ArrayList<>();
        cookies.add("SPC_SID=abc; Path=/");
        IpcProviders.getRnProvider().updateCookies("https://sp.example/api", cookies);
        assertEquals("SPC_SID=abc", IpcProviders.getRnProvider().getCookies("https://sp.example/api"));
    }

    @Test
    public void theTimedCheckBacksUpAHealthyDatabaseIntoTheUsersBackupFolderAndARestoreBringsItBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SupportSQLiteDatabase db = openDatabase("orders.db", "CREATE TABLE parcel (no TEXT)");
        db.execSQL("INSERT INTO parcel VALUES ('SPX-0001')");
        db.query("PRAGMA wal_checkpoint(FULL)").close();

        UUID id = new DbTimerStrategy(app).startTimingCheckAndBackTask("orders", db, 7L, 15L);
        File backup = new File(DatabaseCopy.getBackupDirectory(app, 7L), "Backup/orders.db");
        // WorkManager runs the periodic request's first period at once, on its own threads.
        for (int i = 0; i < 100 && LiveDataBus.getInstance().getBus(DbTimerStrategy.TimingEvent.class).liveData.getValue() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        DbTimerStrategy.TimingEvent event =
                LiveDataBus.getInstance().getBus(DbTimerStrategy.TimingEvent.class).liveData.getValue();
        assertNotNull("the backup work ran", event);
        assertEquals(1, event.status);
        assertEquals(1, event.source);
        assertTrue(new String(Files.readAllBytes(backup.toPath()), StandardCharsets.ISO_8859_1).contains("SPX-0001"));
        new DbTimerStrategy(app).cancelTimingCheckAndBackTask("orders", id);
        assertNull(DbTimerStrategy.dbMap.get("orders"));

        // The restore (the work's branch for a database that fails its check) brings the backup back.
        db.execSQL("DELETE FROM parcel");
        db.close();
        assertTrue(DatabaseRecovery.restoreDatabase(app, 7L, db) > 0);
        try (Cursor c = openDatabase("orders.db", "").query("SELECT no FROM parcel")) {
            assertTrue(c.moveToFirst());
            assertEquals("SPX-0001", c.getString(0));
        }
    }
    @Test
    public void aBackupTakenWithNoWriteAheadLogRestoresTheLatestRowsNotAnOlderBackupsLog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SupportSQLiteDatabase db = openDatabase("stock.db", "CREATE TABLE parcel (no TEXT)");
        db.enableWriteAheadLogging();
        db.execSQL("INSERT INTO parcel VALUES ('SPX-0001')");
        // The first backup is taken while the row still sits in the write-ahead log.
        assertTrue(DatabaseRecovery.backupDatabase(app, 9L, db) > 0);
        db.execSQL("UPDATE parcel SET no = 'SPX-0002'");
        db.close();
        assertTrue(!new File(db.getPath() + "-wal").exists());

        // A later backup of the closed database, then a restore of it.
        assertTrue(DatabaseRecovery.backupDatabase(app, 9L, db) > 0);
        assertTrue(DatabaseRecovery.restoreDatabase(app, 9L, db) > 0);
        try (Cursor c = openDatabase("stock.db", "").query("SELECT no FROM parcel")) {
            assertTrue(c.moveToFirst());
            assertEquals("SPX-0002", c.getString(0));
        }
    }

    @Test
    public void aRestoreWithNoBackupMadeFailsAndKeepsTheDatabase() throws Exception {
        SupportSQLiteDatabase db = openDatabase("returns.db", "CREATE TABLE parcel (no TEXT)");
        db.execSQL("INSERT INTO parcel VALUES ('SPX-0003')");
        db.close();

        assertEquals(-1L, DatabaseRecovery.restoreDatabase(RuntimeEnvironment.getApplication(), 11L, db));
        try (Cursor c = openDatabase("returns.db", "").query("SELECT no FROM parcel")) {
            assertTrue(c.moveToFirst());
        }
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

    @Test
    public void migrationsCreateATableAndAddANotNullColumnThatOldRowsReadAsTheAffinityDefault() {
        SupportSQLiteDatabase db = openDatabase("parcels.db", "CREATE TABLE meta (v TEXT)");
        Map<String, TableInfo.Column> columns = new HashMap<>();
        columns.put("no", new TableInfo.Column("no", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        TableInfo parcel = new TableInfo("parcel", columns, Collections.emptySet(), Collections.emptySet());
        new CreateTableMigration(parcel, false).migrate(db);
        db.execSQL("INSERT INTO parcel (no) VALUES ('SPX-0001')");

        TableInfo.Column status = new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY);
        TableInfo.Index byStatus = new TableInfo.Index("index_parcel_status", false,
                Collections.singletonList("status"), Collections.singletonList("ASC"));
        new AddColumnsMigration(parcel, Collections.singletonList(status), Collections.singletonList(byStatus)).migrate(db);

        try (Cursor c = db.query("SELECT no, status FROM parcel")) {
            assertTrue(c.moveToFirst());
            assertEquals("SPX-0001", c.getString(0));
            assertEquals(0, c.getInt(1));
        }
        try (Cursor c = db.query("SELECT name FROM sqlite_master WHERE type = 'index' AND name = 'index_parcel_status'")) {
            assertTrue(c.moveToFirst());
        }
    }

    private static SupportSQLiteDatabase openDatabase(String name, String createSql) {
        return new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication()).name(name)
                        .callback(new SupportSQLiteOpenHelper.Callback(1) {
                            @Override
                            public void onCreate(SupportSQLiteDatabase db) {
                                db.execSQL(createSql);
                            }

                            @Override
                            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                            }
                        }).build()).getWritableDatabase();
    }
}
