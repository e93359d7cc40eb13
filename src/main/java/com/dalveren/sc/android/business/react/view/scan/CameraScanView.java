/*
 * Wraps a ZXing-based scanner view for React Native. Decoded codes are emitted to JavaScript as
 * device events under eventName, and a callback on the shared StillDetector emits a NotMoveTimeout
 * event. setReactContext must run before scanning, because it registers the view for host
 * lifecycle callbacks and installs it as the decode delegate; the view manager calls it right
 * after inflation. Host resume starts scanning and resets the scan timer. Host pause runs y(),
 * stops the still detector and may report an SLA event, while destroy cancels any pending delayed
 * start and runs j(). Styling setters forward to the scan box overlay, and flashlight calls reach
 * the camera preview by reflection.
 */
package com.dalveren.sc.android.business.react.view.scan;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.offline.config.ConfigHolder;
import app.offline.config.CrashReporter;
import app.offline.config.MediaFiles;
import app.offline.config.StillDetector;

import cn.bingoogolapple.qrcode.core.CameraPreview;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import scanbox.ScanBoxOverlay;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kotlin.Unit;

import logcore.Logger2;

/**
 * describe: 扫码view
 */

public class CameraScanView extends ZXingView implements LifecycleEventListener, QRCodeView.Delegate {

    /**
     * Null until setReactContext runs. Lifecycle callbacks reach it only through
     * isCurrentActivity, which also checks for null, and the result emit checks it directly.
     */
    public ReactContext reactContext;
    /**
     * JavaScript listeners subscribe under this name. The eventName prop replaces the default.
     */
    public String eventName = "CameraScanResult";

    /**
     * Written only by startScan (true) and stopScan (false). While it is false, decode results are
     * dropped and a host resume does not restart scanning.
     */
    public boolean scanEnabled = true;
    /**
     * Final and reached through getScanState, so the inner ScanTimeoutTask and the lifecycle
     * methods share the same delayed-start bookkeeping.
     */
    public final ScanState scanState = new ScanState();
    /**
     * Taken once from the superclass in the constructor. Every styling setter returns early while
     * it is null.
     */
    public ScanBoxOverlay scanBoxView;

    public static ScanState getScanState(CameraScanView self) {
        return self.scanState;
    }

    /**
     * Starts spotting once the configured delay has passed.
     */
    public class ScanTimeoutTask implements Runnable {
        @Override
        public void run() {
            // Does the same as startScan's immediate branch, then marks the delay as used, so
            // every later startScan call skips posting and runs x() at once.
            x();
            getScanState(CameraScanView.this).taskFinished = true;
        }
    }

    /**
     * scanTask stays set from the time startScan posts it until onHostDestroy removes it. Because
     * of this, repeated startScan calls post at most one task. taskFinished never goes back to
     * false, so the delayed start applies once per view.
     */
    public static class ScanState {
        public ScanTimeoutTask scanTask = null;
        public boolean taskFinished = false;
    }

