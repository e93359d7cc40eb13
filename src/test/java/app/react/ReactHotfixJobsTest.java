package app.react;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.packagemanager.update.hotfix.IHotfixBundleStatusListener;
import com.google.common.collect.ImmutableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/** The app's update check after start: a hotfix bundle is announced to bound listeners and, its pages not running, used at once. */
@RunWith(RobolectricTestRunner.class)
public class ReactHotfixJobsTest {

    @Test
    public void hotfixBundleIsAnnouncedAndAppliedWithoutARestart() throws Exception {
        com.dalveren.react.sdk.ReactJobsTest.awaitSdkReady();
        backend.BackendServer server = new backend.BackendServer().start(0);
        String setting = System.getProperty("sp.backend.url");
        try {
            server.react.publish("spx-sp-rn", 2, com.dalveren.react.sdk.ReactJobsTest.bundleZip(2, "spx-sp-rn/SP/ParcelSearch"), true);
            System.setProperty("sp.backend.url", server.url());
            List<String> heard = new ArrayList<>();
            IHotfixBundleStatusListener listener = new IHotfixBundleStatusListener() {
                @Override public void onHasHotfixBundleUpdate(@NonNull ImmutableMap<String, Integer> need, @Nullable ImmutableMap<String, ?> extra) {
                    heard.add("hotfix " + need);
                }
                @Override public void onHotfixBundleDownloaded(@NonNull ImmutableMap<String, Integer> downloaded, @Nullable ImmutableMap<String, ?> extra) {
                }
            };
            ReactSDK.INSTANCE.bindHotfixListener(listener);
            // The check the SDK's start schedules one second after it is ready.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            for (int i = 0; i < 300 && ReactSDK.INSTANCE.getAppRecord("spx-sp-rn").getVersion() != 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[hotfix {spx-sp-rn=2}]", heard.toString());
            assertEquals(2, ReactSDK.INSTANCE.getAppRecord("spx-sp-rn").getVersion());
        } finally {
            if (setting == null) System.clearProperty("sp.backend.url"); else System.setProperty("sp.backend.url", setting);
            server.stop();
        }
    }
}
