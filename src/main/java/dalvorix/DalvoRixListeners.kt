/*
 * Forwards each registerDalvoRix call to every registered DalvoRixRegistrar, acting both as a
 * registrar and as the hub that holds them. The copy-on-write set lets listeners be added or
 * removed during a broadcast without disturbing the iteration in progress.
 */
package dalvorix

import android.content.Context
import app.listener.ListenerHub
import com.dalveren.luban.threads.NonFatalExceptionHandler
import java.util.concurrent.CopyOnWriteArraySet

internal object DalvoRixListeners :
    DalvoRixRegistrar,
    ListenerHub<DalvoRixRegistrar> {
    override val listeners: MutableSet<DalvoRixRegistrar> = CopyOnWriteArraySet()

    override fun registerDalvoRix(context: Context, dalvoRix: PageTrackable) {
        listeners.forEach { listener ->
            try {
                listener.registerDalvoRix(context, dalvoRix)
            } catch (e: Throwable) {
                // A throwing listener is handed off here, so the remaining listeners still receive
                // the call.
                NonFatalExceptionHandler.handle(e)
            }
        }
    }

    override fun addListener(listener: DalvoRixRegistrar) {
        listeners.add(listener)
    }

    override fun removeListener(listener: DalvoRixRegistrar) {
        listeners.remove(listener)
    }
}
