/*
 * Declares one Retrofit search call that posts a PfbListRequest body with project and env as query
 * parameters, and because its path has no leading slash Retrofit appends it to the base URL's own
 * path.
 */
package login.api;

import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.login.entity.pfb.PfbListDataResponse;
import com.dalveren.servicepoint.login.entity.pfb.PfbListRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PfbApi {
    @POST("openapi/pfb/-/action/search")
    Call<Result<PfbListDataResponse>> searchPfb(@Query("project") String project,
                                               @Query("env") String env,
                                               @Body PfbListRequest param);
}
