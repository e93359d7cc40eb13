package com.dalveren.shpssdk.http.net.call;

import com.dalveren.shpssdk.http.HttpClient;
import com.dalveren.shpssdk.net.transport.callback.ResponseCallback;
import com.dalveren.shpssdk.net.transport.https.HttpsTransport;
import com.dalveren.shpssdk.net.util.HttpResponse;
import com.dalveren.shpssdk.request.HttpRequest;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sends its request on the client's executor over HTTPS. An I/O failure before any response is
 * tried again up to the request's retry count; the callback then gets exactly one of onResponse
 * or onException.
 */
public final class RealCall implements Call2 {

    private final HttpClient client;
    private final HttpRequest request;
    private final AtomicBoolean executed = new AtomicBoolean(false);

    public RealCall(HttpClient client, HttpRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public void enqueue(final ResponseCallback callback) {
        if (!executed.compareAndSet(false, true)) {
            if (callback != null) {
                callback.onException(new IllegalStateException("call already executed"));
            }
            return;
        }
        client.getDispatcher().execute(new Runnable() {
            @Override
            public void run() {
                send(callback);
            }
        });
    }

    private void send(final ResponseCallback callback) {
        final boolean[] delivered = {false};
        ResponseCallback once = new ResponseCallback() {
            @Override
            public void onResponse(HttpResponse httpResponse) {
                delivered[0] = true;
                if (callback != null) {
                    callback.onResponse(httpResponse);
                }
            }

            @Override
            public void onException(Exception e) {
                delivered[0] = true;
                if (callback != null) {
                    callback.onException(e);
                }
            }
        };
        int attempts = 1 + Math.max(0, request.getRetryCount());
        for (int attempt = 1; ; attempt++) {
            try {
                new HttpsTransport(client, request).execute(once);
                return;
            } catch (Exception e) {
                if (delivered[0]) {
                    // The callback already ran; a failure after it is not reported twice.
                    e.printStackTrace();
                    return;
                }
                if (!(e instanceof IOException) || attempt >= attempts) {
                    once.onException(e);
                    return;
                }
            }
        }
    }
}
