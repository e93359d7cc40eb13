package zendarex;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.annotation.ProcessedBy;
import proxy.MethodInterceptor;

/**
 * Finds the service behind an interface. The implementation of IRemoteFooService (or IFooService)
 * is the class FooServiceImpl / RemoteFooServiceImpl in the same package, made once. Each call goes
 * through the interceptor that the implementation's method names with @ProcessedBy. This build
 * runs the React pages in the app's own process, so every service is served in place; RpcProvider
 * is the entry another process would call.
 */
public final class RpcClient {

    /**
     * A single instance is shared by the whole process, so the caches below hold across every
     * caller.
     */
    private static final RpcClient INSTANCE = new RpcClient();

    /**
     * The implementations map caches one object per interface, whether it was registered or
     * created by name.
     */
    private final Map<Class<?>, Object> implementations = new ConcurrentHashMap<>();
    /**
     * The proxies map caches one dynamic proxy per interface.
     */
    private final Map<Class<?>, Object> proxies = new ConcurrentHashMap<>();
    /**
     * Interceptors are cached by their class and shared by all services.
     */
    private final Map<Class<? extends MethodInterceptor>, MethodInterceptor> interceptors = new ConcurrentHashMap<>();

    private RpcClient() {
    }

    public static RpcClient getInstance() {
        return INSTANCE;
    }

    /**
     * getService behaves exactly like getRemoteService and returns the same cached proxy.
     */
    public <T> T getService(Context context, Class<T> serviceClass) {
        return getRemoteService(context, serviceClass);
    }

    @SuppressWarnings("unchecked")
    public <T> T getRemoteService(Context context, Class<T> serviceClass) {
        // If two threads miss the cache at once, each may build a proxy and the later put wins.
        // Both forward to the same implementation, because getImplementation creates it only once.
        Object proxy = proxies.get(serviceClass);
        if (proxy == null) {
            final Object impl = getImplementation(serviceClass);
            proxy = Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class<?>[]{serviceClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object p, Method method, Object[] args) throws Throwable {
                            return call(impl, method, args);
                        }
                    });
            proxies.put(serviceClass, proxy);
        }
        return (T) proxy;
    }

    /**
     * Registers the object that serves an interface, in place of the one found by name.
     */
    public <T> void register(Class<T> serviceClass, T implementation) {
        implementations.put(serviceClass, implementation);
        // The cached proxy is dropped so that the next lookup wraps the new object. Proxies that
        // were handed out earlier still call the implementation they captured.
        proxies.remove(serviceClass);
    }

    Object getImplementation(Class<?> serviceClass) {
        Object impl = implementations.get(serviceClass);
        if (impl != null) {
            return impl;
        }
        // The map is checked again under the lock so that two threads that both missed do not each
        // create an implementation.
        synchronized (implementations) {
            impl = implementations.get(serviceClass);
            if (impl == null) {
                impl = newImplementation(serviceClass);
                implementations.put(serviceClass, impl);
            }
            return impl;
        }
    }

    private static Object newImplementation(Class<?> serviceClass) {
        String simpleName = serviceClass.getSimpleName();
        // A leading "I" is stripped from the name. For example, a.b.IFooService becomes
        // a.b.FooServiceImpl and a.b.IRemoteFooService becomes a.b.RemoteFooServiceImpl.
        if (simpleName.startsWith("I")) {
            simpleName = simpleName.substring(1);
        }
        // For an interface in the default package, the class is looked up by its bare name.
        String pkg = serviceClass.getPackage() == null ? "" : serviceClass.getPackage().getName() + ".";
        try {
            // The implementation needs an accessible no-argument constructor. Any failure to find
            // or build it becomes an IllegalStateException that keeps the cause.
            return Class.forName(pkg + simpleName + "Impl").getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no implementation of " + serviceClass.getName(), e);
        }
    }

    Object call(Object impl, Method method, Object[] args) throws Throwable {
        // Object methods such as toString and hashCode go straight to the implementation and skip
        // any interceptor.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(impl, args);
        }
        MethodInterceptor interceptor = null;
        // The annotation is read from the implementation's public method with the same name and
        // parameter types, not from the interface method.
        Method implMethod = impl.getClass().getMethod(method.getName(), method.getParameterTypes());
        ProcessedBy processedBy = implMethod.getAnnotation(ProcessedBy.class);
        if (processedBy != null) {
            interceptor = getInterceptor(processedBy.value());
            // before runs ahead of the call. after runs only when the call returns normally, so a
            // throwing call never reaches after.
            interceptor.before(impl, implMethod, args);
        }
        Object result;
        try {
            result = implMethod.invoke(impl, args);
        } catch (InvocationTargetException e) {
            // The implementation's own exception is rethrown so that the caller sees it rather
            // than the reflection wrapper.
            throw e.getCause();
        }
        return interceptor == null ? result : interceptor.after(result);
    }

    private MethodInterceptor getInterceptor(Class<? extends MethodInterceptor> type) throws Exception {
        MethodInterceptor interceptor = interceptors.get(type);
        if (interceptor == null) {
            interceptor = type.getDeclaredConstructor().newInstance();
            interceptors.put(type, interceptor);
        }
        return interceptor;
    }
}
