/*
 * Collects request parameters as text values and files, each stored under a fresh ParamKey in an
 * IdentityHashMap. HttpRequest.Builder.build checks getFiles() to choose multipart or form
 * encoding. The typed put methods convert with String.valueOf and delegate to putString, so
 * putBoolean("x", true) stores "true".
 */
package com.dalveren.shpssdk.request;

import java.io.File;
import java.util.IdentityHashMap;

public final class RequestParams {

    /**
     * Identity keys keep repeated names apart: putString("id","1") followed by putString("id","2")
     * yields two entries.
     */
    private IdentityHashMap<ParamKey, String> strings = new IdentityHashMap<>();

    /**
     * Null until the first putFile call, and build() reads null as having no files.
     */
    private IdentityHashMap<ParamKey, File> files;

    public IdentityHashMap<ParamKey, String> getStrings() {
        return strings;
    }

    public IdentityHashMap<ParamKey, File> getFiles() {
        return files;
    }

    public RequestParams putByte(String key, byte value) {
        return putString(key, String.valueOf(value));
    }

    public RequestParams putString(String key, String value) {
        strings.put(new ParamKey(key), value);
        return this;
    }

    /**
     * The map is created before the existence check, so even a skipped missing file makes
     * getFiles() non-null.
     */
    public RequestParams putFile(String key, File file) {
        if (files == null) {
            files = new IdentityHashMap<>();
        }
        if (!file.exists()) {
            return this;
        }
        files.put(new ParamKey(key), file);
        return this;
    }

    public RequestParams putFilePath(String key, String file) {
        return putFile(key, new File(file));
    }

    public RequestParams putInt(String key, int value) {
        return putString(key, String.valueOf(value));
    }

    public RequestParams putLong(String key, long value) {
        return putString(key, String.valueOf(value));
    }

    public RequestParams putBoolean(String key, boolean value) {
        return putString(key, String.valueOf(value));
    }

    public RequestParams putDouble(String key, double value) {
        return putString(key, String.valueOf(value));
    }

    public RequestParams putFloat(String key, float value) {
        return putString(key, String.valueOf(value));
    }

    /**
     * Lookups compare references, so renaming a key through setName after insertion leaves its
     * entry where it is.
     */
    public class ParamKey {

        private String name;

        public ParamKey(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
