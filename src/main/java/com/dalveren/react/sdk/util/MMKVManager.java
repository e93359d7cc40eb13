/*
 * Starts MMKV in this process and opens two multi-process stores, a default store and a page-load
 * tracker store, which the getters then return. Both stay null until init has run.
 */
package com.dalveren.react.sdk.util;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.util.Objects;

public class MMKVManager {

  private static final String TAG = "MMKVManager";

  private static MMKV defaultMMKV = null;

  private static MMKV trackerMMKV = null;


  public static void init(Context context) {
    Objects.requireNonNull(context, "context can not be null!!!");
    // A root directory that is already set means MMKV was started earlier, so a second init call
    // only reopens the two stores.
    if (MMKV.getRootDir() == null) {
      MMKV.initialize(context);
    }
    defaultMMKV = MMKV.mmkvWithID("react_lib", MMKV.MULTI_PROCESS_MODE);
    trackerMMKV = MMKV.mmkvWithID("rn_load_page_track", MMKV.MULTI_PROCESS_MODE);
  }

  public static MMKV defaultMMKV() {
    return defaultMMKV;
  }

  public static MMKV trackerMMKV() {
    return trackerMMKV;
  }

}
