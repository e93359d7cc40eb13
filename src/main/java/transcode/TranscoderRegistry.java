/*
 * Looks up a ResourceTranscoder for a pair of source and target types from a list filled by
 * register. The identity case is checked first. After that, entries are scanned in registration
 * order and the first match wins, so earlier registrations take priority. A match needs the
 * entry's source type to be a supertype of the requested source, and its target type to be a
 * subtype of the requested target. All three methods lock the registry instance.
 */
package transcode;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {
  /**
   * Kept in registration order; nothing is removed or deduplicated.
   */
  public final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

  @NonNull
  @SuppressWarnings("unchecked")
  public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(
      @NonNull Class<Z> sourceClass, @NonNull Class<R> resourceClass) {
    // The source type already fits the target, so UnitTranscoder.get() is returned before any
    // registered entry is checked.
    if (resourceClass.isAssignableFrom(sourceClass)) {
      return (ResourceTranscoder<Z, R>) UnitTranscoder.get();
    }

    for (TranscoderEntry<?, ?> entry : transcoders) {
      if (entry.matches(sourceClass, resourceClass)) {
        return (ResourceTranscoder<Z, R>) entry.transcoder;
      }
    }
    // When there is neither an identity case nor a matching entry, callers get an exception rather
    // than null.
    throw new IllegalArgumentException(
        "No transcoder registered to transcode from " + sourceClass + " to " + resourceClass);
  }

  @NonNull
  public synchronized <Z, R> List<Class<R>> getTranscodeClasses(
      @NonNull Class<Z> sourceClass, @NonNull Class<R> resourceClass) {
    List<Class<R>> result = new ArrayList<>();
    if (resourceClass.isAssignableFrom(sourceClass)) {
      result.add(resourceClass);
      return result;
    }
    // resourceClass is added once per matching entry, so two matches give a list that holds it
    // twice, and no match gives an empty list.
    for (TranscoderEntry<?, ?> entry : transcoders) {
      if (entry.matches(sourceClass, resourceClass)) {
        result.add(resourceClass);
      }
    }
    return result;
  }

  public synchronized <Z, R> void register(
      @NonNull Class<Z> decodedClass,
      @NonNull Class<R> resourceClass,
      @NonNull ResourceTranscoder<Z, R> transcoder) {
    transcoders.add(new TranscoderEntry<>(decodedClass, resourceClass, transcoder));
  }

  public static final class TranscoderEntry<Z, R> {
    public final Class<Z> sourceClass;
    public final Class<R> resourceClass;
    public final ResourceTranscoder<Z, R> transcoder;

    public TranscoderEntry(
        @NonNull Class<Z> transcodeClass,
        @NonNull Class<R> resourceClass,
        @NonNull ResourceTranscoder<Z, R> transcoder) {
      this.sourceClass = transcodeClass;
      this.resourceClass = resourceClass;
      this.transcoder = transcoder;
    }

    /**
     * For example, an entry from Drawable to byte[] matches a request from BitmapDrawable to
     * byte[], because Drawable accepts BitmapDrawable and byte[] accepts byte[]. A request from
     * String to byte[] does not match it.
     */
    public boolean matches(
        @NonNull Class<?> transcodeClass, @NonNull Class<?> resourceClass) {
      return this.sourceClass.isAssignableFrom(transcodeClass)
          && resourceClass.isAssignableFrom(this.resourceClass);
    }
  }
}
