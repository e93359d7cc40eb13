/*
 * Stores one status callback handler, which callers set with the setter and read back with the
 * getter.
 */
package com.dalveren.shpssdk.core.holder;

import com.dalveren.shpssdk.callback.StatusCallback;

public class ServiceHolder {
    private StatusCallback handler;

    public void setHandler(StatusCallback handler) {
        this.handler = handler;
    }

    public StatusCallback getHandler() {
        return handler;
    }
}
