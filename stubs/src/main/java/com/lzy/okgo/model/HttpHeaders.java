package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in (see com.lzy.okgo.OkGo): the headers of a request, in the order put. */
public class HttpHeaders {
    private final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        headersMap.put(key, value);
    }

    public Map<String, String> getHeadersMap() {
        return headersMap;
    }
}
