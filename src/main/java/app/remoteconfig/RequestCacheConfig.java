/*
 * Gson-mapped request caching settings from the data_request value. Gson keeps these field
 * initializers for missing keys, so an absent object means disabled, cache_alive_time 2000 and a
 * null request list.
 */
package app.remoteconfig;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import app.accelerator.RequestConfig;

import java.util.List;

public class RequestCacheConfig {
    @SerializedName("enable")
    private boolean enabled = false;
    @SerializedName("cache_alive_time")
    private long cacheAliveTime = 2000L;
    @SerializedName("requests")
    private List<RequestConfig> requests = null;

    public long getCacheAliveTime() {
        return this.cacheAliveTime;
    }

    @Nullable
    public List<RequestConfig> getRequests() {
        return this.requests;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
