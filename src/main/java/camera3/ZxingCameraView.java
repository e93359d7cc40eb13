/*
 * Camera preview view that hands each preview frame to an optional frame consumer and to a
 * background decode task, then reports decoded text to the scan listener. When the preview
 * controller has frame callbacks enabled, the frame goes to dispatchFrame first. Then, while
 * scanning is true, the frame may start a new DecodeTask. An empty result requests one more
 * preview frame so decoding continues. A non-empty result clears scanning and is delivered once.
 * The remaining setters pass the view straight to ScannerHelper.
 */
package camera3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.lifecycle.LifecycleOwner;

import app.scan.camera.ScanAncillaryCallback;
import app.scan.camera.ScanResult2;
import app.scan.camera.ScannerHelper;
import app.util.device.LogUtils;

import java.util.ArrayList;

import decoder.DecodeConfig;
import decoder.DecodeResult;
import decoder.DecodeTask;

import preview.CameraPreview2;

public class ZxingCameraView extends CameraPreview2 {
    @Override
    @SuppressLint({"StaticFieldLeak"})
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Errors from dispatchFrame are printed and swallowed, so a failing frame consumer does
        // not prevent the decode step below from running on the same frame.
        if (this.previewController != null && this.previewController.isFrameCallbackEnabled()) {
            try {
                dispatchFrame(data, camera);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Start a new decode only when no task is pending or running
        if (this.scanning && (this.decodeTask == null || this.decodeTask.getStatus() != AsyncTask.Status.PENDING && this.decodeTask.getStatus() != AsyncTask.Status.RUNNING)) {
            // Each new task gets this frame, this view as the callback target, and a DecodeConfig
            // built from the view's context at the time the task is created.
            this.decodeTask = new DecodeTask(camera, data, this, DecodeConfig.fromContext(getContext())) {
                @Override
                public DecodeResult doInBackground(Void... voidArr) {
                    try {
                        // Any exception during decoding is passed to scanListener.onError from
                        // inside doInBackground and turned into a null result, which onPostExecute
                        // then treats like a frame with no code.
                        return super.doInBackground(voidArr);
                    } catch (Exception exception) {
                        LogUtils.logDebug("CameraZXingView", "ProcessDataTask doInBackground error:" + exception);
                        if (ZxingCameraView.this.scanListener != null) {
                            ZxingCameraView.this.scanListener.onError(exception);
                        }
                        return null;
                    }
                }

                @Override
                public void onPostExecute(DecodeResult decodeResult) {
                    // Checking scanning again drops results that arrive after scanning was turned
                    // off, including those that follow an earlier task that already delivered
                    // text.
                    if (ZxingCameraView.this.scanning) {
                        String text = null;
                        if (decodeResult != null) {
                            text = decodeResult.text;
                        }
                        ArrayList arrayList = new ArrayList();
                        // The list always holds exactly one entry wrapping the text, which may be
                        // null, but it only reaches the listener on the non-empty branch.
                        arrayList.add(new ScanResult2(text, 256, 1));
                        // Null or "" text means no code was found, so the camera is asked for one
                        // more frame; that frame re-enters onPreviewFrame and can start the next
                        // decode.
                        if (TextUtils.isEmpty(text)) {
                            try {
                                if (ZxingCameraView.this.camera != null) {
                                    ZxingCameraView.this.camera.setOneShotPreviewCallback(ZxingCameraView.this);
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                LogUtils.logError("CameraZXingView", "onPostExecute() setOneShotPreviewCallback() error", exception);
                            }
                        } else {
                            // Clearing scanning before notifying stops any further decodes, so a
                            // scan ends after its first non-empty result.
                            ZxingCameraView.this.scanning = false;
                            if (ZxingCameraView.this.scanListener != null) {
                                ZxingCameraView.this.scanListener.onResults(arrayList);
                            }
                            LogUtils.logWarn("CameraZXingView", "ZXing result: " + text);
                        }
                    }
                }
            }.start();
        }
    }

    public ZxingCameraView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    @Deprecated
    public void setCameraScanAncillaryCallback(ScanAncillaryCallback ancillaryCallback) {
        ScannerHelper.bindAncillaryCallback(this, ancillaryCallback);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner owner) {
        ScannerHelper.bindLifecycle(this, owner);
    }

    @Override
    public void setScanAlgorithmStrategy(int strategy) {
        ScannerHelper.setScanStrategy(this, strategy);
    }
}
