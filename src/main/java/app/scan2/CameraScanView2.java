/*
 * Stacks a full-size CameraX preview and an overlay in one layout, binds a preview and an
 * image-analysis use case to a lifecycle owner, and hands analysis frames to subclass decoders.
 * Frames reach the private analyze methods through the static dispatch methods and pass through
 * extractImage, which closes and drops them unless the volatile analyzing flag is set. Starting is
 * asynchronous: startCamera requests the provider, bindCamera runs on the main executor, and the
 * runnable it is given schedules enableAnalysis on the main-thread handler. A lifecycle owner must
 * be set before starting, and state changes go to two listener fields that fall back to no-op
 * instances when given null.
 */
package app.scan2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.scan.camera.CameraScanner;
import app.scan.camera.ScanAncillaryCallback;
import app.scan.camera.ScanStateListener;
import app.util.device.DeviceUtils;
import app.util.device.LogUtils;

import com.google.common.util.concurrent.ListenableFuture;

import res.ViewIds;

import overlay.OverlayView;

import noop.NoOpAncillaryCallback;
import noop.NoOpScanStateListener;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Hosts a CameraX preview with an overlay on top. Subclasses decode frames; bindCamera binds only
 * the analyzer from getPrimaryAnalyzer.
 */
public abstract class CameraScanView2 extends RelativeLayout implements CameraScanner {

    /**
     * Both sizes are landscape; getPreviewAndAnalyseSize compares the display's shorter side with
     * HIGH_RESOLUTION's height of 1080.
     */
    public static final Size HIGH_RESOLUTION = new Size(1920, 1080);
    public static final Size LOW_RESOLUTION = new Size(1280, 720);


    public PreviewView previewView;
    public OverlayView overlayView;
    public int scanAlgorithmStrategy;

    /**
     * False until enableAnalysis runs, so frames from a freshly bound camera are closed undecoded;
     * volatile so a change made on the main thread is seen by a reader on another thread.
     */
    public volatile boolean analyzing = false;
    public ProcessCameraProvider cameraProvider;
    public LifecycleOwner lifecycleOwner;
    /**
     * Non-null only after a successful bind; startCamera treats it as already started, and torch
     * and tap-to-focus do nothing while it is null.
     */
    public Camera camera;
    public Preview preview;
    /**
     * Main-looper handler that holds the delayed enable of analysis, which stopAnalysis cancels.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public CameraScanView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }


    // ====== 两路分析 ======

    private void analyzePrimary(ImageProxy imageProxy) {
        // The ancillary callback gets the proxy before the null check, so it also sees frames that
        // extractImage has just closed.
        Image image = extractImage(imageProxy);
        ancillaryCallback.onResult(imageProxy);
        if (image != null) {
            decodePrimary(imageProxy, image);
        }
    }

    private void analyzeSecondary(ImageProxy imageProxy) {
        // Unlike the primary path, no ancillary callback is told about the frame here.
        Image image = extractImage(imageProxy);
        if (image != null) {
            decodeSecondary(imageProxy, image);
        }
    }

    public abstract void decodePrimary(@NonNull ImageProxy imageProxy, @NonNull Image image);


    public abstract void decodeSecondary(@NonNull ImageProxy imageProxy, @NonNull Image image);


    // Returns null (and closes the frame) when there is no image or analysis is off.
    public final Image extractImage(@NonNull ImageProxy imageProxy) {
        // A frame without an image, or any frame arriving while analyzing is false, is closed here
        // so CameraX can deliver the next one; callers must not use the proxy after a null return.
        Image image = imageProxy.getImage();
        if (image == null || !analyzing) {
            closeProxy(imageProxy);
            return null;
        }
        return image;
    }


    public void closeProxy(ImageProxy imageProxy) {
        if (Objects.nonNull(imageProxy)) {
            imageProxy.close();
        }
    }


    // ====== 生命周期 & 控制 ======

    @SuppressLint("RestrictedApi")
    public void startCamera(@NonNull CameraSelector cameraSelector, Runnable startedRunnable) {
        // A bound camera means an earlier start succeeded, so the runnable runs at once and
        // nothing is rebound.
        if (camera != null) {
            if (startedRunnable != null) startedRunnable.run();
            return;
        }
        // Nothing can be bound without an owner; the problem is reported to the listener instead
        // of thrown.
        if (lifecycleOwner == null) {
            cameraScanCallback.onCameraError(new Exception("Please set mLifecycleOwner before startCamera!"));
            return;
        }
        cameraScanCallback.onStarted();
        // The provider future completes later, so camera is still null when this method returns
        // and bindCamera runs on the main thread.
        ListenableFuture<ProcessCameraProvider> f = ProcessCameraProvider.getInstance(getContext());
        f.addListener(
                () -> bindCamera(f, cameraSelector, startedRunnable),
                ContextCompat.getMainExecutor(getContext()));
    }

    private void bindCamera(ListenableFuture<ProcessCameraProvider> f, CameraSelector cs, Runnable runnable) {
        try {
            // The owner can be destroyed between the request and this callback; that case is
            // reported as an error instead of binding.
            if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                cameraScanCallback.onCameraError(new Exception("LifecycleCamera with destroyed lifecycle!"));
                return;
            }
            cameraProvider = f.get();

            // Preview and analysis share one ratio and size so analyzed frames match what is
            // shown.
            int ratio = getPreviewAndAnalyseAspectRatio();
            Size res = getPreviewAndAnalyseSize();

            preview = new Preview.Builder().setTargetAspectRatio(ratio).setDefaultResolution(res).build();
            preview.setSurfaceProvider(previewView.getSurfaceProvider());

            ImageAnalysis analysis = new ImageAnalysis.Builder().setTargetAspectRatio(ratio).setDefaultResolution(res).build();
            // The analyzer runs on CameraX's IO executor, so the decode methods run off the main
            // thread.
            analysis.setAnalyzer(CameraXExecutors.ioExecutor(), getPrimaryAnalyzer());


            // Clears use cases left from an earlier bind before the new pair is attached.
            cameraProvider.unbindAll();

            camera = cameraProvider.bindToLifecycle(lifecycleOwner, cs, preview, analysis);
            // Reported as paused because frames are still dropped until enableAnalysis sets
            // analyzing.
            cameraScanCallback.onPaused();
            if (runnable != null) runnable.run();
        } catch (Exception e) {
            // Any failure, including f.get() or binding, leaves camera null so a later startCamera
            // tries again.
            camera = null;
            cameraScanCallback.onCameraError(e);
        }
    }

    public void startDefaultCamera(Runnable runnable) {
        startCamera(CameraSelector.DEFAULT_BACK_CAMERA, runnable);
    }


    public final void startCameraDelayed(int delayMillis) {
        // Taken before the asynchronous bind so the delay counts from the request, not from when
        // binding finished.
        long ct = SystemClock.elapsedRealtime();
        startDefaultCamera(() -> retryStartCamera(ct, delayMillis));
    }

    private void retryStartCamera(long ct, int delayMillis) {
        // Subtracts the time binding took: with delayMillis 500 and a 300 ms bind, analysis starts
        // 200 ms later; with a 700 ms bind, d is -200 and is clamped to 0.
        long d = delayMillis - (SystemClock.elapsedRealtime() - ct);
        enableAnalysisDelayed(Math.max(d, 0));
    }

    /**
     * Held in one field so removeCallbacks in stopAnalysis can match the exact instance that was
     * posted.
     */
    private final Runnable enableAnalysisRunnable = this::enableAnalysis;

