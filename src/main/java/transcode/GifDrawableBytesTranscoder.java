package transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.nio.ByteBuffer;

import a2.BytesResource;
import app.cache3.Options;
import s1.Resource;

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
    ByteBuffer byteBuffer = gifData.c();
    // Unlike the bitmap transcoder, this does not recycle the source resource.
    return new BytesResource(m2.ByteBufferUtil.d(byteBuffer));
  }
}
