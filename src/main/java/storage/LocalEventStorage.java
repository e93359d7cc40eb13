/*
 * Acts as the EventListFilter that decides whether a batch counts as handled. accept posts the
 * whole list in one blocking Retrofit call.
 */
package storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import api.ApiService;
import monitor.EventListFilter;
import monitor.MonitorEvent;
import monitor.log.Logger2;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Uploads a batch of cached monitor events; accepts the batch only when the server took it.
 */
public class LocalEventStorage implements EventListFilter {
    public final ApiService apiService;

    public LocalEventStorage(@Nullable ApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public boolean accept(@NonNull List<MonitorEvent> list) {
        if (apiService == null) {
            Logger2.warn("sca_monitor", "LocalEventStorage::accept() => apiService not ready");
            return false;
        }
        try {
            Response<ResponseBody> response = apiService.reportEvents(list).execute();
            // The body is closed so the connection is released; only the status code decides the
            // result.
            if (response.body() != null) {
                response.body().close();
            }
            return response.isSuccessful();
        } catch (Throwable e) {
            Logger2.errorWithThrowable("sca_monitor", "LocalEventStorage::accept() => report failed", e);
            return false;
        }
    }
}
