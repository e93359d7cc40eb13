package app.ccms

/**
 * A monitor's section of the remote config (MonitorConfig); sampled sections are SampleConfig.
 */
interface ConfigBase
