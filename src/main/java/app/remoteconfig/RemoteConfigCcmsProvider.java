package app.remoteconfig;

import androidx.annotation.NonNull;

import com.dalveren.luban.provider.CCMSProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * The monitoring SDK's config modules read from remote settings: one parameter per module, keyed
 * by the module name, holding a JSON object of node -> value. A missing or unparsable node yields
 * the caller's default.
 */
public class RemoteConfigCcmsProvider implements CCMSProvider {

    private JsonObject module(String module) {
        if (module == null) {
            return null;
        }
        try {
            JsonElement json = JsonParser.parseString(FirebaseRemoteConfig.getInstance().getString(module));
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonElement node(String module, String key) {
        JsonObject values = module(module);
        JsonElement value = values == null ? null : values.get(key);
        return value == null || value.isJsonNull() ? null : value;
    }

    @Override
    public boolean getBooleanConfig(String module, @NonNull String key, boolean defVal) {
        JsonElement value = node(module, key);
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()
                ? value.getAsBoolean() : defVal;
    }

    /** A section given as a JSON object comes back as its JSON text. */
    @Override
    public String getStringConfig(String module, @NonNull String key, String defVal) {
        JsonElement value = node(module, key);
        if (value == null) {
            return defVal;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** Called after each successful fetch with the module's nodes. */
    @Override
    public void addUpdateListener(@NonNull String moduleName, @NonNull ICcmsUpdateListener listener) {
        RemoteConfig.getInstance().addListener(() -> {
            JsonObject values = module(moduleName);
            listener.onModuleUpdate(moduleName,
                    values == null ? new ArrayList<>() : new ArrayList<>(values.keySet()));
        });
    }
}
