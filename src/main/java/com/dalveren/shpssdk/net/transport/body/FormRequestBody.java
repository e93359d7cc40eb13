/*
 * Serializes the string entries of a RequestParams into one encoded form text, which is either
 * written to the shared output stream or returned as a String. Both writeContent and asString
 * build the text with appendEntries, then drop its last character, which is the separator left
 * after the final entry.
 */
package com.dalveren.shpssdk.net.transport.body;

import com.dalveren.shpssdk.request.RequestParams;
import com.dalveren.shpssdk.net.transport.callback.ProgressListener;
import com.dalveren.shpssdk.util.StringDecoder;

import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Set;

public class FormRequestBody extends RequestBody2 {

    public FormRequestBody(RequestParams formData, String charset) {
        super(formData, charset);
    }

    /**
     * Each key name and value goes through urlEncode and is joined by a decoded separator, and
     * another decoded separator follows every entry, so the buffer always ends with one trailing
     * character. Entries come in the IdentityHashMap's iteration order.
     */
    private void appendEntries(StringBuffer buffer) {
        Set<RequestParams.ParamKey> keys = formData.getStrings().keySet();
        IdentityHashMap<RequestParams.ParamKey, String> params = formData.getStrings();
        for (RequestParams.ParamKey key : keys) {
            String encodeKey = urlEncode(key.getName());
            String encodeValue = urlEncode(params.get(key));
            buffer.append(encodeKey).append(StringDecoder.decode("4A", "wvwvwvuww")).
                    append(encodeValue).append(StringDecoder.decode("53", "uwvvwuuvw"));
        }
    }

    @Override
    public void writeTo(ProgressListener listener) throws IOException {
        // The listener is not passed on, so form bodies report no progress.
        writeContent();
    }

    @Override
    public void writeContent() throws IOException {
        if (formData != null && formData.getStrings() != null && formData.getStrings().size() > 0) {
            StringBuffer buffer = new StringBuffer();
            appendEntries(buffer);
            // setOutput must have been called first. When there are no string entries, nothing is
            // written.
            output.write(buffer.substring(0, buffer.length() - 1).getBytes(charset));
        }
    }

    @Override
    public String asString() {
        if (formData.getStrings() == null || formData.getStrings().size() == 0) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        appendEntries(buffer);
        return buffer.substring(0, buffer.length() - 1);
    }
}
