/*
 * Pairs a string key with an optional default value and an updater that writes the key bytes and a
 * supplied value into a message digest. Options stores values against these objects, and equality
 * and hashing use only the key string, so two options with the same key but different defaults or
 * updaters count as the same option. getKeyBytes encodes the key once, and update passes those
 * bytes to the updater on every call.
 */
package app.cache3;

import com.bumptech.glide.load.Key;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

public final class Option<T>  {
    /**
     * Shared no-op updater that leaves the digest untouched, so options built with it add nothing
     * to a disk cache key.
     */
    public static final OptionUpdater<Object> EMPTY_UPDATER = new OptionUpdater<Object>() {
        @Override
        public void update(@NonNull byte[] keyBytes, @NonNull Object value, @NonNull MessageDigest messageDigest) {
        }
    };

    public final T value;
    public final String key;
    public final OptionUpdater<T> updater;
    /**
     * Filled lazily by getKeyBytes; volatile makes a filled array visible to other threads, and
     * racing first calls each encode the same key to equal bytes.
     */
    public volatile byte[] keyBytes;
    public Option(@NonNull String key, @Nullable T value, @NonNull OptionUpdater<T> updater){
        // Glide's checkNotEmpty rejects an empty key, because the key alone decides equality and
        // hashing.
        this.key= Preconditions.checkNotEmpty(key);
        this.value=value;
        this.updater= Preconditions.checkNotNull(updater);
    }

    public interface OptionUpdater<T>{

        void update(@NonNull byte[] keyBytes, @NonNull T value, @NonNull MessageDigest messageDigest);
    }

    @NonNull
    public final byte[] getKeyBytes(){
        if (keyBytes==null){
            keyBytes=key.getBytes(Key.CHARSET);
        }
        return keyBytes;
    }

    @NonNull
    public static <T> Option<T> create(@NonNull String key,@Nullable T value,@NonNull OptionUpdater<T> updater){
        return new Option<>(key,value,updater);
    }

    @NonNull
    public  static <T> OptionUpdater<T> getEmptyUpdater(){
        // One shared instance serves every T; the cast cannot fail at use because the empty
        // updater never reads its arguments.
        return (OptionUpdater<T>) EMPTY_UPDATER;
    }

    @NonNull
    public static <T> Option<T> ofKey(@NonNull String key){
        return new Option<>(key,null,getEmptyUpdater());
    }

    @NonNull
    public static <T> Option<T> of(@NonNull String key, @NonNull T value) {
        return new Option<>(key,value,getEmptyUpdater());
    }

    @Nullable
    public T getValue(){
        return value;
    }
    public void update(@NonNull T value, @NonNull MessageDigest messageDigest) {
        // Passes the lazily encoded key bytes, so each updater sees the same key prefix for the
        // same option.
        updater.update(getKeyBytes(), value, messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            // Only the key is compared; the default value and updater play no part.
            return key.equals(other.key);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" + "key='" + key + '\'' + '}';
    }
}
