package com.dalveren.shpssdk.http.net.call;

import com.dalveren.shpssdk.net.transport.callback.ResponseCallback;

/**
 * One prepared request that can be sent once.
 */
public interface Call2 {

    void enqueue(ResponseCallback callback);
}
