/*
 * Declares an AlsaTia provider contract for recording click, custom, Pv and performance events
 * keyed by page type, section, target type and a data string, plus a schedule call that takes a
 * force flag.
 */
package com.dalveren.servicepoint.base.alsatia.provider;

import com.dalveren.sc.alsatia_api.provider.IAlsaTiaProvider;

public interface IMainProcessTrackerIPCProvider extends IAlsaTiaProvider {
    void trackClickEvent(String pageType, String pageSection, String targetType, String data);

    void trackCustomEvent(String eventName, String pageType, String pageSection, String targetType, String data);

    void trackPvEvent(String pageType, String pageSection, String targetType, String data);

    void trackPerf(int costType, String code, String costTime, String scene);

    void schedule(boolean forceNow);
}
