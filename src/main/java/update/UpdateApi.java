/*
 * Retrofit definition of the upgrade-check GET call, which sends build, platform, equipment type
 * and user id as query parameters and returns a wrapped UpdateBean.
 */
package update;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

import com.dalveren.sc.common.bean.Result;
import com.dalveren.update.bean.UpdateBean;

public interface UpdateApi {

    @GET("/api/version/check/upgrade")
    Call<Result<UpdateBean>> checkUpgrade(
            @Query("current_version") String currentBuild,
            @Query("account") String updatePlatform, // example. Service Point
            @Query("equipment_type") int equipmentType, // 1 : phone, 2 : PDA
            @Query("user_id") Long userId
    );

}
