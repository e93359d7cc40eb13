/*
 * Declares the Retrofit call that posts a device patrol report.
 */
package app.api;

import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.base.bean.params.PatrolReportParams;
import com.dalveren.servicepoint.base.bean.pojo.PatrolIntervalBean;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PatrolReportService {

    /**
     * The path has no leading slash, so Retrofit appends it to the path of the base URL chosen in
     * PatrolClient; the Single emits the Result once the POST completes.
     */
    @POST("spxpatrolservice/api/report/device_report")
    Single<Result<PatrolIntervalBean>> reportDevice(@Body PatrolReportParams reportParams);
}
