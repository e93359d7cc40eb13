/*
 * Receives tracking events and hands each non-null one to the data executor, so the sync does not
 * run on the caller's thread.
 */
package app.logsync

import app.tracker2.BaseEvent2
import app.tracker2.TrackingAction
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.utils.Logger

class LogDataSyncer : LogDataListener {

    private class LogSyncTask(private val data: BaseEvent2) : Runnable {
        override fun run() {
            try {
                TrackingAction(data).syncLog()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    override fun onLogData(data: BaseEvent2?) {
        if (data == null) {
            return
        }
        ExecutorsManager.getDataService().execute(LogSyncTask(data))
    }
}
