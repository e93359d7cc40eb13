/*
 * ARouter service interface that gives the home Route and whether the home page has been shown.
 */
package com.dalveren.servicepoint.base.router.routerprovider.home;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.dalveren.navigator.routing.Route;

public interface IHomeProvider extends IProvider {
    Route getHomeRoute();

    boolean hasShowHomePage();
}
