/*
 * Holds one page's success-sound and vibration choices as parsed from the JSON sent by JS, each
 * stored as a three-state int.
 */
package com.dalveren.sc.android.business.react.module.scan.bean;

/**
 * 扫码配置参数
 */
public class ScanConfigParams {
    /**
     * 0 is also the default of an int field, so a field absent from the JSON stays UNDEFINED and
     * ScanModule leaves that setting unspecified.
     */
    public static final int SCAN_CONFIG_UNDEFINED = 0;
    public static final int SCAN_CONFIG_ON = 1;
    public static final int SCAN_CONFIG_OFF = -1;

    // 成功扫描是否提示成功的声音
    private int successScanSound;

    // 成功扫描是否震动提示
    private int successScanVibration;

    public int getSuccessScanSound() {
        return successScanSound;
    }

    public int getSuccessScanVibration() {
        return successScanVibration;
    }

    public void setSuccessScanSound(int successScanSound) {
        this.successScanSound = successScanSound;
    }

    public void setSuccessScanVibration(int successScanVibration) {
        this.successScanVibration = successScanVibration;
    }
}
