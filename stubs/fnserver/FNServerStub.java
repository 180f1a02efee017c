/*
 * Stand-in for the FN game server (the SDK's backend, not available here): a JDK HTTP server on
 * 127.0.0.1 serving the /sdk/ and /pay/ paths the SDK's missions call. Devices, users, account
 * bindings, orders and reports live in memory; every answer is computed from the request and that
 * state. Each request is logged to System.out and kept for tests.
 */
package fnserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

public class FNServerStub {
    public static final int RET_OK = 0;
    public static final int RET_BAD_TOKEN = 100401;
    public static final int RET_NOT_LOGIN = 100403;
    public static final int RET_NO_ACCOUNT = 110001;
    public static final int RET_BAD_LOGIN_TYPE = 110002;
    public static final int RET_BOUND_ELSEWHERE = 110127;
    public static final int RET_FEATURE_OFF = 200401;
    public static final int RET_BAD_ORDER = 300400;
    public static final int RET_NO_ORDER = 300404;
    /** Pay channels offered by the pay view when an app has no setting of its own: Google, MCP, PM. */
    private static final List<Integer> DEFAULT_PAY_METHODS = Arrays.asList(11, 14, 23);

    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    public static class User {
        public final String uid;
        public final String nickname;
        /** login type -> account id bound to this user */
        public final Map<Integer, String> accounts = new TreeMap<>();

        User(String uid, String nickname) {
            this.uid = uid;
            this.nickname = nickname;
        }
    }

    public static class Order {
        public final String id;
        public final String channel;
        public final String uid;
        public final Map<String, String> params;
        /** "created", "paid" or "failed" */
        public volatile String status = "created";

        Order(String id, String channel, String uid, Map<String, String> params) {
            this.id = id;
            this.channel = channel;
            this.uid = uid;
            this.params = params;
        }
    }

    private static class Device {
        final String fnDeviceId;
        String token;
        String uid;
        String gpsAdid;

        Device(String fnDeviceId) {
            this.fnDeviceId = fnDeviceId;
        }
    }

    private static FNServerStub sInstance;

    private final int port;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, Device> devicesByLocalId = new HashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, User> users = new TreeMap<>();
    private final Map<String, String> bindings = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, List<Integer>> payMethods = new HashMap<>();
    private int nextDevice = 1;
    private int nextUser = 10001;
    private int nextOrder = 1;

    public static synchronized FNServerStub start(int port) throws IOException {
        if (sInstance == null) {
            sInstance = new FNServerStub(port);
        }
        return sInstance;
    }

    public static synchronized FNServerStub get() {
        return sInstance;
    }

