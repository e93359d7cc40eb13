/*
 * An intercepted method call is logged by name, then ReactSDK.waitInitReady is called before it
 * proceeds. The return value passes back unchanged.
 */
package com.dalveren.react.sdk.interceptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.log.ReactLog;

import java.lang.reflect.Method;

import proxy.MethodInterceptor;

public class EnsureInitInterceptor implements MethodInterceptor {

    private static final String TAG = "EnsureInitInterceptor";

    @Override
    public void before(@NonNull Object realObject, @NonNull Method method, @Nullable Object[] args) {
        ReactLog.d(TAG, "method name :" + method.getName());
        ReactSDK.INSTANCE.waitInitReady();
    }

    @Nullable
    @Override
    public Object after(@Nullable Object rtv) {
        return rtv;
    }
}
