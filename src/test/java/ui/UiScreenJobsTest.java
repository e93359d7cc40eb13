package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalveren.servicepoint.R;
import com.dalveren.servicepoint.SPApplication;
import com.dalveren.servicepoint.base.ui.activity.BaseActivity;
import com.dalveren.servicepoint.base.video.bean.MediaObject;
import com.dalveren.servicepoint.base.video.ui.RecordVideoActivity;
import com.dalveren.servicepoint.login.ui.activity.ForgetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import app.remoteconfig.RemoteConfig;
import dialog.LayoutDialog;
import app.router.ShadowDexFile;
import com.dalveren.servicepoint.home.ui.activity.HomeActivity;
import static org.robolectric.Shadows.shadowOf;
import language.LanguageHelper;

/** The base screens' language, status bar and config refresh, and denied permissions (record screen, home), on the app's screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SPApplication.class)
public class UiScreenJobsTest {

    @Test
    public void baseScreenTakesTheChosenLanguageSetsItsStatusBarAndRefreshesRemoteConfigOncePerInterval() {
        LanguageHelper.applyLanguage(RuntimeEnvironment.getApplication(), "th_TH");
        ActivityController<ForgetPasswordActivity> controller = Robolectric.buildActivity(ForgetPasswordActivity.class).setup();
        ForgetPasswordActivity screen = controller.get();
        LanguageHelper.setLanguage("en");
        assertEquals("th", screen.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(ContextCompat.getColor(screen, R.color.statusBarColor), screen.getWindow().getStatusBarColor());
        assertNotEquals(0, screen.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        RemoteConfig real = RemoteConfig.getInstance();
        AtomicInteger fetches = new AtomicInteger();
        RemoteConfig counting = new RemoteConfig() {
            @Override
            public void fetchConfigAsync() {
                fetches.incrementAndGet();
            }
        };
        counting.remoteConfig = real.remoteConfig;
        RemoteConfig.instance = counting;
        try {
            BaseActivity.lastRefreshTime = SystemClock.elapsedRealtime();
            ShadowSystemClock.advanceBy(Duration.ofMillis(BaseActivity.REFRESH_INTERVAL / 2));
            controller.pause().resume();
            assertEquals(0, fetches.get());
            ShadowSystemClock.advanceBy(Duration.ofMillis(BaseActivity.REFRESH_INTERVAL / 2 + 1000));
            controller.pause().resume();
            assertEquals(1, fetches.get());
            controller.pause().resume();
            assertEquals(1, fetches.get());
        } finally {
            RemoteConfig.instance = real;
        }
    }

    @Test
    public void permissionsDeniedForGoodShowTheTipAndItsCancelClosesTheRecordScreen() {
        Application app = RuntimeEnvironment.getApplication();
        MediaObject media = new MediaObject();
        media.setTrackingNumber("SPX002");
        RecordVideoActivity screen = Robolectric.buildActivity(RecordVideoActivity.class,
                RecordVideoActivity.createIntent(app, media)).setup().get();
        ShadowLooper.idleMainLooper();
        android.app.Fragment request = screen.getFragmentManager().findFragmentByTag("permissionkit.request");
        request.onRequestPermissionsResult(0x5e, new String[]{android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO}, new int[]{-1, -1, 0});
        ShadowLooper.idleMainLooper();

        LayoutDialog dialog = (LayoutDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Camera, Read Storage permission is needed. Please allow it in the settings.",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.negativeButton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(shadows = ShadowDexFile.class)
    public void homesDeniedPermissionsAreListedInTheNotifyDialogWhoseButtonOpensTheAppSettings() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{-1, -1, -1});
        ShadowLooper.idleMainLooper();

        LayoutDialog dialog = (LayoutDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.contentText)).getText().toString();
        assertTrue(text, text.endsWith("\n1." + home.permissionMap.get(android.Manifest.permission.CAMERA)
                + "\n2." + home.permissionMap.get(android.Manifest.permission.ACCESS_FINE_LOCATION)));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission request and what the home screen started before
        }
        // A device has the app-details settings screen.
        android.content.ComponentName settings = new android.content.ComponentName("com.android.settings", "AppDetails");
        android.content.IntentFilter details = new android.content.IntentFilter("android.settings.APPLICATION_DETAILS_SETTINGS");
        details.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        details.addDataScheme("package");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, details);
        dialog.findViewById(R.id.confirmButton).performClick();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        // Its 10 s refresh would otherwise answer into a later test.
        home.finish();
        controller.pause().stop().destroy();
    }
}
