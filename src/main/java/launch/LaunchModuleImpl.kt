package launch

import com.dalveren.luban.api.launch.LaunchModuleApi

/**
 * The launch module used when the real one is not in the app (LaunchSpearLoader's fallback): it
 * monitors nothing.
 */
class LaunchModuleImpl : LaunchModuleApi
