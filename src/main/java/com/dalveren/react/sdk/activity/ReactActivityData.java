/*
 * Holds the three values a React page opens with and converts them to and from the JsonObject that
 * travels as navigation data. fromJsonObject always returns an object, and the Builder fills one
 * instance field by field.
 */
package com.dalveren.react.sdk.activity;

import com.google.gson.JsonObject;
import com.dalveren.react.sdk.util.GsonUtil;

/**
 * What a React page opens with: the bundle, the registered component (module) name and the
 * initial props as a JSON string.
 */
public class ReactActivityData {
    private String bundleName;
    private String moduleName;
    private String propsString;

    public String getBundleName() {
        return bundleName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getPropsString() {
        return propsString;
    }

    public JsonObject toJsonObject() {
        // Uses the shared GSON, so the keys follow its naming of the three fields, and
        // fromJsonObject reads the same keys back.
        return GsonUtil.GSON.toJsonTree(this).getAsJsonObject();
    }

    /**
     * Empty data (no names, props "{}") for a missing or unreadable object.
     */
    public static ReactActivityData fromJsonObject(JsonObject jsonObject) {
        ReactActivityData data = null;
        try {
            // Any Gson failure, such as a wrong field type, is swallowed and treated like a
            // missing object.
            data = jsonObject == null ? null : GsonUtil.GSON.fromJson(jsonObject, ReactActivityData.class);
        } catch (Exception ignored) {
        }
        if (data == null) {
            data = new ReactActivityData();
        }
        // propsString is never null on return, so the root view always gets JSON text; a value
        // that is present is kept as it is.
        if (data.propsString == null) {
            data.propsString = "{}";
        }
        return data;
    }

    public static class Builder {
        private final ReactActivityData data = new ReactActivityData();

        public Builder bundleName(String bundleName) {
            data.bundleName = bundleName;
            return this;
        }

        public Builder moduleName(String moduleName) {
            data.moduleName = moduleName;
            return this;
        }

        public Builder propsString(String propsString) {
            data.propsString = propsString;
            return this;
        }

        /**
         * Returns the builder's own instance, so a setter called after build still changes it.
         */
        public ReactActivityData build() {
            return data;
        }
    }
}
