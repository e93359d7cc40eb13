/*
 * Sends a single string as the body, encoded with the charset, with no form data behind it.
 * writeTo ignores the listener and writes the content once.
 */
package com.dalveren.shpssdk.net.transport.body;

import com.dalveren.shpssdk.net.transport.callback.ProgressListener;
import com.dalveren.shpssdk.util.StringDecoder;

import java.io.IOException;

public class StringRequestBody extends RequestBody2 {

    private String content;

    public StringRequestBody(String content) {
        // Passes a decoded charset name rather than null.
        super(null, StringDecoder.decode("222231584D", "wvwuuwvww"));

        this.content = content;
    }

    public StringRequestBody(String content, String charset) {
        super(null, charset);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeTo(ProgressListener listener) throws IOException {
        writeContent();
    }

    @Override
    public void writeContent() throws IOException {
        // A null content writes nothing, and asString then returns null.
        if (content != null) {
            output.write(content.getBytes(charset));
        }
    }

    @Override
    public String asString() {
        return content;
    }
}
