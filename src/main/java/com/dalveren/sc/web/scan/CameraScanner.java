/*
 * Wires a CameraScanView into the scan controller lifecycle, turning camera callbacks into scan
 * results, crash records and timing data. The host's onCreate/onStart/onStop/onDestroy and
 * startScanning/stopScanning drive a private LifecycleOwner that the camera view observes. Each
 * start arms a 20 second timeout that asks the activity to refresh, and each result cancels it.
 * The time from onStart to the first result is kept and reported as a monitoring event on onStop,
 * with a success or failure code. CameraScannerBuilder collects the view, activity and options
 * before the constructor reads them once.
 */
package com.dalveren.sc.web.scan;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.scan.camera.ScanAncillaryCallback;
import app.scan.camera.ScanResult2;
import app.scan.camera.ScanStateListener;

import app.json.RxCallbacks;

import app.monitor3.MonitorReport;

import app.scan.view.FlashlightCoordinator;
import app.scan.view.ScanPanelBuilder;

import com.dalveren.sca.camerascanner.core.CameraScanView;

import monitor.Monitor2;

import logcore.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import crash.CrashService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class CameraScanner extends ScanController {
    /**
     * Owned by this scanner and given to the camera view, so the camera follows only the events
     * this class sends to it, not the fragment's own lifecycle.
     */
    public final CustomLifecycleOwner lifecycleOwner = new CustomLifecycleOwner();

    @NonNull
    public final CameraScanView cameraView;

    public final BaseScanActivity<?> activity;

    // 是否启用多码模式
    public boolean multiResult;
    public final boolean skipReport;

    /**
     * Set by the first result after onStart and read by onStop to pick report code 0 (found) or -1
     * (none).
     */
    public boolean hasResult;
    public long scanDuration;
    /**
     * Elapsed-realtime base from onStart; scanDuration is the first result's time minus this
     * value.
     */
    public long startTime;
    /**
     * Pending 20 second timeout task; disposed and replaced on each schedule, and disposed on a
     * result or on stopScanning.
     */
    public Disposable timeoutFuture;
    // 闪光灯控件
    public FlashlightCoordinator checkHelper;
    public boolean advancedAlgorithm;

    public static String getEmptyMessage() {
        return "";
    }

    /**
     * Copies the builder's options, attaches both camera callbacks, creates the flashlight helper
     * only when a check box was given, and sets the algorithm strategy.
     */
    public CameraScanner(@NonNull CameraScannerBuilder builder) {
        super(builder);

        activity = builder.activity;
        cameraView = builder.cameraView;
        CheckBox checkBox = builder.checkBox;
        TextView tipView = builder.tipView;
        skipReport = builder.skipReport;
        multiResult = builder.multiResult;
        advancedAlgorithm = builder.advancedAlgorithm;
        cameraView.setLifecycleOwner(lifecycleOwner);
        cameraView.setCameraScanCallback(new ScanStateListener() {
            @Override
            public void onStarted() {
                Logger2.debug("CameraScanner", "onStartCamera");
            }

            @Override
            public void onResults(@NonNull List<ScanResult2> results) {
                // A result arrived, so the pending timeout must not fire and reset the screen.
                RxCallbacks.dispose(timeoutFuture);
                if (checkHelper != null) {
                    checkHelper.scheduleBlink();
                }
                String result;
                // In multi-result mode the text is chosen by pickResultText; otherwise only the
                // first entry is used, so the list is expected to hold at least one element.
                if (multiResult) {
                    result = pickResultText(results);
                } else {
                    ScanResult2 first = results.get(0);
                    result = first != null ? first.getText() : "";
                }

                handleScanResult(result);

                // Only the first result after onStart sets the duration; later results in the same
                // session leave it unchanged.
                if (!hasResult) {
                    scanDuration = SystemClock.elapsedRealtime() - startTime;
                    hasResult = true;
                }

                Logger2.verbose("CameraScanner", "onSpotSuccess result: " + result + " ,algo: " + (results.get(0) != null ? results.get(0).getAlgorithm() : null));
            }

            /**
             * 优先选取类型为 256 的结果，否则取第一个结果
             *
             * @param results 识别结果
             * @return 最终结果
             */
            @NonNull
            public final String pickResultText(@NonNull List<ScanResult2> results) {
                // validResults returns a copy of every entry, so pickList is that copy; the
                // fallback to the raw list applies only when it is empty.
                List<ScanResult2> validResults = validResults(results);
                if (validResults.isEmpty()) {
                    Logger2.info("CameraScanner", "onSpotSuccess valid results is empty");
                }

                String result = "";
                List<ScanResult2> pickList = validResults.isEmpty() ? results : validResults;
                for (ScanResult2 scanResult : pickList) {
                    // The first entry whose type is 256 wins; for example with types [1, 256,
                    // 256], the second entry's text is returned.
                    if (scanResult.getType() == 256) {
                        result = scanResult.getText();
                        break;
                    }
                }
                // No type-256 entry, or one with empty text, falls back to the first raw result's
                // text, and a null first entry leaves the result empty.
                if (TextUtils.isEmpty(result)) {
                    ScanResult2 first = results.get(0);
                    if (first != null) {
                        result = first.getText();
                    }
                }
                return result;
            }

            @NonNull
            public final List<ScanResult2> validResults(@NonNull List<ScanResult2> results) {
                // A new list holding all input entries, none filtered out, which keeps the
                // caller's list unchanged.
                return new ArrayList<>(results);
            }

            @Override
            public void onError(Exception e) {
                Logger2.exception("CameraScanner", "onSpotError: ", e);
                // Camera errors are both logged and recorded to the crash service, wrapping the
                // original exception as the cause.
                String message = getEmptyMessage();
                Exception wrapped = new Exception("onSpotError, " + message, e);
                CrashService.getInstance().recordException(wrapped);
            }

            @Override
            public void onPaused() {
                Logger2.debug("CameraScanner", "onStartCameraSuccess");
            }

            @Override
            public void onResumed() {
                Logger2.verbose("CameraScanner", "onStartSpot");
            }

            @Override
            public void onStopped() {
            }

            @Override
            public void onDestroyed() {
            }

            @Override
            public void onCameraError(Exception e) {
                Logger2.exception("CameraScanner", "onStartCameraError: ", e);
                String message = getEmptyMessage();
                Exception wrapped = new Exception("onStartCameraError, " + message, e);
                CrashService.getInstance().recordException(wrapped);
            }
        });

        cameraView.setCameraScanAncillaryCallback(new ScanAncillaryCallback() {
            @Override
            public void onStart() {
                Logger2.verbose("CameraScanner", "onStartPreview");
            }

            @Override
            public void onResult(Object data) {
                Logger2.verbose("CameraScanner", "onGetPreviewData");
                long now = SystemClock.elapsedRealtime();
                // Time is measured from lastResetTime. Because of the else-if, one frame logs at
                // most one warning: a first frame at 20 s logs the 14 s warning, and the 19 s
                // warning follows on the next frame.
                long totalDuration = now - lastResetTime;

                // 扫码耗时较长提醒
                if (!warned14s.get() && totalDuration >= 14*1000) {
                    Logger2.info("CameraScanner", "scan code for more than 14 second");
                    warned14s.set(true);
                } else if (!warned19s.get() && totalDuration >= 19*1000) {
                    Logger2.info("CameraScanner", "scan code for more than 19 second");
                    warned19s.set(true);
                }
            }

            @Override
            public void onDecoded(List<ScanResult2> scanResults) {
                Logger2.verbose("CameraScanner", "onSpotCompleted results: " + scanResults);
            }
        });

        if (checkBox != null) {
            checkHelper = new FlashlightCoordinator(activity, checkBox, tipView);
        }
        // Strategy 2 when advancedAlgorithm is set, 1 otherwise.
        cameraView.setScanAlgorithmStrategy(advancedAlgorithm ? 2 : 1);
    }

    /**
     * Runs on the main thread 20 seconds after scheduleTimeout with no result in between, and asks
     * the activity to refresh its scan component.
     */
    public void onScanTimeout() {
        if (activity != null) {
            Logger2.info("CameraScanner", "more than 20s reset life cycle.");
            activity.refreshComponent();
        }
    }

    public final void scheduleTimeout() {
        RxCallbacks.dispose(timeoutFuture);
        // Cancelling before scheduling keeps at most one timeout pending per scanner.
        timeoutFuture = AndroidSchedulers.mainThread().scheduleDirect(this::onScanTimeout, 20 * 1000L, TimeUnit.MILLISECONDS);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        super.onCreate();

        lifecycleOwner.handleEvent(Lifecycle.Event.ON_CREATE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();

        Logger2.verbose("CameraScanner", "onStart");

        // Without creation the timing fields stay as they were, so the next onStop reports the
        // previous session's values.
        if (!created) {
            Logger2.warn("CameraScanner", "onStart Scanner is not created.");
            return;
        }

        // 重置扫码耗时统计，埋点相关
        hasResult = false;
        // Starts a new timing session: no result yet and zero duration until the first result
        // arrives.
        scanDuration = 0;
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        super.onStop();

        Logger2.verbose("CameraScanner", "onStop stopCamera");
        // After stopping the camera, the session is reported: the first-result duration with code
        // 0, or 0 ms with code -1 if nothing was found.
        cameraView.stopCamera();

        // 上报扫码耗时 SLA
        reportScanDuration(scanDuration, hasResult ? 0 : -1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger2.verbose("CameraScanner", "onDestroy");
        try {
            // The destroy event is guarded so an observer failure is recorded rather than thrown
            // out of the host's onDestroy.
            lifecycleOwner.handleEvent(Lifecycle.Event.ON_DESTROY);
        } catch (Exception e) {
            String message = getEmptyMessage();
            CrashService.getInstance().recordException(new Exception(message, e));
            Logger2.error("CameraScanner", "onDestroy handleLifecycleEvent exception");
        }
    }

    /**
     * 手机扫码耗时上报
     *
     * @param costTime 耗时
     * @param bizCode  扫码状态
     */
    public final void reportScanDuration(long costTime, int bizCode) {
        // Scanners built with skipReport log and return without sending anything.
        if (skipReport) {
            Logger2.warn("CameraScanner", "reportCameraScanSlaEvent, not report");
            return;
        }
        Logger2.debug("CameraScanner", "reportCameraScanSlaEvent, biz code: " + bizCode + ", duration: " + costTime);
        try {
            MonitorReport.MonitorReportBuilder builder = MonitorReport.builder();
            // The long duration is cast to int for the report; failures while building or sending
            // are only logged.
            builder.setReportName("/custom/api/mgmt/camera_scan")
                    .setCode(bizCode).setDuration((int) costTime);
            MonitorReport report = builder.build();
            Monitor2.getInstance().reportSlaEvent(report);
        } catch (Exception e) {
            Logger2.error("CameraScanner", "reportCameraScanSlaEvent exception: " + e);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @return 相机组件永远是必然可用的，永远返回 true
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    @NonNull
    @Override
    public String getTag() {
        return "tag_camera_scan";
    }

    @Override
    public void setVisibility(int visibility) {
        cameraView.setVisibility(visibility);
    }

    @Override
    public void stopScanning() {
        super.stopScanning();
        Logger2.verbose("CameraScanner", "onInvisible stopCamera");
        RxCallbacks.dispose(timeoutFuture);
        // Pausing the lifecycle before stopSpot, and moving to ON_STOP only afterwards, keeps the
        // observed state stepping through paused before stopped.
        lifecycleOwner.handleEvent(Lifecycle.Event.ON_PAUSE);
        cameraView.stopSpot();
        // 完成上面的暂停后，再置为停止状态
        lifecycleOwner.handleEvent(Lifecycle.Event.ON_STOP);

        if (checkHelper != null) {
            checkHelper.setFlashOn(false);
        }
    }

    @Override
    public void startScanning() {
        super.startScanning();
        Logger2.verbose("CameraScanner", "onVisible startCamera");
        if (!created) {
            Logger2.warn("CameraScanner", "onVisible Scanner is not created.");
            return;
        }
        try {
            // Lifecycle moves to started, the camera starts, then resumed; any exception is
            // recorded and the timeout and blink are then skipped.
            lifecycleOwner.handleEvent(Lifecycle.Event.ON_START);
            cameraView.startCamera();
            lifecycleOwner.handleEvent(Lifecycle.Event.ON_RESUME);

            // Each start begins a fresh 20 second window for onScanTimeout.
            scheduleTimeout();

            if (checkHelper != null) {
                checkHelper.resumeBlink();
            }
        } catch (Exception e) {
            CrashService.getInstance().recordException(e);
            Logger2.error("CameraScanner", "onVisible startCamera exception");
        }
    }

    @Override
    public void setTorch(boolean open) {
        if (open) {
            cameraView.enableTorch();
        } else {
            cameraView.disableTorch();
        }
    }

    @Override
    public void restartScanning(boolean newResult) {
        super.restartScanning(newResult);

        Logger2.verbose("CameraScanner", "adjustFocusAfterCheck");
        // A new result waits 500 ms before refocusing, otherwise 1000 ms.
        final int delay = newResult ? 500 : 1000;
        // The refocus runs later on the view's queue, so refocus itself checks for destruction
        // again.
        cameraView.postDelayed(() -> refocus(), delay);

        // Once destroyed, no timeout is rearmed, although the delayed refocus is already posted.
        if (isLifecycleDestroyed()) return;

        // The timeout is rearmed only while the fragment is visible to the user.
        if (getFragment().isUserVisible()) {
            Logger2.info("CameraScanner", "adjustFocusAfterCheck reset lifecycle");
            scheduleTimeout();
        }
    }

    private void refocus() {
        if (isLifecycleDestroyed()) return;
        cameraView.focus();
    }

    public final boolean isLifecycleDestroyed() {
        // True when the owner is null or its state is DESTROYED, the state set by onDestroy's
        // ON_DESTROY event.
        return lifecycleOwner == null || lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    public static class CameraScannerBuilder extends ScanPanelBuilder<CameraScannerBuilder, CameraScanner> {
        @NonNull
        public BaseScanActivity<?> activity;
        @NonNull
        public CameraScanView cameraView;

        public CheckBox checkBox;
        public TextView tipView;
        public boolean multiResult;
        public boolean skipReport;
        public boolean advancedAlgorithm;

        public CameraScannerBuilder(@NonNull BaseScanActivity<?> activity,
                                    @NonNull FragmentManager fragmentManager,
                                    @NonNull View v,
                                    @NonNull CameraScanView cameraView) {
            super(fragmentManager, v);
            this.activity = activity;
            // A null camera view fails here with a NullPointerException rather than later in the
            // scanner constructor.
            this.cameraView = Objects.requireNonNull(cameraView);
        }

        /**
         * 是否启用高级扫码模式，默认为false
         *
         * @param advancedAlgorithm 是否启用
         * @return builder
         */
        public CameraScannerBuilder setAdvancedAlgorithm(boolean advancedAlgorithm) {
            this.advancedAlgorithm = advancedAlgorithm;
            return this;
        }

        public CameraScannerBuilder setMultiResult(boolean multiResult) {
            this.multiResult = multiResult;
            return this;
        }

        /**
         * 闪光灯控件
         *
         * @param checkBox 闪光灯控件
         * @return builder
         */
        public CameraScannerBuilder setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
            return this;
        }

        public CameraScannerBuilder setTipView(TextView tipView) {
            this.tipView = tipView;
            return this;
        }

        /**
         * 构建对象
         *
         * @return build
         */
        @NonNull
        public CameraScanner build() {
            // Each call makes a new scanner that reads the builder's current field values.
            return new CameraScanner(this);
        }
    }
}