    public CameraScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the super constructor, so the overlay the superclass built is already
        // available.
        scanBoxView = getScanBoxView();
    }

    public void setReactContext(ReactContext reactContext) {
        this.reactContext = reactContext;
        if (this.reactContext != null) {
            // Without this registration, onHostResume, onHostPause and onHostDestroy would never
            // be called for this view.
            this.reactContext.addLifecycleEventListener(this);
        }

        setDelegate(this);

        // StillDetector.INSTANCE is a shared singleton. The lambda captures this context, and
        // onHostDestroy installs a no-op lambda in its place.
        StillDetector.INSTANCE.setOnStill(() -> emitNotMoveTimeout(reactContext));
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Before the view is attached it has no layout params, so params that fill the parent are
        // created and only the height is overridden. For example, 600 gives a width of
        // MATCH_PARENT and a height of 600.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // After stopScan, results that are still decoded are ignored, and nothing reaches
        // JavaScript.
        if (!scanEnabled) {
            return;
        }
        Logger2.info("CameraScanView", "onScanQRCodeSuccess 扫码结果:" + result);
        // Only the first result after a resume fixes scanDuration. Later results are still emitted
        // but keep the first duration for the SLA report.
        if (!hasScanResult) {
            scanDuration = SystemClock.elapsedRealtime() - scanStartTime;
            hasScanResult = true;
        }
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, result);
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Logger2.info("CameraScanView", "onScanQRCodeOpenCameraError 扫码出错");
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    public void refreshScanBox() {
        // Re-applies getIsScanBarcodeStyle() after an overlay property changes. It dereferences
        // scanBoxView without a check, so callers must ensure it is non-null, as each setter below
        // does.
        scanBoxView.setIsBarcode(getIsScanBarcodeStyle());
    }

    public void setMaskColor(int maskColor) {
        if (scanBoxView == null) {
            return;
        }
        scanBoxView.setMaskColor(maskColor);
        refreshScanBox();
    }

    public void setCornerColor(int cornerColor) {
        if (scanBoxView == null) {
            return;
        }
        scanBoxView.setCornerColor(cornerColor);
        refreshScanBox();
    }

    public void setRectWidth(int rectWidth) {
        if (scanBoxView == null) {
            return;
        }
        scanBoxView.setRectWidth(rectWidth);
        refreshScanBox();
    }

    public void setTopOffset(int topOffset) {
        if (scanBoxView == null) {
            return;
        }
        scanBoxView.setTopOffset(topOffset);
        refreshScanBox();
    }

    public void setQRCodeTipText(String qrCodeTipText) {
        if (scanBoxView == null) {
            return;
        }
        scanBoxView.setQRCodeTipText(qrCodeTipText);
        refreshScanBox();
    }

    public void setTipTextSize(int tipTextSize) {
        if (scanBoxView == null) {
            return;
        }
        scanBoxView.setTipTextSize(tipTextSize);
        refreshScanBox();
    }

    public void setTipTextColor(@ColorInt int tipTextColor) {
        if (scanBoxView == null) {
            return;
        }
        scanBoxView.setTipTextColor(tipTextColor);
        refreshScanBox();
    }

    public void setTipTextMargin(int tipTextMargin) {
        if (scanBoxView == null) {
            return;
        }
        scanBoxView.setTipTextMargin(tipTextMargin);
        refreshScanBox();
    }

    public void setTipTextBelowRect(boolean isTipTextBelowRect) {
        if (scanBoxView == null) {
            return;
        }
        scanBoxView.setTipTextBelowRect(isTipTextBelowRect);
        refreshScanBox();
    }

    public void setOnlyDecodeScanBoxArea(boolean onlyDecodeScanBoxArea) {
        if (scanBoxView == null) {
            return;
        }
        // Unlike the styling setters, this one does not call refreshScanBox.
        scanBoxView.setOnlyDecodeScanBoxArea(onlyDecodeScanBoxArea);
    }

    public final boolean isPreviewing() {
        // A null result means either that b is null or that the reflective call failed; both read
        // as not previewing. A Boolean true becomes "true" and parses back to true.
        Object ret = reflectCameraPreviewMethod("isPreviewing");
        return ret != null && Boolean.parseBoolean(String.valueOf(ret));
    }

    private void applyFlashlight(boolean applyFlash) {
        reflectCameraPreviewMethod(applyFlash ? "openFlashlight" : "closeFlashlight");
    }

    public final void scheduleFlashlight(boolean applyFlash) {
        // wait a little while the preview is not running yet
        boolean previewing = isPreviewing();
        // If the preview is already running, the flashlight change is posted with no delay.
        // Otherwise it waits 500 ms, so a call made right after startScan lands once the preview
        // has had time to start.
        postDelayed(() -> applyFlashlight(applyFlash), previewing ? 0 : 500);
    }

    public void openFlashlight() {
        scheduleFlashlight(true);
    }

    public void closeFlashlight() {
        scheduleFlashlight(false);
    }

    private Unit emitNotMoveTimeout(@NonNull ReactContext reactContext) {
        Logger2.info("CoreCameraView", "receive not move event");
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("NotMoveTimeout",
                StillDetector.INSTANCE.getStillTimeout());
        // onHostPause reads this flag and skips the SLA report for a session in which the still
        // timeout fired.
        mIsNotMoveOverTime = true;
        return null;
    }

    @Override
    public void onHostResume() {
        Logger2.info("CameraScanView", "onHostResume()....");

        // Lifecycle events from other activities are ignored. The check compares the view's
        // context with React's current activity by identity.
        if (!isCurrentActivity()) return;

        if (!scanEnabled) return;
        startScan();

        StillDetector.INSTANCE.start();
        // The timer restarts after startScan, so scanDuration in onScanQRCodeSuccess counts from
        // this resume to the first decoded result.
        hasScanResult = false;
        scanDuration = 0L;
        scanStartTime = SystemClock.elapsedRealtime();
        mIsNotMoveOverTime = false;
    }

    /**
     * Scan-session timing: onHostResume resets these fields, onScanQRCodeSuccess fills them, and
     * onHostPause reports them.
     */
    public boolean hasScanResult;
    public long scanStartTime;
    public long scanDuration;
    public boolean mIsNotMoveOverTime = false;

    @Override
    public void onHostPause() {
        Logger2.info("CameraScanView", "onHostPause()....");

        if (!isCurrentActivity()) return;

        // Without camera permission, nothing was started, so the pause steps and the SLA report
        // are skipped.
        checkCameraPermission();
        if (!hasCameraPermission) {
            return;
        }
        y();
        StillDetector.INSTANCE.stop();

        // 0 means a result arrived during this session and -1 means none did. With no result,
        // scanDuration stays at the 0 set on resume.
        int retCode = hasScanResult ? 0 : -1;
        Logger2.debug("CameraScanView", "reportCameraScanSLAEvent, biz code: " + retCode + ", duration: " + scanDuration + " mIsNotMoveOverTime " + mIsNotMoveOverTime);
        try {
            // A scan that produced a result after 3000 ms reports duration 3000 and code 0. A
            // session without a result reports 0 and -1. Results taking 20000 ms or more, and
            // sessions where the still timeout fired, are not reported.
            if (scanDuration < 20000L && !mIsNotMoveOverTime) {
                ConfigHolder.INSTANCE.getSlaConfig().reportSLAEvent("/custom/api/service_point/camera_old_scan",
                        0, scanDuration, retCode, 0L, "");
            }
        } catch (Throwable error) {
            // Any failure from the configuration or reporting calls is logged here instead of
            // propagating out of the lifecycle callback.
            Logger2.info("CameraScanView", "report sla error " + error);
        }
    }

    @Override
    public void onHostDestroy() {
        Logger2.info("CameraScanView", "onHostDestroy()....");

        if (!isCurrentActivity()) return;

        // reactContext is non-null at this point, because isCurrentActivity returned true.
        reactContext.removeLifecycleEventListener(this);
        // Replaces the callback installed in setReactContext, so a later still event no longer
        // emits through this view's context.
        StillDetector.INSTANCE.setOnStill(() -> Unit.INSTANCE);
        checkCameraPermission();
        if (!hasCameraPermission) {
            return;
        }
        ScanState scanState = getScanState(this);
        // Cancels a delayed start that has not run yet, then clears the reference so the posted
        // task does not outlive the view.
        if (scanState.scanTask != null) {
            removeCallbacks(scanState.scanTask);
            scanState.scanTask = null;
        }
        j();
    }

    public final boolean isCurrentActivity() {
        return reactContext != null && reactContext.getCurrentActivity() == getContext();
    }

    public boolean hasCameraPermission = false;

    public final void checkCameraPermission() {
        // A grant is cached once it is seen and is never rechecked. A denial is checked again on
        // each call, so permission granted later is picked up.
        if (hasCameraPermission) return;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            hasCameraPermission = true;
        }
    }

    public void startScan() {
        // On CipherLab devices it returns before scanEnabled is touched, so the flag keeps its
        // previous value.
        if (MediaFiles.isCipherLabDevice()) {
            return;
        }
        scanEnabled = true;
        /**
         * 启动摄像头
         */
        checkCameraPermission();
        if (!hasCameraPermission) {
            return;
        }
        // In debug mode the first start is deferred by getAllowList() milliseconds through a
        // single ScanTimeoutTask. After that task has run, or when debug mode is off, x() runs
        // immediately.
        if (ConfigHolder.INSTANCE.getFirebaseConfig().isDebugMode() && !getScanState(this).taskFinished) {
            long timeout = ConfigHolder.INSTANCE.getFirebaseConfig().getAllowList();
            if (getScanState(this).scanTask == null) {
                getScanState(this).scanTask = new ScanTimeoutTask();
                this.postDelayed(getScanState(this).scanTask, timeout);
            }
        } else {
            x();
        }
    }

    public void stopScan() {
        if (MediaFiles.isCipherLabDevice()) {
            return;
        }
        // The flag is cleared before the permission check, so decode results are dropped even when
        // the rest of the stop is skipped.
        scanEnabled = false;
        /**
         * 停止摄像头
         */
        checkCameraPermission();
        if (!hasCameraPermission) {
            return;
        }
        A();
    }

    public final Object reflectCameraPreviewMethod(@NonNull String methodName) {
        // Without b there is nothing to invoke on. The method is logged and null is returned.
        if (b == null) {
            Logger2.info("CameraScanView", "nullCameraPreview reflectCameraPreviewMethod " + methodName);
            return null;
        }
        try {
            // getDeclaredMethod finds only no-argument methods declared on CameraPreview itself.
            // setAccessible allows non-public ones to be invoked.
            Method method = CameraPreview.class.getDeclaredMethod(methodName);
            method.setAccessible(true);
            return method.invoke(b);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            Logger2.error("CameraScanView", methodName, e);
            // Reflection failures are logged and sent to CrashReporter, and the caller gets null
            // instead of an exception.
            CrashReporter.reportNativeException(new Exception(methodName, e));
        }
        return null;
    }

    public void setFlashlight(boolean applyFlash) {
        // Without camera permission the request is dropped, not queued.
        checkCameraPermission();
        if (!hasCameraPermission) {
            return;
        }
        if (applyFlash) {
            openFlashlight();
        } else {
            closeFlashlight();
        }
    }
}
