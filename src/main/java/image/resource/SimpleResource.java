package image.resource;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

/**
 * A simple resource wrapping an {@link Object}.
 *
 * @param <T> The type of data returned by the wrapped resource.
 */
public class SimpleResource<T> implements Resource<T> {
    public final T data;

    public SimpleResource(@NonNull T data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @NonNull
    @Override
    public final T get() {
        return data;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Class<T> getResourceClass() {
        return (Class<T>) data.getClass();
    }
}
