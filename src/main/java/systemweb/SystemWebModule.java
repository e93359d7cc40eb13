package systemweb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.dalveren.web.sdk.bridge.protocol.screenshot.CaptureScreenshotResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import logcore.Logger2;
import webbridge.BaseWebModule;
import webbridge.JsonResult;

/**
 * The "captureScreenshot" bridge call: draws the page's web view into a PNG in the cache folder
 * and answers with its path and size.
 */
public class SystemWebModule extends BaseWebModule<Void, JsonResult<CaptureScreenshotResponse>> {

    private static final String TAG = "SystemWebModule";

    @SuppressWarnings("unchecked")
    public SystemWebModule(@NonNull Context context) {
        super(context, Void.class, (Class<JsonResult<CaptureScreenshotResponse>>) (Class<?>) JsonResult.class);
    }

    @NonNull
    @Override
    public String getModuleName() {
        return "captureScreenshot";
    }

    @Override
    public void onBridgeCalled(Void request) {
        WebView webView = getWebView();
        if (webView == null || webView.getWidth() <= 0 || webView.getHeight() <= 0) {
            sendResult(JsonResult.errorWithMessage("no web view to capture"));
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        File file = new File(getContext().getCacheDir(), "screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger2.error(TAG, "capture failed: " + e);
            sendResult(JsonResult.errorWithMessage(e.getMessage()));
            return;
        } finally {
            bitmap.recycle();
        }
        sendResult(JsonResult.successWithData(
                new CaptureScreenshotResponse(file.getAbsolutePath(), webView.getWidth(), webView.getHeight())));
    }
}
