package com.dalveren.shpssdk;

/**
 * The host's listener for the SDK's events, delivered on the main thread.
 */
public interface SPSCallback {
    void isReady(boolean isReady);

    void onGetRiskTokenSuccess(String token);

    void onGetRiskTokenFail(int errorCode, String errorMessage);

    void pollResult(SPSType type);

    void onVerifyCertificationFail(String type);

    void spsLog(int level, String message);
}
