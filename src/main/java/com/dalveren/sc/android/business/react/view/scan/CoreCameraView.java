/*
 * Hosts a camera scan view inside a React Native screen and sends decoded text to JavaScript as
 * device events. attachContext must run first: it registers the view for host lifecycle events and
 * scan callbacks, and it hooks the still detector so that it emits NotMoveTimeout. Host resume and
 * pause drive the camera through resumeScanning, stopCamera and the shared DelayHolder.
 * pauseScanning and resumeScanning let JavaScript gate delivery through scanEnabled. Between a
 * resume and the next pause the view times the first scan result and reports that duration as an
 * SLA event on pause.
 */
package com.dalveren.sc.android.business.react.view.scan;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dalveren.sca.camerascanner.core.CameraScanView;

import app.offline.config.ConfigHolder;
import app.offline.config.MediaFiles;
import app.offline.config.StillDetector;

import app.scan.camera.ScanResult2;
import app.scan.camera.ScanStateListener;

import app.util.device.DeviceUtils;

import java.util.List;

import kotlin.Unit;

import logcore.Logger2;

public class CoreCameraView extends CameraScanView implements LifecycleEventListener, ScanStateListener {
    /**
     * Event name that onResults uses when it emits scan text; setEventName can replace it.
     */
    public String eventName = "CameraScanResult";

    public ReactContext reactContext;

    /**
     * Once true it stays true; see checkCameraPermission.
     */
    public boolean cameraPermitted;

    /**
     * Cleared by pauseScanning and set by resumeScanning; while it is false, onHostResume does
     * nothing and onResults drops results.
     */
    public boolean scanEnabled = true;

    /**
     * resumeTimestamp is elapsedRealtime at the last onHostResume; sla is the milliseconds from it
     * to the first delivered result, or 0 if none arrived.
     */
    public long resumeTimestamp, sla;

    public boolean firstSpotReported;

    /**
     * Set when the still detector fires; it suppresses the SLA report on the next pause.
     */
    public boolean notMoveTimeout = false;

    public CoreCameraView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoreCameraView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachContext(ReactContext context, FragmentActivity activity) {
        reactContext = context;
        if (reactContext != null) {
            reactContext.addLifecycleEventListener(this);
        }
        setCameraScanCallback(this);
        setLifecycleOwner(activity);
        // The lambda uses the context argument, not the field, so events go to the context passed
        // here.
        StillDetector.INSTANCE.setOnStill(() -> notifyNotMoveTimeout(context));
    }

    private Unit notifyNotMoveTimeout(ReactContext ctx) {
        Logger2.info("CoreCameraView", "receive not move event");
        ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("NotMoveTimeout", StillDetector.INSTANCE.getStillTimeout());

        notMoveTimeout = true;
        return null;
    }

    public void pauseScanning() {
        if (MediaFiles.isCipherLabDevice()) {
            return;
        }
        // Cleared before the permission check, so results stay suppressed even when the camera
        // cannot be used.
        scanEnabled = false;
        checkCameraPermission();
        if (!cameraPermitted) {
            return;
        }

        // A task that has already run leaves stopRequested true and is not cancelled here.
        if (delayHolder.pendingTask != null && !delayHolder.stopRequested) {
            removeCallbacks(delayHolder.pendingTask);
            delayHolder.pendingTask = null;
        }

        stopSpot();
    }


    public void resumeScanning() {
        if (MediaFiles.isCipherLabDevice()) {
            return;
        }
        scanEnabled = true;
        checkCameraPermission();
        if (!cameraPermitted) {
            return;
        }

        // With the debug flag on and no delayed task run yet, startCamera is deferred by the
        // configured delay, and a task already pending is not posted twice; otherwise the camera
        // starts at once.
        if (ConfigHolder.INSTANCE.getFirebaseConfig().isDebugMode() && !delayHolder.stopRequested) {
            // resume start
            long delayMillis = ConfigHolder.INSTANCE.getFirebaseConfig().getAllowList();
            if (delayHolder.pendingTask == null) {
                delayHolder.pendingTask = new DelayedStopTask();
                postDelayed(delayHolder.pendingTask, delayMillis);
            }
        } else {
            stopScanCamera();
        }
    }

