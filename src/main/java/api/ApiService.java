package api;

import com.dalveren.sc.android.business.monitor.config.EncryptedResult;

import java.util.List;

import monitor.MonitorEvent;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The monitor backend: SLA report config and the upload of cached SLA/UX events.
 */
public interface ApiService {

    @GET("monitor/api/sla/config")
    Call<EncryptedResult> getSlaConfig(@Query("app_id") String appId, @Query("app_version") String appVersion);

    @POST("monitor/api/event/report")
    Call<ResponseBody> reportEvents(@Body List<MonitorEvent> events);
}
