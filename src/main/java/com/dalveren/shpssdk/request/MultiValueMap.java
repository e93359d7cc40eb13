/*
 * Maps each string key to a list of string values, for use as request headers.
 * MultiValueMap.Builder fills one HashMap through set and add. build() wraps that same map
 * instance without copying it, so later changes made through the builder also appear in every
 * MultiValueMap it has built.
 */
package com.dalveren.shpssdk.request;

import com.dalveren.shpssdk.util.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiValueMap {

    private Map<String, List<String>> values;

    private MultiValueMap(Builder builder) {
        this.values = Builder.getValues(builder);
    }

    /**
     * Replaces all earlier values for the key with a one-element list; no null check is made on
     * key or value.
     */
    public void set(String key, String value) {
        values.remove(key);
        List<String> list = new ArrayList<>();
        list.add(value);
        values.put(key, list);
    }

    public Map<String, List<String>> getValues() {
        return values;
    }

    /**
     * Swaps in a new map; the builder that produced this instance keeps its own map.
     */
    public void setValues(Map<String, List<String>> values) {
        this.values = values;
    }

    public static final class Builder {

        private final Map<String, List<String>> values = new HashMap<>();

        /**
         * Called only from add; a null key or value ends the call with a NullPointerException
         * before the map is touched.
         */
        private void validate(String key, String value) {
            if (key == null) {
                throw new NullPointerException(StringDecoder.decode("1B161B105614141B551B1802551412551B00191B", "uwvuvwuuu"));
            }
            if (value == null) {
                throw new NullPointerException(StringDecoder.decode("01161A03105614161B57191902551412571B021B1A", "wwvvuvwwu"));
            }
        }

        /**
         * Unlike add, this skips validate, so a null key or value is stored.
         */
        public Builder set(String key, String value) {
            values.remove(key);
            List<String> list = new ArrayList<>();
            list.add(value);
            values.put(key, list);
            return this;
        }

        public Builder add(String key, String value) {
            validate(key, value);
            if (values.containsKey(key)) {
                // set and add only ever store non-null lists, so a null list here can only come
                // from code that changed the map returned by getValues.
                if (values.get(key) == null) {
                    values.put(key, new ArrayList<String>());
                }
                // Appends, so add("k","a") followed by add("k","b") gives k -> [a, b].
                values.get(key).add(value);
            } else {
                List<String> list = new ArrayList<>();
                list.add(value);
                values.put(key, list);
            }

            return this;
        }

        /**
         * Returns the live map with a raw type; the MultiValueMap constructor relies on this to
         * take the builder's map directly.
         */
        public static Map getValues(Builder builder) {
            return builder.values;
        }

        public MultiValueMap build() {
            return new MultiValueMap(this);
        }
    }
}
