/*
 * Supplies the list of web bridge modules built for a given Android context.
 */
package elnetix

import android.content.Context
import webbridge.BaseWebModule

interface BridgeFactory {
    fun createBridges(context: Context): List<BaseWebModule<*, *>>
}
