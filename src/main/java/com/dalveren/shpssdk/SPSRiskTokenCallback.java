package com.dalveren.shpssdk;

public interface SPSRiskTokenCallback {
    void onGetRiskTokenSuccess(String token);

    void onGetRiskTokenFail(int errorCode, String errorMessage);
}
