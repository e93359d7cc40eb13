package com.dalveren.react.sdk.bridge.protocol;

import android.text.TextUtils;

/**
 * A cookie as JS sends it to the cookie module: {"name", "value", "domain", "path", "expires"}.
 */
public class CookieData {
    private String name;
    private String value;
    private String domain;
    private String path;
    private String expires;

    /** The Set-Cookie form, e.g. "token=abc; Domain=.example; Path=/". */
    public String getCookieString() {
        StringBuilder builder = new StringBuilder();
        builder.append(name).append('=').append(value == null ? "" : value);
        if (!TextUtils.isEmpty(domain)) {
            builder.append("; Domain=").append(domain);
        }
        if (!TextUtils.isEmpty(path)) {
            builder.append("; Path=").append(path);
        }
        if (!TextUtils.isEmpty(expires)) {
            builder.append("; Expires=").append(expires);
        }
        return builder.toString();
    }
}
