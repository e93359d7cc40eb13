/*
 * Builds a dynamic proxy for an interface so that every call goes to an IpcInvocationHandler with
 * retry count 5 and timeout value 100.
 */
package alsatia;

import android.content.Context;

import java.lang.reflect.Proxy;

public class IpcClient {

    public static <T> T create(Context context, Class<T> interfaceClass, String authority) {
        String name = interfaceClass.getName();
        return (T) Proxy.newProxyInstance(interfaceClass.getClassLoader(),
                new Class[]{interfaceClass},
                new IpcInvocationHandler(context, name, authority, 5, 100));
    }

}
