package image.resource;

import android.content.Context;

import androidx.annotation.NonNull;

import app.cache3.Transformation;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.Resource;

/**
 * Returns the exact same resource that was passed into it and does not transform data at all.
 *
 * @param <T> The type of the resource data being transformed.
 */
public final class IdentityTransformation<T> implements Transformation<T> {

    public static final Transformation<?> INSTANCE = new IdentityTransformation<>();

    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> IdentityTransformation<T> getInstance() {
        return (IdentityTransformation<T>) INSTANCE;
    }

    // Intentionally empty override.
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) { }

    @NonNull
    @Override
    public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth,
                                 int outHeight) {
        return resource;
    }
}
