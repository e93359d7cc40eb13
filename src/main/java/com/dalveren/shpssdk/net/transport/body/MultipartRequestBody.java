/*
 * Builds a multipart form request body and streams it to the output stream held by RequestBody2.
 * writeContent writes every text field in one write, then each file as a header built from encoded
 * strings followed by its raw bytes in 10 KiB chunks, and finally calls writeEnd. A
 * ProgressListener, given to the constructor or to writeTo, gets per-file byte counts while files
 * stream. asString returns a text form of the string fields only and never reads files.
 */
package com.dalveren.shpssdk.net.transport.body;

import com.dalveren.shpssdk.request.RequestParams;
import com.dalveren.shpssdk.net.util.MimeTypes;
import com.dalveren.shpssdk.net.transport.callback.ProgressListener;
import com.dalveren.shpssdk.util.StringDecoder;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Set;

public class MultipartRequestBody extends RequestBody2 {

    /**
     * Optional; null turns off progress callbacks. writeTo replaces it, so a listener from the
     * constructor is lost once writeTo runs.
     */
    private ProgressListener listener = null;

    public MultipartRequestBody(RequestParams formData) {
        // Passes a charset name decoded at runtime instead of one chosen by the caller.
        super(formData, StringDecoder.decode("2323305B4D", "vwvvuwuuv"));
    }

    public MultipartRequestBody(RequestParams formData, String charset) {
        super(formData, charset);
    }

    public MultipartRequestBody(RequestParams formData, String charset, ProgressListener listener) {
        super(formData, charset);
        this.listener = listener;
    }

    private void appendFields(StringBuffer buffer) {
        Set<RequestParams.ParamKey> keys = formData.getStrings().keySet();
        IdentityHashMap<RequestParams.ParamKey, String> params = formData.getStrings();
        // Each pair, the last included, is followed by the separator; asString later cuts off the
        // final character.
        for (RequestParams.ParamKey key : keys) {
            String encodeKey = urlEncode(key.getName());
            String encodeValue = urlEncode(params.get(key));
            buffer.append(encodeKey).append(StringDecoder.decode("4A", "wvuvwvvww")).
                    append(encodeValue).append(StringDecoder.decode("51", "wuuwuuwww"));
        }
    }

    private void notifyProgress(int index, ProgressListener listener, long count, long contentLength) {
        if (listener != null) {
            listener.onProgress(index, count, contentLength);
        }
    }

    private void writeFiles() throws IOException {
        Set<RequestParams.ParamKey> keys = formData.getFiles().keySet();
        IdentityHashMap<RequestParams.ParamKey, File> params = formData.getFiles();
        int index = 0;

        // IdentityHashMap compares keys by reference, so two ParamKey objects with the same name
        // become separate parts, and the map defines no iteration order.
        for (RequestParams.ParamKey key : keys) {
            StringBuilder builder = new StringBuilder();
            String encodeKey = urlEncode(key.getName());
            File file = params.get(key);
            // Null files are skipped before index++, so index counts only written files: with
            // entries A, null, B, the progress for B reports index 1.
            if (file == null) {
                continue;
            }
            String fileName = file.getName();
            builder.append(StringDecoder.decode("7B7D5A5A14191A5B15191A1A1819581F0102065A1912037B7D", "vwwwwvwuv"))
                    .append(StringDecoder.decode("3418190112180158331E04071A041F011C18194D571318041858131603164E57181418124A55", "wwwuwvuuw"))
                    .append(encodeKey)
                    .append(StringDecoder.decode("574C55131F1B12191618124857", "uwuuvwwww"))
                    .append(fileName)
                    .append(StringDecoder.decode("57", "uuuwvvwuv"))
                    .append("\r\n")
                    .append(StringDecoder.decode("36181801121B025A210C07134F57", "uwvuwuvwu"))
                    .append(MimeTypes.getInstance().getMimeType(fileName))
                    .append("\r\n\r\n");

            // The header text is encoded with charset, as writeFields does.
            output.write(builder.toString().getBytes(charset));
            // The part header must be fully written before the file bytes that follow it.
            writeFile(file, index);
            index++;
        }
    }

    private void writeFields() throws IOException {
        StringBuilder builder = new StringBuilder();
        Set<RequestParams.ParamKey> keys = formData.getStrings().keySet();
        IdentityHashMap<RequestParams.ParamKey, String> params = formData.getStrings();
        // All fields collect in one builder and go out in a single write after the loop.
        for (RequestParams.ParamKey key : keys) {
            String encodeKey = urlEncode(key.getName());
            String encodeValue = urlEncode(params.get(key));
            builder.append(StringDecoder.decode("787F5A5A14191859151A181A1819581D030205581912037B7F", "uuwwwvuwv"))
                    .append(StringDecoder.decode("3418190210180358311E040719061F031C1A194D57101A041A58111603164D55181618104A55", "wwwvuvwuu"))
                    .append(encodeKey)
                    .append(StringDecoder.decode("54", "vuuwwwvvw"))
                    .append("\r\n\r\n")
                    .append(encodeValue);
        }
        output.write(builder.toString().getBytes(charset));
    }

    private void writeFile(File file, int index) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            // File.length() gives 0 for a missing file, but the FileInputStream above would
            // already have thrown FileNotFoundException.
            long fileLength = file.length();
            long totalRead = 0L;
            // The first callback at 0 bytes fires before any data; for a 25 KiB file with full
            // reads the calls report 0, 10240, 20480, 25600 out of 25600.
            notifyProgress(index, listener, totalRead, fileLength);
            int len;
            byte[] buffer = new byte[10 * 1024];  // 10k
            while ((len = in.read(buffer)) != -1) {
                output.write(buffer, 0, len);
                totalRead += len;
                notifyProgress(index, listener, totalRead, fileLength);
            }
        } finally {
            // Runs even when a write or the listener throws, so the file handle is not left open.
            in.close();
        }
    }

    @Override
    public void writeTo(ProgressListener listener) throws IOException {
        // Overwrites any listener set by the constructor, even with null.
        this.listener = listener;
        writeContent();
    }

    @Override
    public void writeContent() throws IOException {
        // write fields
        if (formData.getStrings() != null && formData.getStrings().size() > 0) {
            writeFields();
        }

        // write files
        if (formData.getFiles() != null && formData.getFiles().size() > 0) {
            writeFiles();
        }

        // Called even when there are no fields and no files.
        writeEnd();
    }

    @Override
    public String asString() {
        StringBuffer buffer = new StringBuffer();
        if (formData.getStrings() != null) {
            appendFields(buffer);
        }
        // Drops the last character; the length check keeps substring(0, -1) from throwing on an
        // empty buffer.
        return buffer.length() > 0 ? buffer.substring(0, buffer.length() - 1) : buffer.toString();
    }

}
