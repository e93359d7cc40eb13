package transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cache3.Options;
import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for transforming a given resource into a different resource.
 *
 * @param <Z> The type of resource that will be transcoded from.
 * @param <R> The type of resource that will be transcoded into.
 */
public interface ResourceTranscoder<Z, R> {
  /**
   * Transforms the loaded resource from class Z into class R.
   *
   * @param toTranscode The resource to transform from class Z to class R.
   * @param options The set of options to apply to the resource.
   */
  @Nullable
  Resource<R> transcode(@NonNull Resource<Z> toTranscode, @NonNull Options options);
}
