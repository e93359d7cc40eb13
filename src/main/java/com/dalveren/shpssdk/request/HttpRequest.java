/*
 * Holds the settings for one HTTP call: method, URL, path, retry count, timeout, headers, params,
 * body and tag. HttpRequest.Builder gathers these and rejects nulls in most setters. build()
 * derives a form or multipart body from the params when no body was given, then passes itself to
 * the private constructor. That constructor reads the builder's fields through the builder's
 * static accessors. After construction only the tag and the force-refresh flag can change, through
 * their setters.
 */
package com.dalveren.shpssdk.request;

import com.dalveren.shpssdk.net.transport.https.Http;
import com.dalveren.shpssdk.net.transport.body.FormRequestBody;
import com.dalveren.shpssdk.net.transport.body.RequestBody2;
import com.dalveren.shpssdk.net.transport.body.MultipartRequestBody;
import com.dalveren.shpssdk.util.StringDecoder;

public final class HttpRequest {

    private final Http.Method method;
    private final String url;
    private final RequestParams params;
    /**
     * Stays null when the builder's headers were set to null through setHeaders; otherwise it is
     * the MultiValueMap built from the builder's header builder.
     */
    private MultiValueMap headers;
    private final int timeout;
    private final int retryCount;//重试次数
    private final String path;
    private final RequestBody2 body;
    /**
     * The builder never sets this, so every request starts with false until setForceRefresh is
     * called.
     */
    private boolean forceRefresh; //是否强制刷新
    /**
     * Null when the builder's setTag was never called, because the builder's tag has no default.
     */
    private String tag;//请求标签

    private HttpRequest(Builder builder) {
        this.tag = Builder.getTag(builder);
        // Needed because setHeaders accepts null; calling build() on a null header builder would
        // throw a NullPointerException.
        if (null != Builder.getHeaders(builder)) {
            this.headers = Builder.getHeaders(builder).build();
        }
        this.method = Builder.getMethod(builder);
        this.params = Builder.getParams(builder);
        this.body = Builder.getBody(builder);
        this.url = Builder.getUrl(builder);
        this.timeout = Builder.getTimeout(builder);
        this.path = Builder.getPath(builder);
        this.retryCount = Builder.getRetryCount(builder);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPath() {
        return path;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public String getTag() {
        return tag;
    }

    public int getTimeout() {
        return timeout;
    }

    public MultiValueMap getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    public RequestParams getParams() {
        return params;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public Http.Method getMethod() {
        return method;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public RequestBody2 getBody() {
        return body;
    }

    public static final class Builder {

        private Http.Method method = Http.Method.GET;
        private String url = StringDecoder.decode("2023305B4F", "uwvvwwvuw");
        private RequestParams params;
        /**
         * Default timeout; setTimeout also falls back to 13000 for any value of zero or below.
         */
        private int timeout = 13000;
        /**
         * Starts at 0 and is set only through setPathAndRetryCount, together with the path.
         */
        private int retryCount;
        private String path;
        private RequestBody2 body;
        private String tag;
        /**
         * Starts as an empty builder, so a request built without setHeaders gets an empty header
         * map rather than null.
         */
        private MultiValueMap.Builder headers = new MultiValueMap.Builder();

        /**
         * The static accessors take the builder as an argument; the outer class's constructor uses
         * them to copy every field.
         */
        public static int getTimeout(Builder builder) {
            return builder.timeout;
        }

        public static String getUrl(Builder builder) {
            return builder.url;
        }

        public static RequestParams getParams(Builder builder) {
            return builder.params;
        }

        public static Http.Method getMethod(Builder builder) {
            return builder.method;
        }

        public static String getTag(Builder builder) {
            return builder.tag;
        }

        public static RequestBody2 getBody(Builder builder) {
            return builder.body;
        }

        public static int getRetryCount(Builder builder) {
            return builder.retryCount;
        }

        public static MultiValueMap.Builder getHeaders(Builder builder) {
            return builder.headers;
        }

        public static String getPath(Builder builder) {
            return builder.path;
        }

        /**
         * Unlike the other setters this has no null check; passing null leaves the built request's
         * headers null.
         */
        public Builder setHeaders(MultiValueMap.Builder headers) {
            this.headers = headers;
            return this;
        }

        public Builder setMethod(Http.Method method) {
            if (method == null) {
                throw new NullPointerException(StringDecoder.decode("1810021F19115515161B55181802551713571B001A1B", "uuvwvuuvw"));
            }
            this.method = method;
            return this;
        }

        /**
         * The field is assigned first and then corrected: setTimeout(5000) keeps 5000, while
         * setTimeout(0) or setTimeout(-5) both end at 13000.
         */
        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            if (timeout <= 0) {
                this.timeout = 13000;
            }
            return this;
        }

        public Builder setTag(String tag) {
            if (tag == null) {
                throw new NullPointerException(StringDecoder.decode("1A23071B5614161B55191901571412571B001B1A", "wvuwvwwuu"));
            }
            this.tag = tag;
            return this;
        }

        public Builder setParams(RequestParams params) {
            if (params == null) {
                throw new NullPointerException(StringDecoder.decode("071404161B0555161419551818025617105519001A1B", "wuvwvvuuu"));
            }
            this.params = params;
            return this;
        }

        public Builder setBody(RequestBody2 body) {
            if (body == null) {
                throw new NullPointerException(StringDecoder.decode("1418190212180156151619571818025514135719021A1B", "wwwvwvuvv"));
            }
            this.body = body;
            return this;
        }

        public Builder setUrl(String url) {
            if (url == null) {
                throw new NullPointerException(StringDecoder.decode("12181618121356161719561B1802561410561903191B", "wvuwvvvuv"));
            }
            this.url = url;
            return this;
        }

        /**
         * The path must not be null, but retryCount has no range check, so a negative count is
         * stored as given.
         */
        public Builder setPathAndRetryCount(String path, int retryCount) {
            if (path == null) {
                throw new NullPointerException(StringDecoder.decode("1D19060256141418551B1901561412551800191A", "uvuvvwuvu"));
            }
            this.path = path;
            this.retryCount = retryCount;
            return this;
        }

        /**
         * Writes the derived body into this builder, so calling build() again reuses that body
         * even if params were replaced in between.
         */
        public HttpRequest build() {
            // Without an explicit body, build one from the params: multipart when files were added
            if (body == null && params != null) {
                // Any non-null getFiles() result picks the multipart body, and both body types
                // receive the url as set at this moment.
                this.body = params.getFiles() != null ? new MultipartRequestBody(params, url) : new FormRequestBody(params, url);
            }
            return new HttpRequest(this);
        }
    }
}