    public final void enableAnalysisDelayed(long delay) {
        handler.postDelayed(enableAnalysisRunnable, delay);
    }

    private void enableAnalysis() {
        analyzing = true;
        ancillaryCallback.onStart();
    }

    public void stopAnalysis() {
        // Cancelling the pending enable first keeps a delayed start from turning analysis back on
        // after this stop.
        handler.removeCallbacks(enableAnalysisRunnable);
        analyzing = false;
        cameraScanCallback.onDestroyed();
    }

    @Override
    public void disableTorch() {
        // Silently ignored when no camera is bound or it has no flash unit.
        if (isTorchAvailable()) camera.getCameraControl().enableTorch(false);
    }

    @Override
    public void enableTorch() {
        if (isTorchAvailable()) camera.getCameraControl().enableTorch(true);
    }

    public final boolean isTorchAvailable() {
        return camera != null && camera.getCameraInfo().hasFlashUnit();
    }

    @Override
    public void startCamera() {
        // With zero delay the enable is posted right after binding, so analysis begins on a later
        // main-loop pass.
        startCameraDelayed(0);
    }

    @Override
    public void stopSpot() {
        stopAnalysis();
        hideOverlay();
    }

    @Override
    public void focus() {
        startCamera();
        showOverlay();
    }

    @Override
    public void stopCamera() {
        // onStopped comes first; stopSpot then also reports onDestroyed through stopAnalysis.
        cameraScanCallback.onStopped();
        try {
            stopSpot();

            // If the owner is already below STARTED, only a log is written and the provider is not
            // unbound; otherwise all use cases are unbound.
            if (lifecycleOwner != null
                    && !lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                LogUtils.logInfo("CameraxQRCodeView", "lifecycleOwner has stopped already, no need to manually stop.");
            } else {
                if (cameraProvider != null) {
                    cameraProvider.unbindAll();
                }
            }
        } catch (Exception e) {
            LogUtils.logDebug("CameraxQRCodeView", "stopCamera exception");
        }
        // Cleared even if unbinding threw, so the next startCamera performs a fresh bind.
        camera = null;
    }

