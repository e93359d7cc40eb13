package com.dalveren.react.sdk.bridge.modules.app.cookie;

/**
 * Where the cookie module reads and writes the cookies of a URL.
 */
public interface ICookieModuleProvider {
    /** The cookies sent to the URL ("a=1; b=2"), or null when there are none. */
    String getCookies(String url);

    /** Stores one cookie in its Set-Cookie form for the URL. */
    void setCookie(String url, String cookie);
}
