/*
 * Loads key-value translation strings for one language from a remote service and serves them from
 * an in-memory map. Loading runs through loadTranslations: if the map is null, per-key hashes
 * saved in preferences are read and each stored hash is used to request its resource or
 * collection; then the server's current hashes are fetched and compared key by key, only changed
 * keys are requested again, and the new hashes are saved. Network calls are asynchronous Retrofit
 * calls whose callbacks merge results into the shared map, and responses for a language that is no
 * longer current are dropped.
 */
package tsp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import app.translation.DynamicTranslation;
import app.translation.Translator;

import tsp.HashesResponse.Hashes;

import app.util.HtmlUtils;
import app.util.JsonUtils;
import app.util.PrefsUtils;
import app.util.TspLog;

import netmonitor.MetricsInterceptor;

public class TspTranslator implements Translator {

    public final TspApi api;

    /**
     * Null means no resource is checked or fetched; collectionKeys follows the same rule.
     */
    @Nullable
    public final List<String> resourceKeys;

    @Nullable
    public final List<String> collectionKeys;

    /**
     * 内存缓存翻译文案
     */
    @Nullable
    public Map<String, String> translations;

    /**
     * Last known hashes, filled from preferences in loadLocalTranslations and replaced in
     * compareAndSaveHashes when the server reports a change.
     */
    @Nullable
    public Hashes hashesCache;

    /**
     * Fetch callbacks compare against this value to discard stale responses.
     */
    @NonNull
    public String language;

