/*
 * Holds option values in a map keyed by Option and acts as a Glide Key, so two instances with
 * equal entries are equal and hash alike. put and putAll write entries, and get falls back to the
 * option's own default when nothing was put. updateDiskCacheKey walks the entries and hands each
 * stored value to its option's updater, so only options with a real updater change the digest.
 */
package app.cache3;

import com.bumptech.glide.load.Key;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

public final class  Options implements Key {
    /**
     * Glide's CachedHashCodeArrayMap caches the map's hash code, which hashCode below uses
     * whenever these options act as a key.
     */
    public final ArrayMap<Option<?>,Object> entries=new CachedHashCodeArrayMap<>();
    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return entries.equals(other.entries);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" +
        "values=" + entries +
        '}';
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Iterates by index, which in an ArrayMap follows the keys' hash order rather than
        // insertion order, so equal entry sets feed the digest in the same order.
        for (int i=0;i<entries.size();i++){
            Option<?> key=entries.keyAt(i);
            Object value=entries.valueAt(i);
            updateDigest(key,value,messageDigest);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> void updateDigest(@NonNull Option<T> key,@NonNull Object value,@NonNull MessageDigest digest){
        // Unchecked cast; it matches because put only stores a value of the option's own type T.
        key.update((T)value,digest);
    }

    @Nullable
    public <T> T get(@NonNull Option<T> option) {
        // Tests containsKey rather than null, so an option never put yields its default, e.g. null
        // for one made with ofKey.
        return entries.containsKey(option) ? (T) entries.get(option) : option.getValue();
    }

    public void putAll(@NonNull Options options) {
        // The cast selects the putAll overload for SimpleArrayMap; values from the other options
        // replace existing values for equal keys.
        entries.putAll((androidx.collection.SimpleArrayMap<Option<?>, Object>) options.entries);
    }

    @NonNull
    public <T> Options put(@NonNull Option<T> option, @NonNull T t) {
        entries.put(option, t);
        return this;
    }
}
