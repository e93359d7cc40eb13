/*
 * Decodes camera frames with an ML Kit barcode scanner and reports through the listeners inherited
 * from CameraScanView2, posting each notice to the main-thread handler. For each primary frame it
 * posts a scan-start notice, runs the scanner asynchronously and closes the frame when the task
 * completes, whether it succeeded or failed. Non-blank raw values are wrapped, sent to the
 * ancillary callback, de-duplicated and, if analysis is still on, analysis is stopped and the
 * unique results are delivered.
 */
package app.scan2;

import android.content.Context;
import android.media.Image;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageProxy;

import app.scan.camera.ScanResult2;
import app.util.device.LogUtils;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class WeChatScanView extends CameraScanView2 {


    public final Context context;

    /**
     * One client is created per view and reused for every frame.
     */
    private final BarcodeScanner barcodeScanner = BarcodeScanning.getClient();

    public WeChatScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void setScanAlgorithmStrategy(int scanAlgorithmStrategy) {
        super.setScanAlgorithmStrategy(scanAlgorithmStrategy);
    }

    @Override
    public void decodePrimary(@NonNull ImageProxy imageProxy, @NonNull Image image) {
        processImage(imageProxy, image);
    }

    public void processImage(@NonNull ImageProxy imageProxy, @NonNull Image targetImage) {
        handler.post(this::notifyScanStart);

        // The frame's rotation is passed so the scanner reads the image upright.
        InputImage input = InputImage.fromMediaImage(targetImage, imageProxy.getImageInfo().getRotationDegrees());

        // The proxy is closed in the complete listener, so the image stays open while the scanner
        // reads it and is closed on success or failure alike.
        barcodeScanner
                .process(input)
                .addOnSuccessListener(this::handleDecoded)
                .addOnFailureListener(this::notifyError)
                .addOnCompleteListener(res -> onDecodeDone(imageProxy, res));

    }


    private void handleDecoded(List<Barcode> results) {

        // No barcodes is reported as onDecoded(null) rather than an empty list.
        if (results == null || results.isEmpty()) {
            handler.post(this::notifyEmpty);
            return;
        }

        List<ScanResult2> parsed = new ArrayList<>();

        for (Barcode code : results) {

            if (code == null) {
                continue;
            }
            String text = code.getRawValue();

            if (TextUtils.isEmpty(text)) {
                continue;
            }

            int format = code.getFormat();

            parsed.add(new ScanResult2(text, format, 2));
        }

        // The ancillary callback gets the full list, duplicates included, and an empty one when
        // every raw value was blank.
        handler.post(() -> notifyResults(parsed));

        // LinkedHashSet drops entries that ScanResult2 considers equal while keeping first-seen
        // order.
        List<ScanResult2> unique = new ArrayList<>(new LinkedHashSet<>(parsed));

        // After one frame stops analysis, later decodes fail this check, so onResults is posted
        // once per scanning run.
        if (analyzing && !unique.isEmpty()) {
            stopAnalysis();
            postResults(unique);
        }
    }

    private void onDecodeDone(ImageProxy proxy, Task<List<Barcode>> res) {
        closeProxy(proxy);
    }


    private void notifyEmpty() {
        ancillaryCallback.onDecoded(null);
    }

    private void notifyError(Exception e) {
        cameraScanCallback.onError(e);
    }

    private void notifyResults(List<ScanResult2> result) {
        ancillaryCallback.onDecoded(result);
    }


    private void notifyScanStart() {
        cameraScanCallback.onResumed();
    }

    public final void postResults(@NonNull List<ScanResult2> results) {
        handler.post(() -> notifyCodeResult(results));
    }

    private void notifyCodeResult(List<ScanResult2> results) {
        cameraScanCallback.onResults(results);
    }


    @Override
    public void decodeSecondary(@NonNull ImageProxy imageProxy, @NonNull Image image) {
        try {
            // A thrown error is logged and reported as a generic error; the proxy is closed
            // afterwards either way.
            decodeWeChat(image, imageProxy.getImageInfo().getRotationDegrees());

        } catch (Exception e) {
            LogUtils.logDebug("CameraxScanCodeView", "decodeChannel2 wechat ERROR: " + e);
            cameraScanCallback.onError(new Exception("wechat decode error"));
        }
        closeProxy(imageProxy);
    }

    public final void decodeWeChat(Image img, int rotation) {
        // No-op.
    }


}
