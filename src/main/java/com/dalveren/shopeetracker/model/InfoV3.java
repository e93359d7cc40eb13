/*
 * Holds the info block of a v3 event, which Gson writes under the names in its annotations.
 * InfoBuilder collects page type, section, target type and usage id, and the constructor copies
 * them out once. Changing the builder afterwards does not change an InfoV3 already made. data is
 * kept as given and may be null.
 */
package com.dalveren.shopeetracker.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * The "info" part of a v3 event: operation, page type and section, target type, usage id and data.
 */
public class InfoV3 {

    @SerializedName("operation")
    public final String operation;
    @SerializedName("page_type")
    public final String pageType;
    @SerializedName("page_section")
    public final String pageSection;
    @SerializedName("target_type")
    public final String targetType;
    @SerializedName("usage_id")
    public final int usageId;
    @SerializedName("data")
    public final JsonObject data;

    /**
     * Reads the builder's package-private fields directly. usageId is 0 when withUsageId was never
     * called.
     */
    public InfoV3(String operation, InfoBuilder builder, JsonObject data) {
        this.operation = operation;
        this.pageType = builder.pageType;
        this.pageSection = builder.pageSection;
        this.targetType = builder.targetType;
        this.usageId = builder.usageId;
        this.data = data;
    }

    public static InfoV3 action(String operation, InfoBuilder builder, JsonObject data) {
        return new InfoV3(operation, builder, data);
    }

    public static class InfoBuilder {
        /**
         * These default to empty strings, so an unset field is written as "" rather than left out.
         */
        String pageType = "";
        String pageSection = "";
        String targetType = "";
        int usageId;

        /**
         * A new builder on every call.
         */
        public static InfoBuilder getInstance() {
            return new InfoBuilder();
        }

        /**
         * Stores the value as given, null included. Each with method returns this for chaining.
         */
        public InfoBuilder withPageType(String pageType) {
            this.pageType = pageType;
            return this;
        }

        public InfoBuilder withPageSection(String pageSection) {
            this.pageSection = pageSection;
            return this;
        }

        public InfoBuilder withTargetType(String targetType) {
            this.targetType = targetType;
            return this;
        }

        public InfoBuilder withUsageId(int usageId) {
            this.usageId = usageId;
            return this;
        }
    }
}
