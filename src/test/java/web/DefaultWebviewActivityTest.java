package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalveren.web.activity.DefaultWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.router.ShadowDexFile;
import com.dalveren.servicepoint.SPApplication;
import s20.WebParams;

/** After the app's start, the AgentWeb screen opened with its params loads the page with its timestamp, shows the title, and its close button ends it with 802. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SPApplication.class, shadows = ShadowDexFile.class)
public class DefaultWebviewActivityTest {

    @Test
    public void opensWithItsParamsLoadsThePageAndCloseEndsIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultWebviewActivity.class)
                .putExtra("EXTRA_WEB_PARMA", new WebParams("https://help.example/faq#top", "Help", true, true, true));
        DefaultWebviewActivity activity = Robolectric.buildActivity(DefaultWebviewActivity.class, intent).setup().get();

        String loaded = shadowOf((WebView) activity.getWebView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.matches("https://help\\.example/faq\\?t=\\d+&_t=\\d+#top"));
        assertEquals("Help", String.valueOf(((TextView) activity.findViewById(ViewIds.titleView)).getText()));

        activity.findViewById(ViewIds.closeButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(802, shadowOf(activity).getResultCode());
    }
}
