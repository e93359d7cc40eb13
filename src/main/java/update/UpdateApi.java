package update;

import apicall.ApiCall;

import apihttp.GetEndpoint;
import apihttp.QueryParam;

import com.dalveren.sc.common.bean.Result;
import com.dalveren.update.bean.UpdateBean;

public interface UpdateApi {

    /**
     * equipment_type takes 1 for a phone or 2 for a PDA. user_id is 0 when no one is logged in.
     */
    @GetEndpoint("/api/version/check/upgrade")
    ApiCall<Result<UpdateBean>> checkUpgrade(
            @QueryParam("current_version") String currentBuild,
            @QueryParam("account") String updatePlatform, // example. Service Point
            @QueryParam("equipment_type") int equipmentType, // 1 : phone, 2 : PDA
            @QueryParam("user_id") Long userId
    );

}