    private FNServerStub(int port) throws IOException {
        this.port = port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "FNServerStub");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/sdk/", this::handle);
        server.createContext("/pay/", this::handle);
        server.start();
        log("listening on 127.0.0.1:" + port);
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The last request whose path ends with pathSuffix, or null. */
    public Request last(String pathSuffix) {
        List<Request> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.endsWith(pathSuffix)) {
                return all.get(i);
            }
        }
        return null;
    }

    public int count(String pathSuffix) {
        int n = 0;
        for (Request r : requests()) {
            if (r.path.endsWith(pathSuffix)) {
                n++;
            }
        }
        return n;
    }

    /** The user with this fn_uid, or null when there is none (never made, or deleted). */
    public synchronized User user(String uid) {
        return users.get(uid);
    }

    public synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    /** Sets the pay channels info/check offers to an app; none turns the pay view off (200401). */
    public synchronized void setPayMethods(String appid, Integer... channels) {
        payMethods.put(appid, Arrays.asList(channels));
    }

    private static void log(String line) {
        System.out.println("[FNServerStub] " + line);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(readBody(ex.getRequestBody()), params);
            Request request = new Request(path, params);
            requests.add(request);
            log(ex.getRequestMethod() + " " + request);
            if ("/pay/mcp/page".equals(path)) {
                String page = mcpPage(params.get("fn_orderid"));
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? "no such order" : page);
                return;
            }
            JSONObject answer;
            synchronized (this) {
                answer = answer(path, params);
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "not found");
                return;
            }
            log("answer " + path + " " + answer);
            send(ex, 200, "application/json; charset=utf-8", answer.toString());
        } catch (Throwable e) {
            log("error " + e);
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        ex.close();
    }

    private static JSONObject reply(int ret, String msg, JSONObject data) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("ret", ret);
        o.put("msg", msg);
        o.put("data", data == null ? new JSONObject() : data);
        return o;
    }

    private static String p(Map<String, String> params, String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    /** Answers a request, or null for a path this server does not serve. Called under the lock. */
    private JSONObject answer(String path, Map<String, String> params) throws JSONException {
        if (p(params, "appid").isEmpty()) {
            return reply(RET_BAD_TOKEN, "appid missing", null);
        }
        if ("/sdk/device/active".equals(path)) {
            return deviceActive(params);
        }
        Device device = devices.get(p(params, "fn_deviceid"));
        boolean authorized = device != null && device.token.equals(p(params, "token"));
        switch (path) {
            case "/sdk/user/login":
            case "/sdk/user/bind":
            case "/sdk/user/del":
            case "/sdk/user/friends":
            case "/sdk/push/bind":
            case "/sdk/device/sync":
            case "/sdk/stats/report/event":
            case "/sdk/stats/report/level":
            case "/sdk/stats/report/uid":
            case "/sdk/stats/report/ad_play":
            case "/sdk/stats/report/goods_flow":
            case "/sdk/stats/report/game_activity":
            case "/sdk/data/report/login":
            case "/sdk/data/report/register":
            case "/sdk/data/report/role":
            case "/sdk/data/report/level":
            case "/sdk/data/report/step":
            case "/sdk/data/report/behavior":
            case "/sdk/data/report/pay":
            case "/sdk/data/report/ad":
            case "/pay/pay/order":
            case "/pay/info/check":
            case "/pay/google/order":
            case "/pay/google/success":
            case "/pay/google/fail":
                break;
            default:
                return null;
        }
        if (!authorized) {
            return reply(RET_BAD_TOKEN, "invalid device token", null);
        }
        switch (path) {
            case "/sdk/user/login":
                return login(device, params);
            case "/pay/pay/order":
                return order(device, "mcp", params, "pid");
            case "/pay/google/order":
                return order(device, "google", params, "store_pid");
            case "/pay/google/success":
                return paid(params);
            case "/pay/google/fail":
                return payFailed(params);
            case "/pay/info/check":
                return infoCheck(params);
            case "/sdk/device/sync":
                device.gpsAdid = p(params, "gps_adid");
                return reply(RET_OK, "", null);
        }
        if (path.contains("/report/")) {
            return reply(RET_OK, "", null);
        }
        // The rest act for the logged-in user of this device.
        User user = users.get(p(params, "fn_uid"));
        if (user == null || !user.uid.equals(device.uid)) {
            return reply(RET_NOT_LOGIN, "not login", null);
        }
        switch (path) {
            case "/sdk/user/bind":
                return bind(user, params);
            case "/sdk/user/del":
                return delete(user);
            case "/sdk/user/friends":
                return friends(user);
            default: // push/bind
                return reply(RET_OK, "", null);
        }
    }

    private JSONObject deviceActive(Map<String, String> params) throws JSONException {
        String localId = p(params, "device_id");
        if (localId.isEmpty()) {
            return reply(RET_NO_ACCOUNT, "device_id missing", null);
        }
        String key = p(params, "appid") + "/" + localId;
        Device device = devicesByLocalId.get(key);
        boolean isNew = device == null;
        if (isNew) {
            device = new Device("D" + (nextDevice++));
            devicesByLocalId.put(key, device);
            devices.put(device.fnDeviceId, device);
        }
        device.token = UUID.randomUUID().toString().replace("-", "");
        JSONObject data = new JSONObject();
        data.put("fn_deviceid", device.fnDeviceId);
        data.put("token", device.token);
        data.put("is_new_device", isNew);
        return reply(RET_OK, "", data);
    }

    /** The account a login or bind names: the device for guests, else the channel's user id. */
    private static String account(int type, Device device, Map<String, String> params) {
        switch (type) {
            case 1:
                return device.fnDeviceId;
            case 6:
                return p(params, "auth_code").isEmpty() && p(params, "code").isEmpty() ? "" : p(params, "fbid");
            case 9:
                return p(params, "code");
            default:
                return null;
        }
    }

    private static int type(Map<String, String> params) {
        try {
            return Integer.parseInt(p(params, "login_type"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private JSONObject login(Device device, Map<String, String> params) throws JSONException {
        int type = type(params);
        String account = account(type, device, params);
        if (account == null) {
            return reply(RET_BAD_LOGIN_TYPE, "login type not supported", null);
        }
        if (account.isEmpty()) {
            return reply(RET_NO_ACCOUNT, "account missing", null);
        }
        String uid = bindings.get(type + ":" + account);
        boolean isNew = uid == null;
        if (isNew) {
            uid = "" + (nextUser++);
            String name = type == 1 ? "Guest" + uid : type == 6 ? "fb_" + account : p(params, "userName");
            User created = new User(uid, name.isEmpty() ? "Player" + uid : name);
            created.accounts.put(type, account);
            users.put(uid, created);
            bindings.put(type + ":" + account, uid);
        }
        User user = users.get(uid);
        device.uid = uid;
        JSONObject data = userData(user, device);
        data.put("login_type", type);
        data.put("is_new_user", isNew);
        data.put("login_at", System.currentTimeMillis() / 1000);
        return reply(RET_OK, "", data);
    }

    private JSONObject userData(User user, Device device) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("fn_uid", user.uid);
        data.put("fn_deviceid", device.fnDeviceId);
        data.put("token", device.token);
        data.put("zt_deviceid", device.fnDeviceId);
        data.put("nickname", user.nickname);
        data.put("headimgurl", "");
        JSONObject bound = new JSONObject();
        for (int t : new int[]{6, 9}) {
            bound.put("" + t, user.accounts.containsKey(t));
        }
        data.put("acc_bind_status", bound);
        return data;
    }

    private JSONObject bind(User user, Map<String, String> params) throws JSONException {
        int type = type(params);
        String account = type == 1 ? null : account(type, null, params);
        if (account == null) {
            return reply(RET_BAD_LOGIN_TYPE, "bind type not supported", null);
        }
        if (account.isEmpty()) {
            return reply(RET_NO_ACCOUNT, "account missing", null);
        }
        String holder = bindings.get(type + ":" + account);
        if (holder != null && !holder.equals(user.uid)) {
            return reply(RET_BOUND_ELSEWHERE, "account already bound to another user", null);
        }
        String old = user.accounts.put(type, account);
        if (old != null && !old.equals(account)) {
            bindings.remove(type + ":" + old);
        }
        bindings.put(type + ":" + account, user.uid);
        JSONObject data = new JSONObject();
        data.put("fn_uid", user.uid);
        data.put("login_type", type);
        return reply(RET_OK, "", data);
    }

    private JSONObject delete(User user) throws JSONException {
        users.remove(user.uid);
        for (Map.Entry<Integer, String> e : user.accounts.entrySet()) {
            bindings.remove(e.getKey() + ":" + e.getValue());
        }
        for (Device d : devices.values()) {
            if (user.uid.equals(d.uid)) {
                d.uid = null;
            }
        }
        JSONObject data = new JSONObject();
        data.put("fn_uid", user.uid);
        return reply(RET_OK, "", data);
    }

    /** A user's friends: every other user of the server, in fn_uid order. */
    private JSONObject friends(User user) throws JSONException {
        JSONArray list = new JSONArray();
        for (User other : users.values()) {
            if (!other.uid.equals(user.uid)) {
                JSONObject f = new JSONObject();
                f.put("fn_uid", other.uid);
                f.put("nickname", other.nickname);
                f.put("headimgurl", "");
                list.put(f);
            }
        }
        JSONObject data = new JSONObject();
        data.put("friends", list);
        return reply(RET_OK, "", data);
    }

    private JSONObject order(Device device, String channel, Map<String, String> params, String productKey) throws JSONException {
        if (p(params, productKey).isEmpty()) {
            return reply(RET_BAD_ORDER, productKey + " missing", null);
        }
        String id = "FN" + p(params, "appid") + "-" + (nextOrder++);
        Order order = new Order(id, channel, p(params, "fn_uid"), new LinkedHashMap<>(params));
        orders.put(id, order);
        JSONObject data = new JSONObject();
        data.put("fn_orderid", id);
        if ("mcp".equals(channel)) {
            data.put("fntype14", "http://127.0.0.1:" + port + "/pay/mcp/page?fn_orderid=" + id);
        }
        return reply(RET_OK, id, data);
    }

    private JSONObject paid(Map<String, String> params) throws JSONException {
        Order order = orders.get(p(params, "fn_orderid"));
        if (order == null) {
            return reply(RET_NO_ORDER, "order not found", null);
        }
        String storePid = p(params, "store_pid");
        if (!storePid.isEmpty() && !storePid.equals(p(order.params, "store_pid"))) {
            return reply(RET_BAD_ORDER, "store_pid does not match the order", null);
        }
        order.status = "paid";
        JSONObject data = new JSONObject();
        data.put("fn_orderid", order.id);
        return reply(RET_OK, "", data);
    }

    private JSONObject payFailed(Map<String, String> params) throws JSONException {
        Order order = orders.get(p(params, "fn_orderid"));
        if (order == null) {
            return reply(RET_NO_ORDER, "order not found", null);
        }
        if (!"paid".equals(order.status)) {
            order.status = "failed";
        }
        return reply(RET_OK, "", null);
    }

    private JSONObject infoCheck(Map<String, String> params) throws JSONException {
        List<Integer> methods = payMethods.get(p(params, "appid"));
        if (methods == null) {
            methods = DEFAULT_PAY_METHODS;
        }
        if (methods.isEmpty()) {
            return reply(RET_FEATURE_OFF, "pay view off", null);
        }
        JSONObject o = reply(RET_OK, "", null);
        o.put("pms", new JSONArray(methods));
        return o;
    }

    private synchronized String mcpPage(String orderId) {
        Order order = orderId == null ? null : orders.get(orderId);
        if (order == null || !"mcp".equals(order.channel)) {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Pay</title></head><body>"
                + "<h3>" + esc(p(order.params, "title")) + "</h3>"
                + "<p>Order " + esc(order.id) + "</p>"
                + "<p>Price " + esc(p(order.params, "price")) + "</p>"
                + "<p>Status " + esc(order.status) + "</p>"
                // No payment is taken here: leaving the page answers the app's bridge "unpaid".
                + "<button onclick='HybridAPI.sendToNative(JSON.stringify({Ret:1,Msg:\"unpaid\",OrderId:\""
                + esc(order.id) + "\"}))'>Close</button>"
                + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
