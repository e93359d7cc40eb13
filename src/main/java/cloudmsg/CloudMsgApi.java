/*
 * Each call builds a Retrofit service on the notification base URL and hands the Call, its path,
 * the tag, the loading listener and the callback to RequestLauncher. sendToken and
 * refreshLoginStatus send the same request to the same path, so the params the caller builds are
 * all that tells them apart.
 */
package cloudmsg;

import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.base.bean.params.CloudMsgTokenParams;
import com.dalveren.servicepoint.base.bean.pojo.NotificationNumInfo;

import app.core.EnvironmentManager;
import app.network3.RetrofitManager;
import callback.LoadingListener;
import callback.ResultCallback;
import network.request.RequestLauncher;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Cloud message calls on the notification service: the unread notification counts and the FCM
 * token of this device (subscribe, or status -1 on logout).
 */
public class CloudMsgApi {
    /**
     * Because these paths begin with a slash, Retrofit resolves them against the host of the base
     * URL and drops any path that the base URL has.
     */
    public static final String PATH_NOTIFICATION_COUNT = "/sp-api/notification/unread_count";
    public static final String PATH_FCM_TOKEN = "/sp-api/notification/fcm_token";

    public interface Service {
        @GET(PATH_NOTIFICATION_COUNT)
        Call<Result<NotificationNumInfo>> fetchNotificationCount();

        @POST(PATH_FCM_TOKEN)
        Call<Result<Object>> updateToken(@Body CloudMsgTokenParams params);
    }

    /**
     * A new service proxy is created on every call, on the Retrofit that RetrofitManager gives for
     * the notification URL.
     */
    private static Service service() {
        return RetrofitManager.getInstance().getRetrofit(EnvironmentManager.getNotificationUrl()).create(Service.class);
    }

    public static void fetchNotificationCount(Object tag, LoadingListener loadingListener,
                                              ResultCallback<NotificationNumInfo> callback) {
        // RequestLauncher receives the path beside the Call, and the tag and loading listener go
        // with it unchanged.
        RequestLauncher.launch(tag, loadingListener, callback, PATH_NOTIFICATION_COUNT,
                service().fetchNotificationCount());
    }

    public static void sendToken(Object tag, LoadingListener loadingListener, ResultCallback<Object> callback,
                                 CloudMsgTokenParams params) {
        RequestLauncher.launch(tag, loadingListener, callback, PATH_FCM_TOKEN, service().updateToken(params));
    }

    public static void refreshLoginStatus(Object tag, LoadingListener loadingListener,
                                          ResultCallback<Object> callback, CloudMsgTokenParams params) {
        RequestLauncher.launch(tag, loadingListener, callback, PATH_FCM_TOKEN, service().updateToken(params));
    }
}
