/*
 * Finds a field declared directly on a class by its type, through reflection. With no type
 * arguments, a field matches only if its generic type equals the class exactly, so a List<String>
 * field does not match List.class. With type arguments, the field must be parameterized with that
 * raw type and have the same number of arguments, each compared by its raw type. The first match
 * in getDeclaredFields order is returned; otherwise null.
 */
package com.dalveren.react.sdk.util;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public abstract class ReflectUtil {

  private static boolean equalsIgnoreParameterized(Type[] a1, Type[] a2) {
    if (a1.length != a2.length) {
      return false;
    }
    for (int i = 0; i < a1.length; i++) {
      if (!equalsIgnoreParameterized(a1[i], a2[i])) {
        return false;
      }
    }
    return true;
  }

  public static Field getFieldByType(Class<?> targetClass, Class<?> fieldType,
                                     Type... parameterizedTypes) {
    if (targetClass == null || fieldType == null) {
      return null;
    }
    for (Field field : targetClass.getDeclaredFields()) {
      if (isGenericTypeMatched(field.getGenericType(), fieldType, parameterizedTypes)) {
        return field;
      }
    }
    return null;
  }

  private static boolean isGenericTypeMatched(Type type,
                                              Type targetType,
                                              Type[] parameterizedTypes) {
    if (parameterizedTypes == null || parameterizedTypes.length == 0) {
      return Objects.equals(type, targetType);
    }
    if (type instanceof ParameterizedType) {
      ParameterizedType parameterizedType = (ParameterizedType) type;
      return Objects.equals(parameterizedType.getRawType(), targetType)
          && equalsIgnoreParameterized(parameterizedType.getActualTypeArguments(),
          parameterizedTypes);
    }
    return false;
  }

  /**
   * Nested generics are reduced to their raw type, so Map.class matches a Map<String, Integer>
   * argument.
   */
  private static boolean equalsIgnoreParameterized(Type t1, Type t2) {
    if (t1 instanceof ParameterizedType) {
      t1 = ((ParameterizedType) t1).getRawType();
    }
    return Objects.equals(t1, t2);
  }
}
