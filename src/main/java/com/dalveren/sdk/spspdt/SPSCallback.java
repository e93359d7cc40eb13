package com.dalveren.sdk.spspdt;

/**
 * The facade's listener: SHPSSDK's risk token events arrive as device fingerprint events.
 */
public interface SPSCallback {
    void isReady(boolean isReady);

    void onGetDeviceFingerprintSuccess(String token);

    void onGetDeviceFingerprintFail(int errorCode, String errorMessage);

    void pollResult(SPSType type);

    void onVerifyCertificationFail(String type);

    void spsLog(int level, String message);
}
