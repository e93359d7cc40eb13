/*
 * STAND-IN: the in-memory state of the local backend replacement (see BackendServer): accounts,
 * sessions, service points, notifications, device tokens and the app_conf menu items.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class Backend {

    public static final class Point {
        public final int id;
        public final String name;

        Point(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static final class User {
        public final long id;
        public final String email;
        public String displayName;
        /** As the app sends it: the hex SHA-256 of the password as typed. */
        public String password;
        /** 1: the password was issued by the server and must be changed at the next login. */
        public int initPasswordFlag;
        public final long ctime = System.currentTimeMillis() / 1000;
        public long mtime = ctime;
        public long lastLogin;
        public final List<Point> points = new ArrayList<>();
        public Point currentPoint;
        public final List<String> permissions = new ArrayList<>();
        public final List<Notification> notifications = new ArrayList<>();
        public final Map<String, String> deviceTokens = new LinkedHashMap<>();
        public final List<Map<String, Object>> loginRecords = new ArrayList<>();

        User(long id, String email, String password, String displayName) {
            this.id = id;
            this.email = email;
            this.password = sha256(password);
            this.displayName = displayName;
        }

        public boolean passwordMatches(String sent) {
            return password.equals(sent);
        }
    }

    public static final class Notification {
        public final String category;
        public boolean read;

        public Notification(String category) {
            this.category = category;
        }
    }

    /** One menu entry of app_conf: page type 1 web, 2 router path, else an RN page. */
    public static final class MenuItem {
        public final String item;
        public final String defaultName;
        public final int pageType;
        public final String target;
        public final String permission;

        public MenuItem(String item, String defaultName, int pageType, String target, String permission) {
            this.item = item;
            this.defaultName = defaultName;
            this.pageType = pageType;
            this.target = target;
            this.permission = permission;
        }
    }

    /** A parcel bound for a point: received once it is in, handedOver once it has left again. */
    public static final class Parcel {
        public final String trackingNo;
        public final int pointId;
        public boolean received;
        public boolean handedOver;

        public Parcel(String trackingNo, int pointId) {
            this.trackingNo = trackingNo;
            this.pointId = pointId;
        }
    }

    public final List<Parcel> parcels = new ArrayList<>();

    /** Parcels of the point still to receive (received false) or in it to hand over (received true). */
    public synchronized int parcelCount(int pointId, boolean received) {
        int n = 0;
        for (Parcel p : parcels) {
            if (p.pointId == pointId && p.received == received && !p.handedOver) {
                n++;
            }
        }
        return n;
    }

    /** A feature-branch name of the PFB search (DebugActivity / PfbNameSettingActivity). */
    public static final class Pfb {
        public final String id;
        public final String name;
        public final String project;
        public final String env;
        public final String creator;
        public final int status;
        public final String description;
        public final long createTime = System.currentTimeMillis() / 1000;

        public Pfb(String id, String name, String project, String env, String creator, int status, String description) {
            this.id = id;
            this.name = name;
            this.project = project;
            this.env = env;
            this.creator = creator;
            this.status = status;
            this.description = description;
        }
    }

    /** One app release of the update check; its APK is made from its fields. */
    public static final class Release {
        public final String account;
        public final int equipmentType;
        public final String version;
        public final boolean forced;
        public final String log;
        /** A hot patch of this version when above 0: the check offers it to apps of this version. */
        public int patchVersion;

        public Release(String account, int equipmentType, String version, boolean forced, String log) {
            this.account = account;
            this.equipmentType = equipmentType;
            this.version = version;
            this.forced = forced;
            this.log = log;
        }

        public byte[] apk() {
            return ("release " + account + " " + version + "\n" + log).getBytes(StandardCharsets.UTF_8);
        }

        public byte[] patch() {
            return ("patch " + account + " " + version + " " + patchVersion).getBytes(StandardCharsets.UTF_8);
        }
    }

    public final List<Pfb> pfbs = new ArrayList<>();
    public final List<Release> releases = new ArrayList<>();
    public final Map<String, Integer> patrolReports = new LinkedHashMap<>();

    private final AtomicLong ids = new AtomicLong(10000);
    private final SecureRandom random = new SecureRandom();
    public final Map<String, User> usersByEmail = new LinkedHashMap<>();
    public final Map<String, Long> sessions = new LinkedHashMap<>();
    public final List<Point> points = new ArrayList<>();
    public final List<MenuItem> menu = new ArrayList<>();
    /** Languages the menu names are offered in (app_conf v2_home_language_*). */
    public final List<String> languages = new ArrayList<>(List.of("en", "id", "my", "ph", "th", "vn", "br"));
    /** The drawer's entries (app_conf sidebar). */
    public final List<MenuItem> sideMenu = new ArrayList<>();
    /** Further home menu groups (their item names) that the server sends without a child list. */
    public final List<String> emptyMenuGroups = new ArrayList<>();
    /** The permission of the home menu's one group, which holds the menu entries. */
    public static final String SERVICES_PERMISSION = "app.services";

    public Backend() {
        points.add(new Point(1, "Service Point 1"));
        points.add(new Point(2, "Service Point 2"));
        menu.add(new MenuItem("receive", "Receive parcels", 2, "/biz_receive/ReceiveListActivity", "app.receive"));
        menu.add(new MenuItem("handover", "Hand over parcels", 3, "handover", "app.handover"));
        menu.add(new MenuItem("help", "Help", 1, "help/index.html", "app.help"));
        sideMenu.add(new MenuItem("settings", "Settings", 3, "spx-sp-rn/SP/drawer/Setting", "app.setting"));
        sideMenu.add(new MenuItem("point_info", "Point info", 3, "spx-sp-rn/SP/drawer/PointInfo", "app.pointinfo"));
    }

    /** Adds an account with access to every point and every menu permission. */
    public synchronized User addUser(String email, String password, String displayName) {
        User u = new User(ids.incrementAndGet(), email, password, displayName);
        u.points.addAll(points);
        u.currentPoint = points.get(0);
        u.permissions.add(SERVICES_PERMISSION);
        for (MenuItem m : menu) {
            u.permissions.add(m.permission);
        }
        usersByEmail.put(email.toLowerCase(), u);
        return u;
    }

    public synchronized User findUser(String email) {
        return email == null ? null : usersByEmail.get(email.trim().toLowerCase());
    }

    public synchronized String newSession(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        String token = hex(b);
        sessions.put(token, u.id);
        return token;
    }

    public synchronized User sessionUser(String token) {
        Long id = token == null ? null : sessions.get(token);
        if (id == null) {
            return null;
        }
        for (User u : usersByEmail.values()) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    /** Ends every session of the user (after a password change or reset). */
    public synchronized void endSessions(User u) {
        sessions.values().removeIf(id -> id == u.id);
    }

    public synchronized String issuePassword() {
        byte[] b = new byte[5];
        random.nextBytes(b);
        return hex(b);
    }

    public static String sha256(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
