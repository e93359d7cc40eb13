package com.dalveren.shpssdk.http;

/**
 * Delivers either a result string or an integer error code with a message.
 */
public interface ResultCallback {

    void onResult(String result);

    void onError(int errorCode, String errorMessage);
}
