/*
 * Entry screen that decides where the app starts and then closes itself. onCreate reports user and
 * app info, injects routed fields and calls checkLoginAndNavigate. An existing session opens home
 * right away. Otherwise attemptAutoLogin reads the saved username and password from loginProvider
 * and either logs in or falls back to the login screen. Every branch ends in goToHome or
 * goToLogin, and both call finish. In the network branch that happens only when the login callback
 * fires.
 */
package com.dalveren.servicepoint;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.region.RegionCheck;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.base.bean.pojo.LoginInfo;
import com.dalveren.servicepoint.base.bean.pojo.UserInfo;
import com.dalveren.servicepoint.base.router.routerprovider.login.ILoginProvider;
import com.dalveren.servicepoint.base.ui.activity.BaseActivity;
import com.dalveren.servicepoint.databinding.SpActivitySplashBinding;

import app.MainApplication;

import fcm.FcmManager;

import logcore.Logger2;

import app.servicepoint.AnalyticsParamBuilder;

import app.router.Router2;

import app.json.NetworkUtils2;

import language.LanguageHelper;

import callback.ResultCallback;

public class SplashActivity extends BaseActivity<SpActivitySplashBinding> {

    @Autowired(name = "/login/provider/login")
    public ILoginProvider loginProvider;
    public long startTime;

    public final boolean isLoggedIn() {
        // While MainApplication reports enabled, the session is treated as absent and its user
        // info is never read. attemptAutoLogin turns the flag off before it tries to log in.
        if (MainApplication.isEnabled()) {
            return false;
        }

        // Gets the provider through Router2.getService rather than the injected field. A session
        // counts only when user info exists and its user id is positive, so an id of 0 means
        // logged out.
        UserInfo userInfo = Router2.getService(ILoginProvider.class).getUserInfo();
        return userInfo != null && userInfo.getUserId() > 0;
    }

    public final void navigateNext(boolean isNewLogin, Bundle extras) {
        // In the Taiwan legacy region the FCM token is cleared before either screen opens.
        if (RegionCheck.isTaiwanLegacy()) {
            FcmManager.getInstance().setToken(null);
        }
        if (isNewLogin) {
            goToHome(extras);
        } else {
            // Only the home route gets the launch extras; the login screen opens without them.
            goToLogin();
        }
    }

    public final void goToHome(Bundle extras) {
        Router2.navigate("/home/HomeActivity", extras);
        finish();
    }

    public final void goToLogin() {
        Router2.navigate("/login/LoginActivity");
        finish();
    }


    /**
     * 1. 检查是否自动登录
     */
    public final void checkLoginAndNavigate() {
        // With no launching intent, extras is null and is passed on as null.
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (isLoggedIn()) {
            navigateNext(true, extras);
        } else {
            attemptAutoLogin(extras);
        }
    }

    /**
     * 2. 登录流程
     *
     * @param extras 打包的参数
     */
    public final void attemptAutoLogin(Bundle extras) {
        // startTime records when this login attempt began.
        startTime = System.currentTimeMillis();
        MainApplication.setEnabled(false);
        // The array is read as [username, password] and is logged only by its size, never by its
        // content.
        String[] lastLoginInfo = loginProvider.getRequiredPermissions();
        Logger2.log("Service_Point_APP", "lastLoginInfo:"
                + (lastLoginInfo == null ? "null" : "size=" + lastLoginInfo.length));
        // 期初登录账密
        String username = "";
        String pw = "";
        // Only an array of exactly two entries is used. For example, an array of length 3 leaves
        // both values empty, so the login screen opens.
        if (lastLoginInfo != null && lastLoginInfo.length == 2) {
            username = lastLoginInfo[0];
            pw = lastLoginInfo[1];
        }
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pw)) {
            navigateNext(false, extras);
        } else if (!NetworkUtils2.isNetworkConnected(this)) {
            navigateNext(false, extras);
        } else {
            // 登录成功，进入主页HomeActivity，登录失败，进入LoginActivity
            ResultCallback<LoginInfo> cb = new ResultCallback<LoginInfo>() {
                @Override
                public void onResult(Result<LoginInfo> result, Object rawRes, boolean autoLogin,
                    String config, boolean newLogin, Object... o) {
                    // Only the autoLogin flag picks the destination; result, rawRes, config,
                    // newLogin and the extra arguments are ignored.
                    if (autoLogin) {
                        navigateNext(true, extras);
                    } else {
                        navigateNext(false, extras);
                    }
                }
            };
            loginProvider.login(this, null, cb, username, pw, LanguageHelper.getLanguage());
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsParamBuilder.getInstance().reportUserAndAppInfo();
        // Must run before checkLoginAndNavigate, because attemptAutoLogin calls methods on the
        // loginProvider field.
        Router2.inject(this);
        checkLoginAndNavigate();
    }


    @NonNull
    @Override
    public SpActivitySplashBinding createBinding() {
        return SpActivitySplashBinding.inflate(getLayoutInflater());
    }
}
