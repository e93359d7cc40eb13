/*
 * Provider interface over IAlsaTiaProvider for per-URL cookie reads and updates, the current
 * UserInfo, home-page and running-page queries, a string key-value store with save, load and
 * clear, and an SLA event report.
 */
package com.dalveren.servicepoint.base.alsatia.provider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sc.alsatia_api.provider.IAlsaTiaProvider;
import com.dalveren.servicepoint.base.bean.pojo.UserInfo;

import java.util.ArrayList;

public interface IMainProcessIPCProvider extends IAlsaTiaProvider {
    String getCookies(String url);

    void updateCookies(String url, ArrayList<String> cookieList);

    UserInfo getUserInfo();

    boolean hasShowHomePage();

    void dismissTransifyFloating();

    void dealWithFcmAfterLoginOut();

    int getRunningPageNumber();

    void save(@NonNull String key, String value, boolean async);

    String load(@NonNull String key);

    void clear(@NonNull String key);

    /**
     * Takes the same six values, in the same order, that SLAInterceptor passes to
     * SlaReporter.report.
     */
    void reportSLAEvent(@NonNull String url, int statusCode,
            long elapsedTime, int returnCode, long responseTime,
            @Nullable String requestId
    );
}
