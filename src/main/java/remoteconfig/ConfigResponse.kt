/*
 * Gson model of the config server's reply: a list of per-SDK items plus fields shared by all of
 * them, each mapped by its SerializedName. Every constructor parameter in each class has a
 * default, so Kotlin also gives each class a no-argument constructor. As a result, a key missing
 * from the JSON leaves an empty string, zero, false, an empty list or null rather than failing the
 * parse.
 */
package remoteconfig

import apm.logupload.LogConfigItem
import com.google.gson.annotations.SerializedName
import monitor.config2.SpecConfig
import monitor.config2.UserConfig

/**
 * The APM config server's answer: per-SDK config items (sampling, VIP, user config and its
 * checksum), the special (spec) config, the upload public key, the server clock and the log config.
 */
class ConfigResponse(
    @SerializedName("items") val items: List<ConfigItem> = emptyList(),
    @SerializedName("spec_config") val specConfig: SpecConfig? = null,
    @SerializedName("special_checksum") val specialChecksum: String = "",
    @SerializedName("public_key") val publicKey: String = "",
    @SerializedName("public_key_version") val publicKeyVersion: String = "",
    @SerializedName("server_time") val serverTime: Long = 0,
    @SerializedName("local_time") val localTime: Long = 0,
    @SerializedName("log_config") val logConfig: LogConfig? = null
) {
    /**
     * Sampling and checksum sit two levels deep in the JSON, such as
     * items[i].sample_info.sample_config.is_sampled.
     */
    class ConfigItem(
        @SerializedName("key") val key: String = "",
        @SerializedName("is_vip") val isVip: Boolean = false,
        @SerializedName("sample_info") val sampleInfo: SampleInfo = SampleInfo(),
        @SerializedName("checksum_info") val checksumInfo: ChecksumInfo = ChecksumInfo(),
        @SerializedName("user_config_holder") val userConfigHolder: UserConfigHolder = UserConfigHolder()
    )

    class SampleInfo(@SerializedName("sample_config") val sampleConfig: Sampled = Sampled())

    /**
     * A missing is_sampled reads as not sampled.
     */
    class Sampled(@SerializedName("is_sampled") val sampled: Boolean = false)

    class ChecksumInfo(@SerializedName("checksum") val checksum: String = "")

    class UserConfigHolder(@SerializedName("user_config") val userConfig: UserConfig? = null)

    /**
     * A missing can_upload reads as false, and missing log_configs give an empty array.
     */
    class LogConfig(
        @SerializedName("secret_key") val secretKey: String = "",
        @SerializedName("can_upload") val canUpload: Boolean = false,
        @SerializedName("log_configs") val logConfigs: Array<LogConfigItem> = emptyArray()
    )
}
