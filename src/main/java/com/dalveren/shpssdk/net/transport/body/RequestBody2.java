/*
 * Base class for request bodies that holds the form data, the charset and the DataOutputStream
 * that subclasses write into. A transport calls setOutput before writeTo or writeContent. writeEnd
 * appends a fixed closing text, then flushes and closes that stream.
 */
package com.dalveren.shpssdk.net.transport.body;

import com.dalveren.shpssdk.request.RequestParams;
import com.dalveren.shpssdk.net.transport.callback.ProgressListener;
import com.dalveren.shpssdk.util.StringDecoder;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class RequestBody2 {

    public static final String MEDIA_TYPE_NONE = null;
    public static final String DEFAULT_CONTENT_TYPE = StringDecoder.decode("151A185B161A1B1A1A185B1D0101055B191002", "vuuuuuvwu");
    public static final String TEXT_FORM_PREFIX = StringDecoder.decode("5B5A", "vwuuuvuuw");
    /**
     * Null until setOutput is called, and every subclass write method dereferences it.
     */
    public DataOutputStream output;
    public String charset;
    public RequestParams formData;

    public RequestBody2(RequestParams formData, String charset) {
        // A null charset falls back to a decoded default name.
        this.charset = (charset == null ? StringDecoder.decode("2321335A4D", "vuuwuvvvu") : charset);
        this.formData = formData;
    }

    /**
     * Encodes with a fixed decoded charset, independent of the charset field. Returns null if that
     * charset name is unsupported.
     */
    public String urlEncode(String name) {
        try {
            return URLEncoder.encode(name, StringDecoder.decode("232333584F", "vwuuwvuuv"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public abstract void writeTo(ProgressListener listener) throws IOException;

    public abstract void writeContent() throws IOException;

    public abstract String asString();

    public void writeEnd() throws IOException {
        output.writeBytes(StringDecoder.decode("787D5B5A15181A59151A1A1B1818591F0302055A1812025A5A7A7C", "uwvwvwwwv"));
        output.flush();
        output.close();
    }

    public void setOutput(DataOutputStream out) {
        this.output = out;
    }
}
