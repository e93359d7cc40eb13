package com.dalveren.sc.web.scan;

import android.view.View;

import androidx.annotation.NonNull;

import com.dalveren.sc.web.ui.BaseFragment;

/**
 * 扫码组件
 */
public interface ScanComponent {
    /**
     * Called on the controller's thread with non-empty text only; empty results are retried.
     */
    interface ScanResultListener {
        /**
         * 在扫码控制器接收到一条扫码结果时回调
         *
         * @param result 扫码结果
         */
        void onCodeScanned(@NonNull String result);
    }

    /**
     * 返回扫码组件是否可用
     *
     * @return 扫码组件可用状态标记
     */
    boolean isAvailable();

    /**
     * 开启相机布局的闪光灯
     *
     * @param open 是否打开
     */
    @SuppressWarnings("unused")
    void setTorch(boolean open);

    /**
     * 获取扫码组件的标识
     *
     * @return 扫码组件的标识
     */
    @NonNull
    String getTag();

    /**
     * 返回扫码组件所使用 View
     *
     * @return View
     */
    @NonNull
    View getView();

    /**
     * 用于扫码组件对生命周期的传递
     */
    void onCreate();

    /**
     * onStart and onStop follow the host fragment. startScanning and stopScanning follow its
     * visibility.
     */
    void onStart();

    void startScanning();

    /**
     * BaseScanActivity calls this on a switch only for available components.
     */
    void setVisibility(int visibility);

    void onStop();

    void stopScanning();

    void onDestroy();

    /**
     * The fragment is added under getTag(), and that tag is used to find it again.
     */
    @NonNull
    BaseFragment getFragment();
}
