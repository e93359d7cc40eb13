/*
 * Static facade over Kotlin's map helpers: every method forwards its arguments unchanged to a
 * same-named method on one of three part classes and returns that result. It extends one of those
 * parts, adds no state, and its private constructor prevents instances.
 */
package kotlin.collections;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.PublishedApi;
import kotlin.SinceKotlin;

public final class MapsKt extends MapsKt___MapsKt {
    private MapsKt() {
    }

    public static Map emptyMap() {
        return MapsKt__MapsKt.emptyMap();
    }

    /**
     * Public so that inlined code can call it; the capacity is computed in the JVM part.
     */
    @PublishedApi
    public static int mapCapacity(int expectedSize) {
        return MapsKt__MapsJVMKt.mapCapacity(expectedSize);
    }

    /**
     * Paired with build below: the map returned here is filled and then passed to build.
     */
    @SinceKotlin(version = "1.3")
    @PublishedApi
    public static Map createMapBuilder(int capacity) {
        return MapsKt__MapsJVMKt.createMapBuilder(capacity);
    }

    /**
     * The single-pair overload goes to the JVM part rather than the vararg version.
     */
    public static Map mapOf(Pair pair) {
        return MapsKt__MapsJVMKt.mapOf(pair);
    }

    public static Map mapOf(Pair... pairs) {
        return MapsKt__MapsKt.mapOf(pairs);
    }

    public static HashMap hashMapOf(Pair... pairs) {
        return MapsKt__MapsKt.hashMapOf(pairs);
    }

    public static Map mutableMapOf(Pair... pairs) {
        return MapsKt__MapsKt.mutableMapOf(pairs);
    }

    public static List toList(Map map) {
        return MapsKt___MapsKt.toList(map);
    }

    public static Map toMap(Iterable iterable) {
        return MapsKt__MapsKt.toMap(iterable);
    }

    @SinceKotlin(version = "1.1")
    public static Map toMap(Map map) {
        return MapsKt__MapsKt.toMap(map);
    }

    @SinceKotlin(version = "1.1")
    public static Map toMutableMap(Map map) {
        return MapsKt__MapsKt.toMutableMap(map);
    }

    @SinceKotlin(version = "1.3")
    @PublishedApi
    public static Map build(Map builder) {
        return MapsKt__MapsJVMKt.build(builder);
    }
}
