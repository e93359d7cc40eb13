package com.dalveren.shpssdk.net.transport.https;

import com.dalveren.shpssdk.http.HttpClient;
import com.dalveren.shpssdk.net.transport.callback.ResponseCallback;
import com.dalveren.shpssdk.net.util.HttpResponse;
import com.dalveren.shpssdk.request.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * One request/response exchange over a URLConnection. Subclasses set the connection up, write
 * the body and build the response; this class opens the connection, adds the request headers,
 * fetches the response stream and runs the hooks in order.
 */
public abstract class Http {

    public enum Method {
        GET,
        POST
    }

    protected final HttpClient client;
    protected final HttpRequest request;
    /**
     * The response body stream (the error stream for a status of 400 or more), set once the
     * status is known.
     */
    protected InputStream url;
    /**
     * The request body stream, set by the subclass when it writes the body.
     */
    protected DataOutputStream output;

    public Http(HttpClient client, HttpRequest request) {
        this.client = client;
        this.request = request;
    }

    /**
     * Runs the whole exchange on the calling thread and hands the response to the callback. The
     * response stream is open only while the callback runs; afterwards both streams are closed and
     * the connection is released. Failures are thrown to the caller.
     */
    public void execute(ResponseCallback callback) throws IOException {
        onStart();
        boolean finished = false;
        try {
            URLConnection connection = openConnection();
            configure(connection, request.getMethod().name());
            addHeaders(connection);
            if (request.getMethod() == Method.POST) {
                writeRequest();
            }
            url = openResponseStream(connection);
            getResponseAsync(callback);
            finished = true;
        } finally {
            logRequest();
            if (finished) {
                onFinish();
            } else {
                onStop();
            }
            disconnect();
        }
    }

    private URLConnection openConnection() throws IOException {
        // The tag holds the full request URL.
        URL target = new URL(request.getTag());
        Proxy proxy = client.getProxy();
        return proxy == null ? target.openConnection() : target.openConnection(proxy);
    }

    /**
     * The first value of a name replaces whatever configure set for it; further values are added.
     */
    private void addHeaders(URLConnection connection) {
        if (request.getHeaders() == null || request.getHeaders().getValues() == null) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : request.getHeaders().getValues().entrySet()) {
            String name = entry.getKey();
            List<String> values = entry.getValue();
            if (name == null || values == null) {
                continue;
            }
            boolean first = true;
            for (String value : values) {
                if (value == null) {
                    continue;
                }
                if (first) {
                    connection.setRequestProperty(name, encodeHeader(value));
                    first = false;
                } else {
                    connection.addRequestProperty(name, encodeHeader(value));
                }
            }
        }
    }

    private static InputStream openResponseStream(URLConnection connection) throws IOException {
        InputStream stream;
        if (connection instanceof HttpURLConnection) {
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            stream = httpConnection.getResponseCode() >= 400
                    ? httpConnection.getErrorStream() : httpConnection.getInputStream();
        } else {
            stream = connection.getInputStream();
        }
        // A response without a body still gets a stream, so reading it gives an empty text.
        return stream != null ? stream : new ByteArrayInputStream(new byte[0]);
    }

    /**
     * Header values may hold only visible ASCII: line breaks are dropped and a value with any
     * other character is URL-encoded as UTF-8. Null stays null, which Android's connection skips,
     * so a header set earlier under the same name is kept.
     */
    public String encodeHeader(String value) {
        if (value == null) {
            return null;
        }
        String text = value.replace("\r", "").replace("\n", "");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                try {
                    return URLEncoder.encode(text, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return text;
                }
            }
        }
        return text;
    }

    /**
     * Reads the status and headers and passes the response to the callback.
     */
    public abstract void getResponseAsync(ResponseCallback callback) throws IOException;

    public abstract HttpResponse getResponse() throws IOException;

    public abstract void onStart();

    public abstract void onFinish();

    /**
     * Called instead of onFinish when the exchange failed.
     */
    public abstract void onStop();

    /**
     * Called once the exchange is over, whether it succeeded or not.
     */
    public abstract void logRequest();

    public abstract void writeRequest() throws IOException;

    public abstract void writeBody() throws IOException;

    /**
     * Takes the opened connection and the method name; called before any header is added.
     */
    public abstract void configure(URLConnection urlConnection, String method) throws ProtocolException;

    public abstract void disconnect();
}
