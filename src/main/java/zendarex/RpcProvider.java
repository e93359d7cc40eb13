/*
 * Routes calls that arrive through the ContentProvider call API to the service objects that
 * RpcClient holds. The method string is split on '#', the interface class is loaded by name, and a
 * public method is chosen by its name and argument count. The call runs through RpcClient.call, so
 * @ProcessedBy interceptors apply just as they do in process. Errors are not thrown back to the
 * caller and are returned under KEY_ERROR.
 */
package zendarex;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * The entry through which another process calls a service of this one: method is
 * "interfaceName#methodName", the arguments are the extras "arg0".."argN" and the result comes
 * back under "result". Only arguments and results that a Bundle carries pass.
 */
public class RpcProvider extends ContentProvider {
    public static final String KEY_RESULT = "result";
    public static final String KEY_ERROR = "error";

    @Override
    public boolean onCreate() {
        // There is nothing to set up, because services are created lazily by RpcClient on their
        // first call.
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Bundle reply = new Bundle();
        int index = method.indexOf('#');
        // An index of -1 (no '#') or 0 (an empty interface name such as "#run") is rejected. For
        // example, "a.b.IFooService#getName" splits at index 15 into a.b.IFooService and getName.
        if (index <= 0) {
            reply.putString(KEY_ERROR, "bad method " + method);
            return reply;
        }
        try {
            Class<?> serviceClass = Class.forName(method.substring(0, index));
            String methodName = method.substring(index + 1);
            // Every extra counts as an argument, so the extras must hold only arg0 to argN-1. A
            // missing key gives a null argument.
            int count = extras == null ? 0 : extras.size();
            Object[] args = new Object[count];
            for (int i = 0; i < count; i++) {
                args[i] = extras.get("arg" + i);
            }
            Method target = null;
            // The first public method with a matching name and argument count wins. Overloads with
            // the same number of parameters are not told apart by type.
            for (Method m : serviceClass.getMethods()) {
                if (m.getName().equals(methodName) && m.getParameterTypes().length == count) {
                    target = m;
                    break;
                }
            }
            if (target == null) {
                reply.putString(KEY_ERROR, "no method " + method);
                return reply;
            }
            RpcClient client = RpcClient.getInstance();
            // The implementation object is called directly, without going through the cached
            // proxy.
            Object result = client.call(client.getImplementation(serviceClass), target, args);
            // A null result, or one that is neither Parcelable nor Serializable, leaves no
            // "result" key in the reply.
            if (result instanceof Parcelable) {
                reply.putParcelable(KEY_RESULT, (Parcelable) result);
            } else if (result instanceof Serializable) {
                reply.putSerializable(KEY_RESULT, (Serializable) result);
            }
        } catch (Throwable t) {
            // Any throwable, including an exception from the service itself, is returned as its
            // string form and not thrown to the calling process.
            reply.putString(KEY_ERROR, String.valueOf(t));
        }
        return reply;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // The table operations are not used by this provider and return null or 0.
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }
}
