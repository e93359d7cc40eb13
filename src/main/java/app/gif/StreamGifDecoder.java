/*
 * Decodes an animated GIF from an input stream by reading the whole stream into a byte array,
 * wrapping it in a ByteBuffer and passing it to the byte-buffer decoder. handles accepts a stream
 * only when animation is not disabled and the header parsers identify it as a GIF. decode returns
 * null when the stream cannot be read.
 */
package app.gif;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import app.cache3.Options;
import app.cache3.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {

    private static final String TAG = "StreamGifDecoder";

    public final List<ImageHeaderParser> parsers;
    public final ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder;
    public final ArrayPool byteArrayPool;

    public StreamGifDecoder(List<ImageHeaderParser> parsers,
                            ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder,
                            ArrayPool byteArrayPool) {
        this.parsers = parsers;
        this.byteBufferDecoder = byteBufferDecoder;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
        // Short-circuit: with animation disabled the header is not read at all.
        return !options.get(GifOptions.disableAnimation)
                && com.bumptech.glide.load.ImageHeaderParserUtils.getType(parsers, source,
                byteArrayPool) == ImageHeaderParser.ImageType.GIF;
    }

    @Override
    public Resource<GifDrawable> decode(@NonNull InputStream source, int width, int height,
                                        @NonNull Options options) throws IOException {
        byte[] data = toByteArray(source);
        if (data == null) {
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        // Requested width, height and options go to the delegate unchanged.
        return byteBufferDecoder.decode(byteBuffer, width, height, options);
    }

    public static byte[] toByteArray(InputStream is) {
        // Reads in 16384-byte chunks until read returns -1; an empty stream yields an empty array,
        // not null.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(16384);

        try {
            int nRead;
            byte[] data = new byte[16384];

            while ((nRead = is.read(data)) != -1) {
                buffer.write(data, 0, nRead);
            }

            buffer.flush();
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Error reading data from stream", e);
            }
            return null;
        }

        return buffer.toByteArray();
    }
}
