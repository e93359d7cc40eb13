package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for Firebase Remote Config (the library is not served here, and Firebase's server can't
 * be reached). Values come from the defaults resource the app installs, with the last fetched
 * template's values over them. fetchAndActivate() GETs the template, off the main thread, from the
 * server named by the system property firebase.remoteconfig.url (an answer like Firebase's fetch:
 * {"entries": {key: string value}}); with the property unset there is no server and the fetch fails.
 * As Firebase does, the activated template is kept on disk (the app's files dir) and read again at
 * the next start.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private static final OkHttpClient client = new OkHttpClient();

    /** The defaults; the activated template's values stand over them. */
    private final Map<String, String> values = new HashMap<>();
    private Map<String, String> activated = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
            File kept = activatedFile();
            if (kept != null && kept.isFile()) {
                try {
                    instance.activated = new Gson().fromJson(
                            new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8),
                            new TypeToken<HashMap<String, String>>() { }.getType());
                } catch (IOException e) {
                    // unreadable: no template activated yet
                }
            }
        }
        return instance;
    }

    /** Where the activated template is kept; null with no application yet. */
    private static File activatedFile() {
        Context app = ActivityThread.currentApplication();
        return app == null ? null : new File(app.getFilesDir(), "frc_activate.json");
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Reads a defaults XML resource: defaultsMap/entry with key and value. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        // The library takes the context from FirebaseApp; here it is the running application.
        Context appContext = ActivityThread.currentApplication();
        if (appContext == null) {
            return Tasks.forException(new IllegalStateException("no context for the defaults resource"));
        }
        Map<String, String> defaults = new HashMap<>();
        try (XmlResourceParser parser = appContext.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText().trim();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (IOException | org.xmlpull.v1.XmlPullParserException e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            values.putAll(defaults);
        }
        return Tasks.forResult(null);
    }

    /** Fetches the template and activates it: true when the active values changed. */
    public Task<Boolean> fetchAndActivate() {
        String url = System.getProperty("firebase.remoteconfig.url");
        HttpUrl server = url == null ? null : HttpUrl.parse(url);
        if (server == null) {
            return Tasks.forException(new IOException("no remote config server"));
        }
        TaskCompletionSource<Boolean> result = new TaskCompletionSource<>();
        client.newCall(new Request.Builder().url(server).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                result.setException(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("remote config fetch: HTTP " + r.code());
                    }
                    JsonElement entries = JsonParser.parseString(r.body().string()).getAsJsonObject().get("entries");
                    Map<String, String> fetched = new HashMap<>();
                    if (entries != null && !entries.isJsonNull()) {
                        for (Map.Entry<String, JsonElement> e : entries.getAsJsonObject().entrySet()) {
                            fetched.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                    result.setResult(activate(fetched));
                } catch (Exception e) {
                    result.setException(e);
                }
            }
        });
        return result.getTask();
    }

    private synchronized boolean activate(Map<String, String> fetched) throws IOException {
        boolean changed = !fetched.equals(activated);
        activated = fetched;
        File kept = activatedFile();
        if (kept != null) {
            Files.write(kept.toPath(), new Gson().toJson(fetched).getBytes(StandardCharsets.UTF_8));
        }
        return changed;
    }

    public synchronized String getString(String key) {
        String value = activated.containsKey(key) ? activated.get(key) : values.get(key);
        return value == null ? "" : value;
    }

    public synchronized boolean getBoolean(String key) {
        String value = getString(key);
        return "true".equalsIgnoreCase(value) || "1".equals(value) || "yes".equalsIgnoreCase(value)
                || "on".equalsIgnoreCase(value);
    }
}
