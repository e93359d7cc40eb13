/*
 * Sends a request over an HttpsURLConnection and reads back its status and headers. configure must
 * run first: it stores the connection and applies the client's SSL socket factory, the method,
 * timeouts and fixed headers, and may install a hostname verifier. writeBody then opens the output
 * stream, hands it to the request body and lets the body write itself with the optional progress
 * listener. getResponse and getResponseAsync wrap the status code, headers and content length in
 * an HttpResponse.
 */
package com.dalveren.shpssdk.net.transport.https;

import com.dalveren.shpssdk.http.HttpClient;
import com.dalveren.shpssdk.request.HttpRequest;
import com.dalveren.shpssdk.net.util.HttpResponse;
import com.dalveren.shpssdk.net.transport.body.IoUtils;
import com.dalveren.shpssdk.net.transport.body.RequestBody2;
import com.dalveren.shpssdk.net.transport.callback.ProgressListener;
import com.dalveren.shpssdk.net.transport.callback.ResponseCallback;
import com.dalveren.shpssdk.util.StringDecoder;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Https请求
 */

public class HttpsTransport extends Http {

    /**
     * Set only by configure; getResponse, getResponseAsync and writeBody use it without a null
     * check.
     */
    private HttpsURLConnection connection;
    private ProgressListener listener;

    public HttpsTransport(HttpClient client, HttpRequest request) {
        super(client, request);
    }

    public HttpsTransport(HttpClient client, HttpRequest request, ProgressListener listener) {
        super(client, request);
        this.listener = listener;
    }

    /**
     * Delegates to whatever default verifier HttpsURLConnection holds at the moment of the check.
     */
    private static boolean verifyAllHosts(String host, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }

    @Override
    public void getResponseAsync(ResponseCallback callback) throws IOException {
        Map<String, List<String>> headers = null;
        try {
            // A failure here is printed and headers stays null; getResponseCode below can still
            // throw.
            headers = connection.getHeaderFields();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        HttpResponse response = new HttpResponse(connection.getResponseCode(), url, headers, request.getUrl(), connection.getContentLength());
        // The callback runs on the calling thread before this method returns.
        callback.onResponse(response);

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void logRequest() {
        IoUtils.log(output, url);
    }

    @Override
    public HttpResponse getResponse() throws IOException {
        Map<String, List<String>> headers = null;
        try {
            headers = connection.getHeaderFields();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return new HttpResponse(connection.getResponseCode(), url, headers, request.getUrl(), connection.getContentLength());
    }

    @Override
    public void writeRequest() throws IOException {
        writeBody();
    }


    @Override
    public void onStop() {

    }


    @Override
    public void configure(URLConnection urlConnection, String method) throws ProtocolException {
        // The cast throws ClassCastException if the connection is not HTTPS.
        this.connection = (HttpsURLConnection) urlConnection;
        connection.setSSLSocketFactory(client.getSslSocketFactory());
        connection.setRequestMethod(method);
        connection.setUseCaches(true);
        // One timeout value serves both connect and read, in milliseconds as URLConnection
        // expects.
        connection.setConnectTimeout(request.getTimeout());
        connection.setReadTimeout(request.getTimeout());
        connection.setRequestProperty(StringDecoder.decode("3715141207035B3B14181102161012", "vvwwwwvwu"),
                StringDecoder.decode("0C1F5B3638", "vwvuvvuvv"));
        connection.setRequestProperty(StringDecoder.decode("351F1707041302", "vwvuwvvvu"), request.getUrl());
        connection.setRequestProperty(StringDecoder.decode("361918181015031C1A1B", "uvvvuvwuu"),
                StringDecoder.decode("3C1212065B371B1F0012", "wwwvvvwvv"));
        if (request.isForceRefresh()) {
            connection.setHostnameVerifier(HttpsTransport::verifyAllHosts);
        }
    }

    @Override
    public void writeBody() throws IOException {
        // setDoOutput must come before getOutputStream, and getOutputStream connects, after which
        // request headers can no longer be set, so the header below goes first.
        connection.setDoOutput(true);
        connection.setRequestProperty(StringDecoder.decode("35181803101B0258230F0713", "vwvwuuvuw"),
                encodeHeader(request.getPath()));
        output = new DataOutputStream(connection.getOutputStream());
        RequestBody2 body = request.getBody();
        if (body != null) {
            body.setOutput(output);
            // A null listener is passed through; MultipartRequestBody then skips its progress
            // callbacks.
            body.writeTo(listener);
        }
    }

    @Override
    public void disconnect() {
        // The null check lets this run safely before configure has set a connection.
        if (connection != null) {
            connection.disconnect();
        }
    }
}
