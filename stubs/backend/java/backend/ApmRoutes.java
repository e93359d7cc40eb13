/*
 * STAND-IN: the APM report server of the local backend replacement (see BackendServer): the signed
 * token endpoint, the SDK config and the report, batch and file uploads under /dem, each checked for
 * a token that it issued. Everything received is kept in memory.
 */
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ApmRoutes {

    /** The app's auth key, which signs the token requests. */
    public String authKey = "apm-auth-key";
    /** Token requests received, valid or not. */
    public int tokenRequests;
    /** Tokens issued and still accepted. */
    public final Set<String> tokens = new HashSet<>();
    /** The next n uploads are answered 503. */
    public int failNext;
    /** Uploads answered: "path|Bearer token|body", in arrival order (rejected ones too). */
    public final List<String> uploads = new ArrayList<>();
    /** The SDK config answered to /dem/config (items, spec config, public key...); server_time is added. */
    public JsonObject config = new JsonObject();
    /** Config requests received (the device info the SDK sent). */
    public final List<String> configRequests = new ArrayList<>();

    void registerAll(BackendServer s) {
        s.route("/dem/token", this::token);
        s.route("/dem/config", this::config);
        for (String p : new String[] {"/dem/report", "/dem/batch", "/dem/file"}) {
            s.route(p, this::upload);
        }
    }

    /** {timestamp, app_name, sign}: sign is the SHA-256 hex of app_name + auth key + timestamp. */
    synchronized Reply token(Request r) throws Exception {
        tokenRequests++;
        JsonObject in = r.json();
        String source = r.str("app_name") + authKey + (in.has("timestamp") ? in.get("timestamp").getAsLong() : 0);
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02x", b));
        }
        if (!sign.toString().equals(r.str("sign"))) {
            return error(401, "bad sign");
        }
        String token = "t" + tokenRequests;
        tokens.add(token);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("expires_in", 3600);
        return new Reply(200, o);
    }

    synchronized Reply config(Request r) {
        String auth = r.headers.getOrDefault("authorization", "");
        if (!auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
            return error(401, "token required");
        }
        configRequests.add(r.bodyText);
        JsonObject o = config.deepCopy();
        o.addProperty("server_time", System.currentTimeMillis());
        o.addProperty("local_time", System.currentTimeMillis());
        return new Reply(200, o);
    }

    synchronized Reply upload(Request r) {
        String auth = r.headers.getOrDefault("authorization", "");
        uploads.add(r.path + "|" + auth + "|" + r.bodyText);
        if (!auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
            return error(401, "token required");
        }
        if (failNext > 0) {
            failNext--;
            return error(503, "busy");
        }
        JsonObject o = new JsonObject();
        if (r.path.startsWith("/dem/batch")) {
            o.addProperty("is_error", false);
            o.addProperty("items", 1);
        } else {
            o.addProperty("event_id", "e" + uploads.size());
        }
        return new Reply(200, o);
    }

    static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", status);
        o.addProperty("message", message);
        return new Reply(status, o);
    }
}
