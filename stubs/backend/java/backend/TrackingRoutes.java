/*
 * STAND-IN: the monitoring and tracking paths of the local backend replacement (see BackendServer):
 * the SLA report config (answered AES-encrypted as the app's monitor.log.AesCipher reads it) and
 * the uploads of monitor events. Everything received is kept in memory.
 */
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

public final class TrackingRoutes {

    /** Key and IV of the SLA config (monitor2.ConfigFetcherImpl). */
    static final String CONFIG_KEY = "0123456789abcdef";

    /** Monitor events received (SLA type 0, UX type 1), in arrival order. */
    public final List<JsonObject> monitorEvents = new ArrayList<>();
    /** Business codes that count as success, per app id. */
    public final List<Integer> successCodes = new ArrayList<>(List.of(0));

    /** Tracker uploads by channel path ("/v4/tr/sg" is channel "/v4/tr", region "sg"), in arrival order. */
    public final Map<String, List<JsonObject>> trackerEvents = new LinkedHashMap<>();
    /** The event tracker's send config (lite_config_v2.json): batch size, period and per-channel strategies. */
    public final JsonObject trackerConfig = JsonParser.parseString(
            "{\"global_batch_size\":50,\"global_period\":40,"
                    + "\"ubt_v4_strategy\":{\"default\":{\"enable\":true,\"threshold\":30,\"upload_interval\":10,"
                    + "\"shouldUpload\":true,\"maxDataSize\":1048576}}}").getAsJsonObject();

    /** Tracking SDK uploads (tracking4.HttpReporter: POST <host>/<topic>/<token>) by topic, in arrival order. */
    public final Map<String, List<JsonObject>> dataEvents = new LinkedHashMap<>();

    void registerAll(BackendServer s) {
        s.route("/data", this::dataUpload);
        s.route("/monitor/api/sla/config", this::slaConfig);
        s.route("/monitor/api/event/report", this::monitorReport);
        s.route("/ccms/app/track_config/lite_config_v2.json", r -> new Reply(200, trackerConfig));
        for (String channel : new String[] {"/v4/tr", "/v4/pf", "/v4/dp", "/v4/ubta", "/tr"}) {
            s.route(channel, r -> trackerUpload(channel, r));
        }
    }

    /** A JSON array of events (or {uuid, meta, events}) with the device's fingerprint in X-SPC-DF. */
    Reply trackerUpload(String channel, Request r) {
        if (!"POST".equals(r.method) || r.headers.getOrDefault("x-spc-df", "").isEmpty()) {
            return new Reply(400, new JsonObject());
        }
        JsonElement body = JsonParser.parseString(r.bodyText.isEmpty() ? "null" : r.bodyText);
        if (body.isJsonObject() && body.getAsJsonObject().has("events")) {
            body = body.getAsJsonObject().get("events");
        }
        if (!body.isJsonArray()) {
            return new Reply(400, new JsonObject());
        }
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray()) {
            if (!e.isJsonObject()) {
                return new Reply(400, new JsonObject());
            }
            events.add(e.getAsJsonObject());
        }
        synchronized (this) {
            trackerEvents.computeIfAbsent(channel, k -> new ArrayList<>()).addAll(events);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", events.size());
        return ok(data);
    }

    /** /data/<topic>/<token>: one JSON event a line; a token and type=1 are required. */
    Reply dataUpload(Request r) {
        String[] parts = r.path.split("/");
        if (!"POST".equals(r.method) || parts.length != 4 || !"1".equals(r.query.get("type"))) {
            return new Reply(400, new JsonObject());
        }
        List<JsonObject> events = new ArrayList<>();
        for (String line : r.bodyText.split("\n")) {
            if (line.isBlank()) {
                continue;
            }
            JsonElement e = JsonParser.parseString(line);
            if (!e.isJsonObject()) {
                return new Reply(400, new JsonObject());
            }
            events.add(e.getAsJsonObject());
        }
        synchronized (this) {
            dataEvents.computeIfAbsent(parts[2], k -> new ArrayList<>()).addAll(events);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", events.size());
        return ok(data);
    }

    /** ?app_id=&app_version= → {code, message, data: Base64(AES-CBC(config JSON))}. */
    Reply slaConfig(Request r) throws Exception {
        if (r.query.getOrDefault("app_id", "").isEmpty()) {
            return fail(400, "app_id is required");
        }
        JsonObject config = new JsonObject();
        config.addProperty("current_time", System.currentTimeMillis() / 1000);
        JsonArray codes = new JsonArray();
        synchronized (this) {
            successCodes.forEach(codes::add);
        }
        config.add("common_success_codes", codes);
        config.add("report_apis", new JsonObject());
        config.addProperty("enabled", true);
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "success");
        o.addProperty("data", encrypt(config.toString()));
        return new Reply(200, o);
    }

    /** A JSON array of monitor events; each needs its event id "eid" and data "d". */
    Reply monitorReport(Request r) {
        JsonElement body = JsonParser.parseString(r.bodyText.isEmpty() ? "null" : r.bodyText);
        if (!body.isJsonArray()) {
            return new Reply(400, new JsonObject());
        }
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray()) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("eid") || !e.getAsJsonObject().has("d")) {
                return new Reply(400, new JsonObject());
            }
            events.add(e.getAsJsonObject());
        }
        synchronized (this) {
            monitorEvents.addAll(events);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", events.size());
        return ok(data);
    }

    /** AES/CBC without padding: the text is padded with n characters of value n (1..16). */
    static String encrypt(String text) throws Exception {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        int pad = 16 - plain.length % 16;
        byte[] padded = new byte[plain.length + pad];
        System.arraycopy(plain, 0, padded, 0, plain.length);
        for (int i = plain.length; i < padded.length; i++) {
            padded[i] = (byte) pad;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        byte[] key = CONFIG_KEY.getBytes(StandardCharsets.UTF_8);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return Base64.getEncoder().encodeToString(cipher.doFinal(padded));
    }
}
