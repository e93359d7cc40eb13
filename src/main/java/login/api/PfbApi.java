package login.api;

import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.login.entity.pfb.PfbListDataResponse;
import com.dalveren.servicepoint.login.entity.pfb.PfbListRequest;

import m70.b_2;
import p70.a_2;
import p70.o_2;
import p70.t;

public interface PfbApi {
    /**
     * This path has no leading slash, unlike the LoginApi paths; keep the form as written.
     */
    @o_2("openapi/pfb/-/action/search")
    b_2<Result<PfbListDataResponse>> searchPfb(@t("project") String project,
                                               @t("env") String env,
                                               @a_2 PfbListRequest param);
}
