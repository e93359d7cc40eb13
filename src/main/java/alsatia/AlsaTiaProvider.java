/*
 * Runs cross-process calls by reflection on implementations kept in a static map keyed by
 * interface name. register initialises an implementation and stores it; dispatchCall looks it up
 * by the called interface name, picks the method with findMethod, reads the arguments from the
 * extras and wraps the return value in a new Bundle. An implementation must be registered in the
 * serving process before calls for its interface arrive; otherwise the call is logged and answered
 * with null.
 */
package alsatia;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sc.alsatia_api.provider.IAlsaTiaProvider;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.provider.IpcProvider;
import ipc.BundleKeys;
import ipc.LogUtils;

/**
 * The serving side of IpcClient: the implementation registered in this process for the interface
 * named in the call runs the method, with the parameters unpacked from the extras that
 * BundleUtils.packParameters filled, and its return value comes back under BundleKeys.KEY_RESULT.
 */
public class AlsaTiaProvider extends IpcProvider {

    /**
     * A concurrent map, so registration and dispatch on different threads need no lock;
     * registering the same interface again replaces the earlier implementation.
     */
    private static final Map<String, IAlsaTiaProvider> SERVICES = new ConcurrentHashMap<>();

    public static <T extends IAlsaTiaProvider> void register(Context context, Class<T> interfaceClass,
                                                             T implementation) {
        // init runs before the put, so dispatchCall can only find implementations that are already
        // initialised.
        implementation.init(context);
        SERVICES.put(interfaceClass.getName(), implementation);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle dispatchCall(@NonNull String authority, @NonNull String interfaceName,
                               @NonNull String methodName, int paramCount, @Nullable Bundle extras) {
        IAlsaTiaProvider service = SERVICES.get(interfaceName);
        if (service == null) {
            LogUtils.info("AlsaTiaProvider", "no provider registered for " + interfaceName);
            return null;
        }
        try {
            // The interface is loaded by the same name used as the map key; a
            // ClassNotFoundException ends in the generic catch and a null answer.
            Method method = findMethod(Class.forName(interfaceName), methodName, paramCount, extras);
            if (method == null) {
                LogUtils.info("AlsaTiaProvider", "no method " + interfaceName + "#" + methodName);
                return null;
            }
            Object[] args = new Object[paramCount];
            for (int i = 0; i < paramCount; i++) {
                // Arguments are read by position: with paramCount 2 the keys are the prefix plus
                // "0" and the prefix plus "1"; a missing key passes null.
                args[i] = extras.get(BundleKeys.KEY_PARAM_PREFIX + i);
            }
            Object result = method.invoke(service, args);
            Bundle out = new Bundle();
            // Parcelable is checked first because a type may be both; a void, null or other result
            // leaves the Bundle empty, which is still returned instead of null.
            if (result instanceof Parcelable) {
                out.putParcelable(BundleKeys.KEY_RESULT, (Parcelable) result);
            } else if (result instanceof Serializable) {
                out.putSerializable(BundleKeys.KEY_RESULT, (Serializable) result);
            }
            return out;
        } catch (InvocationTargetException e) {
            // Logs the exception thrown by the called method itself rather than the reflection
            // wrapper.
            LogUtils.error("AlsaTiaProvider", e.getCause());
        } catch (Exception e) {
            LogUtils.error("AlsaTiaProvider", e);
        }
        return null;
    }

    /**
     * Overloads with the same parameter count are told apart by the type names the caller wrote.
     */
    private static Method findMethod(Class<?> interfaceClass, String methodName, int paramCount, Bundle extras) {
        // getMethods also lists inherited public methods; the first one that matches is used.
        for (Method method : interfaceClass.getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterTypes().length != paramCount) {
                continue;
            }
            boolean same = true;
            Class<?>[] types = method.getParameterTypes();
            for (int i = 0; i < paramCount && same; i++) {
                String typeName = extras.getString(BundleKeys.KEY_PARAM_TYPE_PREFIX + i);
                // A missing type name matches any parameter type; for example "java.lang.String"
                // matches a String parameter and "int" matches a primitive int.
                same = typeName == null || typeName.equals(types[i].getCanonicalName());
            }
            if (same) {
                return method;
            }
        }
        return null;
    }
}
