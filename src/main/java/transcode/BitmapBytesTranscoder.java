package transcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.resource.bytes.BytesResource;
import app.cache3.Options;
import com.bumptech.glide.load.engine.Resource;

/**
 * An {@link ResourceTranscoder} that converts {@link Bitmap}s into byte array resources
 * containing compressed bytes of the given format and quality.
 *
 */
public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {

  public final Bitmap.CompressFormat compressFormat;
  public final int quality;

  /**
   * Defaults to JPEG at quality 100.
   */
  public BitmapBytesTranscoder() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    /**
   * Constructs a new BitmapBytesTranscoder that transcodes {@link Bitmap}s to byte arrays using
   * the given {@link android.graphics.Bitmap.CompressFormat} and the given quality.
   *
   * @param compressFormat The compression format to use.
   * @param quality The quality to use.
   */
  public BitmapBytesTranscoder(@NonNull Bitmap.CompressFormat compressFormat, int quality) {
    this.compressFormat = compressFormat;
    this.quality = quality;
  }

  @Nullable
  @Override
  public Resource<byte[]> transcode(
      @NonNull Resource<Bitmap> toTranscode, @NonNull Options options) {
    // Compresses into memory, then recycles the source resource. The caller must not use the
    // source bitmap after this call.
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    toTranscode.get().compress(compressFormat, quality, os);
    // The source is released only after its bytes have been written to os.
    toTranscode.recycle();
    return new BytesResource(os.toByteArray());
  }
}
