/*
 * Bundles the bridge, decorator view and web view configs into one object, assembled through a
 * chained builder.
 */
package elnetix

class HybridConfig(builder: Builder) {
    /**
     * The builder has no setter for userAgent, so this always holds the empty string.
     */
    private val userAgent: String = builder.userAgent
    val webBridgeConfig: WebBridgeConfig = builder.webBridgeConfig
    val decoratorViewConfig: DecoratorViewConfig = builder.decoratorViewConfig
    val webViewConfig: WebViewConfig = builder.webViewConfig

    class Builder {
        var userAgent: String = ""
            private set
        /**
         * All three lateinit configs must be set before build(), because the HybridConfig
         * constructor reads them and an unset one throws UninitializedPropertyAccessException.
         */
        lateinit var webBridgeConfig: WebBridgeConfig
            private set
        lateinit var decoratorViewConfig: DecoratorViewConfig
            private set
        lateinit var webViewConfig: WebViewConfig
            private set

        fun build(): HybridConfig {
            return HybridConfig(this)
        }

        fun setWebBridgeConfig(config: WebBridgeConfig): Builder {
            this.webBridgeConfig = config
            return this
        }

        fun setDecoratorViewConfig(config: DecoratorViewConfig): Builder {
            this.decoratorViewConfig = config
            return this
        }

        fun setWebViewConfig(config: WebViewConfig): Builder {
            this.webViewConfig = config
            return this
        }
    }
}