    // ====== UI ======

    public void hideOverlay() {
        if (Objects.nonNull(overlayView)) {
            overlayView.setVisibility(GONE);
        }
    }


    public void showOverlay() {
        if (Objects.nonNull(overlayView)) {
            overlayView.setVisibility(VISIBLE);
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    public final void initViews(Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        previewView = new PreviewView(context);
        overlayView = new OverlayView(getContext());
        overlayView.init(null, attrs);


        // -1 is MATCH_PARENT, so the preview fills the layout.
        LayoutParams p = new LayoutParams(-1, -1);
        previewView.setId(ViewIds.PREVIEW);
        addView(previewView, p);

        // Overlay params start from the XML attributes and are then pinned to the preview's top
        // and bottom, which needs the preview id set above.
        LayoutParams params = new LayoutParams(context, attrs);
        params.addRule(ALIGN_TOP, previewView.getId());
        params.addRule(ALIGN_BOTTOM, previewView.getId());

        addView(overlayView, params);

        previewView.setOnTouchListener(this::onPreviewTouch);
    }


    @NonNull
    public Size getPreviewAndAnalyseSize() {
        // A 1080x2400 display gives min 1080, not above 1080, so LOW_RESOLUTION; a 1440x3200
        // display gives HIGH_RESOLUTION.
        Point displaySize = DeviceUtils.getDisplaySize(getContext());
        int min = Math.min(displaySize.x, displaySize.y);

        return min > HIGH_RESOLUTION.getHeight() ? HIGH_RESOLUTION : LOW_RESOLUTION;
    }

    public int getPreviewAndAnalyseAspectRatio() {
        return AspectRatio.RATIO_16_9;
    }

    private boolean onPreviewTouch(View v, MotionEvent e) {
        boolean oneFinger = e.getPointerCount() == 1;
        // On ACTION_DOWN the event time equals the down time, so quickClick holds for every
        // handled event.
        boolean quickClick = e.getEventTime() - e.getDownTime() < ViewConfiguration.getLongPressTimeout();
        if (e.getAction() == MotionEvent.ACTION_DOWN && oneFinger && quickClick) {
            LogUtils.logWarn("CameraxQRCodeView", "onTouch focus point");
            float x = e.getX(), y = e.getY();
            // The factory maps view pixel coordinates to a metering point scaled to the preview's
            // current size.
            MeteringPoint point = new SurfaceOrientedMeteringPointFactory(previewView.getWidth(), previewView.getHeight()).createPoint(x, y);
            // Focus, exposure and white balance all meter at the touched point and revert after
            // one second.
            FocusMeteringAction action = new FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF | FocusMeteringAction.FLAG_AE | FocusMeteringAction.FLAG_AWB)
                    .setAutoCancelDuration(1000, TimeUnit.MILLISECONDS).build();
            if (camera != null) {
                camera.getCameraControl().startFocusAndMetering(action);
            }
            // The touch is consumed even when no camera is bound to receive the action.
            return true;
        }
        return false;
    }

    // ====== 分析器工厂 ======

    @NonNull
    public ImageAnalysis.Analyzer getPrimaryAnalyzer() {
        // A new analyzer object is created on every call.
        return new PrimaryAnalyzer(this);
    }


    @NonNull
    public ImageAnalysis.Analyzer getSecondaryAnalyzer() {
        return new SecondaryAnalyzer(this);
    }


    /**
     * Static entry points that let other classes reach the private analyze methods.
     */
    public static void dispatchPrimary(CameraScanView2 owner, ImageProxy imageProxy) {
        owner.analyzePrimary(imageProxy);
    }
    public static void dispatchSecondary(CameraScanView2 owner, ImageProxy imageProxy) {
        owner.analyzeSecondary(imageProxy);
    }


    // ====== Ancillary/Callback ======

    @NonNull
    public ScanAncillaryCallback ancillaryCallback = NoOpAncillaryCallback.INSTANCE;
    @NonNull
    public ScanStateListener cameraScanCallback = NoOpScanStateListener.INSTANCE;

    @Override
    public void setCameraScanAncillaryCallback(ScanAncillaryCallback c) {
        // Null resets to the no-op instance, so code calling these listeners never checks for
        // null.
        ancillaryCallback = c == null ? NoOpAncillaryCallback.INSTANCE : c;
    }

    @Override
    public void setCameraScanCallback(ScanStateListener c) {
        cameraScanCallback = c == null ? NoOpScanStateListener.INSTANCE : c;
    }

    @Override
    public void setLifecycleOwner(@NonNull LifecycleOwner o) {
        lifecycleOwner = o;
    }

    @Override
    public void setScanAlgorithmStrategy(int s) {
        scanAlgorithmStrategy = s;
    }


}
