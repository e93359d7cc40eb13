/*
 * Turns each call on a proxied interface into a content-provider call. The method is keyed by
 * authority, interface name and method name, its arguments are packed into a Bundle, and the
 * returned Bundle is unpacked according to the method's return type. A failure at any step is
 * logged, and the call then yields null.
 */
package alsatia;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalveren.sc.alsatia_api.CustomException;

import app.provider.ProviderClientUtil;
import ipc.BundleKeys;
import ipc.BundleUtils;
import ipc.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class IpcInvocationHandler implements InvocationHandler {

    public Context context;
    public String interfaceName;
    public String authority;
    public int retryCount;
    public int timeout;

    public IpcInvocationHandler(Context context, String interfaceName,
                                String authority, int retryCount, int timeout) {
        // Keeps the application context, so the handler does not hold on to a shorter-lived
        // context passed in by the caller.
        this.context = context.getApplicationContext();
        this.interfaceName = interfaceName;
        this.authority = authority;
        this.retryCount = retryCount;
        this.timeout = timeout;
    }

    /**
     * 预防参数为空的情况
     */
    public final void validateArgs(String anthority, String interfaceName, String methodName) {
        // TextUtils.isEmpty is true for null and for a zero-length string. The thrown
        // CustomException is caught in invoke, which then returns null.
        if (TextUtils.isEmpty(anthority)) throw new CustomException("authority can not be null!!!");
        if (TextUtils.isEmpty(interfaceName))
            throw new CustomException("className name can not be null!!!");
        if (TextUtils.isEmpty(methodName))
            throw new CustomException("method name can not be null!!!");
    }

    /**
     * 构建Bundle
     */
    public final Bundle buildBundle(Method method, Object[] args) {
        Bundle in = new Bundle();
        Class<?>[] parameterTypes = method.getParameterTypes();
        Type[] genericParameterTypes = method.getGenericParameterTypes();
        int paramCount = 0;
        if (parameterTypes != null) {
            paramCount = parameterTypes.length;
        }
        in = BundleUtils.packParameters(genericParameterTypes, parameterTypes, args, in);
        // Stores the declared parameter count alongside the packed values, for example 2 for a
        // method taking a String and an int.
        in.putInt(BundleKeys.KEY_PARAM_COUNT, paramCount);
        return in;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            // equals, hashCode and toString on the proxy run on this handler rather than going
            // over IPC.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            String methodName = method.getName();
            validateArgs(authority, interfaceName, methodName);
            // authority拼接规则
            String uriKey = authority + "#" + interfaceName + "#" + methodName;
            // With authority a.b, interface x.Svc and method get, the key logged here and passed
            // to callWithRetry is a.b#x.Svc#get.
            LogUtils.debug("IPCInvocationHandler", "anthority#interfaceName#methodName：" + uriKey);
            Bundle in = buildBundle(method, args);
            Bundle out = ProviderClientUtil
                    .callWithRetry(context,
                            Uri.parse("content://" + authority),
                            retryCount,
                            timeout,
                            uriKey,
                            null,
                            in);
            // 与当前类的ClassLoader保持一致
            if (out != null) {
                out.setClassLoader(getClass().getClassLoader());
            }
            // The result is read under KEY_RESULT and converted according to the declared return
            // type. A null out Bundle is passed to getFromBundle as it is.
            return BundleUtils.getFromBundle(method.getReturnType(), out, BundleKeys.KEY_RESULT);
        } catch (Exception e) {
            LogUtils.error("IPCInvocationHandler", e);
        }
        return null;
    }

}
