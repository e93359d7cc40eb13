/*
 * STAND-IN: the React Native bundle server paths of the local backend replacement (see
 * BackendServer): published app bundles and the answers of package/get, package/list,
 * package/get_by_ver and package/get_all_by_project, computed from the request and the bundles.
 */
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ReactRoutes {

    /** One published version of an app bundle (the zip the app downloads). */
    public static final class Bundle {
        public final String name;
        public final int version;
        public final byte[] zip;
        /** Answered as is_hotfix. */
        public final boolean hotfix;

        Bundle(String name, int version, byte[] zip, boolean hotfix) {
            this.name = name;
            this.version = version;
            this.zip = zip;
            this.hotfix = hotfix;
        }
    }

    private final List<Bundle> bundles = new ArrayList<>();

    void registerAll(BackendServer s) {
        s.route("/package/get", this::get);
        s.route("/package/list", this::list);
        s.route("/package/get_by_ver", this::getByVersion);
        s.route("/package/get_all_by_project", this::allByProject);
        s.route("/files/rn", this::file);
    }

    /** Publishes a version of an app bundle. */
    public synchronized void publish(String name, int version, byte[] zip) {
        publish(name, version, zip, false);
    }

    /** Publishes a version of an app bundle, marked as a hotfix or not. */
    public synchronized void publish(String name, int version, byte[] zip, boolean hotfix) {
        bundles.add(new Bundle(name, version, zip, hotfix));
    }

    private synchronized Bundle newest(String name) {
        Bundle best = null;
        for (Bundle b : bundles) {
            if (b.name.equals(name) && (best == null || b.version > best.version)) {
                best = b;
            }
        }
        return best;
    }

    private synchronized Bundle find(String name, int version) {
        for (Bundle b : bundles) {
            if (b.name.equals(name) && b.version == version) {
                return b;
            }
        }
        return null;
    }

    private static Reply answer(int ret, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", ret == 0 ? "success" : "error");
        o.add("data", data);
        return new Reply(200, o);
    }

    private static String fileUrl(Request r, Bundle b) {
        return "http://" + r.headers.getOrDefault("host", "127.0.0.1") + "/files/rn?name=" + b.name + "&version=" + b.version;
    }

    private static JsonObject zipInfo(Request r, Bundle b) {
        JsonObject zip = new JsonObject();
        zip.addProperty("url", fileUrl(r, b));
        zip.addProperty("md5", MoreRoutes.md5(b.zip));
        return zip;
    }

    /**
     * RequestData (business_list of name + bundle_ver): every listed app with a newer published
     * version is in the answer's "default" list, as a full zip for each screen density.
     */
    Reply get(Request r) {
        JsonObject body = r.json();
        JsonArray defaults = new JsonArray();
        if (body.has("business_list") && body.get("business_list").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("business_list")) {
                JsonObject item = e.getAsJsonObject();
                String name = item.get("name").getAsString();
                int have = MoreRoutes.parseInt(item.has("bundle_ver") ? item.get("bundle_ver").getAsString() : "0");
                Bundle b = newest(name);
                if (b != null && b.version > have) {
                    JsonObject business = new JsonObject();
                    business.addProperty("name", b.name);
                    business.addProperty("version", b.version);
                    business.addProperty("is_diff", false);
                    business.addProperty("is_hotfix", b.hotfix);
                    JsonObject zip = zipInfo(r, b);
                    business.add("bundle_zip", zip);
                    business.add("bundle_zip_1_5x", zip);
                    business.add("bundle_zip_2x", zip);
                    business.add("bundle_zip_3x", zip);
                    defaults.add(business);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("default", defaults);
        return answer(0, data);
    }

    /** ?biz_id=name: the published versions of one app, newest first. */
    synchronized Reply list(Request r) {
        String name = r.query.getOrDefault("biz_id", r.str("biz_id"));
        JsonArray items = new JsonArray();
        for (int i = bundles.size() - 1; i >= 0; i--) {
            Bundle b = bundles.get(i);
            if (b.name.equals(name)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", b.version);
                item.addProperty("name", b.name);
                items.add(item);
            }
        }
        return answer(0, items);
    }

    /** ?bundle_ver=: the download of that version, one entry a density. */
    Reply getByVersion(Request r) {
        int version = MoreRoutes.parseInt(r.query.get("bundle_ver"));
        Bundle b = null;
        synchronized (this) {
            for (Bundle x : bundles) {
                if (x.version == version) {
                    b = x;
                }
            }
        }
        if (b == null) {
            return answer(404, null);
        }
        JsonArray resources = new JsonArray();
        for (String dpi : new String[]{"mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi"}) {
            JsonObject res = zipInfo(r, b);
            res.addProperty("dpi", dpi);
            res.addProperty("download_url", fileUrl(r, b));
            resources.add(res);
        }
        return answer(0, resources);
    }

    /** The project's apps with their newest version. */
    synchronized Reply allByProject(Request r) {
        JsonArray items = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (Bundle b : bundles) {
            if (!seen.contains(b.name)) {
                seen.add(b.name);
                Bundle n = newest(b.name);
                JsonObject item = new JsonObject();
                item.addProperty("name", n.name);
                item.addProperty("version", String.valueOf(n.version));
                item.addProperty("biz_id", n.name);
                items.add(item);
            }
        }
        return answer(0, items);
    }

    /** The zip bytes of ?name=&version=. */
    Reply file(Request r) {
        Bundle b = find(r.query.getOrDefault("name", ""), MoreRoutes.parseInt(r.query.get("version")));
        if (b == null) {
            return answer(404, null);
        }
        return new Reply(200, null).bytes(b.zip, "application/zip");
    }
}
