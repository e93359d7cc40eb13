/*
 * An OkHttp interceptor that logs each request and its response through ReactLog, with the detail
 * chosen by bit flags. intercept reads the level once and logs the request line, then the headers
 * and text body if enabled. It then proceeds down the chain, timing the call, and logs the status
 * line, headers and body. Bodies are printed only when their encoding is identity or gzip and a
 * sample looks like text; multipart request bodies are skipped. The response body is buffered in
 * full and read from copies, so later readers still get every byte.
 */
package com.dalveren.react.sdk.log;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

@SuppressWarnings("ConstantConditions")
public class NetLoggingInterceptor implements Interceptor {
    /**
     * logging level strategy
     */
    static public class NetLogLevel {
        /**
         * no logging
         */
        static public int NONE = 0;
        /**
         * request url & response url
         */
        static public int URL = 1 << 0;
        /**
         * need log headers
         */
        static public int HEADERS = 1 << 4;
        /**
         * need log request & response body
         */
        static public int BODY = 1 << 8;

        /**
         * 1 | 16 | 256 = 273. The flags are tested with & > 0, so any combination works.
         */
        static public int ALL = URL | HEADERS | BODY;
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final String TAG = "ReactLog_Net";

    /**
     * The default of URL logs only the request and status lines, with URLs included. Being
     * volatile, each call reads the latest value written from any thread.
     */
    private volatile int level = NetLogLevel.URL;

