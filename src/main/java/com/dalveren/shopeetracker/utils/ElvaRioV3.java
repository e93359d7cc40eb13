/*
 * Turns click, page view and impression calls for one page into v3 events. Each call fills a fresh
 * InfoV3 builder and wraps the info with the source in a TrackingEventV3. That event is serialized
 * into a UserActionV3 and handed to the data thread. The page type given at construction is used
 * whenever a call passes null.
 */
package com.dalveren.shopeetracker.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalveren.shopeetracker.model.InfoV3;
import com.dalveren.shopeetracker.model.TrackingEventV3;
import com.dalveren.shopeetracker.model.UserActionV3;

import java.util.List;

/**
 * Native v3 events of one page: click, page view and impression, each logged as a v3 user action.
 */
public class ElvaRioV3 {

    private final String source;
    private final String pageType;

    public ElvaRioV3(String source, String pageType) {
        this.source = source;
        this.pageType = pageType;
    }

    /**
     * The parameters come in a different order from the other methods: target type and section,
     * then data, then page type.
     */
    public void trackClick(String targetType, String pageSection, JsonObject data, String pageType) {
        log("click", pageType, pageSection, targetType, data);
    }

    public void trackPageView(String pageType, String pageSection, JsonObject data) {
        // Page views always carry an empty target type.
        log("view", pageType, pageSection, "", data);
    }

    /**
     * The impressed items go into data as one list under "impressions".
     */
    public void trackImpression(String targetType, String pageSection, String pageType, List<JsonObject> impressions) {
        // A null list leaves data null, while an empty list still gives {"impressions": []}.
        JsonObject data = null;
        if (impressions != null) {
            JsonArray array = new JsonArray();
            for (JsonObject item : impressions) {
                array.add(item);
            }
            data = new JsonObject();
            data.add("impressions", array);
        }
        log("impression", pageType, pageSection, targetType, data);
    }

    private void log(String operation, String pageType, String pageSection, String targetType, JsonObject data) {
        // A null section or target type becomes "". The usage id is never set here, so it stays 0.
        InfoV3.InfoBuilder builder = InfoV3.InfoBuilder.getInstance()
                .withPageType(pageType == null ? this.pageType : pageType)
                .withPageSection(pageSection == null ? "" : pageSection)
                .withTargetType(targetType == null ? "" : targetType);
        // The event is serialized without nulls, so a null data is left out of the stored JSON.
        UserActionV3.create(new TrackingEventV3(source, InfoV3.action(operation, builder, data))).log();
    }
}
