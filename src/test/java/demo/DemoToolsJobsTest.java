package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import com.dalveren.demoluban.portal.PortalTestDemo;
import com.dalveren.demoluban.portal.oom.leakmaker.ActivityLeakMaker;
import com.dalveren.servicepoint.SPApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import appcontext.AppContextProvider;

/** The portal's commands on the started app: the activity-leak maker and the main-thread delays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SPApplication.class)
public class DemoToolsJobsTest {

    @Test
    public void leakAndDelayCommandsRunTheirTools() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.setTesting(true);
        try {
            new PortalTestDemo().registerReceivers();
        } finally {
            AppContextProvider.setTesting(false);
        }

        app.sendBroadcast(new Intent("com.dalveren.luban.portal").putExtra("type", 7).putExtra("subType", 6));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityLeakMaker.LeakedActivity.class.getName(), started.getComponent().getClassName());
        ActivityLeakMaker.LeakedActivity leaked = Robolectric.buildActivity(ActivityLeakMaker.LeakedActivity.class, started).setup().get();
        assertTrue(leaked.isFinishing());
        assertTrue(ActivityLeakMaker.LeakedActivity.Companion.getLeakedActivities().contains(leaked));

        long before = SystemClock.uptimeMillis();
        app.sendBroadcast(new Intent("com.dalveren.luban.portal").putExtra("type", 10));
        ShadowLooper.idleMainLooper();
        assertTrue(SystemClock.uptimeMillis() - before >= 11036);
    }
}
