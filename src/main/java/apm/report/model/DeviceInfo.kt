/*
 * Collects device, SDK and sampling-config fields, which Gson writes under snake_case keys. Each
 * field has its own setter and starts empty, so any field left unset serializes as an empty
 * string, an empty array or an empty VersionInfo2. Only appLogKeyVersion can be read back.
 */
package apm.report.model

import com.google.gson.annotations.SerializedName

class DeviceInfo {

    @SerializedName("os_name")
    private var osName: String = ""


    @SerializedName("os_version")
    private var osVersion: String = ""
    @SerializedName("sdk_name")
    private var sdkName: String = ""
    @SerializedName("sdk_version")
    private var sdkVersion: String = ""
    @SerializedName("user_id")
    private var userId: String = ""
    @SerializedName("device_id")
    private var deviceId: String = ""

    @SerializedName("sdk_spec_checksum")
    private var sdkSpecChecksum: String = ""

    /**
     * Starts as a fresh VersionInfo2, so until it is replaced the key holds an object with an
     * empty app_version.
     */
    @SerializedName("switch_config_labels")
    private var switchConfigLabels: VersionInfo2 = VersionInfo2()

    /**
     * Arrays are stored as passed and not copied, so later changes the caller makes to the array
     * show up in the JSON.
     */
    @SerializedName("switch_config_keys")
    private var switchConfigKeys: Array<SampleConfig> = arrayOf()

    @SerializedName("tags")
    private var tags: Array<String> = arrayOf()

    @SerializedName("view")
    private var view: String = ""



    @SerializedName("algorithm_version")
    private var algorithmVersion: String = ""

    @SerializedName("app_log_key_version")
    private var appLogKeyVersion: String = ""


    /**
     * The only getter here; it lets callers read back the key version set with
     * setAppLogKeyVersion.
     */
    fun getAppLogKeyVersion() = appLogKeyVersion


    fun setAlgorithmVersion(version: String) {
      algorithmVersion = version
    }

    fun setAppLogKeyVersion(version: String) {
      appLogKeyVersion = version
    }

    fun setDeviceId(value: String) {
     deviceId = value
    }

    fun setOsName(value: String) {
      osName = value
    }

    fun setOsVersion(value: String) {
      osVersion = value
    }

    fun setSdkName(value: String) {
      sdkName = value
    }

    fun setSdkSpecChecksum(value: String) {
      sdkSpecChecksum = value
    }

    fun setSdkVersion(value: String) {
      sdkVersion = value
    }

    fun setSwitchConfigKeys(keys: Array<SampleConfig>) {
      switchConfigKeys = keys
    }

    fun setSwitchConfigLabels(labels: VersionInfo2) {
      switchConfigLabels = labels
    }

    fun setTags(values: Array<String>) {
      tags = values
    }

    fun setUserId(value: String) {
      userId = value
    }

    fun setView(value: String) {
      view = value
    }
}
