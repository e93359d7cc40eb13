/*
 * Collects disk and queue figures about the tracking database as JSON properties, which render
 * substitutes into a template string through TemplateUtils.fillProperties.
 */
package app.tracking2;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import template.TemplateUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 存储信息类
 */
public class StorageInfo {
    public final Map<String, JsonElement> properties;

    @SuppressLint("UsableSpace")
    public StorageInfo(
        Context context,
        int storageCount,
        long lastTimestamp
    ) {
        this.properties = new HashMap<>();
        // Same database name as TrackDataDbHelper uses; length is the main file's size in bytes,
        // or 0 if it does not exist, and usable space is what its partition still offers.
        File databasePath = context.getDatabasePath("shopee_track_db");
        this.properties.put("usable_space", new JsonPrimitive(databasePath.getUsableSpace()));
        this.properties.put("used_space", new JsonPrimitive(databasePath.length()));
        this.properties.put("storage_count", new JsonPrimitive(storageCount));
        this.properties.put("last_timestamp", new JsonPrimitive(lastTimestamp));
    }

    public String render(String rawString) {
        return TemplateUtils.fillProperties(rawString, properties);
    }
}
