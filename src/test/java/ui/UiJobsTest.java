package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dalveren.servicepoint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import dialog.LayoutDialog;
import language.LanguageHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiJobsTest {

    @Test
    public void layoutDialogShowsItsTextAndCallsBackThenDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger clicks = new AtomicInteger();
        LayoutDialog dialog = new LayoutDialog(activity, R.layout.third_drawable)
                .setText(R.id.toast_message, "Parcel saved")
                .setOnClickListener(R.id.toast_message, v -> clicks.incrementAndGet(), true);
        dialog.show();
        TextView message = dialog.findViewById(R.id.toast_message);
        assertEquals("Parcel saved", message.getText().toString());
        message.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, clicks.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void layoutDialogIsNotShownOverAFinishingActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.finish();
        LayoutDialog dialog = new LayoutDialog(activity, R.layout.third_drawable);
        dialog.show();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wrapContextAppliesTheStoredLanguage() {
        Context app = RuntimeEnvironment.getApplication();
        LanguageHelper.init(app);
        LanguageHelper.applyLanguage(app, "th_TH");
        assertEquals("th-TH", LanguageHelper.getLanguage());
        Context wrapped = LanguageHelper.wrapContext(app);
        Locale locale = wrapped.getResources().getConfiguration().getLocales().get(0);
        assertEquals("th", locale.getLanguage());
        assertEquals("TH", locale.getCountry());
        LanguageHelper.setLanguage("en");
        assertTrue(LanguageHelper.getInstance().getLocale().getCountry().isEmpty());
    }
}
