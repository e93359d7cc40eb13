/*
 * STAND-IN: the paths of the local backend replacement (see BackendServer), one handler a path.
 * Each answer is computed from the request and the in-memory state in Backend.
 */
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.unauthorized;

final class Routes {

    static void registerAll(BackendServer s) {
        s.route("/sp-api/mobile/account/user/login", Routes::login);
        s.route("/sp-api/admin/account/user/record_login", Routes::recordLogin);
        s.route("/sp-api/current_user/", Routes::currentUser);
        s.route("/sp-api/mobile/account/user/change_password", Routes::changePassword);
        s.route("/sp-api/mobile/account/user/reset_password_req", Routes::resetPasswordRequest);
        s.route("/sp-api/current_user/change_point", Routes::changePoint);
        s.route("/sp-api/mobile/app_conf", Routes::appConf);
        s.route("/sp-api/point/overview/parcel/count", Routes::parcelCount);
        s.route("/sp-api/notification/unread_count", Routes::notificationCount);
        s.route("/sp-api/notification/fcm_token", Routes::fcmToken);
    }

    /** LoginParams: the account (email) and password; the reply is LoginInfo plus the session cookie. */
    static Reply login(Request r) {
        String account = r.str("email", "username", "account", "user_email");
        String password = r.str("password");
        Backend.User u = r.state.findUser(account);
        if (u == null || !u.passwordMatches(password)) {
            return fail(10001, "Incorrect account or password");
        }
        u.lastLogin = System.currentTimeMillis() / 1000;
        String token = r.state.newSession(u);
        JsonObject info = new JsonObject();
        info.addProperty("user_id", u.id);
        info.addProperty("username", u.email);
        info.addProperty("init_password_flag", u.initPasswordFlag);
        return ok(info).header("Set-Cookie", BackendServer.SESSION_COOKIE + "=" + token + "; Path=/; HttpOnly");
    }

    /** LoginRecordParams: latitude, longitude, user_device_id, login_channel. */
    static Reply recordLogin(Request r) {
        Backend.User u = r.user();
        if (u == null) {
            return unauthorized();
        }
        JsonObject body = r.json();
        Map<String, Object> record = new LinkedHashMap<>();
        for (String k : new String[]{"latitude", "longitude", "user_device_id", "login_channel"}) {
            if (body.has(k)) {
                record.put(k, body.get(k).getAsString());
            }
        }
        record.put("time", System.currentTimeMillis() / 1000);
        synchronized (u) {
            u.loginRecords.add(record);
            JsonObject data = new JsonObject();
            data.addProperty("login_count", u.loginRecords.size());
            return ok(data);
        }
    }

    /** UserInfo of the session's account. */
    static Reply currentUser(Request r) {
        Backend.User u = r.user();
        if (u == null) {
            return unauthorized();
        }
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("username", u.email);
        o.addProperty("email", u.email);
        o.addProperty("display_name", u.displayName);
        o.addProperty("init_password_flag", u.initPasswordFlag);
        o.addProperty("ctime", u.ctime);
        o.addProperty("mtime", u.mtime);
        o.addProperty("last_login", u.lastLogin);
        o.addProperty("all_point_flag", u.points.size() == r.state.points.size() ? 1 : 0);
        o.addProperty("current_point_id", u.currentPoint == null ? 0 : u.currentPoint.id);
        o.addProperty("current_point_name", u.currentPoint == null ? "" : u.currentPoint.name);
        JsonArray points = new JsonArray();
        for (Backend.Point p : u.points) {
            JsonObject po = new JsonObject();
            po.addProperty("point_id", p.id);
            po.addProperty("point_name", p.name);
            points.add(po);
        }
        o.add("point_list", points);
        JsonArray perms = new JsonArray();
        JsonObject pointFunctions = new JsonObject();
        for (String p : u.permissions) {
            JsonObject po = new JsonObject();
            po.addProperty("name", p);
            perms.add(po);
            pointFunctions.addProperty(p, u.currentPoint == null ? 0 : 1);
        }
        o.add("permission_list", perms);
        o.add("current_point_agg_functions", pointFunctions);
        return ok(o);
    }

