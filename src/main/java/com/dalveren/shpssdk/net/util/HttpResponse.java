/*
 * Holds one HTTP result: status, headers, charset name, declared length and an unread body stream.
 * getContent reads the stream to its end one byte at a time, decodes it with the charset, caches
 * the text and closes the stream. After that, getInputStream returns the already closed stream.
 */
package com.dalveren.shpssdk.net.util;

import com.dalveren.shpssdk.net.transport.body.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class HttpResponse {
    private final Map<String, List<String>> headers;
    private final InputStream inputStream;
    private final String charset;
    /**
     * contentLength is stored as passed in and is never compared with the bytes actually read.
     */
    private final int statusCode, contentLength;
    private String content;

    public HttpResponse(int statusCode, InputStream inputStream, Map<String, List<String>> headers, String charset, int len) {
        this.statusCode = statusCode;
        this.inputStream = inputStream;
        this.headers = headers;
        this.charset = charset;
        this.contentLength = len;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /**
     * The finally block closes the stream on success and on failure. If reading or decoding
     * throws, content stays null and null is returned.
     */
    public String getContent() {
        if (content == null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                do {
                    int ch = inputStream.read();
                    if (ch == -1) {
                        break;
                    }
                    baos.write(ch);
                } while (true);

                // An unknown charset name makes this throw UnsupportedEncodingException, which the
                // catch above logs.
                content = baos.toString(charset);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                closeStream();
            }
        }
        return content;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void closeStream() {
        IoUtils.closeQuietly(inputStream);
    }

    public int getContentLength() {
        return contentLength;
    }
}
