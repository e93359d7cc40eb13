package com.dalveren.sca.camerascanner.core.camera.bga;

/**
 * Declaration order fixes each constant's ordinal(), so any code relying on ordinals breaks if
 * constants are reordered.
 */
public enum BarcodeType {
    /**
     * 全部类型
     */
    ALL,
    /**
     * 一维
     */
    ONE_DIMENSION,
    /**
     * 二维
     */
    TWO_DIMENSION,
    /**
     * 只有 GB/T 18284—2000 QR Code
     */
    ONLY_QR_CODE,
    /**
     * Code 128
     */
    ONLY_CODE_128,
    /**
     * EAN 13
     */
    ONLY_EAN_13,
    HIGH_FREQUENCY,
    /**
     * 自定义
     */
    CUSTOM
}
