/*
 * Provider interface over IAlsaTiaProvider for tracking: click, custom and page-view events and
 * performance timings, all passed as strings except the int cost type, plus a schedule call with a
 * forceNow flag.
 */
package com.dalveren.servicepoint.base.alsatia.provider;

import com.dalveren.sc.alsatia_api.provider.IAlsaTiaProvider;

public interface IMainProcessTrackerIPCProvider extends IAlsaTiaProvider {
    void trackClickEvent(String objectType, String pageTitle, String objectName, String objProp);

    void trackCustomEvent(String eventType, String eventName, String scene, String scene2, String extra);

    void trackPvEvent(String pageTitle, String pagePropArray, String targetRouter, String pageSource);

    void trackPerf(int costType, String code, String costTime, String scene);

    void schedule(boolean forceNow);
}
