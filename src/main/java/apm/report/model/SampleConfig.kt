/*
 * One sampling entry, written by Gson as is_sampled, key, checksum, sample_sub_key and
 * default_sample_rate; unset fields serialize as false, empty strings and 0.1. DeviceInfo carries
 * an array of these under switch_config_keys.
 */
package apm.report.model

import com.google.gson.annotations.SerializedName

class SampleConfig {
  @SerializedName("is_sampled") private var isSampled = false

  @SerializedName("key") private var key = ""

  @SerializedName("checksum") private var checksum = ""

  @SerializedName("sample_sub_key") private var sampleSubKey = ""

  @SerializedName("default_sample_rate") private var defaultSampleRate = 0.1F
  fun setChecksum(value: String) {
    checksum = value
  }

  fun setDefaultSampleRate(rate: Float) {
    defaultSampleRate = rate
  }

  fun setKey(value: String) {
    key = value
  }

  fun setSampleSubKey(value: String) {
    sampleSubKey = value
  }

  fun setSampled(sampled: Boolean) {
    isSampled = sampled
  }
}
