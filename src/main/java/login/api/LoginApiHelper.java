/*
 * Static entry points that turn plain arguments into LoginApi calls and start them. Each method
 * builds a LoginApi proxy from RetrofitManager's default Retrofit and wraps its arguments in the
 * matching params object. It then passes the Call, a path string, and the caller's context,
 * loading listener and result callback to RequestLauncher.launch, which runs the request. The
 * class keeps no fields, so each call stands alone.
 */
package login.api;

import com.dalveren.servicepoint.base.bean.pojo.LoginInfo;
import com.dalveren.servicepoint.base.bean.pojo.UserInfo;
import com.dalveren.servicepoint.login.entity.params.ChangePwdParams;
import com.dalveren.servicepoint.login.entity.params.LoginParams;
import com.dalveren.servicepoint.login.entity.params.LoginRecordParams;
import com.dalveren.servicepoint.login.entity.params.SendNewPwdParams;

import retrofit2.Retrofit;

import app.network3.RetrofitManager;
import network.request.RequestLauncher;
import callback.LoadingListener;
import callback.ResultCallback;

public class LoginApiHelper {
    public static Retrofit getApiService() {
        // The base URL of this Retrofit decides which host the root-relative LoginApi paths reach.
        return RetrofitManager.getInstance().getDefaultRetrofit();
    }

    public static void changePassword(Object context, LoadingListener listener, ResultCallback<Object> callback,
                                      String oldPassword, String newPassword) {
        // A new proxy is created on every call and none is kept, which is why the helper holds no
        // state between requests.
        LoginApi api = getApiService().create(LoginApi.class);

        // This path string is a literal copy of the one in LoginApi's annotation; if an endpoint
        // moves, both places must change together or they will disagree.
        RequestLauncher.launch(context, listener, callback, "/sp-api/mobile/account/user/change_password",
            api.changePassword(new ChangePwdParams(oldPassword, newPassword)));
    }

    public static void recordLogin(Object context, LoadingListener listener, ResultCallback<Object> callback) {
        LoginApi api = getApiService().create(LoginApi.class);

        // LoginRecordParams is built with no arguments, so the body carries only what that class
        // fills in on its own.
        RequestLauncher.launch(context, listener, callback, "/sp-api/admin/account/user/record_login",
            api.recordLogin(new LoginRecordParams()));
    }

    public static void getCurrentUser(Object context, LoadingListener listener, ResultCallback<UserInfo> callback) {
        LoginApi api = getApiService().create(LoginApi.class);

        RequestLauncher.launch(context, listener, callback, "/sp-api/current_user/",
            api.getCurrentUser());
    }

    public static void login(Object context, LoadingListener listener, ResultCallback<LoginInfo> callback,
                             String email, String password, String captcha) {
        LoginApi api = getApiService().create(LoginApi.class);

        // Email, password and captcha are passed to LoginParams in exactly that order, so a swap
        // here would send the wrong fields.
        RequestLauncher.launch(context, listener, callback, "/sp-api/mobile/account/user/login",
            api.login(new LoginParams(email, password, captcha)));
    }

    public static void requestPasswordReset(Object context, LoadingListener listener, ResultCallback<Object> callback,
                                            String email) {
        LoginApi api = getApiService().create(LoginApi.class);

        RequestLauncher.launch(context, listener, callback, "/sp-api/mobile/account/user/reset_password_req",
            api.requestPasswordReset(new SendNewPwdParams(email)));
    }
}
