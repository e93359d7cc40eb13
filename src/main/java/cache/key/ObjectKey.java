/*
 * Wraps any non-null object as a Glide key: equality and hash come from the wrapped object, and
 * the disk key comes from its string form.
 */
package cache.key;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

public final class ObjectKey implements Key {
    public final Object object;



    public ObjectKey(@NonNull Object object) {
        // checkNotNull rejects null here, so the other methods can dereference object without
        // checks.
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override

    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{"
                + "object=" + object
                + '}';
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Feeds the digest the encoded bytes of object.toString() using the Key interface's
        // CHARSET, so a wrapped String contributes its own text.
        messageDigest.update(object.toString().getBytes(CHARSET));
    }
}
