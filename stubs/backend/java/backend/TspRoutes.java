/*
 * STAND-IN: the translation service (TSP) of the local backend replacement (see BackendServer),
 * live and non-live: the hashes of a language's resources, and a resource's texts (string name ->
 * text). What is published is kept in memory; a resource's hash is the SHA-256 of its texts.
 */
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class TspRoutes {

    /** language -> resource id -> texts. */
    private final Map<String, Map<String, Map<String, String>>> texts = new ConcurrentHashMap<>();

    /** Publishes (or replaces) the texts of one resource in one language. */
    public void publish(String language, String resourceId, Map<String, String> strings) {
        texts.computeIfAbsent(language, k -> new ConcurrentHashMap<>()).put(resourceId, new TreeMap<>(strings));
    }

    void registerAll(BackendServer s) {
        for (String base : new String[]{"/api/tsp", "/api/tsp/nonlive"}) {
            s.route(base + "/init", this::init);
            s.route(base + "/transify", this::transify);
        }
    }

    /** {"hashes": {"resource": {id: hash}, "collection": {}}} for ?language=. */
    Reply init(Request r) {
        JsonObject resource = new JsonObject();
        for (Map.Entry<String, Map<String, String>> e : texts.getOrDefault(r.query.get("language"), Map.of()).entrySet()) {
            resource.addProperty(e.getKey(), Backend.sha256(new Gson().toJson(e.getValue())));
        }
        JsonObject hashes = new JsonObject();
        hashes.add("resource", resource);
        hashes.add("collection", new JsonObject());
        JsonObject body = new JsonObject();
        body.add("hashes", hashes);
        return new Reply(200, body);
    }

    /** The texts of ?resource_id= in ?language= (an empty object when there are none). */
    Reply transify(Request r) {
        Map<String, String> strings = texts.getOrDefault(r.query.get("language"), Map.of())
                .getOrDefault(String.valueOf(r.query.get("resource_id")), Map.of());
        return new Reply(200, new Gson().toJsonTree(strings));
    }
}
