package com.dalveren.shpssdk.net.transport.callback;

import com.dalveren.shpssdk.net.util.HttpResponse;

/**
 * Result of one queued call: the response, whatever its status, or the exception that stopped
 * the exchange.
 */
public interface ResponseCallback {

    void onResponse(HttpResponse httpResponse);

    void onException(Exception e);
}
