package com.dalveren.shpssdk;

/**
 * SPSCallback with every event ignored, so a host overrides only the ones it needs.
 */
public class SPSCallbackAdapter implements SPSCallback {
    @Override
    public void isReady(boolean isReady) {
    }

    @Override
    public void onGetRiskTokenSuccess(String token) {
    }

    @Override
    public void onGetRiskTokenFail(int errorCode, String errorMessage) {
    }

    @Override
    public void pollResult(SPSType type) {
    }

    @Override
    public void onVerifyCertificationFail(String type) {
    }

    @Override
    public void spsLog(int level, String message) {
    }
}
