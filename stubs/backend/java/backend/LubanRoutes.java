/*
 * STAND-IN: the monitoring SDK's collector of the local backend replacement (see BackendServer):
 * the protobuf report upload and the portal's JSON reports (signed: the Apm-Signature-Headers
 * header's obf_sig is the SHA-256 of "api_key_time_stamp_nonce_body"), with the portal's server
 * time; the remote log tasks: a poll hands out the tasks published since the last one, and the
 * tasks' status reports and log uploads are kept. Every body received is kept in memory.
 */
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class LubanRoutes {

    /** Report bodies received, in arrival order (as text: the report's strings stay readable). */
    public final List<String> reports = new ArrayList<>();

    /** Portal report bodies received (JSON), in arrival order. */
    public final List<String> portalReports = new ArrayList<>();

    /** Remote log task status reports and log uploads (multipart) received, in arrival order. */
    public final List<String> logTaskReports = new ArrayList<>();
    public final List<String> logUploads = new ArrayList<>();

    /** Log tasks published and not yet handed to a poll. */
    private final List<JsonObject> logTasks = new ArrayList<>();

    void registerAll(BackendServer s) {
        s.route("/v1/data/report", this::report);
        s.route("/v1/portal/report", this::portalReport);
        s.route("/v1/portal/time", r -> BackendServer.ok(System.currentTimeMillis()));
        s.route("/v1/task/list", this::logTaskList);
        s.route("/v1/task/report", r -> keep(logTaskReports, r));
        s.route("/v1/log/report", r -> keep(logUploads, r));
    }

    /** Publishes a remote log task (its id and upload token) for the next poll. */
    public synchronized void publishLogTask(long id, String token) {
        JsonObject task = new JsonObject();
        task.addProperty("task_id", id);
        task.addProperty("task_token", token);
        task.addProperty("source", "apms");
        logTasks.add(task);
    }

    synchronized Reply logTaskList(Request r) {
        JsonObject body = new JsonObject();
        body.addProperty("status_code", 0);
        body.add("task_list", BackendServer.GSON.toJsonTree(logTasks));
        logTasks.clear();
        return new Reply(200, body);
    }

    private synchronized Reply keep(List<String> bodies, Request r) {
        bodies.add(r.bodyText);
        return BackendServer.ok(null);
    }

    synchronized Reply portalReport(Request r) {
        String header = r.headers.get("apm-signature-headers");
        if (header == null) {
            return BackendServer.envelope(401, 401, "unsigned report", null);
        }
        String signed = field(header, "api_key") + "_" + field(header, "time_stamp") + "_"
                + field(header, "nonce") + "_" + r.bodyText;
        if (!sha256(signed).equals(field(header, "obf_sig"))) {
            return BackendServer.envelope(401, 401, "bad signature", null);
        }
        portalReports.add(r.bodyText);
        return BackendServer.ok(null);
    }

    /** The value of [name] in the header's flat JSON object (string or number), else "". */
    private static String field(String json, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("\"" + name + "\"\\s*:\\s*(\"([^\"]*)\"|[-0-9]+)").matcher(json);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : "";
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256")
                    .digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized Reply report(Request r) {
        if (r.bodyText.isEmpty()) {
            return BackendServer.envelope(400, 400, "empty report", null);
        }
        reports.add(r.bodyText);
        return BackendServer.ok(null);
    }
}