    /**
     * @param context       Context
     * @param isLive        是否为正式环境
     * @param language      语种
     * @param resourceKeys  资源的key
     * @param collectionKeys    合集的key
     */
    public TspTranslator(Context context, boolean isLive, @NonNull String language, @Nullable List<String> resourceKeys,
                         @Nullable List<String> collectionKeys) {
        File cacheDir = new File(context.getCacheDir(), "tsp-sdk");
        // The HTTP cache sits in a tsp-sdk folder of the app cache directory, capped at 10 * 1024
        // * 1024 = 10,485,760 bytes.
        Cache cache = new Cache(cacheDir, 10 * 1024 * 1024);
        // Connect, read and write may each take up to 120 seconds; BODY-level logging sends full
        // request and response bodies to logNetwork.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .cache(cache)
                .addInterceptor(new MetricsInterceptor())
                .addInterceptor(new HttpLoggingInterceptor(TspTranslator::logNetwork).setLevel(HttpLoggingInterceptor.Level.BODY))
                .build();
        // The path suffix picks the live or non-live API. The constructor only configures, and
        // setLanguage ignores the language given here, so update is the call that starts the first
        // load.
        api = new Retrofit.Builder()
                // -Dsp.backend.url points it at a local backend (the stand-in in stubs/backend, see README).
                .baseUrl(System.getProperty("sp.backend.url", "https://seller.marketplace.example/")
                        + (isLive ? "api/tsp/" : "api/tsp/nonlive/"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TspApi.class);
        this.language = language;
        this.resourceKeys = resourceKeys;
        this.collectionKeys = collectionKeys;
    }

    @Override
    public void setLanguage(String language) {
        if (language == null) {
            TspLog.error("The language to be switched is null, illegal");
            return;
        }
        // Repeating the current language is a no-op, so it cannot force a reload; update does
        // that.
        if (TextUtils.equals(this.language, language)) {
            TspLog.warn("This is the current language, no need to switch");
            return;
        }
        TspLog.info("Switch language to " + language);
        this.language = language;
        // Language is set first so callbacks for older requests are ignored, and the map is
        // dropped so loadTranslations takes the local-cache path and no old-language strings
        // remain.
        this.translations = null;
        loadTranslations(language);
    }

    @Nullable
    @Override
    public String translate(String key) {
        // Until a response has been parsed, every key returns null.
        if (translations == null || translations.isEmpty()) {
            TspLog.error("Translations memory cache is empty. key=" + key);
            return null;
        }
        String value = translations.get(key);
        if (value == null) {
            TspLog.debug("This translation does not exist on TSP, key=" + key);
        }
        return value;
    }

    /**
     * 判断本地缓存的Hash和请求返回的Hash是否一致，不一致则更新此缓存，并获取最新的翻译内容
     *
     * @param serverHashes 请求返回的哈希值
     * @param language     语种
     */
    public final void compareAndSaveHashes(Hashes serverHashes, String language) {
        boolean hashesChanged = false;

        if (resourceKeys != null) {
            for (String key : resourceKeys) {
                String serverHash = JsonUtils.getJsonString(serverHashes.getResource(), key);
                String cacheHash = getResourceHash(key);
                // TextUtils.equals is null-safe and treats two nulls as equal, so a key with no
                // hash on either side is not fetched.
                if (!TextUtils.equals(serverHash, cacheHash)) {
                    TspLog.info("Resource [" + key + "] hash has been updated, serverHash=" + serverHash
                            + ", currentHash=" + cacheHash);
                    // The fetch is queued; its result merges into the map after this method has
                    // returned.
                    fetchTranslation(language, key, null, serverHash);
                    hashesChanged = true;
                }
            }
        }

        if (collectionKeys != null) {
            for (String key : collectionKeys) {
                String serverHash = JsonUtils.getJsonString(serverHashes.getCollection(), key);
                String cacheHash = getCollectionHash(key);
                if (!TextUtils.equals(serverHash, cacheHash)) {
                    TspLog.info("Collection  [" + key + "] hash has been updated, serverHash=" + serverHash
                            + ", currentHash=" + cacheHash);
                    fetchTranslation(language, null, key, serverHash);
                    hashesChanged = true;
                }
            }
        }

        if (hashesChanged) {
            // Rebuilt from the server hashes but keeping only configured keys, so hashes for other
            // keys are not saved.
            Hashes hashes = new Hashes();
            hashes.setResource(buildHashObject(serverHashes.getResource(), resourceKeys));
            hashes.setCollection(buildHashObject(serverHashes.getCollection(), collectionKeys));
            // The memory copy is updated too, so later comparisons need no preference read.
            this.hashesCache = hashes;
            String json = JsonUtils.toJson(hashes);
            PrefsUtils.putString(localHashKey(language), json);
            TspLog.info("Saved newest tsp hashes: " + json);
        } else {
            TspLog.info("Tsp hashes no change");
        }
    }

    public final JsonObject buildHashObject(JsonObject object, List<String> keys) {
        // A null key list yields a null section; keys whose value is null are left out.
        if (keys == null) {
            return null;
        }
        JsonObject result = new JsonObject();
        for (String key : keys) {
            String value = JsonUtils.getJsonString(object, key);
            if (value != null) {
                result.addProperty(key, value);
            }
        }
        return result;
    }

    @Nullable
    public final String getCollectionHash(String key) {
        // With no cached hashes each lookup is null, so every key with a server hash looks
        // changed.
        return hashesCache == null ? null : JsonUtils.getJsonString(hashesCache.getCollection(), key);
    }

    @Nullable
    public final String getResourceHash(String key) {
        return hashesCache == null ? null : JsonUtils.getJsonString(hashesCache.getResource(), key);
    }

    /**
     * 获取哈希值
     */
    public final void fetchServerHashes(final String language) {
        TspLog.info("getHashes language=" + language);
        api.fetchHashes(language).enqueue(new Callback<HashesResponse>() {

            @Override
            public void onResponse(@NonNull Call<HashesResponse> call, @NonNull Response<HashesResponse> response) {
                HashesResponse body = response.body();
                // Retrofit leaves body null for non-successful responses, so an HTTP error lands
                // here rather than in onFailure, and nothing is compared.
                if (body == null || body.getHashes() == null) {
                    TspLog.error("Server hashes is null");
                    return;
                }
                compareAndSaveHashes(body.getHashes(), language);
            }

            @Override
            public void onFailure(@NonNull Call<HashesResponse> call, @NonNull Throwable t) {
                TspLog.warnWithCause("Failed to get hashes", t);
            }
        });
    }

    public final void fetchTranslation(final String language, String resourceId, String collectionId, String hash) {
        TspLog.info("getTransify language=" + language + ", resourceId=" + resourceId + ", collectionId="
                + collectionId + ", hash=" + hash);
        api.fetchTranslations(language, resourceId, collectionId, hash).enqueue(new Callback<JsonObject>() {

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                TspLog.warnWithCause("Failed to get translation", t);
            }

            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // Example: a request for en is pending when setLanguage(fr) runs; its response
                // arrives, fails this check, and the en strings never reach the map.
                if (!TextUtils.equals(language, TspTranslator.this.language)) {
                    TspLog.info("Ignore translation response for previous language " + language);
                    return;
                }
                // A null body is handled in parseTranslations, which logs and returns.
                parseTranslations(response.body());
            }
        });
    }

    public final void parseTranslations(JsonObject object) {
        if (object == null) {
            TspLog.error("Translation json object is null");
            return;
        }
        Set<Map.Entry<String, JsonElement>> entrySet = object.entrySet();
        if (entrySet == null || entrySet.isEmpty()) {
            TspLog.error("Translation content is null or empty");
            return;
        }
        // Created lazily and merged across responses, so several resources and collections share
        // one map; a key in two responses keeps the value parsed last.
        if (translations == null) {
            translations = new HashMap<>();
        }
        for (Map.Entry<String, JsonElement> entry : entrySet) {
            String key = null;
            // key is assigned before getAsString so a failure report names it; getAsString fails
            // for nested objects or arrays, and that entry alone is skipped.
            try {
                key = entry.getKey();
                String value = HtmlUtils.decodeHtmlEntities(entry.getValue().getAsString());
                translations.put(key, value);
            } catch (Exception exception) {
                DynamicTranslation.getInstance()
                        .reportException(new Exception("Failed to parse translation key: " + key, exception));
            }
        }
        // The count covers the whole map, including entries from earlier responses.
        TspLog.info((translations != null ? translations.size() : 0) + " translation key parse success");
    }

    /**
     * 加载本地缓存
     */
    public final void loadLocalTranslations(String language) {
        String json = PrefsUtils.getString(localHashKey(language), null);
        this.hashesCache = JsonUtils.fromJson(json, Hashes.class);
        // Without stored hashes nothing is requested here; the server check in loadTranslations
        // still follows.
        if (hashesCache == null) {
            TspLog.info("Get local translations failed. There is no tsp hashes cache locally");
            return;
        }
        if (resourceKeys != null) {
            for (String key : resourceKeys) {
                String serverHash = getResourceHash(key);
                TspLog.info("Resource [" + key + "] local hash=" + serverHash);
                // Keys with no or empty stored hash are skipped, since there is no version to ask
                // for.
                if (TextUtils.isEmpty(serverHash)) {
                    continue;
                }
                fetchTranslation(language, key, null, serverHash);
            }
        }
        if (collectionKeys != null) {
            for (String key : collectionKeys) {
                String serverHash = getCollectionHash(key);
                TspLog.info("Collection [" + key + "] local hash=" + serverHash);
                if (TextUtils.isEmpty(serverHash)) {
                    continue;
                }
                fetchTranslation(language, null, key, serverHash);
            }
        }
    }

    public final void loadTranslations(String language) {
        // The local path runs only while the map is null, e.g. first load or right after
        // setLanguage; it fills hashesCache, so the following comparison refetches only keys whose
        // hashes changed.
        if (translations == null) {
            TspLog.info("Translations memory cache is empty. Try to get the local cache");
            loadLocalTranslations(language);
        }
        // Server hashes are checked on every call, even when the map is already filled.
        fetchServerHashes(language);
    }

    @Override
    public void update() {
        // The current map is kept, so the local path is skipped and only changed keys are
        // refetched.
        TspLog.info("Update '" + language + "' translation");
        loadTranslations(language);
    }

    public static void logNetwork(String message) {
        // Receives each line from the HTTP logging interceptor and forwards it at debug level with
        // a [Net] prefix.
        TspLog.debug("[Net] " + message);
    }

    public final String localHashKey(String language) {
        // Example: language en gives the preference key hashes-en, shared by the save and load
        // paths.
        return "hashes-" + language;
    }
}
