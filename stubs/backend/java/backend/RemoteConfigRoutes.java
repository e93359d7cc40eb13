/*
 * STAND-IN: the remote config server of the local backend replacement (see BackendServer): the
 * app's remote config (Firebase Remote Config's stand-in, pointed here by the system property
 * firebase.remoteconfig.url) fetches the published template. What is published is kept in memory.
 */
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

public final class RemoteConfigRoutes {

    /** The published template: key -> string value. */
    private final Map<String, String> template = new TreeMap<>();
    private int version;

    /** Publishes (or replaces) one value of the template; a new template version. */
    public synchronized void publish(String key, String value) {
        template.put(key, value);
        version++;
    }

    void registerAll(BackendServer s) {
        s.route("/v1/remoteconfig/fetch", this::fetch);
    }

    /** {"entries": {...}, "state": "UPDATE", "templateVersion": n}, or state NO_TEMPLATE before any publish. */
    synchronized Reply fetch(Request r) {
        JsonObject body = new JsonObject();
        if (template.isEmpty()) {
            body.addProperty("state", "NO_TEMPLATE");
            return new Reply(200, body);
        }
        body.add("entries", BackendServer.GSON.toJsonTree(template));
        body.addProperty("state", "UPDATE");
        body.addProperty("templateVersion", String.valueOf(version));
        return new Reply(200, body);
    }
}
