package token;

/**
 * Told the outcome of IRefreshToken.refreshToken.
 */
public interface RefreshTokenCallback {

}
