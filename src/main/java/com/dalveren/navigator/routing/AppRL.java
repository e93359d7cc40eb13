package com.dalveren.navigator.routing;

import android.net.Uri;

import com.google.gson.JsonObject;

/**
 * An app resource locator such as "/rn/@shopee-rn/order/detail?id=3": the path is the part
 * before "?" without the leading slash ("rn/@shopee-rn/order/detail"), and the query becomes the
 * params ({"id":"3"}).
 */
public class AppRL {
    private final String appRL;
    private final String path;
    private final JsonObject params = new JsonObject();

    public AppRL(String appRL) {
        this.appRL = appRL == null ? "" : appRL;
        int index = this.appRL.indexOf('?');
        String rawPath = index >= 0 ? this.appRL.substring(0, index) : this.appRL;
        while (rawPath.startsWith("/")) {
            rawPath = rawPath.substring(1);
        }
        this.path = rawPath;
        if (index >= 0) {
            Uri uri = Uri.parse("app://host/?" + this.appRL.substring(index + 1));
            for (String name : uri.getQueryParameterNames()) {
                params.addProperty(name, uri.getQueryParameter(name));
            }
        }
    }

    public String getAppRL() {
        return appRL;
    }

    public String getPath() {
        return path;
    }

    public JsonObject getParams() {
        return params.deepCopy();
    }

    @Override
    public String toString() {
        return appRL;
    }
}
