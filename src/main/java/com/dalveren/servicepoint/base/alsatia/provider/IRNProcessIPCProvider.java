/*
 * Provider interface over IAlsaTiaProvider whose cookie calls are keyed by a scheme string rather
 * than the URL used by IMainProcessIPCProvider, alongside printer, floating-view, runtime and
 * activity calls.
 */
package com.dalveren.servicepoint.base.alsatia.provider;

import com.dalveren.sc.alsatia_api.provider.IAlsaTiaProvider;

import java.util.ArrayList;

public interface IRNProcessIPCProvider extends IAlsaTiaProvider {
    String getCookies(String scheme);

    void updateCookies(String scheme, ArrayList<String> cookieList);

    void preConnectPrinter();

    void dismissTransifyFloating();

    void notifyTransifyChange(boolean isInRN);

    void reInitSingleRuntime(String BundleTag);

    void finishAllActivity();

    int getRunningPageNumber();
}
