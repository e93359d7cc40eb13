/*
 * A Glide cache-key signature that adds nothing to the disk cache key, shared through one static
 * instance.
 */
package cache.key;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class EmptySignature implements Key {

    public static final EmptySignature INSTANCE = new EmptySignature();


    @NonNull
    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    /**
     * Leaves the digest untouched, so this signature contributes no bytes to the key.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
