/*
 * Holds one prefetch request definition, filled by Gson through its @SerializedName fields.
 * Identity is page key plus path ignoring case, and equals and hashCode both fold case, so a
 * HashSet holds at most one config per such pair.
 */
package app.accelerator;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Data model for request configuration.
 */
public class RequestConfig {
    /**
     * Has no setter; set only by Gson or the copy constructor, and together with path it decides
     * equality.
     */
    @SerializedName("pageKey")
    private String pageKey;

    @SerializedName("method")
    public String method;
    @SerializedName("baseUrl")
    public String baseUrl;
    @SerializedName("path")
    public String path;
    @SerializedName("queries")
    public Map<String, Object> queries;
    @SerializedName("headers")
    public Map<String, Object> headers;

    @SerializedName("waitTime")
    public long waitTime;

    public void setHeaders(@NonNull Map<String, Object> headers) {
        // Refills the existing map in place, so a map earlier taken from getHeaders sees the
        // change.
        this.headers.clear();
        this.headers.putAll(headers);
    }

    public void setQueries(@NonNull Map<String, Object> queries) {
        this.queries.clear();
        this.queries.putAll(queries);
    }

    public void setBaseUrl(@NonNull String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public int hashCode() {
        // Both sides fold case, matching equals, so configs that are equal always hash alike.
        return 31 * caseFoldHash(pageKey) + caseFoldHash(path);
    }

    private static int caseFoldHash(String s) {
        if (s == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            // Folding to upper then lower case mirrors how equalsIgnoreCase compares characters,
            // so characters it treats as equal give the same hash.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RequestConfig other = (RequestConfig) obj;
        return pageKey.equalsIgnoreCase(other.pageKey) && path.equalsIgnoreCase(other.path);
    }

    public RequestConfig(RequestConfig config) {
        this.pageKey = config.pageKey;
        this.method = config.method;
        this.baseUrl = config.baseUrl;
        this.path = config.path;
        // Maps are copied, so setQueries or setHeaders on the copy leave the source untouched.
        this.queries = new HashMap<>(config.queries);
        this.headers = new HashMap<>(config.headers);
        this.waitTime = config.waitTime;
    }

    public RequestConfig() {
        // Gson uses a no-arg constructor when one exists, so these defaults, including a wait time
        // of 200, stay for fields missing from the JSON.
        this.method = "GET";
        this.baseUrl = "";
        this.path = "";
        this.queries = new HashMap<>();
        this.headers = new HashMap<>();
        this.waitTime = 200L;
    }

    @NonNull
    public String getBaseUrl() {
        return baseUrl;
    }


    @NonNull
    public Map<String, Object> getHeaders() {
        return headers;
    }

    @NonNull
    public String getMethod() {
        return method;
    }

    @NonNull
    public String getPageKey() {
        return pageKey;
    }

    @NonNull
    public String getPath() {
        return path;
    }

    @NonNull
    public Map<String, Object> getQueries() {
        return queries;
    }

}