    private static boolean bodyHasUnknownEncoding(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // A missing header, "identity" or "gzip" counts as known. Any other value, for example
        // "br", causes the body to be omitted.
        return contentEncoding != null
            && !contentEncoding.equalsIgnoreCase("identity")
            && !contentEncoding.equalsIgnoreCase("gzip");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The level is copied once so that a single exchange is logged with one consistent
        // setting.
        int level = getLevel();
        Request request = chain.request();

        if (level == NetLogLevel.NONE) {
            return chain.proceed(request);
        }

        // For example, level 17 (URL | HEADERS) logs URLs and headers but no bodies.
        boolean logUrl = (NetLogLevel.URL & level) > 0;
        boolean logBody = (NetLogLevel.BODY & level) > 0;
        boolean logHeaders = (NetLogLevel.HEADERS & level) > 0;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();
        String requestStartMessage =
            "--> "
                + request.method()
                + (logUrl ? (' ' + request.url().toString()) : "")
                + (connection != null ? (" " + connection.protocol()) : "");
        // 不打印头和body时，在首行附上请求body的长度
        if (!logHeaders && !logBody && hasRequestBody) {
            // contentLength() returns -1 when the length is unknown, and that is printed as is.
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        ReactLog.i(TAG, requestStartMessage);

        if (logHeaders) {
            boolean hasRequestContentType = false;
            boolean hasRequestContentLength = false;
            // When these values come from the body, the flags stop logRequestHeaders from printing
            // the same headers again.
            if (hasRequestBody) {
                // Log the body's content type and length (when available) so their values are known.
                if (requestBody.contentType() != null) {
                    ReactLog.i(TAG, "Content-Type: " + requestBody.contentType());
                    hasRequestContentType = true;
                }
                if (requestBody.contentLength() != -1L) {
                    ReactLog.i(TAG, "Content-Length: " + requestBody.contentLength());
                    hasRequestContentLength = true;
                }
            }

            logRequestHeaders(request.headers(), hasRequestContentType, hasRequestContentLength);
        }

        // The checks run in order: body logging disabled or no body, then unknown encoding, then
        // multipart. Only after those is the body written out.
        if (!logBody || !hasRequestBody) {
            ReactLog.i(TAG, "--> END " + request.method());
        } else if (bodyHasUnknownEncoding(request.headers())) {
            ReactLog.i(TAG, "--> END " + request.method() + " (encoded body omitted)");
        } else if (isUploadRequest(requestBody)) {
            // 不记录上传文件请求的body
        } else {
            if (logRequestBody(requestBody)) {
                ReactLog.d(TAG, "--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
            } else {
                ReactLog.d(TAG, "--> END " + request.method() + " (binary " + requestBody.contentLength() + "-byte body omitted)");
            }
        }

        // Only the time spent in proceed is measured, so the logging above is not counted.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // The failure is logged and the same exception is rethrown, so callers see it
            // unchanged.
            ReactLog.i(TAG, "<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        String bodySize = contentLength != -1L ? contentLength + "-byte" : "unknown-length";
        String requestUrl = logUrl ? " " + response.request().url() : "";
        // An empty status message is dropped. The body size appears here only when headers are not
        // logged.
        ReactLog.i(TAG, "<-- "
            + response.code()
            + (response.message().isEmpty() ? "" : ' ' + response.message())
            + requestUrl
            + " (" + tookMs + "ms"
            + (!logHeaders ? ", " + bodySize + " body" : "")
            + ')');

        Headers headers = response.headers();

        if (logHeaders) {
            logResponseHeaders(headers);
        }

        // hasBody is false for responses that carry no body under HTTP rules, such as a reply to
        // HEAD.
        if (!logBody || !HttpHeaders.hasBody(response)) {
            ReactLog.i(TAG, "<-- END HTTP");
        } else if (bodyHasUnknownEncoding(response.headers())) {
            ReactLog.i(TAG, "<-- END HTTP (encoded body omitted)");
        } else {
            BufferedSource source = responseBody.source();
            // After this, the whole body sits in the source's buffer. Reading only from clones of
            // it leaves those bytes for the caller.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            Long gzippedLength = null;
            // gzippedLength keeps the compressed size. Decompression reads from a clone into a new
            // buffer, so the original bytes stay intact, and the finally block always closes the
            // gzip source.
            if ("gzip".equalsIgnoreCase(headers.get("Content-Encoding"))) {
                gzippedLength = buffer.size();
                GzipSource gzippedResponseBody = null;
                try {
                    gzippedResponseBody = new GzipSource(buffer.clone());
                    buffer = new Buffer();
                    buffer.writeAll(gzippedResponseBody);
                } finally {
                    if (gzippedResponseBody != null) {
                        gzippedResponseBody.close();
                    }
                }
            }

            // A false result means the decompressed sample looked binary, so only its size is
            // logged.
            if (!logResponseBody(responseBody, buffer)) {
                ReactLog.d(TAG, "");
                ReactLog.d(TAG, "<-- END HTTP (binary " + buffer.size() + "-byte body omitted)");
            } else {
                if (gzippedLength != null) {
                    ReactLog.i(TAG, "<-- END HTTP (" + buffer.size() + "-byte, " + gzippedLength + "-gzipped-byte body)");
                } else {
                    ReactLog.i(TAG, "<-- END HTTP (" + buffer.size() + "-byte body)");
                }
            }
        }

        return response;
    }

    public boolean logRequestBody(RequestBody requestBody) throws IOException {
        Buffer buffer = new Buffer();
        // The body is written into a separate buffer, so only that copy is consumed when it is
        // read as a string.
        requestBody.writeTo(buffer);

        Charset charset = UTF8;
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
            // The charset comes from the content type's parameter and falls back to UTF-8.
            charset = contentType.charset(UTF8);
        }

        ReactLog.i(TAG, ("")); // newLine
        if (isPlaintext(buffer)) {
            ReactLog.d(TAG, buffer.readString(charset));
            return true;
        } else {
            return false;
        }
    }

    private boolean isUploadRequest(RequestBody currBody) {
        if (currBody != null) {
            MediaType contentType = currBody.contentType();
            // Only the media type's main part is checked. For example, "multipart/form-data"
            // matches, while a null content type or body returns false.
            return contentType != null && contentType.type().toLowerCase().contains("multipart");
        }
        return false;
    }

    public void logResponseHeaders(Headers headers) {
        for (int i = 0, count = headers.size(); i < count; i++) {
            logHeader(headers, i);
        }
    }

    public boolean logResponseBody(ResponseBody responseBody, Buffer buffer) {
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        long contentLength = responseBody.contentLength();
        if (contentType != null) {
            charset = contentType.charset(UTF8);
        }

        // Binary content returns false without printing anything. A zero Content-Length prints
        // nothing but still returns true, while -1 (unknown) is printed.
        if (!isPlaintext(buffer)) {
            return false;
        }

        if (contentLength != 0) {
            ReactLog.d(TAG, "");
            // Reading from a clone leaves the shared buffer unread for the caller.
            String body = buffer.clone().readString(charset);
            if (body != null) {
                ReactLog.d(TAG, body);
            }
        }
        return true;
    }

    public void logRequestHeaders(Headers headers, boolean hasRequestContentType, boolean hasRequestContentLength) {
        for (int i = 0, count = headers.size(); i < count; i++) {
            String header_name = headers.name(i);
            if (hasRequestContentType && "Content-Type".equalsIgnoreCase(header_name)) {
                continue;
            }
            if (hasRequestContentLength && "Content-Length".equalsIgnoreCase(header_name)) {
                continue;
            }
            // A header named A-Token, in any letter case, is never written to the log.
            if ("A-Token".equalsIgnoreCase(header_name)) {
                continue;
            }
            logHeader(headers, i);
        }
    }

    private void logHeader(Headers headers, int i) {
        String value = headers.value(i);
        ReactLog.i(TAG, headers.name(i) + ": " + value);
    }

    public int getLevel() {
        return level;
    }

    /**
     * returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    public static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Only the first min(size, 64) bytes are copied, and at most 16 code points of them
            // are checked. An empty buffer counts as text.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // Tab and newline pass as whitespace, while a NUL byte, for example, marks the
                // body as binary.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
        return true;
    }

}
