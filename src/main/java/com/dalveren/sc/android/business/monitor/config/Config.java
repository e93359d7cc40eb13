/*
 * Immutable holder for a type, an API string and its list of codes; @Keep protects it from
 * shrinking.
 */
package com.dalveren.sc.android.business.monitor.config;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

@Keep
public class Config {

  private final int mType;
  private final String mApi;
  private final List<Integer> mCodes;

  public Config(int type, @NonNull String api, @Nullable List<Integer> codes) {
    mType = type;
    mApi = api;
    // The list is kept by reference as given and may be null.
    mCodes = codes;
  }

  public String getApi() {
    return mApi;
  }

  public List<Integer> getCodes() {
    return mCodes;
  }

  public int getType() {
    return mType;
  }
}
