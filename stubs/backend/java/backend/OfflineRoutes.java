/*
 * STAND-IN: the offline web package service of the local backend replacement (see BackendServer):
 * the version query of an app (named by its X-Version-App-Id and X-Version-Access-Key headers) and
 * the package files. What is published is kept in memory; each answer lists the app's modules with
 * the MD5 of their zips and the URL on this server that serves them.
 */
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OfflineRoutes {

    private static final String FILES = "/offline/pkg";

    static final class Published {
        final String accessKey;
        final String version;
        final boolean forceUpdate;
        final Map<String, byte[]> modules;

        Published(String accessKey, String version, boolean forceUpdate, Map<String, byte[]> modules) {
            this.accessKey = accessKey;
            this.version = version;
            this.forceUpdate = forceUpdate;
            this.modules = new LinkedHashMap<>(modules);
        }
    }

    private final Map<String, Published> apps = new ConcurrentHashMap<>();

    /** Publishes (or replaces) the current version of an app: module id -> module zip. */
    public void publish(String appId, String accessKey, String version, boolean forceUpdate,
                        Map<String, byte[]> moduleZips) {
        apps.put(appId, new Published(accessKey, version, forceUpdate, moduleZips));
    }

    void registerAll(BackendServer s) {
        s.route("/version/api/static/info/get_version", this::version);
        s.route(FILES, this::file);
    }

    /** AppConfigBean of the app: its version, switch on, not gray, and one package per module. */
    Reply version(Request r) throws Exception {
        String appId = r.headers.get("x-version-app-id");
        Published p = appId == null ? null : apps.get(appId);
        if (p == null) {
            return BackendServer.fail(404, "No version of app " + appId);
        }
        if (!p.accessKey.equals(r.headers.get("x-version-access-key"))) {
            return BackendServer.fail(403, "Wrong access key for app " + appId);
        }
        JsonArray packages = new JsonArray();
        for (Map.Entry<String, byte[]> m : p.modules.entrySet()) {
            JsonObject pkg = new JsonObject();
            pkg.addProperty("id", m.getKey());
            pkg.addProperty("md5", md5(m.getValue()));
            pkg.addProperty("CDN", "http://" + r.headers.get("host") + FILES + "/"
                    + fileName(appId, p.version, m.getKey()));
            packages.add(pkg);
        }
        JsonObject packageConfig = new JsonObject();
        packageConfig.add("packages", packages);
        JsonObject config = new JsonObject();
        config.addProperty("app_id", appId);
        config.addProperty("switch", "1");
        config.addProperty("gray", "0");
        config.addProperty("version", p.version);
        config.add("package_config", packageConfig);
        config.addProperty("force_update", p.forceUpdate ? "1" : "0");
        return BackendServer.ok(config);
    }

    /** A module zip under /offline/pkg/APP-VERSION-MODULE.zip. */
    Reply file(Request r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        for (Map.Entry<String, Published> app : apps.entrySet()) {
            for (Map.Entry<String, byte[]> m : app.getValue().modules.entrySet()) {
                if (name.equals(fileName(app.getKey(), app.getValue().version, m.getKey()))) {
                    return new Reply(200, null).bytes(m.getValue(), "application/zip");
                }
            }
        }
        return BackendServer.envelope(404, 404, "No such package: " + name, null);
    }

    private static String fileName(String appId, String version, String moduleId) {
        return appId + "-" + version + "-" + moduleId + ".zip";
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
