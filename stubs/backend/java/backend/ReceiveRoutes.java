/*
 * STAND-IN: the receive-task API of the local backend replacement (see BackendServer): tasks of a
 * service point and the parcels (orders) received into them. Shapes follow the app's
 * api.ReceiveService / model.* classes.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

final class ReceiveRoutes {

    static final String BASE = "/sp-api/point/receive_task";
    /** A code that matches no expected parcel: the app asks whether to receive it anyway. */
    static final int NO_ORDER = 1000111;
    /** A parcel that is already received. */
    static final int ALREADY_RECEIVED = 120112007;

    static final class Order {
        final String trackingNo;
        final String phone;
        final String entityName;
        String taskId;
        String receivedNo;
        long receiveTime;

        Order(String trackingNo, String phone, String entityName) {
            this.trackingNo = trackingNo;
            this.phone = phone;
            this.entityName = entityName;
        }
    }

    static final class Task {
        final String taskId;
        final int taskType;
        final long createTime = System.currentTimeMillis() / 1000;
        /** 0 created, 1 receiving, 2 done. */
        int status;
        final List<Order> orders = new ArrayList<>();

        Task(String taskId, int taskType) {
            this.taskId = taskId;
            this.taskType = taskType;
        }
    }

    /** The receive data of one backend. */
    static final class Store {
        final List<Task> tasks = new ArrayList<>();
        /** Parcels the point expects, by tracking number. */
        final Map<String, Order> expected = new LinkedHashMap<>();
        int nextTask = 1;
        int nextReceived = 1;

        Store() {
            expect("SPX0000000001", "0811111111", "");
            expect("SPX0000000002", "0811111111", "");
            expect("SPX0000000003", "0822222222", "");
        }

        void expect(String trackingNo, String phone, String entityName) {
            expected.put(trackingNo, new Order(trackingNo, phone, entityName));
        }

        Task task(String id) {
            for (Task t : tasks) {
                if (t.taskId.equals(id)) {
                    return t;
                }
            }
            return null;
        }
    }

    private static final Map<Backend, Store> STORES = new WeakHashMap<>();

    static Store store(Backend state) {
        synchronized (STORES) {
            return STORES.computeIfAbsent(state, s -> new Store());
        }
    }

    static void registerAll(BackendServer s) {
        s.route(BASE + "/list", ReceiveRoutes::list);
        s.route(BASE + "/create", ReceiveRoutes::create);
        s.route(BASE + "/search", ReceiveRoutes::search);
        s.route(BASE + "/detail", ReceiveRoutes::detail);
        s.route(BASE + "/order/list", ReceiveRoutes::orderList);
        s.route(BASE + "/order/receive", ReceiveRoutes::receive);
        s.route(BASE + "/order/quantity", ReceiveRoutes::quantity);
        s.route(BASE + "/complete", ReceiveRoutes::complete);
    }

    static int intParam(Request r, String name, int def) {
        try {
            String v = r.query.get(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** pageno (from 1) and count of a list, newest first, with the total. */
    static <T> JsonObject page(Request r, List<T> all, java.util.function.Function<T, JsonObject> json) {
        int pageNo = Math.max(1, intParam(r, "pageno", 1));
        int count = Math.max(1, intParam(r, "count", 20));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * count; i < Math.min(all.size(), pageNo * count); i++) {
            list.add(json.apply(all.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", all.size());
        return data;
    }

    static JsonObject taskJson(Task t) {
        JsonObject o = new JsonObject();
        o.addProperty("task_id", t.taskId);
        o.addProperty("task_type", t.taskType);
        o.addProperty("status", t.status);
        o.addProperty("create_time", t.createTime);
        o.addProperty("is_async_task", false);
        o.addProperty("entity_name", "");
        o.addProperty("received_order_quantity", t.orders.size());
        o.addProperty("total_order_quantity", t.orders.size());
        return o;
    }

    static JsonObject orderJson(Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("order_no", o.trackingNo);
        j.addProperty("tracking_no", o.trackingNo);
        j.addProperty("received_no", o.receivedNo);
        j.addProperty("entity_name", o.entityName);
        return j;
    }

    static List<Task> newestFirst(List<Task> tasks) {
        List<Task> out = new ArrayList<>(tasks);
        java.util.Collections.reverse(out);
        return out;
    }

    static Reply list(Request r) {
        Store s = store(r.state);
        int status = intParam(r, "status", -1);
        synchronized (s) {
            List<Task> hits = new ArrayList<>();
            for (Task t : newestFirst(s.tasks)) {
                if (status < 0 || t.status == status) {
                    hits.add(t);
                }
            }
            return ok(page(r, hits, ReceiveRoutes::taskJson));
        }
    }

    static Reply create(Request r) {
        String type = r.str("task_type");
        if (type == null) {
            return fail(10010, "task_type is required");
        }
        Store s = store(r.state);
        synchronized (s) {
            Task t = new Task(String.format("RT%08d", s.nextTask++), Integer.parseInt(type));
            s.tasks.add(t);
            return ok(taskJson(t));
        }
    }

    /** Tasks not done whose id contains the keyword, or that hold a parcel of that phone number. */
    static Reply search(Request r) {
        String keyword = r.query.get("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            return fail(10010, "keyword is required");
        }
        String k = keyword.trim().toUpperCase();
        Store s = store(r.state);
        synchronized (s) {
            List<Task> hits = new ArrayList<>();
            for (Task t : newestFirst(s.tasks)) {
                if (t.status == 2) {
                    continue;
                }
                boolean match = t.taskId.toUpperCase().contains(k);
                for (Order o : t.orders) {
                    match |= k.equals(o.phone);
                }
                if (match) {
                    hits.add(t);
                }
            }
            return ok(page(r, hits, ReceiveRoutes::taskJson));
        }
    }

    static Reply detail(Request r) {
        Store s = store(r.state);
        synchronized (s) {
            Task t = s.task(r.query.get("task_id"));
            return t == null ? fail(120100001, "Task not found") : ok(taskJson(t));
        }
    }

    static Reply orderList(Request r) {
        Store s = store(r.state);
        synchronized (s) {
            Task t = s.task(r.query.get("task_id"));
            if (t == null) {
                return fail(120100001, "Task not found");
            }
            List<Order> orders = new ArrayList<>(t.orders);
            java.util.Collections.reverse(orders);
            return ok(page(r, orders, ReceiveRoutes::orderJson));
        }
    }

    /**
     * Receives scan_no into task_id. An expected parcel is received; a parcel received before is
     * refused; an unknown code is refused with a notify error unless allow_no_order is 1.
     */
    static Reply receive(Request r) {
        JsonObject body = r.json();
        String code = r.str("scan_no");
        Store s = store(r.state);
        synchronized (s) {
            Task t = s.task(r.str("task_id"));
            if (t == null || code == null || code.isEmpty()) {
                return fail(120100001, "Task not found");
            }
            if (t.status == 2) {
                return fail(120100002, "The task is completed");
            }
            Order o = s.expected.get(code);
            if (o != null && o.taskId != null) {
                return fail(ALREADY_RECEIVED, "The parcel " + code + " is already received");
            }
            if (o == null) {
                boolean allow = body.has("allow_no_order") && !body.get("allow_no_order").isJsonNull()
                        && body.get("allow_no_order").getAsInt() == 1;
                if (!allow) {
                    JsonObject config = new JsonObject();
                    config.addProperty("message", "No order matches " + code + ". Receive it anyway?");
                    config.addProperty("reason", "Unknown parcel");
                    config.addProperty("pop_type", 0);
                    return fail(NO_ORDER, config.toString());
                }
                o = new Order(code, "", "");
                s.expected.put(code, o);
            }
            o.taskId = t.taskId;
            o.receivedNo = String.format("RCV%08d", s.nextReceived++);
            o.receiveTime = System.currentTimeMillis() / 1000;
            t.orders.add(o);
            t.status = 1;
            JsonObject data = new JsonObject();
            JsonArray orders = new JsonArray();
            orders.add(orderJson(o));
            data.add("order_list", orders);
            data.addProperty("received_order_quantity", t.orders.size());
            data.addProperty("status", t.status);
            return ok(data);
        }
    }

    /** Expected parcels of an entity not received yet. */
    static Reply quantity(Request r) {
        String entity = r.query.get("entity_name");
        Store s = store(r.state);
        synchronized (s) {
            int left = 0;
            for (Order o : s.expected.values()) {
                if (o.taskId == null && o.entityName.equals(entity)) {
                    left++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", left);
            data.addProperty("receive_entity_type", entity == null || entity.isEmpty() ? 0 : 2);
            return ok(data);
        }
    }

    static Reply complete(Request r) {
        Store s = store(r.state);
        synchronized (s) {
            Task t = s.task(r.str("task_id"));
            if (t == null) {
                return fail(120100001, "Task not found");
            }
            if (t.status != 1) {
                return fail(120100003, t.status == 2 ? "The task is completed" : "No parcel is received yet");
            }
            t.status = 2;
            return ok(taskJson(t));
        }
    }
}
