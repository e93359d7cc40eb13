/*
 * OkHttp interceptor that inspects each response after it comes back from the chain. A 401
 * response has its text body buffered and parsed as a Result, and handleExpiredResult is then run
 * on the ErrorLogger executor to log out and show the message. Any other response has its
 * Set-Cookie headers passed through IpcProviders to the other process, so the main and RN
 * processes keep matching cookies.
 */
package app.network.cookie;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.base.router.routerprovider.login.ILoginProvider;
import com.dalveren.servicepoint.base.utils.BizUiUtils;

import app.common2.IpcProviders;
import app.common2.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import logcore.Logger2;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.router.Router2;
import app.json.AppUtils;
import app.concurrent.ErrorLogger;

/**
 * 对cookie过期的情况做出响应
 */
public class CookieRefreshInterceptor implements Interceptor {

    public final Gson gson;

    public CookieRefreshInterceptor() {
        gson = new Gson();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Response response = chain.proceed(originalRequest);

        // 401 表示 cookie 已过期
        if (response.code() == 401) {
            Logger2.debug("Service_Point_APP", "---------Cookie 过期---------");
            try {
                final String[] content = new String[1];
                // Buffering reads the body once and rebuilds the response, so the caller still
                // gets a readable body; content[0] stays null for a missing or non-text body, and
                // the empty check below then skips parsing.
                response = ResponseBodyUtils.bufferBody(response, content);
                Logger2.info("CookieRefreshInterceptor", "response body " + content[0]);
                if (!TextUtils.isEmpty(content[0])) {
                    Result expiredErrorResult = gson.fromJson(content[0], Result.class);
                    ErrorLogger.getExecutor().execute(() -> handleExpiredResult(expiredErrorResult));
                }
            } catch (Exception e) {
                // A buffering or parsing failure is only logged; the 401 response is still
                // returned to the caller.
                Logger2.debug("CookieRefreshInterceptor", "exception " + e);
            }
        } else {
            List<String> cookies = response.headers().values("Set-Cookie");
            if (cookies != null && !cookies.isEmpty()) {
                ArrayList<String> cookieList = new ArrayList<>(cookies);
                if (AppUtils.isMainProcess(AppUtils.getAppContext())) {
                    // 当前是主进程，那么只用更新 RN 进程的 Cookie
                    IpcProviders.getRnProvider().updateCookies(response.request().url().toString(), cookieList);
                } else if (BizUiUtils.isReactProcess(AppUtils.getAppContext())) {
                    // 当前是 RN 进程，更新主进程的 Cookie
                    IpcProviders.getMainProvider().updateCookies(response.request().url().toString(), cookieList);
                }
            }
        }
        return response;
    }

    /**
     * Needs a non-null Result: it looks up the login provider by its route, logs out, then shows
     * the result's message as a warning.
     */
    public static void handleExpiredResult(Result expiredErrorResult) {
        Logger2.info("CookieRefreshInterceptor", "expiredErrorResult " + expiredErrorResult.getErrorMessage() + " message " + expiredErrorResult.message);
        ILoginProvider iLoginProvider = (ILoginProvider) Router2.navigate("/login/provider/login");
        iLoginProvider.logout();
        ToastUtils.showWarning(expiredErrorResult.message);
    }

}
