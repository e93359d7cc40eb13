/*
 * Holds app, device and locale details that Gson reads from JSON, binding each field to the key
 * named in its SerializedName annotation. The class declares no setters, so values arrive by Gson
 * filling the private fields directly, and callers then read them through the getters.
 */
package app.detection;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {
    /**
     * Several JSON keys differ in case from their fields (appDeviceID maps to appDeviceId,
     * deviceID to deviceId), so the annotations, not the field names, set the wire format:
     * renaming a field leaves parsing unchanged, but editing an annotation value stops existing
     * payloads from matching.
     */
    @SerializedName("appVersion")
    private String appVersion;
    /**
     * Primitive fields such as this one keep their Java default of 0 or false when the key is
     * absent from the JSON, so a missing value cannot be told apart from an explicit zero or
     * false.
     */
    @SerializedName("sdkVersion")
    private int sdkVersion;
    @SerializedName("clientName")
    private String clientName;
    @SerializedName("appEnvironment")
    private String appEnvironment;
    @SerializedName("appDeviceID")
    private String appDeviceId;
    @SerializedName("appDeviceName")
    private String appDeviceName;
    @SerializedName("deviceID")
    private String deviceId;
    @SerializedName("appsFlyerDeviceID")
    private String appsFlyerDeviceId;
    @SerializedName("BCAXOWidgetDeviceID")
    private String widgetDeviceId;
    @SerializedName("appOSVersion")
    private String appOsVersion;
    @SerializedName("brand")
    private String brand;
    @SerializedName("model")
    private String model;
    @SerializedName("appCountry")
    private String appCountry;
    @SerializedName("appLanguage")
    private String appLanguage;
    @SerializedName("isInternalBuild")
    private boolean isInternalBuild;
    @SerializedName("appType")
    private int appType;
    @SerializedName("customWebServer")
    private String customWebServer;
    @SerializedName("isFirstLaunch")
    private boolean isFirstLaunch;
    /**
     * Held as a long so values above Integer.MAX_VALUE still fit; the JSON value must be a whole
     * number for Gson to read it into this field.
     */
    @SerializedName("deviceRamSize")
    private long deviceRamSize;
    @SerializedName("appDeviceFingerprint")
    private String appDeviceFingerprint;
    @SerializedName("deviceFingerprint")
    private String deviceFingerprint;

    /**
     * Read straight from the JSON boolean under isFirstLaunch; a payload without that key gives
     * false.
     */
    public boolean isFirstLaunch() {
        return isFirstLaunch;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public String getClientName() {
        return clientName;
    }

    public String getAppDeviceId() {
        return appDeviceId;
    }

    public String getAppDeviceName() {
        return appDeviceName;
    }

    public String getAppsFlyerDeviceId() {
        return appsFlyerDeviceId;
    }

    public int getAppType() {
        return appType;
    }

    public boolean isInternalBuild() {
        return isInternalBuild;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public String getAppCountry() {
        return appCountry;
    }

    public String getAppEnvironment() {
        return appEnvironment;
    }

    public String getAppOsVersion() {
        return appOsVersion;
    }

    public String getCustomWebServer() {
        return customWebServer;
    }

    public long getDeviceRamSize() {
        return deviceRamSize;
    }

    public String getAppDeviceFingerprint() {
        return appDeviceFingerprint;
    }
}
