package com.dalveren.react.sdk.bridge.modules.base;

import com.facebook.react.bridge.Promise;
import com.dalveren.react.sdk.util.GsonUtil;

/**
 * A typed answer to a JS promise: the result object goes to JS as its JSON text. A resolver made
 * without a promise answers nobody.
 */
public class PromiseResolver<T> {
    private final Promise base;

    public PromiseResolver(Promise base) {
        this.base = base;
    }

    public Promise getBase() {
        return base;
    }

    public void resolve(T result) {
        if (base == null) {
            return;
        }
        base.resolve(result == null ? null : GsonUtil.GSON.toJson(result));
    }
}
