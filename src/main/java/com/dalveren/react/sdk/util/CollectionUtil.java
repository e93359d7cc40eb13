/*
 * Null-tolerant emptiness checks: a null collection or map counts as empty, the same as one with
 * no elements.
 */
package com.dalveren.react.sdk.util;

import java.util.Collection;
import java.util.Map;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
