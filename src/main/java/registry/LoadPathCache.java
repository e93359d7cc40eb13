/*
 * Caches load paths under a key made of three classes and guards the map by locking on it. A null
 * path is stored as a shared placeholder, so a lookup that returns null means "never cached",
 * while isEmptyLoadPath recognises a cached "no path". Lookups borrow one reusable key from
 * keyHolder, fill it, and put it back, which avoids allocating a key per lookup.
 */
package registry;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.util.MultiClassKey;

/**
 * A cache that contains {@link LoadPath} keyed by the data, resource, and transcode classes that uniquely
 * identify their load path.
 */
public class LoadPathCache {
    /**
     * The placeholder has one decode path with no decoders and a pass-through transcoder.
     */
    public static final LoadPath<?, ?, ?> EMPTY_LOAD_PATH = new LoadPath<>(Object.class, Object.class,
            Object.class, Collections.singletonList(
            new DecodePath<>(Object.class, Object.class, Object.class,
                    Collections.emptyList(), new UnitTranscoder<Object>(), null)), null);

    public final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache =
            new ArrayMap<>();
    // 复用的Key，减少对象分配
    public final AtomicReference<MultiClassKey> keyHolder = new AtomicReference<>();

    @SuppressWarnings("unchecked")
    @Nullable
    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> getLoadPath(
            Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
        MultiClassKey key = obtainKey(dataClass, resourceClass, transcodeClass);
        LoadPath<?, ?, ?> result;
        synchronized (cache) {
            result = cache.get(key);
        }
        // The borrowed key goes back only after the map lookup has finished. A caller that found
        // keyHolder empty in the meantime allocated its own key.
        keyHolder.set(key);
        return (LoadPath<Data, TResource, Transcode>) result;
    }

    public final MultiClassKey obtainKey(
            Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        // getAndSet(null) gives the shared key to one caller at a time, so two threads never fill
        // the same key object.
        MultiClassKey key = keyHolder.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }

    public void put(
            Class<?> dataClass,
            Class<?> resourceClass,
            Class<?> transcodeClass,
            @Nullable LoadPath<?, ?, ?> path) {
        synchronized (cache) {
            // Stores a new key rather than the shared one, because the next lookup changes the
            // shared key, and a stored key that changes would corrupt the map.
            cache.put(
                    new MultiClassKey(dataClass, resourceClass, transcodeClass),
                    path != null ? path : EMPTY_LOAD_PATH);
        }
    }

    public boolean isEmptyLoadPath(@Nullable LoadPath<?, ?, ?> path) {
        return EMPTY_LOAD_PATH.equals(path);
    }
}
