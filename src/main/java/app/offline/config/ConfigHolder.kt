/*
 * Process-wide holder for the four collaborators used by the offline code. setConfigs must run
 * before any property is read, because each one is lateinit and throws until it is assigned.
 */
package app.offline.config

object ConfigHolder {
    lateinit var firebaseConfig: RemoteConfig
    lateinit var eventTracker: EventTracker2
    lateinit var config: PackageConfig
    lateinit var slaConfig: SlaConfig

    fun setConfigs(
        firebaseConfig: RemoteConfig,
        eventTracker: EventTracker2,
        config: PackageConfig,
        slaConfig: SlaConfig) {
        this.firebaseConfig = firebaseConfig
        this.eventTracker = eventTracker
        this.config = config
        this.slaConfig = slaConfig
    }
}
