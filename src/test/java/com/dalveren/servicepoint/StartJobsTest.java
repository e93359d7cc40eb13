package com.dalveren.servicepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalveren.servicepoint.base.router.routerprovider.app.IAppProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.EnvironmentManager;
import app.router.Router2;

/**
 * The app's start as Android runs it: the manifest's SPApplication (its init graph) and the
 * launcher SplashActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void appStartSetsTheRegionAndReadiesTheRouter() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SPApplication);
        // The app's environment index 4 picks the Philippines config.
        assertEquals("PH", EnvironmentManager.getRegionConfig().getRegion());
        // Every service of the region points at this machine (surefire sets sp.backend.url).
        assertEquals(System.getProperty("sp.backend.url"), EnvironmentManager.getBaseUrl());
        // The route tables are loaded: the app's own provider is found by its path.
        assertTrue(Router2.navigate("/app/provider/app") instanceof IAppProvider);
    }

    @Test
    public void splashWithNoStoredAccountGoesToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertNotNull(splash.loginProvider);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.dalveren.servicepoint.login.ui.activity.LoginActivity",
                next.getComponent().getClassName());
    }
}