    /** ChangePwdParams: old_password, new_password; every session of the account ends but this one. */
    static Reply changePassword(Request r) {
        Backend.User u = r.user();
        if (u == null) {
            return unauthorized();
        }
        String oldPwd = r.str("old_password");
        String newPwd = r.str("new_password");
        if (!u.passwordMatches(oldPwd)) {
            return fail(10002, "The old password is wrong");
        }
        if (newPwd == null || newPwd.isEmpty() || u.passwordMatches(newPwd)) {
            return fail(10003, "The new password must differ from the old one");
        }
        String session = r.cookies.get(BackendServer.SESSION_COOKIE);
        synchronized (r.state) {
            u.password = newPwd;
            u.initPasswordFlag = 0;
            u.mtime = System.currentTimeMillis() / 1000;
            r.state.endSessions(u);
            r.state.sessions.put(session, u.id);
        }
        return ok(null);
    }

    /** SendNewPwdParams: user_email; issues a new password that must be changed at the next login. */
    static Reply resetPasswordRequest(Request r) {
        Backend.User u = r.state.findUser(r.str("user_email", "email"));
        if (u == null) {
            return fail(10004, "No account with this email");
        }
        synchronized (r.state) {
            u.password = Backend.sha256(r.state.issuePassword());
            u.initPasswordFlag = 1;
            u.mtime = System.currentTimeMillis() / 1000;
            r.state.endSessions(u);
            u.notifications.add(new Backend.Notification("administrative"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_email", u.email);
        return ok(data);
    }

    /** ChangePointIdParam: point_id, one of the account's points. */
    static Reply changePoint(Request r) {
        Backend.User u = r.user();
        if (u == null) {
            return unauthorized();
        }
        String id = r.str("point_id");
        for (Backend.Point p : u.points) {
            if (String.valueOf(p.id).equals(id)) {
                u.currentPoint = p;
                return ok(null);
            }
        }
        return fail(10005, "Point " + id + " is not yours");
    }

    /** ApolloAppConfigValue {value}: the home menu (HomeMenu) or its names (HomeMenuLangInfoList) as JSON text. */
    static Reply appConf(Request r) {
        if (r.user() == null) {
            return unauthorized();
        }
        String key = r.query.getOrDefault("key", "");
        JsonObject doc;
        if (key.startsWith("v2_home_config")) {
            doc = homeMenu(r.state);
        } else if (key.startsWith("v2_home_language")) {
            doc = homeLanguages(r.state);
        } else {
            return fail(10006, "No app config for key " + key);
        }
        JsonObject value = new JsonObject();
        value.addProperty("key", key);
        value.addProperty("value", doc.toString());
        return ok(value);
    }

    /**
     * HomeMenu: the overview (to inbound / to outbound counts), one main-page group holding the
     * menu entries, the drawer's entries and the scanner footer's texts.
     */
    static JsonObject homeMenu(Backend state) {
        JsonObject overview = new JsonObject();
        overview.addProperty("item", "overview");
        overview.addProperty("item_default_name", "Today");
        JsonArray children = new JsonArray();
        for (String k : new String[]{"to_inbound", "to_outbound"}) {
            JsonObject c = new JsonObject();
            c.addProperty("item", k);
            c.addProperty("item_default_name", k.equals("to_inbound") ? "To inbound" : "To outbound");
            c.addProperty("json_key", k);
            c.addProperty("js_name", "spx-sp-rn/SP/" + k);
            children.add(c);
        }
        overview.add("children", children);
        JsonObject group = new JsonObject();
        group.addProperty("item", "services");
        group.addProperty("item_default_name", "Services");
        group.addProperty("permission_name", Backend.SERVICES_PERMISSION);
        group.add("children", menuItems(state.menu));
        JsonArray main = new JsonArray();
        main.add(group);
        for (String name : state.emptyMenuGroups) {
            JsonObject empty = new JsonObject();
            empty.addProperty("item", name);
            empty.addProperty("item_default_name", name);
            empty.addProperty("permission_name", Backend.SERVICES_PERMISSION);
            main.add(empty);
        }
        JsonObject scanner = new JsonObject();
        scanner.addProperty("item", "scanner");
        JsonArray scannerTexts = new JsonArray();
        String[][] texts = {{"scanner_item_title", "Bluetooth scanner", null},
                {"scanner_item_hint", "Pair the scanner in the Bluetooth settings", null},
                {"scanner_item_content", "How to connect", "spx-sp-rn/SP/scanner/Guide"}};
        for (String[] t : texts) {
            JsonObject c = new JsonObject();
            c.addProperty("item", t[0]);
            c.addProperty("item_default_name", t[1]);
            c.addProperty("json_key", t[0]);
            c.addProperty("js_name", t[2]);
            scannerTexts.add(c);
        }
        scanner.add("children", scannerTexts);
        JsonObject menu = new JsonObject();
        menu.add("overview", overview);
        menu.add("main_page", main);
        menu.add("sidebar", menuItems(state.sideMenu));
        menu.add("scanner", scanner);
        return menu;
    }

    static JsonArray menuItems(java.util.List<Backend.MenuItem> items) {
        JsonArray out = new JsonArray();
        for (Backend.MenuItem m : items) {
            JsonObject o = new JsonObject();
            o.addProperty("page_type", m.pageType);
            o.addProperty("item", m.item);
            o.addProperty("item_default_name", m.defaultName);
            o.addProperty("js_name", m.target);
            o.addProperty("permission_name", m.permission);
            out.add(o);
        }
        return out;
    }

    static JsonObject homeLanguages(Backend state) {
        JsonArray infos = new JsonArray();
        java.util.List<Backend.MenuItem> all = new java.util.ArrayList<>(state.menu);
        all.addAll(state.sideMenu);
        for (Backend.MenuItem m : all) {
            JsonObject names = new JsonObject();
            for (String lang : state.languages) {
                names.addProperty(lang + "_name", m.defaultName);
            }
            JsonObject info = new JsonObject();
            info.addProperty("item", m.item);
            info.add("item_language_info", names);
            infos.add(info);
        }
        JsonObject doc = new JsonObject();
        doc.add("language_infos", infos);
        return doc;
    }

    /** Parcels of the current point: to inbound (not received yet) and to outbound (in, not handed over). */
    static Reply parcelCount(Request r) {
        Backend.User u = r.user();
        if (u == null) {
            return unauthorized();
        }
        int point = u.currentPoint == null ? 0 : u.currentPoint.id;
        JsonObject counts = new JsonObject();
        counts.addProperty("to_inbound", r.state.parcelCount(point, false));
        counts.addProperty("to_outbound", r.state.parcelCount(point, true));
        return ok(counts);
    }

    /** NotificationNumInfo: unread notifications of the account by category, and all. */
    static Reply notificationCount(Request r) {
        Backend.User u = r.user();
        if (u == null) {
            return unauthorized();
        }
        JsonObject o = new JsonObject();
        String[] categories = {"administrative", "feature_rollout", "others", "promotions", "training_materials"};
        int all = 0;
        synchronized (u) {
            for (String c : categories) {
                int n = 0;
                for (Backend.Notification note : u.notifications) {
                    if (!note.read && note.category.equals(c)) {
                        n++;
                    }
                }
                o.addProperty(c, n);
                all += n;
            }
        }
        o.addProperty("all", all);
        return ok(o);
    }

    /** CloudMsgTokenParams: token, status (-1: unsubscribe this device), app_id, device_id. */
    static Reply fcmToken(Request r) {
        Backend.User u = r.user();
        if (u == null) {
            return unauthorized();
        }
        String device = r.str("device_id");
        String token = r.str("token");
        String status = r.str("status");
        if (device == null || device.isEmpty()) {
            return fail(10007, "device_id is required");
        }
        synchronized (u) {
            if ("-1".equals(status)) {
                u.deviceTokens.remove(device);
            } else if (token == null || token.isEmpty()) {
                return fail(10008, "token is required");
            } else {
                u.deviceTokens.put(device, token);
            }
            JsonObject data = new JsonObject();
            data.addProperty("devices", u.deviceTokens.size());
            return ok(data);
        }
    }
}
