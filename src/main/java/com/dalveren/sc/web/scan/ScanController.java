/*
 * Shared base for scan components. It binds a headless lifecycle fragment found or created by tag,
 * and while scanning it watches the accelerometer to tell a listener how long the device has been
 * still. It also tracks when scanning last started, for slow-scan warnings. Subclasses call super
 * in the lifecycle and scanning methods, since created gates sensor registration and timer resets.
 * Decoded text goes through handleScanResult to the result listener, or back into restartScanning
 * when it is empty.
 */
package com.dalveren.sc.web.scan;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.json.AppUtils;

import app.scan.view.DelayCallback;
import app.scan.view.ScanPanelBuilder;

import com.dalveren.sc.web.ui.BaseFragment;

import logcore.Logger2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ScanController implements ScanComponent, SensorEventListener {

    /**
     * One thread, a queue of one, and a one-second idle timeout that also applies to the core
     * thread. At most one task runs and one waits; a further submit is rejected by the default
     * abort policy, and the thread ends after a second without work.
     */
    public static final ThreadPoolExecutor sharedExecutor = new ThreadPoolExecutor(
            1, 1, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(1)
    );

    static {
        sharedExecutor.allowCoreThreadTimeOut(true);
    }

    @NonNull
    public final EmptyLifecycleFragment lifecycleFragment;
    @NonNull
    public final View contentView;

    public final SensorManager sensorManager;
    public final Sensor accelerometer;

    /**
     * Taken from the builder's scale; zero or less turns the accelerometer off completely.
     */
    public final double shakeThreshold;

    public ScanResultListener resultListener;
    public DelayCallback shakeListener;

    public boolean created;
    public long lastMotionTime;
    public long startSensorTime;

    public float lastX;
    public float lastY;
    public float lastZ;

    /**
     * lastResetTime and the two flags drive CameraScanner's 14 s and 19 s log warnings, and
     * resetTimers clears them.
     */
    public long lastResetTime;
    public AtomicBoolean warned14s = new AtomicBoolean(false);
    public AtomicBoolean warned19s = new AtomicBoolean(false);

    /**
     * bindLifecycleFragment calls getTag during construction, so a subclass's getTag must not rely
     * on the subclass's own fields, which are not yet assigned.
     */
    public ScanController(@NonNull ScanPanelBuilder<?, ?> builder) {
        contentView = builder.anchorView;
        lifecycleFragment = bindLifecycleFragment(builder.fragmentManager);

        shakeThreshold = builder.scale;
        shakeListener = builder.callback;

        sensorManager = (SensorManager) AppUtils.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public final EmptyLifecycleFragment bindLifecycleFragment(@NonNull FragmentManager fragmentManager) {
        EmptyLifecycleFragment fragment;

        // 按 Tag 复用已存在的 Fragment，避免重新创建
        Fragment prev = fragmentManager.findFragmentByTag(getTag());
        // Reusing by tag keeps one fragment per tag on a fragment manager; a reused fragment is
        // rebound to this controller.
        if (prev instanceof EmptyLifecycleFragment) {
            fragment = (EmptyLifecycleFragment) prev;
        } else {
            fragment = EmptyLifecycleFragment.newInstance();
        }

        fragment.setScanComponent(this);
        return fragment;
    }

    /**
     * Ignored before onCreate, so timers only restart for a created component.
     */
    public final void resetTimers() {
        if (!created) return;
        lastResetTime = SystemClock.elapsedRealtime();
        warned14s.set(false);
        warned19s.set(false);
    }

    public final void registerSensor() {
        if (shakeThreshold <= 0) return;
        if (accelerometer != null && created) {
            // Zeroing both makes the first event after registration a baseline, instead of a
            // comparison with stale readings.
            startSensorTime = 0;
            lastMotionTime = 0;
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public final void unregisterSensor() {
        if (shakeThreshold <= 0) return;
        if (accelerometer != null) {
            sensorManager.unregisterListener(this, accelerometer);
        }
    }

    /*
     * 加速度变化达到阈值时记录运动时间，否则回调距上次运动的时长
     */
    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Fewer than three values cannot be read as x, y and z, so the event is ignored.
        if (event == null || event.values == null || event.values.length < 3) return;
        long nowTime = SystemClock.elapsedRealtime();
        if (startSensorTime <= 0) { //刚开始的第一次事件初始化
            startSensorTime = nowTime;
            lastMotionTime = nowTime;
        } else {
            float dx = lastX - event.values[0];
            float dy = lastY - event.values[1];
            float dz = lastZ - event.values[2];
            // This is the distance between consecutive readings, not gravity. Going from (0, 0,
            // 9.8) to (3, 4, 9.8) gives 5.0, which counts as motion for a threshold of 2; a
            // smaller change reports the milliseconds since the last motion instead.
            double currentGravity = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (currentGravity >= shakeThreshold) {
                lastMotionTime = nowTime;
            } else {
                if (shakeListener != null) {
                    shakeListener.onDelayChanged(nowTime - lastMotionTime);
                }
            }
        }
        lastX = event.values[0];
        lastY = event.values[1];
        lastZ = event.values[2];
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        Logger2.log("onAccuracyChanged, sensor=" + sensor + ", accuracy=" + accuracy);
    }

    @CallSuper
    @Override
    public void onCreate() {
        created = true;
    }

    @CallSuper
    @Override
    public void onDestroy() {
        created = false;
        unregisterSensor();
    }

    @CallSuper
    @Override
    public void onStart() {
    }

    @CallSuper
    @Override
    public void onStop() {
    }

    @CallSuper
    @Override
    public void startScanning() {
        registerSensor();

        resetTimers();
    }

    @CallSuper
    @Override
    public void stopScanning() {
        unregisterSensor();
    }

    @CallSuper
    public void restartScanning(boolean reset) {
        registerSensor();

        resetTimers();
    }

    /**
     * 处理扫码结果
     *
     * @param result 扫描获得的内容
     */
    public void handleScanResult(String result) {
        // The sensor is stopped for every result; it is registered again only through
        // startScanning or restartScanning.
        unregisterSensor();

        // Results that arrive while the fragment is not user-visible are dropped without a
        // restart. Empty text restarts scanning with newResult false.
        if (lifecycleFragment.isUserVisible()) {
            if (!TextUtils.isEmpty(result)) {
                Logger2.debug(getClass().getSimpleName(), "onCodeScanned: " + result);
                ScanResultListener listener = resultListener;
                if (listener != null) {
                    listener.onCodeScanned(result);
                }
            } else {
                restartScanning(false);
            }
        }
    }

    @NonNull
    @Override
    public View getView() {
        return contentView;
    }

    @NonNull
    @Override
    public BaseFragment getFragment() {
        return lifecycleFragment;
    }

    public void setResultListener(ScanResultListener resultListener) {
        this.resultListener = resultListener;
    }
}
