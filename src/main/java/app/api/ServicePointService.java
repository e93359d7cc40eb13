/*
 * Retrofit interface behind ServicePointApi; each method returns an unstarted Call whose body is
 * the server's Result wrapper.
 */
package app.api;

import com.google.gson.JsonObject;
import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.base.bean.pojo.ApolloAppConfigValue;
import com.dalveren.servicepoint.home.entity.params.ChangePointIdParam;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ServicePointService {

    /**
     * These paths start with a slash, so Retrofit resolves them against the host of the base URL
     * and drops any path the base URL carries.
     */
    @POST("/sp-api/current_user/change_point")
    Call<Result<Object>> changeCurrentPoint(@Body ChangePointIdParam param);

    @GET("/sp-api/point/overview/parcel/count")
    Call<Result<JsonObject>> fetchParcelCount();

    /**
     * configKey is sent as the key query parameter.
     */
    @GET("/sp-api/mobile/app_conf")
    Call<Result<ApolloAppConfigValue>> fetchAppConfig(@Query("key") String configKey);
}
