/*
 * Transforms a resource to a target width and height and, as a Key, must also supply equality and
 * a cache key digest.
 */
package app.cache3;

import com.bumptech.glide.load.Key;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

public interface Transformation<T> extends Key {

    @NonNull
    Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight);
}
