/*
 * Decodes a source of type T into a resource of type Z, where handles lets callers check with the
 * same Options whether decode applies before decoding to the requested width and height.
 */
package app.cache3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceDecoder<T,Z> {

    boolean handles(@NonNull T source, @NonNull Options options) throws IOException;


    @Nullable
    Resource<Z> decode(@NonNull T source, int width, int height, @NonNull Options options)
    throws IOException;
}
