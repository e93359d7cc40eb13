package network

import com.dalveren.luban.api.network.NetworkModuleApi

/**
 * The network module used when the real one is not in the app (NetworkSpearLoader's fallback): it
 * monitors nothing.
 */
class NetworkModuleImpl : NetworkModuleApi
