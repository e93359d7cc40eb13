package proxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;

/**
 * Wraps a service call: before runs ahead of the call, after may replace its return value.
 */
public interface MethodInterceptor {
    void before(@NonNull Object realObject, @NonNull Method method, @Nullable Object[] args);

    @Nullable
    Object after(@Nullable Object rtv);
}
