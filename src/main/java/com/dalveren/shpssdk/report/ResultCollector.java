package com.dalveren.shpssdk.report;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gathers the findings of the device checks as short code/value pairs, in the order they are
 * recorded. A code recorded again keeps its first position and takes the newer value.
 */
public class ResultCollector {
    private final Map<String, String> records = new LinkedHashMap<>();

    public synchronized void record(String code, String value) {
        if (code == null || code.isEmpty()) {
            return;
        }
        records.put(code, value == null ? "" : value);
    }

    @Override
    public synchronized String toString() {
        return records.toString();
    }
}
