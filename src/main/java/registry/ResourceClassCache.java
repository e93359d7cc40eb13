package registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.util.MultiClassKey;

/**
 * A cache that contains a list of supported resource classes for a triplet composed of the data
 * type, the resource type and the transcoded type. The triplet is modelled as a {@link
 * MultiClassKey} .
 */
public class ResourceClassCache {
    /**
     * Allows multiple threads to share the same {@link MultiClassKey} as long as they aren't in the
     * critical block in {@link #getResourceClasses(Class, Class, Class)} concurrently to reduce the number of
     * allocations / memory usage.
     */
    public final AtomicReference<MultiClassKey> keyHolder = new AtomicReference<>();
    public final ArrayMap<MultiClassKey, List<Class<?>>> cache = new ArrayMap<>();

    @Nullable
    public List<Class<?>> getResourceClasses(
            @NonNull Class<?> dataClass,
            @NonNull Class<?> resourceClass,
            @NonNull Class<?> transcodeClass) {
        List<Class<?>> result;
        // Takes the shared key if free; concurrent callers find null and allocate a new one.
        MultiClassKey key = keyHolder.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(dataClass, resourceClass, transcodeClass);
        } else {
            key.set(dataClass, resourceClass, transcodeClass);
        }
        synchronized (cache) {
            result = cache.get(key);
        }
        // Handed back only after the lookup has finished with it.
        keyHolder.set(key);

        // Null means nothing cached. A cached empty list is returned as is.
        return result;
    }

    public void put(
            @NonNull Class<?> dataClass,
            @NonNull Class<?> resourceClass,
            @NonNull Class<?> transcodeClass,
            @NonNull List<Class<?>> resourceClasses) {
        synchronized (cache) {
            // New key, because the shared key is changed on reuse and must never sit in the map.
            cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), resourceClasses);
        }
    }
}
