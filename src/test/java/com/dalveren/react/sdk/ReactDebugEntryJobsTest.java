package com.dalveren.react.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.debug.ReactDebugConfig;
import app.react.ReactManager;
import app.router.Router2;
import com.dalveren.react.sdk.debug.business.ReactDebugActivity;
import com.dalveren.servicepoint.R;
import com.dalveren.servicepoint.base.router.routerprovider.react.IReactProvider;

/** The RN debug entry: the home screen's bundle tip and the debug page it opens. */
@RunWith(RobolectricTestRunner.class)
public class ReactDebugEntryJobsTest {

    @Test
    public void bundleTipStaysOutOfThisBuildAndTheDebugPageListsTheServersBundles() throws Exception {
        ReactJobsTest.awaitSdkReady();
        backend.BackendServer server = new backend.BackendServer().start(0);
        String setting = System.getProperty("sp.backend.url");
        try {
            server.react.publish("spx-sp-rn", 2, new byte[] {1});
            System.setProperty("sp.backend.url", server.url());
            ReactDebugConfig.debugEnabled = true;

            // The home screen asks the provider for the tip; this build is not a dev build
            // (EnvironmentManager.isDevMode() is false), so no tip view is added.
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            ViewGroup content = home.findViewById(android.R.id.content);
            int children = content.getChildCount();
            ((IReactProvider) Router2.navigate("/react/provider/react")).showBundleTip(home);
            assertEquals(children, content.getChildCount());

            // The tip's tap action opens the debug page, which lists the server's bundles against
            // the installed versions.
            ReactManager.getInstance().openDebugPage(home);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(ReactDebugActivity.class.getName(), started.getComponent().getClassName());
            ReactDebugActivity page = Robolectric.buildActivity(ReactDebugActivity.class, started).setup().get();
            RecyclerView list = page.findViewById(R.id.recycler);
            for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(1, list.getAdapter().getItemCount());
            View row = list.getChildAt(0);
            assertEquals("spx-sp-rn", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
            assertEquals("current: 1, server: 2", ((TextView) row.findViewById(R.id.tv_version)).getText().toString());
        } finally {
            ReactDebugConfig.debugEnabled = false;
            if (setting == null) System.clearProperty("sp.backend.url"); else System.setProperty("sp.backend.url", setting);
            server.stop();
        }
    }
}
