/*
 * Turns monitor events into cache rows and back by storing each event as UTF-8 JSON through one
 * shared Gson, logging and returning null on any failure. It also turns lists of integer codes
 * into comma-separated text and back.
 */
package com.dalveren.sc.android.business.monitor.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import monitor.MonitorEvent;
import eventcache.DbCache;
import monitor.log.Clock;
import monitor.log.Logger2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Convertor {
    public static final Gson gson = new Gson();

    @Nullable
    public static DbCache toDbCache(@NonNull MonitorEvent event) {
        try {
            String eventJson = gson.toJson(event);
            DbCache dbCache = new DbCache();
            dbCache.setType(event.getType());
            // Records the runtime class of the event, not the declared type, so a subclass keeps
            // its own name.
            dbCache.setClassName(event.getClass().getName());
            dbCache.setPayload(event.getName());
            // The timestamp is the time of conversion, not a time taken from the event.
            dbCache.setTimestamp(Clock.nowMillis());
            dbCache.setContent(eventJson.getBytes(StandardCharsets.UTF_8));
            return dbCache;
        } catch (Throwable throwable) {
            Logger2.warnWithThrowable("sca_monitor", "Convertor::convertToDBCache() => convert failed.", throwable);
        }
        return null;
    }

    @Nullable
    public static Object fromDbCache(@NonNull DbCache dbCache, Class<?> clazz) {
        try {
            String eventJson = new String(dbCache.getContent(), StandardCharsets.UTF_8);
            // The caller's class alone decides the result type, so the returned object must be
            // cast by the caller.
            return gson.fromJson(eventJson, clazz);
        } catch (Throwable throwable) {
            Logger2.warnWithThrowable("sca_monitor", "Convertor::convertToEvent() => failed.", throwable);
        }
        return null;
    }

    public static class CodeListConverter {
        public String join(List<Integer> codes) {
            if (codes == null) {
                return null;
            }

            StringBuilder builder = new StringBuilder();
            // A comma goes only between items, so [1, 2, 3] gives "1,2,3" and an empty list gives
            // "".
            for (int i = 0; i < codes.size(); ++i) {
                builder.append(codes.get(i).intValue());
                if (i < codes.size() - 1) {
                    builder.append(",");
                }
            }
            return builder.toString();
        }

        public List<Integer> split(String join) {
            if (join == null) {
                return null;
            }

            // For "1,,x,3" the parts are "1", "", "x" and "3", and only "1" and "3" pass the
            // check, giving [1, 3].
            String[] parts = join.split(",");
            List<Integer> result = new ArrayList<>();
            for (String s : parts) {
                try {
                    if (isNumeric(s)) {
                        result.add(Integer.parseInt(s));
                    }
                } catch (NumberFormatException e) {
                    Logger2.warnWithThrowable("sca_monitor", "invalid code config", e);
                }
            }
            return result;
        }

        public final boolean isNumeric(String s) {
            return s.matches("-?\\d+(\\.\\d+)?");
        }
    }
}
