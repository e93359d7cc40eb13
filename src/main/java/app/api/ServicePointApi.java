/*
 * Static entry points for service-point requests. Each one builds a Retrofit Call from the shared
 * default Retrofit and hands it to RequestLauncher together with the caller's tag, loading
 * listener and result callback. It also passes a path string matching the endpoint annotated in
 * ServicePointService.
 */
package app.api;

import com.google.gson.JsonObject;
import com.dalveren.servicepoint.base.bean.pojo.ApolloAppConfigValue;
import com.dalveren.servicepoint.home.entity.params.ChangePointIdParam;

import callback.LoadingListener;
import callback.ResultCallback;
import app.network3.RetrofitManager;
import network.request.RequestLauncher;
import retrofit2.Retrofit;

public class ServicePointApi {

    public static void changeCurrentPoint(Object tag, LoadingListener loadingListener, ResultCallback<Object> resultCallback, int point_id) {
        RequestLauncher.launch(tag, loadingListener, resultCallback, "/sp-api/current_user/change_point",
                getApiService().create(ServicePointService.class).changeCurrentPoint(new ChangePointIdParam(point_id))
        );
    }

    public static void fetchParcelCount(Object tag, LoadingListener loadingListener, ResultCallback<JsonObject> resultCallback) {
        RequestLauncher.launch(tag, loadingListener, resultCallback, "/sp-api/point/overview/parcel/count",
                getApiService().create(ServicePointService.class).fetchParcelCount()
        );
    }

    /**
     * Both config fetches hit the same endpoint and differ only in the key sent as the query
     * parameter, so the launcher receives the same path string for each.
     */
    public static void fetchHomeConfig(Object tag, LoadingListener loadingListener, ResultCallback<ApolloAppConfigValue> resultCallback) {
        RequestLauncher.launch(tag, loadingListener, resultCallback, "/sp-api/mobile/app_conf",
                getApiService().create(ServicePointService.class).fetchAppConfig("v2_home_config_SPSERP_7588_240306"));
    }

    public static void fetchHomeLanguageConfig(Object tag, LoadingListener loadingListener, ResultCallback<ApolloAppConfigValue> resultCallback) {
        RequestLauncher.launch(tag, loadingListener, resultCallback, "/sp-api/mobile/app_conf",
                getApiService().create(ServicePointService.class).fetchAppConfig("v2_home_language_SPSERP_7588_240306"));
    }

    /**
     * Returns the default Retrofit on every call, and every request method creates its own service
     * proxy from it; nothing is cached in this class.
     */
    private static Retrofit getApiService() {
        return RetrofitManager.getInstance().getDefaultRetrofit();
    }
}
