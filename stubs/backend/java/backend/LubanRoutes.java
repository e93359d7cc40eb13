/*
 * STAND-IN: the monitoring SDK's collector of the local backend replacement (see BackendServer):
 * the protobuf report upload. Every body received is kept in memory.
 */
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import java.util.ArrayList;
import java.util.List;

public final class LubanRoutes {

    /** Report bodies received, in arrival order (as text: the report's strings stay readable). */
    public final List<String> reports = new ArrayList<>();

    void registerAll(BackendServer s) {
        s.route("/v1/data/report", this::report);
    }

    synchronized Reply report(Request r) {
        if (r.bodyText.isEmpty()) {
            return BackendServer.envelope(400, 400, "empty report", null);
        }
        reports.add(r.bodyText);
        return BackendServer.ok(null);
    }
}
