/*
 * Thin static wrappers for reading, writing and removing typed values by string key. Every method
 * fetches the store from MMKVManager.defaultMMKV() on each call rather than caching it, so callers
 * share that one store and hold no state here. Writes return the store's boolean result, and reads
 * return a caller-given fallback or a fixed zero, false or null one.
 */
package com.dalveren.react.sdk.util;

import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;

public class MMKVHelper {

  /**
   * Java chooses among these encode overloads by the argument's static type, so encode("k", 5)
   * stores an int while encode("k", 5L) stores a long; read the value back with the matching
   * decode method.
   */
  public static boolean encode(String key, boolean value) {
    return MMKVManager.defaultMMKV().encode(key, value);
  }

  public static boolean encode(String key, int value) {
    return MMKVManager.defaultMMKV().encode(key, value);
  }

  public static boolean encode(String key, long value) {
    return MMKVManager.defaultMMKV().encode(key, value);
  }

  public static boolean encode(String key, float value) {
    return MMKVManager.defaultMMKV().encode(key, value);
  }

  public static boolean encode(String key, double value) {
    return MMKVManager.defaultMMKV().encode(key, value);
  }

  /**
   * The value may be null; that null is passed through to the store unchanged.
   */
  public static boolean encode(String key, @Nullable String value) {
    return MMKVManager.defaultMMKV().encode(key, value);
  }

  public static boolean encode(String key, @Nullable Set<String> value) {
    return MMKVManager.defaultMMKV().encode(key, value);
  }

  public static boolean decodeBool(String key, boolean defaultValue) {
    return MMKVManager.defaultMMKV().decodeBool(key, defaultValue);
  }

  /**
   * These one-argument read overloads use fixed fallbacks: false here, 0L, 0, 0F and 0d in the
   * ones below.
   */
  public static boolean decodeBool(String key) {
    return MMKVManager.defaultMMKV().decodeBool(key, false);
  }

  public static long decodeLong(String key, long defaultValue) {
    return MMKVManager.defaultMMKV().decodeLong(key, defaultValue);
  }

  public static long decodeLong(String key) {
    return MMKVManager.defaultMMKV().decodeLong(key, 0L);
  }

  public static int decodeInt(String key, int defaultValue) {
    return MMKVManager.defaultMMKV().decodeInt(key, defaultValue);
  }

  public static int decodeInt(String key) {
    return MMKVManager.defaultMMKV().decodeInt(key, 0);
  }

  public static float decodeFloat(String key) {
    return MMKVManager.defaultMMKV().decodeFloat(key, 0F);
  }

  public static float decodeFloat(String key, float defaultValue) {
    return MMKVManager.defaultMMKV().decodeFloat(key, defaultValue);
  }

  public static double decodeDouble(String key) {
    return MMKVManager.defaultMMKV().decodeDouble(key, 0d);
  }

  public static double decodeDouble(String key, double defaultValue) {
    return MMKVManager.defaultMMKV().decodeDouble(key, defaultValue);
  }

  /**
   * Null is the fallback, so the caller must handle a null result.
   */
  public static String decodeString(String key) {
    return MMKVManager.defaultMMKV().decodeString(key, null);
  }

  public static String decodeString(String key, @Nullable String defaultValue) {
    return MMKVManager.defaultMMKV().decodeString(key, defaultValue);
  }

  /**
   * Unlike the two-argument form, this one passes no HashSet.class argument to the store.
   */
  public static Set<String> decodeStringSet(String key) {
    return MMKVManager.defaultMMKV().decodeStringSet(key, null);
  }

  public static Set<String> decodeStringSet(String key, @Nullable Set<String> defaultValue) {
    return MMKVManager.defaultMMKV().decodeStringSet(key, defaultValue, HashSet.class);
  }

  public static void removeValueForKey(String key) {
    MMKVManager.defaultMMKV().removeValueForKey(key);
  }

}
