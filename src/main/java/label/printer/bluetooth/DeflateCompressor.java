/*
 * Compresses a byte array with java.util.zip.Deflater in its default zlib format, returning the
 * input unchanged if deflating throws.
 */
package label.printer.bluetooth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public class DeflateCompressor {

    /**
     * Deflates into a 1024-byte buffer until finished() reports all input consumed, collecting the
     * output in a stream sized to the input length.
     */
    public static byte[] compress(byte[] data) {
        byte[] output = null;

        Deflater compresser = new Deflater();

        compresser.reset();
        compresser.setInput(data);
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            output = bos.toByteArray();
        } catch (Exception e) {
            output = data;
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // end() frees the deflater's native resources once the output is built.
        compresser.end();
        return output;
    }

}
