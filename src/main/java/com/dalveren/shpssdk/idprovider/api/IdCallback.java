package com.dalveren.shpssdk.idprovider.api;

/**
 * A provider may call neither method, for example when its context is null.
 */
public interface IdCallback {

  /**
   * Called with the retrieved id.
   */
  void onSuccess(String id);

  /**
   * {@code supported} is false when the provider is not supported, true when retrieval failed.
   */
  void onError(boolean supported, String message);
}
