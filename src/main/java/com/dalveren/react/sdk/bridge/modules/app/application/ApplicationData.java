/*
 * A plain holder of app and device values, filled only through its Builder. Gson reads it when
 * AppManagerModule.getAppInfo serializes it to JSON for JS.
 */
package com.dalveren.react.sdk.bridge.modules.app.application;

import com.google.gson.annotations.SerializedName;

/**
 * The app and device facts that JS reads through the app manager module (getAppInfo).
 */
public class ApplicationData {
    /**
     * Each SerializedName repeats the field name, which keeps the JSON keys fixed even if a field
     * is renamed in Java.
     */
    @SerializedName("appOSVersion") private String appOSVersion;
    @SerializedName("appVersion") private String appVersion;
    @SerializedName("appEnvironment") private String appEnvironment;
    @SerializedName("appCountry") private String appCountry;
    @SerializedName("appDeviceName") private String appDeviceName;
    @SerializedName("appDeviceID") private String appDeviceID;
    @SerializedName("brand") private String brand;
    @SerializedName("model") private String model;
    @SerializedName("appLanguage") private String appLanguage;
    @SerializedName("appDeviceFingerprint") private String appDeviceFingerprint;
    /**
     * As an int, it is always present in the JSON and is 0 when the builder never set it, while
     * unset strings stay null.
     */
    @SerializedName("appType") private int appType;

    /**
     * Each setter writes straight into one shared instance and returns the builder for chaining;
     * calling a setter twice keeps the last value.
     */
    public static class Builder {
        private final ApplicationData data = new ApplicationData();

        public Builder appOSVersion(String value) { data.appOSVersion = value; return this; }
        public Builder appVersion(String value) { data.appVersion = value; return this; }
        public Builder appEnvironment(String value) { data.appEnvironment = value; return this; }
        public Builder appCountry(String value) { data.appCountry = value; return this; }
        public Builder appDeviceName(String value) { data.appDeviceName = value; return this; }
        public Builder appDeviceID(String value) { data.appDeviceID = value; return this; }
        public Builder brand(String value) { data.brand = value; return this; }
        public Builder model(String value) { data.model = value; return this; }
        public Builder appLanguage(String value) { data.appLanguage = value; return this; }
        public Builder appDeviceFingerprint(String value) { data.appDeviceFingerprint = value; return this; }
        public Builder appType(int value) { data.appType = value; return this; }

        /**
         * Returns the same instance every time, so setters used after build change an object
         * already handed out.
         */
        public ApplicationData build() {
            return data;
        }
    }
}
