package com.dalveren.shpssdk.http;

import com.dalveren.shpssdk.net.util.HttpResponse;

/**
 * ApiManager reports either HTTP statuses or its own codes, -1 and -919.
 */
public interface ApiCallback {


    void onSuccess(HttpResponse response);

    void onFailure(int statusCode, String errorMsg);

    void onComplete();
}
