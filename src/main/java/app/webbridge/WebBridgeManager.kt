/*
 * Holds the WebBridgeConfig given at construction and returns it unchanged from getConfig.
 */
package app.webbridge

import elnetix.WebBridgeConfig

class WebBridgeManager constructor(private val webBridgeConfig: WebBridgeConfig) {

    fun getConfig(): WebBridgeConfig {
        return webBridgeConfig
    }

}
