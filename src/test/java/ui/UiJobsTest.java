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
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import androidx.appcompat.app.AppCompatActivity;
import media.ImagePickerIntents;
import app.util2.ImageFileUtils;
import com.dalveren.servicepoint.base.network.client.NetBizHelper;
import dialog.LayoutDialog;
import java.io.File;
import java.io.FileOutputStream;
import android.database.Cursor;
import android.provider.OpenableColumns;
import org.robolectric.shadows.ShadowDialog;
import com.dalveren.servicepoint.login.ui.activity.ForgetPasswordActivity;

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
        Translator started = dt.translator;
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
            dt.translator = started;
            dt.setAutoUpdate(true);
        }
    }

    @Test
    @Config(application = com.dalveren.servicepoint.SPApplication.class)
    public void networkErrorDialogStopsTheScreenAndStaysUntilConfirmed() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicInteger stopped = new AtomicInteger();
        NetBizHelper.Callback callback = stopped::incrementAndGet;
        NetBizHelper.getInstance().addCallback(callback);
        try {
            NetBizHelper.getInstance().showNetworkErrorDialog();
            ShadowLooper.idleMainLooper();
            assertEquals(1, stopped.get());
            LayoutDialog dialog = (LayoutDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            TextView message = dialog.findViewById(R.id.message);
            assertEquals(activity.getString(R.string.dialogMessage), message.getText().toString());
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) dialog.findViewById(R.id.dialogContainer).getLayoutParams();
            assertEquals((int) activity.getResources().getDimension(R.dimen.react_dialog_margin), lp.getMarginStart());
            dialog.onBackPressed();
            assertTrue(dialog.isShowing());
        } finally {
            NetBizHelper.getInstance().removeCallback(callback);
        }
    }

    @Test
    @Config(application = com.dalveren.servicepoint.SPApplication.class)
    public void cameraIntentWritesThroughTheImagePickerProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String path = ImageFileUtils.newPictureCachePath(activity);
        Uri output = ImagePickerIntents.createCameraIntent(activity, path).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.dalveren.servicepoint", output.getAuthority());
        try (FileOutputStream os = new FileOutputStream(path)) {
            os.write(new byte[]{1, 2, 3});
        }
        try (Cursor c = activity.getContentResolver().query(output, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(new File(path).getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    @Config(application = com.dalveren.servicepoint.SPApplication.class)
    public void baseScreenKeepsItsLoadingDialogWhileAnyRequestRunsAndDismissEndsAll() {
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        screen.loadingDialog.showLoading();
        screen.loadingDialog.showLoading();
        screen.loadingDialog.hideLoading();
        assertTrue(screen.loadingHelper.isShowing());
        screen.loadingDialog.hideLoading();
        assertFalse(screen.loadingHelper.isShowing());

        screen.loadingDialog.showLoading();
        screen.loadingDialog.showLoading();
        screen.loadingDialog.dismiss();
        assertFalse(screen.loadingHelper.isShowing());
    }
}
