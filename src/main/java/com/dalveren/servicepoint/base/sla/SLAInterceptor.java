/*
 * Times every OkHttp call that passes through and reports its path, HTTP code and elapsed time to
 * SlaReporter. Successful responses also add the retcode parsed from a JSON body, the
 * x-response-et value and the x-request-id header. Failures and IO errors report zero for those.
 * Reporting errors are swallowed, so measuring never changes the response or exception the caller
 * sees.
 */
package com.dalveren.servicepoint.base.sla;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import sla.SlaReporter;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SLAInterceptor implements
        Interceptor
{
    /**
     * The only adapter registered here reads ReturnCode, so decoding a body examines just its
     * retcode field.
     */
    public static final Gson GSON = new GsonBuilder().registerTypeAdapter(ReturnCode.class,
            new ReturnCodeAdapter()).create();

    /**
     * Returns the header as a long, or 0 when it is missing, empty or not numeric, such as "12ms".
     */
    public final long parseResponseTime(@NonNull Response response)
    {
        String header = response.header("x-response-et");
        if (TextUtils.isEmpty(header))
        {
            return 0L;
        }
        try
        {
            return Long.parseLong(header);
        } catch (Exception exp)
        {
            return 0L;
        }
    }

    /**
     * -9999 means there is no usable JSON body or no retcode field, and -10000 means the body
     * could not be read or decoded; any other value is the server's retcode.
     */
    public final int parseReturnCode(@NonNull Response response)
    {
        ResponseBody body = response.body();
        if (body == null)
        {
            return -9999;
        }
        MediaType mediaType = body.contentType();
        if (mediaType == null)
        {
            return -9999;
        }
        String type = mediaType.type();
        String subtype = mediaType.subtype();
        if ("application".equalsIgnoreCase(type) && "json".equalsIgnoreCase(subtype))
        {
            try
            {
                // peekBody copies the body without consuming it, so the response returned from
                // intercept can still be read in full downstream.
                String content = response.peekBody(Long.MAX_VALUE).source().readUtf8();
                if (TextUtils.isEmpty(content))
                {
                    return -9999;
                }
                return GSON.fromJson(content, ReturnCode.class).code;
            } catch (Throwable ignored)
            {
                return -10000;
            }
        }
        return -9999;
    }


    /**
     * Removes only one trailing slash: "/api/list/" becomes "/api/list", and "//" becomes "/".
     */
    public final String trimTrailingSlash(@NonNull String path)
    {
        if (path.endsWith("/"))
        {
            return path.substring(0, path.length() - 1);
        }
        return path;
    }

    public final void reportSuccess(int httpCode, long elapsedTime,
            @NonNull Request request, @NonNull Response response
    )
    {
        try
        {
            int returnCode = parseReturnCode(response);
            long responseTime = parseResponseTime(response);
            String requestId = response.header("x-request-id");

            // The path excludes the query and is lowercased with the root locale, so
            // "/API/Item/?id=3" is reported as "/api/item".
            String originPath = request.url().url().getPath().toLowerCase(Locale.ROOT);
            String path = trimTrailingSlash(originPath);

            SlaReporter.report(path, httpCode, elapsedTime, returnCode, responseTime, requestId);
        } catch (Throwable ignored) {}
    }

    public final void reportFailure(int httpCode, long elapsedTime, @NonNull Request request)
    {
        try
        {
            String originPath = request.url().url().getPath().toLowerCase(Locale.ROOT);
            String path = trimTrailingSlash(originPath);
            SlaReporter.report(path, httpCode, elapsedTime, 0, 0L, null);
        } catch (Throwable ignored) {}
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException
    {
        long startTime = SystemClock.elapsedRealtime();
        Request request = chain.request();
        Response response;
        try
        {
            response = chain.proceed(request);
        } catch (IOException e)
        {
            // Transport failures are reported with HTTP code -1 and the exception is rethrown, so
            // callers still see the original error.
            long endTime = SystemClock.elapsedRealtime();
            reportFailure(-1, endTime - startTime, request);
            throw e;
        }
        long endTime = SystemClock.elapsedRealtime();
        // isSuccessful covers codes 200 to 299; any other status, such as 404 or 500, goes to
        // reportFailure without parsing the body.
        if (response.isSuccessful())
        {
            reportSuccess(response.code(), endTime - startTime, request, response);
        } else
        {
            reportFailure(response.code(), endTime - startTime, request);
        }
        return response;
    }

    public static class ReturnCode
    {
        public int code;

        public ReturnCode(int code)
        {
            this.code = code;
        }
    }

    public static class ReturnCodeAdapter extends TypeAdapter<ReturnCode>
    {
        private ReturnCodeAdapter() {}

        @Override
        public ReturnCode read(JsonReader in) throws IOException
        {
            in.beginObject();
            // Stays -9999 when the object has no retcode key. Keys match case-insensitively, so
            // "RetCode" is accepted. A non-object body such as "[]" makes beginObject throw, and
            // parseReturnCode turns that into -10000.
            int code = -9999;

            while (in.hasNext())
            {
                String key = in.nextName();
                if (key.equalsIgnoreCase("retcode"))
                {
                    code = in.nextInt();
                } else
                {
                    in.skipValue();
                }
            }

            in.endObject();
            return new ReturnCode(code);
        }

        @Override
        public void write(JsonWriter out, ReturnCode value) {}
    }
}
