/*
 * Keeps resource decoders grouped under named buckets, and answers which decoders, or which result
 * classes, fit a given pair of input and output classes. append creates a bucket on first use and
 * puts it at the end of bucketOrder. Lookups then walk the buckets in bucketOrder and, within each
 * bucket, the entries in the order they were added. setBucketOrder can move chosen buckets to the
 * front while keeping the rest behind them. All registry methods are synchronized on the registry,
 * so appends, reorders and lookups share one lock.
 */
package registry;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cache3.ResourceDecoder;

public class ResourceDecoderRegistry {

    /**
     * Bucket names in lookup order; a name can be listed here before it has any entries, and
     * lookups then skip it.
     */
    public final List<String> bucketOrder = new ArrayList<>();
    public final Map<String, List<DecoderEntry<?, ?>>> decoders = new HashMap<>();

    /**
     * Adds the decoder at the end of its bucket, so lookups return it after decoders appended
     * earlier to the same bucket.
     */
    public synchronized <T, R> void append(
            @NonNull String bucket,
            @NonNull ResourceDecoder<T, R> decoder,
            @NonNull Class<T> dataClass,
            @NonNull Class<R> resourceClass) {
        getOrAddBucket(bucket).add(new DecoderEntry<>(dataClass, resourceClass, decoder));
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public synchronized <T, R> List<ResourceDecoder<T, R>> getDecoders(
            @NonNull Class<T> dataClass, @NonNull Class<R> resourceClass) {
        List<ResourceDecoder<T, R>> result = new ArrayList<>();
        for (String bucket : bucketOrder) {
            List<DecoderEntry<?, ?>> entries = decoders.get(bucket);
            if (entries == null) {
                continue;
            }
            for (DecoderEntry<?, ?> entry : entries) {
                // Matches are collected bucket by bucket in bucketOrder, with no de-duplication,
                // so a decoder appended twice is returned twice.
                if (entry.handles(dataClass, resourceClass)) {
                    // 有啥匹配的ResourceDecoder就要用啥
                    result.add((ResourceDecoder<T, R>) entry.decoder);
                }
            }
        }
        return result;
    }

    @NonNull
    public final synchronized List<DecoderEntry<?, ?>> getOrAddBucket(@NonNull String bucket) {
        // A new bucket goes to the end of the order; an existing one keeps its place.
        if (!bucketOrder.contains(bucket)) {
            // 添加顺序
            bucketOrder.add(bucket);
        }
        List<DecoderEntry<?, ?>> entries = decoders.get(bucket);
        if (entries == null) {
            entries = new ArrayList<>();
            decoders.put(bucket, entries);
        }
        return entries;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public synchronized <T, R> List<Class<R>> getResourceClasses(
            @NonNull Class<T> dataClass, @NonNull Class<R> resourceClass) {
        List<Class<R>> result = new ArrayList<>();
        for (String bucket : bucketOrder) {
            List<DecoderEntry<?, ?>> entries = decoders.get(bucket);
            if (entries == null) {
                continue;
            }
            for (DecoderEntry<?, ?> entry : entries) {
                if (entry.handles(dataClass, resourceClass)
                        && !result.contains((Class<R>) entry.resourceClass)) {
                    result.add((Class<R>) entry.resourceClass);
                }
            }
        }
        return result;
    }

    /**
     * Puts the given names first, in the given order, then the earlier names missing from that
     * list, in their earlier order: [a, b, c] with [c, x] becomes [c, x, a, b]. A name without
     * entries, like x, is kept but skipped by lookups.
     */
    public synchronized void setBucketOrder(@NonNull List<String> buckets) {
        List<String> previousBucketOrder = new ArrayList<>(bucketOrder);
        bucketOrder.clear();
        for (String bucket : buckets) {
            bucketOrder.add(bucket);
        }
        for (String bucket : previousBucketOrder) {
            if (!buckets.contains(bucket)) {
                bucketOrder.add(bucket);
            }
        }
    }

    public static class DecoderEntry<T, R> {
        public final Class<T> dataClass;
        public final Class<R> resourceClass;
        public final ResourceDecoder<T, R> decoder;

        public DecoderEntry(
                @NonNull Class<T> dataClass,
                @NonNull Class<R> resourceClass,
                ResourceDecoder<T, R> decoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.decoder = decoder;
        }

        /**
         * The requested data must be a subtype of this entry's data class, and this entry's
         * resource a subtype of the requested one: an entry for (InputStream, Bitmap) matches a
         * request for (FileInputStream, Object) but not one for (Object, Bitmap).
         */
        public boolean handles(@NonNull Class<?> dataClass, @NonNull Class<?> resourceClass) {
            return this.dataClass.isAssignableFrom(dataClass)
                    && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
