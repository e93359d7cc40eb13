package com.dalveren.shpssdk.idprovider.api;

/**
 * IdProviderFactory picks one implementation per device manufacturer.
 */
public interface IdProvider {

  /**
   * Retrieves the id and reports the result to {@code callback}.
   */
  void getIdAsync(IdCallback callback);

  /**
   * Whether this provider can supply an id on the current device.
   */
  boolean isSupported();
}
