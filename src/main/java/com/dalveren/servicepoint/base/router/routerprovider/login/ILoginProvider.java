/*
 * ARouter service interface for sign-in: permissions to request, login and sign-up routes, the
 * current UserInfo, logout, and callback-based requestUserInfo and login calls that take a tag, a
 * LoadingListener such as BaseActivity.loadingDialog, and a ResultCallback.
 */
package com.dalveren.servicepoint.base.router.routerprovider.login;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.dalveren.navigator.routing.Route;
import com.dalveren.servicepoint.base.bean.pojo.LoginInfo;
import com.dalveren.servicepoint.base.bean.pojo.UserInfo;

import callback.LoadingListener;
import callback.ResultCallback;

public interface ILoginProvider extends IProvider {
    String[] getRequiredPermissions();

    void requestUserInfo(Object tag, LoadingListener loadingListener, ResultCallback<UserInfo> callback);

    /**
     * All three credentials are Strings, so passing username, vcode and password in the wrong
     * order still compiles.
     */
    void login(Object tag,
               LoadingListener loadingListener,
               ResultCallback<LoginInfo> callback,
               String username,
               String vcode,
               String password
    );

    Route getLoginRoute();

    Route getSignUpRoute();

    UserInfo getUserInfo();

    void logout();
}
