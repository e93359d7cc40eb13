/*
 * Contract for attaching a PageTrackable to a given Context.
 */
package dalvorix

import android.content.Context

interface DalvoRixRegistrar {
    fun registerDalvoRix(context: Context, dalvoRix: PageTrackable)
}
