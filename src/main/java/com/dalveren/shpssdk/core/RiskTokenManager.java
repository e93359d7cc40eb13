package com.dalveren.shpssdk.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalveren.shpssdk.SPSRiskTokenCallback;
import com.dalveren.shpssdk.http.ApiCallback;
import com.dalveren.shpssdk.http.ApiManager;
import com.dalveren.shpssdk.net.transport.body.FormRequestBody;
import com.dalveren.shpssdk.net.util.HttpResponse;
import com.dalveren.shpssdk.request.RequestParams;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Asks the server for the risk token with the device and session ids, keeps the last one and
 * reports each answer through AppContextHolder.
 */
public class RiskTokenManager {
    private static final RiskTokenManager instance = new RiskTokenManager();
    private volatile String token;

    public static RiskTokenManager getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void requestToken(int reason) {
        requestToken(reason, null);
    }

    /**
     * A stored token answers at once; otherwise the callback gets the server's answer, or -1 when
     * none came within timeoutMillis.
     */
    public void fetch(final SPSRiskTokenCallback callback, int timeoutMillis) {
        if (callback == null) {
            return;
        }
        if (!TextUtils.isEmpty(token)) {
            callback.onGetRiskTokenSuccess(token);
            return;
        }
        final AtomicBoolean answered = new AtomicBoolean(false);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            if (answered.compareAndSet(false, true)) {
                callback.onGetRiskTokenFail(-1, "timeout");
            }
        }, Math.max(timeoutMillis, 0));
        requestToken(2, new SPSRiskTokenCallback() {
            @Override
            public void onGetRiskTokenSuccess(String riskToken) {
                handler.post(() -> {
                    if (answered.compareAndSet(false, true)) callback.onGetRiskTokenSuccess(riskToken);
                });
            }

            @Override
            public void onGetRiskTokenFail(int errorCode, String errorMessage) {
                handler.post(() -> {
                    if (answered.compareAndSet(false, true)) callback.onGetRiskTokenFail(errorCode, errorMessage);
                });
            }
        });
    }

    private void requestToken(int reason, final SPSRiskTokenCallback callback) {
        AppContextHolder holder = AppContextHolder.getInstance();
        RequestParams params = new RequestParams()
                .putInt("reason", reason)
                .putString("device_id", holder.getPersistentId())
                .putString("session_id", holder.getSessionId());
        ApiManager.getInstance().postDefault(new FormRequestBody(params, "UTF-8"), new ApiCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                String content = response.getContent();
                if (response.getStatusCode() == 200 && !TextUtils.isEmpty(content)) {
                    token = content.trim();
                    holder.onGetRiskTokenSuccess(token);
                    if (callback != null) callback.onGetRiskTokenSuccess(token);
                } else {
                    onFailure(response.getStatusCode(), content);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                holder.onGetRiskTokenFail(statusCode, errorMsg);
                if (callback != null) callback.onGetRiskTokenFail(statusCode, errorMsg);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
