/*
 * Turns one RequestConfig into a GET request and a RequestMatcher, filling {{key}} templates from
 * the given resolvers. The constructor feeds method, base URL, path, queries and headers into the
 * Pipeline in that order, and any unresolved template sets failed, after which both create methods
 * return null. createRequest joins base URL and path, appends encoded queries and adds headers,
 * while createMatcher hands the resolved base URL, queries and headers to a matcher built from the
 * config.
 */
package app.accelerator;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;

import logcore.Logger2;

/**
 * Build request which is used to generate key value pairs of header and query.
 * it is the context which had resolve variable at runtime.
 * we can use createMatcher() or createRequest() to build object of matcher or request.
 */
public class RequestBuilder {
    public final RequestConfig config;

    /**
     * The first resolver returning a non-null value wins, in the set's iteration order.
     */
    public final Set<ValueResolver> resolvers;

    @Nullable
    public RequestMatcher createMatcher() {
        return pipeline.createMatcher();
    }

    @Nullable
    public Request createRequest() {
        return pipeline.createRequest();
    }

    /**
     * Holds the resolved method, url, queries and headers of a configuration.
     */
    public class Pipeline {
        public Map<String, Object> queries;
        public Map<String, Object> headers;

        /**
         * Once set, no later step clears it.
         */
        public boolean failed;

        public String baseUrl;
        public String path;
        public String method;

        public Pipeline() {
            this.failed = false;

            // Both empty by default, so a config with no base URL and no path yields no request.
            this.baseUrl = "";
            this.path = "";

            this.method = "GET";

            this.queries = new HashMap<>();
            this.headers = new HashMap<>();
        }

        @NonNull
        public final Pair<Boolean, String> lookupValue(@NonNull String key) {
            Object value = null;
            // The search stops at the first non-null value, which is turned into a string with
            // toString.
            for (ValueResolver resolver : resolvers) {
                value = resolver.lookup(key);
                if (value != null) {
                    break;
                }
            }

            if (value != null) {
                return new Pair<>(true, value.toString());
            } else {
                // An unknown key reports false with an empty string, which resolveTemplate treats
                // as failure.
                return new Pair<>(false, "");
            }
        }

        /**
         * Only the first {{ and the first }} are examined, and on success the whole input is
         * replaced by the looked-up value: "{{ token }}" and "a{{token}}b" both yield token's
         * value; "}}x{{" fails because the end tag comes first; text with one kind of tag fails;
         * text with no tags passes unchanged.
         */
        public final Pair<Boolean, String> resolveTemplate(@NonNull String value) {
            boolean hasStartTag = value.contains("{{");
            boolean hasEndTag = value.contains("}}");
            if (hasStartTag && hasEndTag) {
                int start = value.indexOf("{{") + 2;
                int end = value.indexOf("}}");
                if (start < end) {
                    String key = value.substring(start, end).trim();
                    Pair<Boolean, String> pair = lookupValue(key);
                    boolean solved = pair.first;

                    if (solved) {
                        return new Pair<>(true, pair.second);
                    }
                }
                return new Pair<>(false, value);
            } else if (hasStartTag || hasEndTag) {
                return new Pair<>(false, value);
            }
            return new Pair<>(true, value);
        }

        public void resolveQuery(@NonNull String key, @NonNull String template) {
            Pair<Boolean, String> pair = resolveTemplate(template);
            if (pair.first) {
                queries.put(key, pair.second);
            } else {
                Logger2.debug("accelerator_generator", "Pipeline.resolveQuery() => can not resolve " + template);
                failed = true;
            }
        }

        public void resolveHeader(@NonNull String key, @NonNull String template) {
            Pair<Boolean, String> pair = resolveTemplate(template);
            if (pair.first) {
                headers.put(key, pair.second);
            } else {
                Logger2.debug("accelerator_generator", "Pipeline.resolveHeader() => can not resolve " + template);
                failed = true;
            }
        }

        public void addQueries(@NonNull Map<String, Object> target) {
            for (Map.Entry<String, Object> entry : target.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // Entries with an empty key or null value are skipped without failing the
                // pipeline.
                if (TextUtils.isEmpty(key) || value == null) {
                    continue;
                }

                // Only string values are templated; numbers and other objects are kept as they are
                // and later written with toString or String.valueOf.
                if (value instanceof String) {
                    resolveQuery(key, value.toString());
                } else {
                    queries.put(key, value);
                }
            }
        }

        public void addHeaders(@NonNull Map<String, Object> target) {
            for (Map.Entry<String, Object> entry : target.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (TextUtils.isEmpty(key) || value == null) {
                    continue;
                }

                if (value instanceof String) {
                    resolveHeader(key, value.toString());
                } else {
                    headers.put(key, value);
                }
            }
        }

        public final String buildUrl(@NonNull String url, @NonNull Map<String, Object> queries) {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            if (queries.size() > 0) {
                sb.append("?");
                for (String key : queries.keySet()) {
                    sb.append(key).append("=").append(Uri.encode(String.valueOf(queries.get(key)))).append("&");
                }
                // Drops the trailing & left by the loop.
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }

        public final Request buildRequest(@NonNull String url, @NonNull Map<String, Object> headers,
                                          @NonNull Map<String, Object> queries) {

            Request.Builder builder = new Request.Builder();

            String requestUrl = buildUrl(url, queries);
            // OkHttp throws IllegalArgumentException here if the string is not a valid HTTP or
            // HTTPS URL.
            builder.url(requestUrl);

            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue().toString();
                builder.addHeader(key, value);
            }
            builder.get();
            return builder.build();
        }

        @Nullable
        public RequestMatcher createMatcher() {
            // A failed resolution yields no matcher, so doRequests schedules nothing for this
            // config.
            if (failed) return null;

            RequestMatcher matcher = new RequestMatcher(config);
            matcher.setBaseUrl(baseUrl);
            matcher.setQueries(queries);
            matcher.setHeaders(headers);
            return matcher;
        }

        @Nullable
        public Request createRequest() {
            if (failed) return null;

            // The path is used literally; only the base URL goes through templating.
            String url = baseUrl + path;
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            // Any method other than GET, compared ignoring case, gives no request.
            if (method.equalsIgnoreCase("GET")) {
                return buildRequest(url, headers, queries);
            }
            return null;
        }

        public void setMethod(@NonNull String method) {
            this.method = method;
        }

        public final void setBaseUrl(@NonNull String baseUrl) {
            Pair<Boolean, String> pair = resolveTemplate(baseUrl);
            if (pair.first) {
                this.baseUrl = pair.second;
            } else {
                Logger2.debug("accelerator_generator", "Pipeline.setBaseUrl() => can not resolve " + baseUrl);
                failed = true;
            }
        }

        public final void setPath(@NonNull String path) {
            this.path = path;
        }
    }

    public final Pipeline pipeline;

    public RequestBuilder(@NonNull RequestConfig config, @NonNull Set<ValueResolver> resolvers) {
        this.config = config;
        this.resolvers = resolvers;

        // core pipeline for all operations.
        this.pipeline = new Pipeline();
        // Each step may set failed, and the later steps still run after a failure.
        pipeline.setMethod(config.getMethod());
        pipeline.setBaseUrl(config.getBaseUrl());
        pipeline.setPath(config.getPath());
        pipeline.addQueries(config.getQueries());
        pipeline.addHeaders(config.getHeaders());
    }
}
