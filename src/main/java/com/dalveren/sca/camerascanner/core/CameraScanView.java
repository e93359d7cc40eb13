/*
 * Scanner view that, in its constructor, picks one of two CameraScanner implementations based on
 * DeviceUtils.hasCamera and adds it as a full-size child. Each CameraScanner override forwards
 * straight to that child, so the view keeps no state beyond the chosen delegate.
 */
package com.dalveren.sca.camerascanner.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import app.scan2.WeChatScanView;

import app.scan.camera.ScanAncillaryCallback;
import app.scan.camera.ScanStateListener;
import app.scan.camera.CameraScanner;

import app.util.device.DeviceUtils;

import camera3.ZxingCameraView;

public class CameraScanView extends FrameLayout implements CameraScanner {

    public CameraScanner scanDelegate;

    /**
     * Used for XML inflation; passes 0 as the default style attribute.
     */
    public CameraScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraScanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScanView(context, attrs, defStyleAttr);
    }

    /**
     * Final and called from the constructor, so scanDelegate is set before any forwarding method
     * can run and subclasses cannot change the choice.
     */
    @SuppressLint("NewApi")
    public final void initScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        if (DeviceUtils.hasCamera(context)) {
            scanDelegate = new ZxingCameraView(context, attrs, defStyleAttr);
        } else {
            scanDelegate = new WeChatScanView(context, attrs, defStyleAttr);
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The cast requires the chosen delegate to be a View; the MATCH_PARENT params make it fill
        // this frame.
        addView((View) scanDelegate, layoutParams);
    }

    @Override
    public void setScanAlgorithmStrategy(int type) {
        // The forwarders hold no logic; lifecycle, torch and camera start/stop behaviour all come
        // from the delegate.
        scanDelegate.setScanAlgorithmStrategy(type);
    }

    @Override
    public void setCameraScanCallback(ScanStateListener callback) {
        scanDelegate.setCameraScanCallback(callback);
    }

    @Override
    public void setCameraScanAncillaryCallback(ScanAncillaryCallback ancillaryCallback) {
        scanDelegate.setCameraScanAncillaryCallback(ancillaryCallback);
    }

    @Override
    public void setLifecycleOwner(@NonNull LifecycleOwner lifecycleOwner) {
        scanDelegate.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void disableTorch() {
        scanDelegate.disableTorch();
    }

    @Override
    public void enableTorch() {
        scanDelegate.enableTorch();
    }

    @Override
    public void startCamera() {
        scanDelegate.startCamera();
    }

    @Override
    public void stopSpot() {
        scanDelegate.stopSpot();
    }

    @Override
    public void focus() {
        scanDelegate.focus();
    }

    @Override
    public void stopCamera() {
        scanDelegate.stopCamera();
    }
}
