/*
 * STAND-IN: more paths of the local backend replacement (see BackendServer): PFB search, patrol
 * device report and app update check with its APK file. Answers are computed from the request and
 * the in-memory state.
 */
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

final class MoreRoutes {

    static void registerAll(BackendServer s) {
        s.route("/openapi/pfb/-/action/search", MoreRoutes::pfbSearch);
        s.route("/spxpatrolservice/api/report/device_report", MoreRoutes::patrolReport);
        s.route("/api/version/check/upgrade", MoreRoutes::checkUpgrade);
        s.route("/files/apk", MoreRoutes::apkFile);
        s.route("/files/patch", MoreRoutes::patchFile);
    }

    /** PfbListRequest (keyword, status[], last_id or page_num, page_size) for ?project=&env= → PfbListDataResponse. */
    static Reply pfbSearch(Request r) {
        String project = r.query.getOrDefault("project", "");
        String env = r.query.getOrDefault("env", "");
        JsonObject body = r.json();
        String keyword = r.str("keyword");
        String creator = r.str("creator");
        List<Integer> statuses = new ArrayList<>();
        if (body.has("status") && body.get("status").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("status")) {
                statuses.add(e.getAsInt());
            }
        }
        int pageSize = body.has("page_size") ? Math.max(1, body.get("page_size").getAsInt()) : 20;
        List<Backend.Pfb> hits = new ArrayList<>();
        synchronized (r.state) {
            for (Backend.Pfb p : r.state.pfbs) {
                if ((project.isEmpty() || p.project.equals(project)) && (env.isEmpty() || p.env.equals(env))
                        && (keyword == null || p.name.contains(keyword))
                        && (creator == null || p.creator.equals(creator))
                        && (statuses.isEmpty() || statuses.contains(p.status))) {
                    hits.add(p);
                }
            }
        }
        int from = 0;
        String lastId = r.str("last_id");
        if (lastId != null && !lastId.isEmpty()) {
            for (int i = 0; i < hits.size(); i++) {
                if (hits.get(i).id.equals(lastId)) {
                    from = i + 1;
                }
            }
        } else if (body.has("page_num")) {
            from = Math.max(0, body.get("page_num").getAsInt() - 1) * pageSize;
        }
        JsonArray page = new JsonArray();
        int to = Math.min(hits.size(), from + pageSize);
        for (int i = from; i < to; i++) {
            Backend.Pfb p = hits.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("name", p.name);
            o.addProperty("name_hash", Backend.sha256(p.name).substring(0, 16));
            o.addProperty("project", p.project);
            o.addProperty("env", p.env);
            o.addProperty("creator", p.creator);
            o.addProperty("status", p.status);
            o.addProperty("pfb_desc", p.description);
            o.addProperty("create_time", p.createTime);
            o.addProperty("update_time", p.createTime);
            o.addProperty("effective_from", p.createTime);
            o.addProperty("expire_after", (p.createTime + 7 * 24 * 3600) * 1000);
            page.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("pfbs", page);
        data.addProperty("total_count", hits.size());
        data.addProperty("next_id", to < hits.size() ? hits.get(to - 1).id : "");
        return ok(data);
    }

    /** PatrolReportParams (cid, type) → PatrolIntervalBean: the next report is due after interval_time seconds. */
    static Reply patrolReport(Request r) {
        String cid = r.str("cid");
        String type = r.str("type");
        if (cid == null || cid.isEmpty() || type == null || type.isEmpty()) {
            return fail(10010, "cid and type are required");
        }
        int reports;
        synchronized (r.state) {
            reports = r.state.patrolReports.merge(cid + "/" + type, 1, Integer::sum);
        }
        JsonObject data = new JsonObject();
        // Devices that report often are asked to report less often, up to once an hour.
        data.addProperty("interval_time", Math.min(3600, 300L * reports));
        return ok(data);
    }

    /** UpdateApi: current_version, account, equipment_type, user_id → UpdateBean of the newest release. */
    static Reply checkUpgrade(Request r) {
        String current = r.query.getOrDefault("current_version", "");
        String account = r.query.getOrDefault("account", "");
        int equipment = parseInt(r.query.get("equipment_type"));
        Backend.Release newest = null;
        Backend.Release patch = null;
        boolean forced = false;
        synchronized (r.state) {
            for (Backend.Release rel : r.state.releases) {
                if (rel.account.equals(account) && rel.version.equals(current) && rel.patchVersion > 0
                        && (patch == null || rel.patchVersion > patch.patchVersion)) {
                    patch = rel;
                }
                if (rel.account.equals(account) && (rel.equipmentType == 0 || rel.equipmentType == equipment)
                        && compareVersions(rel.version, current) > 0) {
                    forced |= rel.forced;
                    if (newest == null || compareVersions(rel.version, newest.version) > 0) {
                        newest = rel;
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        if (newest == null && patch != null) {
            // A patch of the running version: the patch URL is relative to the check URL.
            data.addProperty("update", "Yes");
            data.addProperty("new_version", current);
            data.addProperty("patch_version", String.valueOf(patch.patchVersion));
            data.addProperty("patch_file_url", "files/patch?account=" + account + "&version=" + current
                    + "&patch=" + patch.patchVersion);
            return ok(data);
        }
        if (newest == null) {
            data.addProperty("update", "No");
            data.addProperty("new_version", current);
            return ok(data);
        }
        byte[] apk = newest.apk();
        String base = "http://" + r.headers.getOrDefault("host", "127.0.0.1") + "/";
        data.addProperty("update", "Yes");
        data.addProperty("new_version", newest.version);
        data.addProperty("apk_file_url", base + "files/apk?account=" + account + "&version=" + newest.version);
        data.addProperty("download_path", base + "files/apk?account=" + account + "&version=" + newest.version);
        data.addProperty("update_log", newest.log);
        data.addProperty("target_size", String.valueOf(apk.length));
        data.addProperty("new_md5", md5(apk));
        data.addProperty("constraint", forced);
        data.addProperty("update_mode", forced ? 2 : 1);
        return ok(data);
    }

    /** The APK bytes of one release (?account=&version=), as the update check announced them. */
    static Reply apkFile(Request r) {
        String account = r.query.getOrDefault("account", "");
        String version = r.query.getOrDefault("version", "");
        synchronized (r.state) {
            for (Backend.Release rel : r.state.releases) {
                if (rel.account.equals(account) && rel.version.equals(version)) {
                    return new Reply(200, null).bytes(rel.apk(), "application/vnd.android.package-archive");
                }
            }
        }
        return BackendServer.envelope(404, 404, "No release " + version, null);
    }

    /** The patch file of one release (?account=&version=&patch=), as the update check announced it. */
    static Reply patchFile(Request r) {
        String account = r.query.getOrDefault("account", "");
        String version = r.query.getOrDefault("version", "");
        int patch = parseInt(r.query.get("patch"));
        synchronized (r.state) {
            for (Backend.Release rel : r.state.releases) {
                if (rel.account.equals(account) && rel.version.equals(version) && rel.patchVersion == patch) {
                    return new Reply(200, null).bytes(rel.patch(), "application/java-archive");
                }
            }
        }
        return BackendServer.envelope(404, 404, "No patch " + patch + " of " + version, null);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parseInt(x[i]) : 0, i < y.length ? parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String md5(byte[] bytes) {
        try {
            return Backend.hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