    /**
     * A denied permission is queried again on every call, while a grant is remembered and never
     * queried again.
     */
    public final void checkCameraPermission() {
        if (cameraPermitted) {
            return;
        }

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraPermitted = true;
        }
    }

    /**
     * Starts the per-frame manual layout loop only when DeviceUtils reports no camera.
     */
    public final void startLayoutIfNeeded() {
        if (!DeviceUtils.hasCamera(getContext())) {
            postLayoutFrame();
        }
    }

    /**
     * Re-posts itself every frame, so it keeps running until onHostPause removes it.
     */
    public Choreographer.FrameCallback layoutFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            layoutChildren();  // 你的布局逻辑
            getViewTreeObserver().dispatchOnGlobalLayout();
            Choreographer.getInstance().postFrameCallback(this); // 下一帧继续
        }
    };

    public final void postLayoutFrame() {
        Choreographer.getInstance().postFrameCallback(layoutFrameCallback);
    }

    @Override
    public void onHostPause() {
        Logger2.info("CoreCameraView", "onHostPause()....");
        // Host events are ignored unless this view's context is the host's current activity.
        if (!isActivityCurrent()) {
            return;
        }

        Choreographer.getInstance().removeFrameCallback(layoutFrameCallback);
        checkCameraPermission();
        if (!cameraPermitted) {
            return;
        }

        if (delayHolder.pendingTask != null && !delayHolder.stopRequested) {
            removeCallbacks(delayHolder.pendingTask);
            delayHolder.pendingTask = null;
        }
        stopCamera();
        StillDetector.INSTANCE.stop();
        // Example: resume at 100000 ms and first result at 103500 ms give sla 3500 and biz code 0,
        // which is reported; with no result, sla stays 0 and biz code is -1, still reported unless
        // the still timeout fired. A first result after 20000 ms or more is not reported.
        int bizCode = firstSpotReported ? 0 : -1;
        Logger2.debug("CoreCameraView", "reportCameraScanSLAEvent, biz code: " + bizCode + ", duration: " + sla + " mIsNotMoveOverTime " + notMoveTimeout);

        // Reporting failures are logged and swallowed, so the pause finishes.
        try {
            if (sla < 20000L && !notMoveTimeout) { // 过滤掉未完成扫描超20s的异常数据
                ConfigHolder.INSTANCE.getSlaConfig().reportSLAEvent("/custom/api/service_point/camera_x_scan", 0/*用来表明事件结果*/, sla, bizCode, 0L, "");
            }
        } catch (Throwable e) {
            Logger2.info("CoreCameraView", "report sla error " + e);
        }

    }

    @Override
    public void onHostResume() {
        Logger2.info("CoreCameraView", "onHostResume()....");
        if (!isActivityCurrent()) {
            return;
        }
        // After pauseScanning the camera stays down across host resumes, and the SLA state is not
        // reset.
        if (!scanEnabled) {
            return;
        }
        resumeScanning();
        startLayoutIfNeeded();

        StillDetector.INSTANCE.start();
        // Resets the SLA measurement for this resume cycle.
        firstSpotReported = false;
        sla = 0;
        resumeTimestamp = SystemClock.elapsedRealtime();
        notMoveTimeout = false;
    }

    @Override
    public void onHostDestroy() {
        Logger2.info("CoreCameraView", "onHostDestroy()....");
        if (!isActivityCurrent()) {
            return;
        }

        reactContext.removeLifecycleEventListener(this);
        // Replaces the still callback with a no-op, so the detector no longer calls back into this
        // view.
        StillDetector.INSTANCE.setOnStill(() -> null);

        checkCameraPermission();
        if (!cameraPermitted) {
            return;
        }

        // Unlike pause, this cancels any pending task whatever stopRequested holds.
        if (delayHolder.pendingTask != null) {
            removeCallbacks(delayHolder.pendingTask);
            delayHolder.pendingTask = null;
        }

        stopSpot();

        stopCamera();

        setCameraScanCallback(null);
    }

    public final DelayHolder delayHolder = new DelayHolder();

    public static class DelayHolder {
        /**
         * Non-null once a delayed task has been posted; run does not clear it, only the cancel
         * paths do.
         */
        public DelayedStopTask pendingTask = null;

        /**
         * Set by DelayedStopTask.run; nothing in this class clears it, so later resumes start the
         * camera directly.
         */
        public boolean stopRequested = false; // 标记是否已真正停止
    }

    @Override
    public void onStarted() {
        Logger2.info("CoreCameraView", "onStartCamera ");
    }

    @Override
    public void onStopped() {
        Logger2.error("CoreCameraView", "onStopCamera ");
    }


    @Override
    public void onResults(@NonNull List<ScanResult2> result) {

        String value = "";
        // Only the first result is read; a null first element leaves value as the empty string.
        ScanResult2 scanResult2 = result.get(0);
        if (scanResult2 != null) {
            value = scanResult2.getText();
        }

        Logger2.info("CoreCameraView", "onSpotSuccess " + result.size() + value);
        // Results are logged even while disabled, but they are neither timed nor emitted.
        if (!scanEnabled) {
            return;
        }
        // Only the first result after a resume sets sla.
        if (!firstSpotReported) {
            sla = SystemClock.elapsedRealtime() - resumeTimestamp;
            firstSpotReported = true;
        }
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, value);
        }

    }

    @Override
    public void onError(Exception error) {
        Logger2.error("CoreCameraView", "onSpotError " + error);
    }

    @Override
    public void onPaused() {
        Logger2.info("CoreCameraView", "onStartCameraSuccess ");
    }

    @Override
    public void onCameraError(Exception e) {
        Logger2.error("CoreCameraView", "onStartCameraError " + e);
    }

    @Override
    public void onResumed() {
        Logger2.info("CoreCameraView", "onStartSpot ");
    }

    @Override
    public void onDestroyed() {
        Logger2.info("CoreCameraView", "onStopSpot ");
    }


    public final void layoutChildren() {
        Logger2.verbose("CoreCameraView", "layout children count: " + getChildCount());
        // Each child is measured to exactly this view's measured size and placed at the top-left
        // corner.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int measuredWidth = getMeasuredWidth();
            final int widthSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY);
            final int heightSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    public void setEventName(String name) {
        eventName = name;
    }

    /**
     * Without existing params it starts from MATCH_PARENT in both directions and then overrides
     * only the height.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.height = height;
        setLayoutParams(params);
    }

    public void setTopOffset(int topOffset) {
    }

    public void setTipTextMargin(int topOffset) {
    }

    public void setQRCodeTipText(String text) {

    }
    public void setRectWidth(int width) {

    }

    public void setCornerColor(int cornerColor) {

    }
    public void setMaskColor(int maskColor) {

    }
    public void setTipTextBelowRect(boolean tipTextBelowRect) {

    }
    public void setTipTextColor(@ColorInt int color) {
    }
    public void setTipTextSize(int size) {
    }
    public void setOnlyDecodeScanBoxArea(boolean onlyDecodeScanBoxArea) {
    }




    /**
     * The flag switches the torch on or off; scanEnabled and the camera state are not touched.
     */
    public void setScanning(boolean value) {
        checkCameraPermission();
        if (!cameraPermitted) {
            return;
        }

        if (value) {
            enableTorch();
        } else {
            disableTorch();
        }
    }

    /**
     * Compares by identity the host's current activity with the context this view was created
     * with.
     */
    public final boolean isActivityCurrent() {
        return reactContext != null && reactContext.getCurrentActivity() == getContext();
    }

    public class DelayedStopTask implements Runnable {
        @Override
        public void run() {
            stopScanCamera();
            // Marks the delay as spent, so resumeScanning stops scheduling and pause no longer
            // cancels.
            delayHolder.stopRequested = true;
        }
    }

    /**
     * Starts the camera; both the immediate path and the delayed path of resumeScanning end here.
     */
    public final void stopScanCamera() {
        startCamera();
    }

}
