package app.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.router.Router2;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.sc.android.business.react.demo.ReactNativeEntryActivity;
import com.dalveren.sc.android.business.react.demo.TestActivity;
import com.dalveren.servicepoint.base.utils.BizUiUtils;

/** The app's start (init graph: ReactLifecycleListener → ReactManager.init) readies the RN SDK; an RN page opens through the provider and from the demo entry screen; the sound module plays the sounds the start loaded (RiskEventTracker.trackRiskEvents). */
@RunWith(RobolectricTestRunner.class)
public class ReactStartJobsTest {

    @Test
    public void startReadiesTheSdkWithTheAppsPackagesAndARegisteredPageOpensInTheProxyActivity() throws Exception {
        for (int i = 0; i < 200 && !ReactSDK.INSTANCE.isReady(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("SDK not ready", ReactSDK.INSTANCE.isReady());
        assertNotNull(ReactSDK.INSTANCE.getAppRecord("spx-sp-rn"));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BizUiUtils.openReactPage(from, "spx-sp-rn/SP/ParcelSearch");
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals("com.dalveren.activity.react.ProxyActivityReact", started.getComponent().getClassName());

        // The packages the SDK got from the app hand the bridge its modules and views.
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        Set<String> modules = new HashSet<>();
        Set<String> views = new HashSet<>();
        for (ReactPackage reactPackage : ReactSdkImpl.getInstance().getReactPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.add(module.getName());
            }
            for (ViewManager<?, ?> view : reactPackage.createViewManagers(context)) {
                views.add(view.getName());
            }
        }
        assertTrue(modules.toString(), modules.containsAll(Arrays.asList(
                "SCSPPrinterModule", "SCSPScanModule", "SCSPSoundModule", "GALocation", "GADataStore", "GADigitalSignature",
                "GAAppPermission")));
        assertTrue(views.toString(), views.containsAll(Arrays.asList("SCSPCameraScanView", "SCSPCalendarView")));

        // The demo entry screen opens the page path typed into it; an empty path only shows the hint.
        Router2.navigate("/rn/ReactNativeEntryActivity");
        ReactNativeEntryActivity entry = Robolectric.buildActivity(ReactNativeEntryActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        entry.binding.pdaText.performClick();
        assertEquals(entry.getString(ui.ids.ReactStrings.emptyInputHint), ShadowToast.getTextOfLatestToast());
        entry.binding.editText.setText("spx-sp-rn/SP/ParcelSearch");
        // The button takes one tap at a time (its click listener drops a tap that follows too soon).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        entry.binding.pdaText.performClick();
        assertEquals("com.dalveren.activity.react.ProxyActivityReact",
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        Router2.navigate("/rn/TestActivity");
        Intent test = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(TestActivity.class, test).setup().get().binding.getRoot().isShown());
    }

    @Test
    public void soundModulePlaysTheSoundsTheStartLoaded() {
        com.dalveren.servicepoint.react.module.sound.SoundModule module =
                new com.dalveren.servicepoint.react.module.sound.SoundModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        assertEquals(2, module.getConstants().get("SOUND_TYPE_SCAN_FAIL"));
        module.playSound(2);
        android.media.SoundPool pool = app.sound.SoundPlayer.getInstance().soundPool;
        assertTrue(shadowOf(pool).wasResourcePlayed(com.dalveren.servicepoint.R.raw.scan_fail));
        assertFalse(shadowOf(pool).wasResourcePlayed(com.dalveren.servicepoint.R.raw.scan_success));
    }
}
