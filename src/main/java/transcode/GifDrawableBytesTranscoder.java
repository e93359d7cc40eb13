/*
 * Returns the GIF's source bytes held in the drawable's buffer instead of encoding its frames
 * again; the options are not used.
 */
package transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.nio.ByteBuffer;

import com.bumptech.glide.load.resource.bytes.BytesResource;
import app.cache3.Options;
import com.bumptech.glide.load.engine.Resource;

/**
 * An {@link ResourceTranscoder} that converts {@link GifDrawable}s into byte arrays.
 *
 */
public class GifDrawableBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {

  @Nullable
  @Override
  public Resource<byte[]> transcode(
      @NonNull Resource<GifDrawable> toTranscode, @NonNull Options options) {
    GifDrawable gifData = toTranscode.get();
    // The buffer's content becomes the byte payload of the new BytesResource.
    ByteBuffer byteBuffer = gifData.getBuffer();
    return new BytesResource(com.bumptech.glide.util.ByteBufferUtil.toBytes(byteBuffer));
  }
}
