/*
 * Contract for requesting a token refresh, with results delivered through the supplied callback.
 */
package com.dalveren.apc.core.services;

import androidx.annotation.Keep;

import token.RefreshTokenCallback;

@Keep
public interface IRefreshToken {

  void refreshToken(RefreshTokenCallback callback);

}
