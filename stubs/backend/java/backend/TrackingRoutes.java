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
import java.util.List;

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

    void registerAll(BackendServer s) {
        s.route("/monitor/api/sla/config", this::slaConfig);
        s.route("/monitor/api/event/report", this::monitorReport);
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
