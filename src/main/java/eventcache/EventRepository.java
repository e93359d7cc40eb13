/*
 * Bridges monitor events and the CacheManager2 singleton. saveEvents converts each MonitorEvent to
 * a DbCache, stores the batch with replaceAllCache and passes the stored rows to the SaveListener.
 * loadEvents reads rows of one type and rebuilds each event from the class named in its row. It
 * pairs each row with its event, so callers can later pass the rows back to deleteEvents. init
 * opens the database with a context and creates the ApiService reporter when none is set. The
 * result-code methods pass straight through to the cache's report-config store.
 */
package eventcache;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sc.android.business.monitor.repository.CacheManager2;
import com.dalveren.sc.android.business.monitor.repository.Convertor;

import monitor.Monitor2;
import monitor.MonitorConfig;
import monitor.MonitorEvent;

import monitor.log.Logger2;

import api.ApiService;
import network3.ApiClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventRepository {

    /**
     * Its getConfig supplies the exception handler and the enabled flag that init uses.
     */
    public final Monitor2 config;
    public final CacheManager2 database;
    public ApiService reporter;
    /**
     * Starts as null and is set only through setListener, so saveEvents skips notification until a
     * listener is set.
     */
    public SaveListener listener;

    public interface SaveListener {
        void onEventsSaved(@NonNull final List<DbCache> cacheList);
    }

    public EventRepository(@NonNull Monitor2 monitor2) {
        this.config = monitor2;
        this.listener = null;
        this.database = CacheManager2.getInstance();
    }

    public long countEvents(int eventType) {
        Logger2.debug("sca_monitor", "EventRepository::count() => type: " + eventType);
        return this.database.countCache(eventType);
    }

    @Nullable
    public List<Pair<DbCache, MonitorEvent>> loadEvents(int eventType, int limit) {
        Logger2.debug("sca_monitor", "EventRepository::load() => type: " + eventType + ", count " + limit);
        List<DbCache> queryCache = this.database.queryCache(eventType, limit);
        if (queryCache == null || queryCache.size() == 0) {
            return null;
        }
        ArrayList arrayList = new ArrayList(queryCache.size());
        for (DbCache dbCache : queryCache) {
            MonitorEvent event = null;
            try {
                // Class.forName throws for an unknown name, and the Throwable catch also covers
                // conversion failures; both leave event null.
                Object converted = Convertor.fromDbCache(dbCache, Class.forName(dbCache.getClassName()));
                if (converted instanceof MonitorEvent) {
                    event = (MonitorEvent) converted;
                }
            } catch (Throwable unused) {
                Logger2.warn("sca_monitor", "EventRepository::load() => can not find class: " + dbCache.getClassName());
            }
            // A row whose class fails to load or is not a MonitorEvent is deleted (insertCache
            // removes the row) and is left out of the result.
            if (event == null) {
                Logger2.warn("sca_monitor", "EventRepository::load() => convertToEvent failed");
                this.database.insertCache(dbCache);
            } else {
                arrayList.add(new Pair(dbCache, event));
            }
        }
        if (arrayList.size() == 0) {
            return null;
        }
        return arrayList;
    }

    public void saveEvents(@NonNull List<MonitorEvent> list) {
        // Empty input returns before any logging or database access.
        if (list.size() == 0) {
            return;
        }
        Logger2.debug("sca_monitor", "EventRepository::save() => count: " + list.size());
        ArrayList arrayList = new ArrayList(list.size());
        for (MonitorEvent monitorEvent : list) {
            DbCache toDbCache = Convertor.toDbCache(monitorEvent);
            // Events that fail conversion are logged by name and skipped, while the rest of the
            // batch is still saved.
            if (toDbCache == null) {
                Logger2.warn("sca_monitor", "EventRepository::save() => convertToDBCache failed, eventId: " + monitorEvent.getName());
            } else {
                arrayList.add(toDbCache);
            }
        }
        if (arrayList.size() > 0) {
            // The debug text keeps a trailing comma; for example, payloads a and b log as
            // "[a,b,]".
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                sb.append(((DbCache) it.next()).getPayload());
                sb.append(",");
            }
            Logger2.debug("sca_monitor", "EventRepository::save() => insert to db: " + sb.append("]"));
            this.database.replaceAllCache(arrayList);
            // The listener receives the same list that was written, and only when at least one
            // event converted.
            SaveListener saveListener = this.listener;
            if (saveListener != null) {
                saveListener.onEventsSaved(arrayList);
            }
        }
    }

    public void init(@NonNull Context context) {
        // If a reporter already exists, errors go to a no-op handler; otherwise the config's
        // handler and enabled flag are used when a config exists, else a no-op handler with
        // enabled true.
        MonitorConfig.ExceptionHandler2 exceptionHandler;
        boolean enabled = true;
        if (this.reporter != null) {
            exceptionHandler = new MonitorConfig.ExceptionHandler2() {
                @Override
                public final void onException(Throwable th) {
                    EventRepository.ignoreException(th);
                }
            };
        } else {
            if (this.config.getConfig() != null) {
                exceptionHandler = this.config.getConfig().getExceptionHandler();
                enabled = this.config.getConfig().isEnabled();
            } else {
                exceptionHandler = new MonitorConfig.ExceptionHandler2() {
                    @Override
                    public final void onException(Throwable th) {
                        EventRepository.ignoreException(th);
                    }
                };
            }
            this.reporter = ApiClient.getApi(enabled);
        }
        try {
            // Database setup failures go to the chosen handler instead of propagating out of init.
            this.database.init(context);
        } catch (Throwable th) {
            exceptionHandler.onException(th);
        }
    }

    /**
     * Does nothing; it is the body of the no-op handlers built in init.
     */
    public static void ignoreException(Throwable th) {
    }

    public void clearEvents() {
        this.database.deleteExpiredCache();
    }

    public void removeEvents(int eventType) {
        // Calls deleteReportConfig, so it acts on the stored report configuration for this type
        // rather than on the event rows counted and loaded above.
        this.database.deleteReportConfig(eventType);
    }

    public void deleteEvents(@NonNull List<DbCache> list) {
        // Passes the rows to insertAllCache, the batch form of the insertCache call that
        // loadEvents uses for rows that fail conversion.
        this.database.insertAllCache(list);
    }

    @Nullable
    public ApiService getReporter() {
        return this.reporter;
    }

    @Nullable
    public ResultCodes getSuccessCodes(int eventType) {
        // Success codes are stored under the fixed name "common_success_codes", so getCodes with
        // that name returns the same entry.
        return this.database.findReportConfig(eventType, "common_success_codes");
    }

    @Nullable
    public ResultCodes getCodes(int eventType, @NonNull String api) {
        return this.database.findReportConfig(eventType, api);
    }

    public boolean isEnabled() {
        // Reflects whether the database is open, not the config's enabled flag used in init.
        return this.database.isDatabaseOpen();
    }

    public void updateCodes(@NonNull List<ResultCodes> list) {
        this.database.saveReportConfigs(list);
    }

    public void setListener(@NonNull SaveListener saveListener) {
        this.listener = saveListener;
    }
}
