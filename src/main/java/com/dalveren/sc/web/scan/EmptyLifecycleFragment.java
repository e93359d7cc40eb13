/*
 * Headless fragment that forwards its lifecycle to one bound scan component. Create, start, stop
 * and destroy map one to one; lazy load starts scanning, and becoming invisible stops it. Its view
 * is a bare View, so it draws nothing.
 */
package com.dalveren.sc.web.scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sc.web.ui.BaseFragment;

/**
 * 不可见空白 Fragment，供组件接收生命周期
 */
public class EmptyLifecycleFragment extends BaseFragment {
    public ScanComponent scanComponent;

    /**
     * When BaseFragment dispatches lazy load, the component starts scanning. With no bound
     * component, every callback in this class does nothing.
     */
    @Override
    public void dispatchLazyLoad() {
        super.dispatchLazyLoad();

        if (scanComponent != null) {
            scanComponent.startScanning();
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();

        if (scanComponent != null) {
            scanComponent.stopScanning();
        }
    }

    /**
     * The component must be bound before the fragment is created in order to receive onCreate.
     * bindLifecycleFragment binds it in the controller's constructor, before showComponent adds
     * the fragment.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (scanComponent != null) {
            scanComponent.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (scanComponent != null) {
            scanComponent.onDestroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (scanComponent != null) {
            scanComponent.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (scanComponent != null) {
            scanComponent.onStop();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The plain View gives the fragment a view without any layout or drawing of its own.
        return new View(inflater.getContext());
    }

    public static EmptyLifecycleFragment newInstance() {
        return new EmptyLifecycleFragment();
    }

    public void setScanComponent(ScanComponent component) {
        scanComponent = component;
    }
}
