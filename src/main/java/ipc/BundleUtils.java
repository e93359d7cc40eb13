/*
 * Turns a method's arguments into a Bundle and reads single values back out. For argument i,
 * packParameters writes its canonical type name under KEY_PARAM_TYPE_PREFIX+i and its value under
 * KEY_PARAM_PREFIX+i. It picks the Bundle setter from the array component type, the ArrayList
 * element type or the value's class, and wraps IpcCallback arguments in Binder stubs.
 * getFromBundle reads one key and supplies defaults for primitive targets.
 */
package ipc;

import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.core.app.BundleCompat;

import com.dalveren.sc.alsatia_api.CustomException;

import alsatia.IpcCallback;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class BundleUtils {
  public static Object getFromBundle(Class clazz, Bundle bundle, String key) {
    Object object = null;
    if (bundle != null) {
      object = bundle.get(key);
    }
    // Primitive targets skip Class.cast, which throws on any non-null value for a primitive class;
    // the boxed value is returned as is.
    if (clazz.isPrimitive()) {
      if (object == null) {
        if (clazz == boolean.class) {
          return false;
        } else if (clazz == byte.class
                || clazz == char.class
                || clazz == short.class
                || clazz == int.class
                || clazz == long.class
                || clazz == float.class
                || clazz == double.class) {
          // Every numeric primitive, char included, gets the boxed Integer 0; for example, a
          // missing long comes back as Integer 0.
          return 0;
        }
        // Reached only for void.class, the other primitive class, and returns null.
        return object;
      } else {
        return object;
      }
    }
    // Null passes the cast; a value of another type throws ClassCastException.
    return clazz.cast(object);
  }

  /**
   * 将参数打包成Bundle
   */
  public static Bundle packParameters(Type[] parameterTypes,
                                      Class<?>[] classes,
                                      Object[] parameters,
                                      Bundle bundle) {
    if (bundle == null) {
      bundle = new Bundle();
    }
    // A null or empty argument array returns the bundle unchanged, without consulting classes.
    int parameterLength = parameters == null ? 0 : parameters.length;
    if (parameterLength == 0) {
      return bundle;
    }

    if (classes == null || classes.length != parameterLength) {
      throw new CustomException("the length of parameterTypes is not equal to  the length of parameters");
    }

    // paramsIndex always equals j, so the third argument uses KEY_PARAM_PREFIX+"2".
    int paramsIndex = -1;
    // 开始赋值
    for (int j = 0; j < parameters.length; j++) {
      Type type = parameterTypes[j];
      Class<?> valueClass = classes[j];
      Object value = parameters[j];
      paramsIndex++;
      String paramIndex = BundleKeys.KEY_PARAM_TYPE_PREFIX + paramsIndex;
      // Gives names such as "int[]", and null for anonymous and local classes.
      String parsedTypeName = valueClass.getCanonicalName();
      bundle.putString(paramIndex, parsedTypeName);

      String key = BundleKeys.KEY_PARAM_PREFIX + paramsIndex;
      // An array of an unlisted component type gets its type-name entry but no value.
      if (valueClass.isArray()) {
        Class<?> componentClass = valueClass.getComponentType();
        // 数组
        if (componentClass == int.class) {
          bundle.putIntArray(key, (int[]) value);
        } else if (componentClass == long.class) {
          bundle.putLongArray(key, (long[]) value);
        } else if (componentClass == short.class) {
          bundle.putShortArray(key, (short[]) value);
        } else if (componentClass == boolean.class) {
          bundle.putBooleanArray(key, (boolean[]) value);
        } else if (componentClass == float.class) {
          bundle.putFloatArray(key, (float[]) value);
        } else if (componentClass == double.class) {
          bundle.putDoubleArray(key, (double[]) value);
        } else if (componentClass == byte.class) {
          bundle.putByteArray(key, (byte[]) value);
        } else if (componentClass == char.class) {
          bundle.putCharArray(key, (char[]) value);
        } else if (String.class.isAssignableFrom(componentClass)) {
          bundle.putStringArray(key, (String[]) value);
        } else if (CharSequence.class.isAssignableFrom(componentClass)) {
          bundle.putCharSequenceArray(key, (CharSequence[]) value);
        } else if (Parcelable.class.isAssignableFrom(componentClass)) {
          bundle.putParcelableArray(key, (Parcelable[]) value);
        }
      } else if (ArrayList.class.isAssignableFrom(valueClass)) {
        // 只适用于支持的泛型类型
        // 列表
        Class<?> genericClass = null;
        // ArrayList<String> gives String; wildcards, type variables and raw types give null here.
        if (type instanceof ParameterizedType) {
          type = ((ParameterizedType) type).getActualTypeArguments()[0];
        } else {
          type = null;
        }
        if (type instanceof Class<?>) {
          genericClass = ((Class<?>) type);
        }

        // Falls back to the first non-null element's runtime class, e.g. a raw list [null, 5]
        // gives Integer.
        if (genericClass == null && value != null) {
          for (Object singleValue : (ArrayList) value) {
            if (singleValue != null) {
              genericClass = singleValue.getClass();
              break;
            }
          }
        }

        // 根据类型赋值
        if (genericClass == null) {
          bundle.putSerializable(key, (ArrayList) value);
        } else if (genericClass == Integer.class) {
          bundle.putIntegerArrayList(key, (ArrayList<Integer>) value);
        } else if (String.class.isAssignableFrom(genericClass)) {
          bundle.putStringArrayList(key, (ArrayList<String>) value);
        } else if (Serializable.class.isAssignableFrom(genericClass)) {
          bundle.putSerializable(key, (ArrayList) value);
        } else if (Parcelable.class.isAssignableFrom(genericClass)) {
          bundle.putParcelableArrayList(key, (ArrayList) value);
        }
      } else {
        // Values arrive boxed and are unboxed for each setter, so a null value here throws
        // NullPointerException.
        if (valueClass.isPrimitive()) {
          // 主要类型
          if (valueClass == int.class) {
            bundle.putInt(key, (Integer) value);
          } else if (valueClass == long.class) {
            bundle.putLong(key, (Long) value);
          } else if (valueClass == short.class) {
            bundle.putShort(key, (Short) value);
          } else if (valueClass == boolean.class) {
            bundle.putBoolean(key, (Boolean) value);
          } else if (valueClass == float.class) {
            bundle.putFloat(key, (Float) value);
          } else if (valueClass == double.class) {
            bundle.putDouble(key, (Double) value);
          } else if (valueClass == byte.class) {
            bundle.putByte(key, (Byte) value);
          } else if (valueClass == char.class) {
            bundle.putChar(key, (Character) value);
          }
        } else {
          // 对象
          if (String.class.isAssignableFrom(valueClass)) {
            bundle.putString(key, (String) value);
          } else if (valueClass == CharSequence.class) {
            bundle.putCharSequence(key, (CharSequence) value);
          } else if (Serializable.class.isAssignableFrom(valueClass)) {
            bundle.putSerializable(key, (Serializable) value);
          } else if (Bundle.class.isAssignableFrom(valueClass)) {
            bundle.putBundle(key, (Bundle) value);
          } else if (Parcelable.class.isAssignableFrom(valueClass)) {
            bundle.putParcelable(key, (Parcelable) value);
          } else if (IpcCallback.class.isAssignableFrom(valueClass)) {
            // The stub forwards each onResult to the original callback, so the receiving process
            // can call back over the binder.
            BundleCompat.putBinder(bundle, key, new IpcCallback.Stub() {
              @Override
              public void onResult(Bundle resultBundle) throws RemoteException {
                ((IpcCallback) value).onResult(resultBundle);
              }
            });
          } else {
            // Aborts packing; earlier arguments stay written in the bundle.
            throw new CustomException("<" + valueClass + ">: can not support parameter type");
          }
        }
      }
    }

    return bundle;
  }
}
