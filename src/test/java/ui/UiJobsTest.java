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

import android.graphics.drawable.Drawable;
import android.widget.Toast;

import app.common2.ToastUtils;
import app.resources.RemoteStringResources;
import app.translation.DynamicTranslation;
import app.translation.Translator;
import dialog.LayoutDialog;
import org.robolectric.shadows.ShadowToast;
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
    @Config(application = com.dalveren.servicepoint.SPApplication.class)
    public void wrapContextAppliesTheStoredLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        LanguageHelper.applyLanguage(app, "th_TH");
        assertEquals("th-TH", LanguageHelper.getLanguage());
        Context wrapped = LanguageHelper.wrapContext(app);
        Locale locale = wrapped.getResources().getConfiguration().getLocales().get(0);
        assertEquals("th", locale.getLanguage());
        assertEquals("TH", locale.getCountry());
        LanguageHelper.setLanguage("en");
        assertTrue(LanguageHelper.getInstance().getLocale().getCountry().isEmpty());
    }

    @Test
    @Config(application = com.dalveren.servicepoint.SPApplication.class)
    public void successToastShowsItsTextWithTheSuccessIcon() {
        ToastUtils.showSuccess("Saved");
        Toast toast = ShadowToast.getLatestToast();
        TextView view = (TextView) toast.getView();
        assertEquals("Saved", view.getText().toString());
        Drawable top = view.getCompoundDrawables()[1];
        assertEquals(ToastUtils.presets.successOptions().icon, top);
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
        assertEquals(-1, view.getCurrentTextColor());
    }

    @Test
    public void toastOptionSettersWriteTheirFields() {
        ToastUtils.ToastOptions o = new ToastUtils.ToastOptions()
                .setTextColor(7).setTextSize(8).setIconGravity(9).setIconWidth(10).setIconPadding(11);
        assertEquals(7, o.textColor);
        assertEquals(8, o.textSize);
        assertEquals(9, o.iconGravity);
        assertEquals(10, o.iconWidth);
        assertEquals(11, o.iconPadding);
    }

    @Test
    public void remoteStringsReplaceBundledOnesUnlessTheyAreReferencesOrUpdatesAreOff() {
        DynamicTranslation dt = DynamicTranslation.getInstance();
        dt.translator = new Translator() {
            @Override
            public String translate(String name) {
                return name.equals("base_confirm") ? "Bestätigen" : name.equals("base_cancel") ? "@string/x" : null;
            }

            @Override
            public void update() {
            }

            @Override
            public void setLanguage(String language) {
            }
        };
        RemoteStringResources res = RemoteStringResources.of(RuntimeEnvironment.getApplication().getResources());
        try {
            assertEquals("Bestätigen", res.getString(R.string.base_confirm));
            assertEquals("Cancel", res.getString(R.string.base_cancel));
            assertEquals("Record at most 20 seconds", res.getString(R.string.max_record_time_hint, 20));
            dt.setAutoUpdate(false);
            assertEquals("Confirm", res.getString(R.string.base_confirm));
        } finally {
            dt.translator = null;
            dt.setAutoUpdate(true);
        }
    }
}
