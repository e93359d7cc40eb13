/*
 * STAND-IN: the monitoring SDK's collector of the local backend replacement (see BackendServer):
 * the protobuf report upload and the portal's JSON reports (signed: the Apm-Signature-Headers
 * header's obf_sig is the SHA-256 of "api_key_time_stamp_nonce_body"), with the portal's server
 * time. Every body received is kept in memory.
 */
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import java.util.ArrayList;
import java.util.List;

public final class LubanRoutes {

    /** Report bodies received, in arrival order (as text: the report's strings stay readable). */
    public final List<String> reports = new ArrayList<>();

    /** Portal report bodies received (JSON), in arrival order. */
    public final List<String> portalReports = new ArrayList<>();

    void registerAll(BackendServer s) {
        s.route("/v1/data/report", this::report);
        s.route("/v1/portal/report", this::portalReport);
        s.route("/v1/portal/time", r -> BackendServer.ok(System.currentTimeMillis()));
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
