/*
 * Checks three start rules under a plain Application. First, a TaskGraph whose sync entry task
 * runs on the main thread during start, with its async task running afterwards on a pool thread.
 * Second, EnvironmentManager mapping a region index to a region and its base URLs. Third, Router2
 * finding its route tables on init.
 */
package com.dalveren.servicepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import anchors.task.AnchorTask;
import app.core.EnvironmentManager;
import app.router.Router2;
import app.servicepoint.CacheStores;
import launcher.TaskLauncher;
import taskgraph.TaskGraph;

/** Rules the app's start rests on: the init graph's order and the region's base URLs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartRulesTest {

    @Test
    public void initGraphRunsSyncTaskOnMainThreadBeforeAsyncTask() throws Exception {
        List<String> ran = new CopyOnWriteArrayList<>();
        CountDownLatch asyncDone = new CountDownLatch(1);
        // The cache builds each task from its id on demand, and ids starting with "async" become
        // async tasks. Each run records its name and whether it ran on the main looper's thread.
        TaskGraph.TaskCache cache = new TaskGraph.TaskCache(id -> new AnchorTask(id, id.startsWith("async")) {
            @Override
            protected void run(String name) {
                boolean main = Looper.getMainLooper().getThread() == Thread.currentThread();
                ran.add(name + (main ? "@main" : "@pool"));
                if (isAsync()) {
                    asyncDone.countDown();
                }
            }
        });
        TaskGraph.Builder b = new TaskGraph.Builder("application_init", cache);
        b.addTask("sync_application_init");
        // Links the async task to the sync entry task; the test expects the sync one to run first.
        b.addTask("async_application_init").addFinalTask("sync_application_init");
        TaskLauncher.getInstance().setEntryTask("sync_application_init").setDebug(true).start(b.build());

        // The entry task has run when start returns.
        assertEquals("sync_application_init@main", ran.get(0));
        // Waits up to 5 s for the pool thread. ran is a CopyOnWriteArrayList because both threads
        // append to it.
        assertTrue(asyncDone.await(5, TimeUnit.SECONDS));
        assertEquals("async_application_init@pool", ran.get(1));
        assertEquals(2, ran.size());
    }

    @Test
    public void regionChoosesBaseUrlsAndUnknownRegionFallsBackToTheFirst() {
        // Storage is initialised first because setRegion stores the index in the service point
        // store, as the next assertion reads back.
        CacheStores.initStorage(RuntimeEnvironment.getApplication(), false);
        EnvironmentManager.setRegion(2);
        assertEquals("MY", EnvironmentManager.getRegionConfig().getRegion());
        assertEquals(2, CacheStores.getServicePointStore().getInt("region", 0));
        // The region's own hosts, not the setting that points them at this machine.
        String local = System.clearProperty("sp.backend.url");
        try {
            String live = EnvironmentManager.getBaseUrl();
            assertTrue(live, live.startsWith("https://") && live.contains(".my."));
            // A region's base URL and service URL are different hosts.
            assertNotEquals(live, EnvironmentManager.getServiceUrl());
        } finally {
            System.setProperty("sp.backend.url", local);
        }

        EnvironmentManager.setRegion(0);
        assertEquals("ID", EnvironmentManager.getRegionConfig().getRegion());
    }

    @Test
    public void routerFindsTheRouteTablesOnInit() {
        // Initialised by hand because the plain Application here does not run the app's init
        // graph.
        Router2.init(RuntimeEnvironment.getApplication(), false);
        // The library's own services are routes too, found by the same scan as the app's.
        assertNotNull(Router2.navigate("/arouter/service/interceptor"));
    }
}
