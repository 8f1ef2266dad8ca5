// Stand-in for the app's own backend server, which can't be had. A small HTTP server on 127.0.0.1
// (JDK com.sun.net.httpserver) that answers the requests of network.ApiService (G3): form POSTs to
// api/... carrying the common parameters of app.common.AppConfig.buildCommonParams, signed with
// com.zhy.bylife.Sign. Catalogue data (columns, programmes with episodes and video URLs, teachers,
// themes, products, cards, agreement text) comes from standin/catalogue.json; users, logins,
// favourites, history, orders, points and sign-ins are kept in memory. Orders stay unpaid until
// payOrder is called (by a test). "{host}" in the catalogue stands for this server's base URL, and
// media/... answers images as small generated PNGs (other media: files under stubs/standin/media, if any).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zhy.bylife.Sign;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class StandInServer {

    /** The common parameters AppConfig.buildCommonParams puts in before it signs. */
    static final List<String> SIGNED_KEYS = Arrays.asList("app_version", "build_version", "category_id", "channel_id", "device_id", "timestamp");

    private static final long DAY = 24L * 3600 * 1000;
    private static final int POINT_PAGE_SIZE = 20;

    private static HttpServer server;
    private static String base;
    private static JsonObject cat;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    // in-memory state
    private static final Map<String, User> users = new HashMap<>();      // user name -> user
    private static final Map<String, User> guests = new HashMap<>();     // device id -> guest
    private static final Map<String, User> tokens = new HashMap<>();     // token -> user
    private static final Map<String, String> verifyCodes = new HashMap<>();  // phone -> code
    private static final Map<String, User> qrConfirmed = new HashMap<>();    // device id -> user
    private static final Map<String, Order> orders = new LinkedHashMap<>();  // order id -> order
    private static final Map<String, String> usedCards = new HashMap<>();    // verify code -> user id
    private static final Map<String, int[]> programCounts = new HashMap<>(); // program id -> {visits, likes}
    private static final List<String> logs = new ArrayList<>();
    private static final Random random = new Random();

    private StandInServer() {
    }

    /** Starts the server on a free port of 127.0.0.1 (once) and returns the port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            cat = JsonParser.parseString(readCatalogue()).getAsJsonObject();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StandInServer::handle);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return server.getAddress().getPort();
    }

    /** Base URL with a trailing slash, the value for the app's server setting. */
    public static synchronized String baseUrl() {
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The code a phone would get by SMS after requestVerifyCode, or null. */
    public static synchronized String verifyCode(String phone) {
        return verifyCodes.get(phone);
    }

    /** Marks an order (by order id or qr_key) paid, as a pay channel would; false when there is none. */
    public static synchronized boolean payOrder(String idOrQrKey) {
        for (Order o : orders.values()) {
            if (o.id.equals(idOrQrKey) || idOrQrKey.equals(o.qrKey)) {
                if (!o.paid) {
                    markPaid(o, "扫码支付");
                }
                return true;
            }
        }
        return false;
    }

    /** The logs uploaded so far, each "type|content_id|content". */
    public static synchronized List<String> uploadedLogs() {
        return new ArrayList<>(logs);
    }

    // ------------------------------------------------------------------

    private static String readCatalogue() throws IOException {
        String file = System.getProperty("standin.catalogue");
        if (file != null) {
            return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        }
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/catalogue.json")) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return new String(Files.readAllBytes(Paths.get("stubs/standin/catalogue.json")), StandardCharsets.UTF_8);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("media/")) {
                serveMedia(ex, path);
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            Req req = new Req(p, ex.getRemoteAddress().getAddress().getHostAddress());
            JsonObject reply;
            synchronized (StandInServer.class) {
                try {
                    reply = answer(path, req);
                } catch (Fail f) {
                    reply = result(f.code, f.getMessage());
                }
            }
            if (reply == null) {
                send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String json = GSON.toJson(reply).replace("{host}", base);
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A file under stubs/standin/media when there is one; otherwise images are drawn, anything else is 404. */
    private static void serveMedia(HttpExchange ex, String path) throws IOException {
        String name = path.substring("media/".length());
        Path file = Paths.get("stubs/standin/media").resolve(name).normalize();
        if (file.startsWith(Paths.get("stubs/standin/media")) && Files.isRegularFile(file)) {
            send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
        } else if (name.endsWith(".png") || name.endsWith(".jpg")) {
            BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            Color c = new Color(Math.abs(name.hashCode()) % 0xffffff);
            for (int y = 0; y < 90; y++) {
                for (int x = 0; x < 160; x++) {
                    img.setRGB(x, y, (x / 20 + y / 15) % 2 == 0 ? c.getRGB() : c.darker().getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else {
            send(ex, 404, "text/plain", ("no media " + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------

    private static JsonObject answer(String path, Req r) {
        if (path.equals("pageServlet")) {
            return qrPage(r);
        }
        if (!path.startsWith("api/")) {
            return null;
        }
        checkSign(r);
        switch (path.substring(4)) {
            case "app/enter": return enter(r);
            case "app/update": return appUpdate();
            case "app/dialog": return dialog(r);
            case "home/recommend": return recommend();
            case "home/plaza": return plaza();
            case "home/find": return find(r);
            case "program/hot": return hot();
            case "program/list": return programList(r);
            case "program/detail": return programDetail(r);
            case "program/search": return search(r);
            case "program/favorite": return favoriteProgram(r);
            case "program/like": return like(r);
            case "program/play": return play(r);
            case "theme/detail": return theme(r);
            case "record/play": return playRecord(r);
            case "log/upload": return uploadLog(r);
            case "user/push_token": who(r).pushToken = r.s("push_token"); return ok();
            case "location/ip": return ipLocation(r);
            case "login/verify_code": return sendVerifyCode(r);
            case "login/account": return loginWithCode(r);
            case "login/password": return loginWithPassword(r);
            case "login/register": return register(r);
            case "login/third": return loginThird(r);
            case "login/qr": return pollQr(r);
            case "user/person": return person(r);
            case "user/info": return personalInfo(r);
            case "user/header": return header(r);
            case "user/sign_in": return signIn(r);
            case "user/plays": return userPlays(r);
            case "user/favorites": return userFavorites(r);
            case "user/common_interests": return commonInterests(r);
            case "user/focus_users": return focusUsers(r);
            case "user/focus": return focusUser(r);
            case "teacher/list": return teacherList();
            case "teacher/detail": return teacherDetail(r);
            case "teacher/favorite": return favoriteTeacher(r);
            case "teacher/favorites": return favoriteTeachers(r);
            case "point/list": return pointList(r);
            case "point/video": return videoPoint(r);
            case "point/flip": return flip(r);
            case "card/list": return cardList(r);
            case "card/bind": return bindCard(r);
            case "product/list": return products(false);
            case "product/exchange_list": return products(true);
            case "product/exchange": return exchange(r);
            case "order/products": return orderProducts(r);
            case "order/create": return createOrder(r);
            case "order/verify": return verifyPay(r);
            case "order/query": return queryPay(r);
            case "order/mine": return myOrders(r);
            default: return null;
        }
    }

    private static void checkSign(Req r) {
        Map<String, String> signed = new HashMap<>();
        for (String k : SIGNED_KEYS) {
            if (r.p.containsKey(k)) {
                signed.put(k, r.p.get(k));
            }
        }
        if (r.s("sign").isEmpty() || !Sign.get(signed, str(cat, "sign_key")).equals(r.s("sign"))) {
            throw new Fail("40003", "签名错误");
        }
    }

    // ---------------- identity ----------------

    /** The logged-in user of the token, or the device's guest when no token is sent. */
    private static User who(Req r) {
        String token = r.s("token");
        if (!token.isEmpty()) {
            User u = tokens.get(token);
            if (u == null) {
                throw new Fail("41002", "登录已失效，请重新登录");
            }
            return u;
        }
        String device = r.s("device_id");
        User g = guests.get(device);
        if (g == null) {
            g = new User("g" + device, true);
            g.nick = "游客";
            guests.put(device, g);
        }
        return g;
    }

    private static User loggedIn(Req r) {
        User u = who(r);
        if (u.guest) {
            throw new Fail("41002", "请先登录");
        }
        return u;
    }

    private static JsonObject loginReply(User u, String regMsg) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        JsonObject o = ok();
        o.addProperty("token", token);
        o.addProperty("reg_msg", regMsg);
        return o;
    }

    private static User newUser(String name, String passwordMd5) {
        User u = new User("u" + (users.size() + 1), false);
        u.userName = name;
        u.password = passwordMd5;
        u.nick = name.length() > 4 ? "用户" + name.substring(name.length() - 4) : "用户" + name;
        users.put(name, u);
        return u;
    }

    // ---------------- start / home ----------------

    private static JsonObject enter(Req r) {
        JsonObject o = ok();
        JsonObject app = cat.getAsJsonObject("app");
        o.addProperty("background_image", str(app, "background_image"));
        o.add("enter_intercept_list", orEmpty(cat.get("enter_intercepts")));
        o.add("exit_intercept_list", orEmpty(cat.get("exit_intercepts")));
        o.add("info_version", toInt(str(app, "version_number")) > toInt(r.s("app_version")) ? versionInfo() : JsonNull.INSTANCE);
        User u = tokens.get(r.s("token"));
        if (r.s("token").isEmpty()) {
            o.add("login_info", JsonNull.INSTANCE);
        } else {
            JsonObject li = new JsonObject();
            li.addProperty("is_login_succ", u != null);
            li.addProperty("token", u != null ? r.s("token") : "");
            o.add("login_info", li);
        }
        o.add("notice_list", cat.get("notices"));
        o.addProperty("is_debug", app.get("is_debug").getAsBoolean());
        return o;
    }

    /** A pop-up window of the catalogue's "dialogs" by its id, items under detail_arr. */
    private static JsonObject dialog(Req r) {
        JsonObject d = byId("dialogs", "id", r.s("dialog_id"));
        if (d == null) {
            throw new Fail("44005", "弹窗不存在");
        }
        JsonObject o = ok();
        o.add("pop_up_window_obj", d);
        return o;
    }

    private static JsonObject versionInfo() {
        JsonObject app = cat.getAsJsonObject("app");
        JsonObject v = new JsonObject();
        for (String k : new String[]{"apk_size", "comment", "download_url", "version_number"}) {
            v.addProperty(k, str(app, k));
        }
        v.addProperty("is_force", app.get("is_force").getAsBoolean());
        return v;
    }

    private static JsonObject appUpdate() {
        JsonObject o = ok();
        JsonObject v = versionInfo();
        for (String k : v.keySet()) {
            o.add(k, v.get(k));
        }
        return o;
    }

    private static JsonObject recommend() {
        JsonObject o = ok();
        JsonArray columns = new JsonArray();
        for (JsonObject c : list("columns")) {
            if (str(c, "parent_id").isEmpty()) {
                columns.add(column(c));
            }
        }
        o.add("column_list", columns);
        o.add("rebo_list", rebo(10));
        o.add("recommend_list", recommends("home"));
        JsonArray zl = new JsonArray();
        for (JsonObject z : list("zhuanlan")) {
            JsonObject zo = new JsonObject();
            zo.addProperty("name", str(z, "name"));
            zo.addProperty("style", str(z, "style"));
            JsonArray details = new JsonArray();
            for (JsonElement e : z.getAsJsonArray("details")) {
                JsonObject d = e.getAsJsonObject().deepCopy();
                d.addProperty("umeng_event", "");
                details.add(d);
            }
            zo.add("detail_list", details);
            zl.add(zo);
        }
        o.add("zhuanlan_list", zl);
        return o;
    }

    private static JsonObject plaza() {
        Map<Integer, JsonArray> groups = new java.util.TreeMap<>();
        for (JsonObject c : list("columns")) {
            if (str(c, "parent_id").isEmpty()) {
                groups.computeIfAbsent(c.get("group").getAsInt(), k -> new JsonArray()).add(column(c));
            }
        }
        JsonObject o = ok();
        JsonArray all = new JsonArray();
        groups.values().forEach(all::add);
        o.add("column_list", all);
        o.add("recommend_list", recommends("plaza"));
        return o;
    }

    /** Other users who have watched something, with what they watched. */
    private static JsonObject find(Req r) {
        User me = who(r);
        JsonArray interests = new JsonArray();
        for (User u : users.values()) {
            if (u != me && !u.history.isEmpty()) {
                JsonObject ci = new JsonObject();
                ci.add("label_images", labels(u));
                ci.addProperty("head_portrait", avatar(u.headerIndex));
                ci.addProperty("id", u.id);
                ci.addProperty("level", String.valueOf(level(u)));
                ci.addProperty("nick_name", u.nick);
                ci.addProperty("is_focus", 0);
                ci.add("play_list", playList(u));
                ci.addProperty("umeng_event", "");
                interests.add(ci);
            }
        }
        JsonObject o = ok();
        o.add("common_interest_list", interests);
        o.add("recommend_list", recommends("find"));
        return o;
    }

    private static JsonObject hot() {
        JsonObject o = ok();
        o.add("rebo_list", rebo(20));
        return o;
    }

    /** Programmes by visits, most first. */
    private static JsonArray rebo(int max) {
        List<JsonObject> ps = new ArrayList<>(list("programs"));
        ps.sort((a, b) -> visits(b) - visits(a));
        JsonArray arr = new JsonArray();
        for (int i = 0; i < ps.size() && i < max; i++) {
            JsonObject p = ps.get(i);
            JsonObject rb = new JsonObject();
            rb.addProperty("image_hori", str(p, "image_hori"));
            rb.addProperty("image_vert", str(p, "image_vert"));
            rb.addProperty("program_id", str(p, "id"));
            rb.addProperty("program_name", str(p, "name"));
            rb.addProperty("top_label", i + 1);
            arr.add(rb);
        }
        return arr;
    }

    private static JsonArray recommends(String page) {
        JsonArray arr = new JsonArray();
        for (JsonObject rc : list("recommends")) {
            if (str(rc, "page").equals(page)) {
                JsonObject o = rc.deepCopy();
                o.remove("page");
                o.addProperty("umeng_event", "");
                arr.add(o);
            }
        }
        return arr;
    }

    private static JsonObject column(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("style", str(c, "style"));
        o.addProperty("column_id", str(c, "column_id"));
        o.addProperty("image", str(c, "image"));
        o.addProperty("parent_ids", parentIds(c));
        o.addProperty("umeng_event", "");
        return o;
    }

    /** Ancestor ids joined with "_", top first; "" for a top column. */
    private static String parentIds(JsonObject c) {
        String parent = str(c, "parent_id");
        if (parent.isEmpty()) {
            return "";
        }
        JsonObject pc = byId("columns", "column_id", parent);
        String up = pc == null ? "" : parentIds(pc);
        return up.isEmpty() ? parent : up + "_" + parent;
    }

    // ---------------- programmes ----------------

    private static JsonObject programList(Req r) {
        String columnId = r.s("column_id");
        JsonObject col = byId("columns", "column_id", columnId);
        if (col == null) {
            throw new Fail("44001", "专栏不存在");
        }
        Set<String> ids = new HashSet<>(Collections.singleton(columnId));
        JsonArray labels = new JsonArray();
        for (JsonObject c : list("columns")) {
            if (str(c, "parent_id").equals(columnId)) {
                ids.add(str(c, "column_id"));
                JsonObject l = new JsonObject();
                l.addProperty("child_id", str(c, "column_id"));
                l.addProperty("img_cur", str(c, "img_cur"));
                l.addProperty("img_nor", str(c, "img_nor"));
                labels.add(l);
            }
        }
        JsonArray programs = new JsonArray();
        for (JsonObject p : list("programs")) {
            if (ids.contains(str(p, "column_id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("from_column_id", columnId);
                o.addProperty("is_horit", true);
                o.addProperty("child_ids", str(p, "column_id"));
                o.addProperty("image_hori", str(p, "image_hori"));
                o.addProperty("image_vert", str(p, "image_vert"));
                o.addProperty("pay_type", str(p, "pay_type"));
                o.addProperty("is_new", str(p, "is_new"));
                o.addProperty("program_id", str(p, "id"));
                o.addProperty("program_name", str(p, "name"));
                o.addProperty("umeng_event", "");
                programs.add(o);
            }
        }
        JsonObject o = ok();
        o.add("child_label_list", labels);
        o.add("program_list", programs);
        o.add("recommend_list", recommends("column:" + columnId));
        o.addProperty("column_name", str(col, "name"));
        return o;
    }

    private static JsonObject programDetail(Req r) {
        JsonObject p = program(r.s("program_id"));
        User u = who(r);
        String id = str(p, "id");
        JsonObject history = u.history.get(id);
        JsonArray episodes = p.getAsJsonArray("episodes");
        int lastIndex = 0;
        int lastTime = 0;
        if (history != null) {
            for (int i = 0; i < episodes.size(); i++) {
                if (str(episodes.get(i).getAsJsonObject(), "id").equals(str(history, "video_id"))) {
                    lastIndex = i;
                }
            }
            lastTime = (int) history.get("time").getAsLong();
        }
        JsonObject bi = new JsonObject();
        bi.addProperty("allow_time", str(p, "allow_time"));
        bi.addProperty("column_id", str(p, "column_id"));
        JsonObject col = byId("columns", "column_id", str(p, "column_id"));
        String chain = col == null ? "" : parentIds(col);
        bi.addProperty("column_ids", chain.isEmpty() ? str(p, "column_id") : chain + "_" + str(p, "column_id"));
        bi.addProperty("description", str(p, "description"));
        bi.addProperty("id", id);
        bi.addProperty("image_hori", str(p, "image_hori"));
        bi.addProperty("name", str(p, "name"));
        bi.addProperty("pay_type", str(p, "pay_type"));
        bi.addProperty("is_new", str(p, "is_new"));
        bi.addProperty("star", str(p, "star"));
        bi.addProperty("total_visit", String.valueOf(visits(p)));
        bi.addProperty("is_buy", ownsAny(u, str(p, "product_ids")) ? 1 : 0);
        bi.addProperty("is_favorite", u.favPrograms.containsKey(id) ? 1 : 0);
        bi.addProperty("clickType", 0);
        bi.addProperty("is_good", u.liked.contains(id) ? 1 : 0);
        bi.addProperty("last_play_video_index", lastIndex);
        bi.addProperty("last_play_video_time", lastTime);
        JsonArray related = new JsonArray();
        for (JsonObject o : list("programs")) {
            if (!str(o, "id").equals(id) && str(o, "column_id").equals(str(p, "column_id"))) {
                JsonObject rp = new JsonObject();
                rp.addProperty("from_column_id", str(o, "column_id"));
                rp.addProperty("id", str(o, "id"));
                rp.addProperty("image_vert", str(o, "image_vert"));
                rp.addProperty("name", str(o, "name"));
                related.add(rp);
            }
        }
        JsonArray videos = new JsonArray();
        boolean paid = "1".equals(str(p, "pay_type"));
        for (int i = 0; i < episodes.size(); i++) {
            JsonObject e = episodes.get(i).getAsJsonObject();
            JsonObject v = new JsonObject();
            v.addProperty("id", str(e, "id"));
            v.addProperty("name", str(e, "name"));
            v.addProperty("play_url", str(e, "play_url"));
            v.addProperty("video_img", str(p, "image_hori"));
            v.addProperty("disPlayFreeLabel", paid && e.get("free").getAsBoolean());
            v.addProperty("position", String.valueOf(i));
            v.addProperty("episode", i + 1);
            v.addProperty("isSelect", false);
            v.addProperty("rxTag", str(e, "id"));
            videos.add(v);
        }
        JsonObject info = new JsonObject();
        info.add("program_base_info", bi);
        info.add("related_program_list", related);
        info.add("video_list", videos);
        JsonObject o = ok();
        o.add("program_info", info);
        JsonObject t = byId("teachers", "id", str(p, "teacher_id"));
        if (t == null) {
            o.add("teacher_info", JsonNull.INSTANCE);
        } else {
            JsonObject ti = new JsonObject();
            ti.addProperty("description", str(t, "description"));
            ti.addProperty("id", str(t, "id"));
            ti.addProperty("image_5x_header", str(t, "image_5x_header"));
            ti.add("label_images", t.get("label_images"));
            ti.addProperty("name", str(t, "name"));
            o.add("teacher_info", ti);
        }
        return o;
    }

    /** Name or pinyin initials containing the keyword, one page of rows. */
    private static JsonObject search(Req r) {
        String kw = r.s("keyword").toUpperCase(Locale.ROOT);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : list("programs")) {
            if (!kw.isEmpty() && (str(p, "name").toUpperCase(Locale.ROOT).contains(kw) || str(p, "initials").contains(kw))) {
                hits.add(p);
            }
        }
        JsonArray rows = new JsonArray();
        for (JsonObject p : page(hits, r.i("page", 1), r.i("page_size", 20))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", str(p, "id"));
            row.addProperty("image", str(p, "image_vert"));
            rows.add(row);
        }
        JsonObject listObj = new JsonObject();
        listObj.add("row", rows);
        JsonObject o = ok();
        o.add("list", listObj);
        return o;
    }

    private static JsonObject favoriteProgram(Req r) {
        User u = loggedIn(r);
        JsonObject p = program(r.s("program_id"));
        if ("1".equals(r.s("status"))) {
            u.favPrograms.remove(str(p, "id"));
            u.favPrograms.put(str(p, "id"), r.s("column_id").isEmpty() ? str(p, "column_id") : r.s("column_id"));
            return result("0", "收藏成功");
        }
        u.favPrograms.remove(str(p, "id"));
        return result("0", "已取消收藏");
    }

    private static JsonObject like(Req r) {
        User u = who(r);
        JsonObject p = program(r.s("program_id"));
        int count = Math.max(0, r.i("count", 0));
        int[] c = counts(p);
        c[1] += count;
        if (count > 0) {
            u.liked.add(str(p, "id"));
        }
        return result("0", String.valueOf(c[1]));
    }

    private static JsonObject play(Req r) {
        counts(program(r.s("program_id")))[0]++;
        return ok();
    }

    private static JsonObject theme(Req r) {
        JsonObject t = byId("themes", "id", r.s("theme_id"));
        if (t == null) {
            throw new Fail("44003", "专题不存在");
        }
        User u = who(r);
        JsonObject td = t.deepCopy();
        td.remove("items");
        String perm = str(t, "permission_product_ids");
        td.addProperty("has_permission", perm.isEmpty() || ownsAny(u, perm));
        td.add("detail_arr", t.get("items"));
        JsonObject o = ok();
        o.add("theme_detail", td);
        return o;
    }

    // ---------------- records / logs ----------------

    private static JsonObject playRecord(Req r) {
        User u = who(r);
        JsonObject p = program(r.s("program_id"));
        JsonObject h = new JsonObject();
        h.addProperty("program_id", str(p, "id"));
        h.addProperty("column_id", r.s("column_id").isEmpty() ? str(p, "column_id") : r.s("column_id"));
        h.addProperty("video_id", r.s("video_id"));
        h.addProperty("time", r.l("time", 0));
        h.addProperty("status", r.s("status"));
        u.history.remove(str(p, "id"));
        u.history.put(str(p, "id"), h);
        return ok();
    }

    private static JsonObject uploadLog(Req r) {
        logs.add(r.s("type") + "|" + r.s("content_id") + "|" + r.s("content"));
        return ok();
    }

    /** AMap-style IP location from the caller's address; unknown addresses get an empty city. */
    private static JsonObject ipLocation(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("info", "OK");
        o.addProperty("infocode", "10000");
        String[] keys = {"province", "city", "adcode", "rectangle"};
        JsonObject hit = null;
        for (JsonObject loc : list("ip_locations")) {
            if (r.remote.startsWith(str(loc, "prefix"))) {
                hit = loc;
                break;
            }
        }
        for (String k : keys) {
            o.addProperty(k, hit == null ? "" : str(hit, k));
        }
        return o;
    }

    // ---------------- login ----------------

    private static JsonObject sendVerifyCode(Req r) {
        String phone = r.s("user_name");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("41011", "手机号格式不正确");
        }
        verifyCodes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
        return result("0", "验证码已发送");
    }

    /** Phone + verify code: registers the phone when new, otherwise sets its password; then logs in. */
    private static JsonObject loginWithCode(Req r) {
        String phone = r.s("user_name");
        String code = verifyCodes.get(phone);
        if (code == null || !code.equals(r.s("verify_code"))) {
            throw new Fail("41012", "验证码错误");
        }
        if (r.s("password").isEmpty()) {
            throw new Fail("41013", "请输入密码");
        }
        verifyCodes.remove(phone);
        User u = users.get(phone);
        if (u == null) {
            return loginReply(newUser(phone, r.s("password")), "注册成功");
        }
        u.password = r.s("password");
        return loginReply(u, null);
    }

    private static JsonObject loginWithPassword(Req r) {
        User u = users.get(r.s("user_name"));
        if (u == null || u.password.isEmpty() || !u.password.equals(r.s("password"))) {
            throw new Fail("41014", "账号或密码错误");
        }
        return loginReply(u, null);
    }

    private static JsonObject register(Req r) {
        String name = r.s("user_name");
        if (name.isEmpty() || r.s("password").isEmpty()) {
            throw new Fail("41013", "请输入账号和密码");
        }
        if (users.containsKey(name)) {
            throw new Fail("41015", "账号已存在");
        }
        return loginReply(newUser(name, r.s("password")), "注册成功");
    }

    private static JsonObject loginThird(Req r) {
        if (r.s("open_id").isEmpty() || r.s("login_type").isEmpty()) {
            throw new Fail("41016", "第三方登录信息不完整");
        }
        String name = r.s("login_type") + ":" + r.s("open_id");
        User u = users.get(name);
        boolean isNew = u == null;
        if (isNew) {
            u = newUser(name, "");
        }
        return loginReply(u, isNew ? "注册成功" : null);
    }

    /** Polled by the TV: hands over the account a phone confirmed for this device, once. */
    private static JsonObject pollQr(Req r) {
        User u = qrConfirmed.remove(r.s("device_id"));
        if (u == null) {
            throw new Fail("41017", "等待扫码");
        }
        JsonObject o = ok();
        o.addProperty("user_name", u.userName);
        o.addProperty("password", u.password);
        return o;
    }

    /** The page the QR code opens on a phone; its form sends url, device_id, user_name and password. */
    private static JsonObject qrPage(Req r) {
        String name = r.s("user_name");
        String pwd = md5(r.s("password"));
        if (name.isEmpty() || r.s("password").isEmpty() || r.s("device_id").isEmpty()) {
            throw new Fail("41013", "请输入账号和密码");
        }
        User u = users.get(name);
        if ("qrRegister".equals(r.s("url"))) {
            if (u != null) {
                throw new Fail("41015", "账号已存在");
            }
            u = newUser(name, pwd);
        } else if (u == null || !u.password.equals(pwd)) {
            throw new Fail("41014", "账号或密码错误");
        }
        qrConfirmed.put(r.s("device_id"), u);
        return result("0", "已确认，请在电视上继续");
    }

    // ---------------- user ----------------

    private static JsonObject person(Req r) {
        User u = who(r);
        JsonObject o = ok();
        o.addProperty("card_count", u.cards.size());
        o.addProperty("current_point", u.points);
        JsonArray favs = new JsonArray();
        for (Map.Entry<String, String> f : reversed(u.favPrograms.entrySet())) {
            JsonObject p = byId("programs", "id", f.getKey());
            JsonObject fo = new JsonObject();
            fo.addProperty("id", f.getKey());
            fo.addProperty("image_vert", str(p, "image_vert"));
            fo.addProperty("image_hori", str(p, "image_hori"));
            fo.addProperty("name", str(p, "name"));
            fo.addProperty("from_column_id", f.getValue());
            favs.add(fo);
        }
        o.add("favorite_list", favs);
        JsonArray teachers = new JsonArray();
        for (String tid : reversed(u.favTeachers)) {
            JsonObject t = byId("teachers", "id", tid);
            JsonObject fo = new JsonObject();
            fo.addProperty("id", tid);
            fo.addProperty("img_header", str(t, "img_header"));
            fo.add("label_images", t.get("label_images"));
            fo.addProperty("name", str(t, "name"));
            teachers.add(fo);
        }
        o.add("favorite_teacher_list", teachers);
        o.add("focus_user_list", new JsonArray());
        o.addProperty("is_sign", u.signDates.contains(today()) ? 1 : 0);
        o.addProperty("is_sign_activity", u.signDates.isEmpty() ? 0 : 1);
        o.add("notice_list", cat.get("notices"));
        o.add("play_list", playList(u));
        o.add("user_info", userInfo(u, r));
        return o;
    }

    /** One page of the user's play history, latest first. */
    private static JsonObject userPlays(Req r) {
        JsonArray all = playList(who(r));
        JsonArray arr = new JsonArray();
        for (com.google.gson.JsonElement e : page(all.asList(), r.i("page", 1), r.i("page_size", 30))) {
            arr.add(e);
        }
        JsonObject o = ok();
        o.add("play_list", arr);
        return o;
    }

    /** One page of the user's favourite programmes, latest first. */
    private static JsonObject userFavorites(Req r) {
        User u = who(r);
        JsonArray arr = new JsonArray();
        for (Map.Entry<String, String> f : page(reversed(u.favPrograms.entrySet()), r.i("page", 1), r.i("page_size", 30))) {
            JsonObject p = byId("programs", "id", f.getKey());
            JsonObject fo = new JsonObject();
            fo.addProperty("id", f.getKey());
            fo.addProperty("image_vert", str(p, "image_vert"));
            fo.addProperty("image_hori", str(p, "image_hori"));
            fo.addProperty("name", str(p, "name"));
            fo.addProperty("from_column_id", f.getValue());
            arr.add(fo);
        }
        JsonObject o = ok();
        o.add("favorite_list", arr);
        return o;
    }

    /** One page of the other users who have watched something, as the find page lists them. */
    private static JsonObject commonInterests(Req r) {
        User me = who(r);
        List<User> others = new ArrayList<>();
        for (User u : users.values()) {
            if (u != me && !u.history.isEmpty()) {
                others.add(u);
            }
        }
        JsonArray arr = new JsonArray();
        for (User u : page(others, r.i("page", 1), r.i("page_size", 20))) {
            arr.add(student(u, me));
        }
        JsonObject o = ok();
        o.add("common_interest_list", arr);
        return o;
    }

    /** One page of the users this user follows, latest first. */
    private static JsonObject focusUsers(Req r) {
        User me = loggedIn(r);
        JsonArray arr = new JsonArray();
        for (String id : page(reversed(me.focusUsers), r.i("page", 1), r.i("page_size", 20))) {
            User u = userById(id);
            if (u != null) {
                arr.add(student(u, me));
            }
        }
        JsonObject o = ok();
        o.add("focus_user_list", arr);
        return o;
    }

    /** status 1 follows user_id, anything else unfollows. */
    private static JsonObject focusUser(Req r) {
        User me = loggedIn(r);
        User u = userById(r.s("user_id"));
        if (u == null || u == me) {
            throw new Fail("45101", "同学不存在");
        }
        if ("1".equals(r.s("status"))) {
            me.focusUsers.add(u.id);
            return result("0", "关注成功");
        }
        me.focusUsers.remove(u.id);
        return result("0", "已取消关注");
    }

    private static User userById(String id) {
        for (User u : users.values()) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject student(User u, User me) {
        JsonObject ci = new JsonObject();
        ci.add("label_images", labels(u));
        ci.addProperty("head_portrait", avatar(u.headerIndex));
        ci.addProperty("id", u.id);
        ci.addProperty("level", String.valueOf(level(u)));
        ci.addProperty("nick_name", u.nick);
        ci.addProperty("is_focus", me.focusUsers.contains(u.id) ? 1 : 0);
        ci.add("play_list", playList(u));
        ci.addProperty("umeng_event", "");
        return ci;
    }

    private static JsonObject personalInfo(Req r) {
        User u = who(r);
        JsonObject o = ok();
        o.add("user_info", userInfo(u, r));
        return o;
    }

    private static JsonObject header(Req r) {
        User u = loggedIn(r);
        int index = r.i("header_index", -1);
        if (index < 0 || index >= cat.getAsJsonArray("avatars").size()) {
            throw new Fail("45001", "头像不存在");
        }
        u.headerIndex = index;
        JsonObject o = ok();
        o.addProperty("head_portrait", avatar(index));
        return o;
    }

    private static JsonObject signIn(Req r) {
        User u = loggedIn(r);
        String today = today();
        if (u.signDates.contains(today)) {
            throw new Fail("42101", "今日已签到");
        }
        u.signDates.add(today);
        int days = 0;
        for (LocalDate d = LocalDate.now(); u.signDates.contains(d.toString()); d = d.minusDays(1)) {
            days++;
        }
        JsonObject pts = cat.getAsJsonObject("points");
        int point = pts.get("sign_in").getAsInt();
        String lucky = "";
        if (days % 7 == 0) {
            point += pts.get("sign_in_week_bonus").getAsInt();
            lucky = "连续签到" + days + "天，额外奖励" + pts.get("sign_in_week_bonus").getAsInt() + "积分";
        }
        addPoints(u, point, "1", "签到");
        JsonObject o = ok();
        o.addProperty("activity_id", pts.get("sign_activity_id").getAsInt());
        o.addProperty("lucky_info_message", lucky);
        o.addProperty("sign_count", days);
        o.addProperty("sign_point", point);
        return o;
    }

    private static JsonObject userInfo(User u, Req r) {
        JsonObject ui = new JsonObject();
        ui.addProperty("head_portrait", avatar(u.headerIndex));
        ui.addProperty("header_index", u.headerIndex);
        ui.addProperty("id", u.guest ? r.s("device_id") : u.id);
        ui.add("label_images", labels(u));
        ui.addProperty("level", String.valueOf(level(u)));
        ui.addProperty("nick_name", u.nick);
        ui.addProperty("reg_date", u.regDate);
        ui.addProperty("user_name", u.userName);
        return ui;
    }

    private static JsonArray playList(User u) {
        JsonArray arr = new JsonArray();
        for (JsonObject h : reversed(u.history.values())) {
            JsonObject p = byId("programs", "id", str(h, "program_id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", str(h, "video_id"));
            o.addProperty("image_vert", str(p, "image_vert"));
            o.addProperty("name", str(p, "name"));
            o.addProperty("from_column_id", str(h, "column_id"));
            o.addProperty("program_id", str(p, "id"));
            arr.add(o);
        }
        return arr;
    }

    /** Label images of the products the user owns now. */
    private static JsonArray labels(User u) {
        JsonArray arr = new JsonArray();
        for (JsonObject prod : list("products")) {
            if (owns(u, str(prod, "id")) && !str(prod, "label_image").isEmpty()) {
                arr.add(str(prod, "label_image"));
            }
        }
        return arr;
    }

    private static int level(User u) {
        return 1 + u.earned / 100;
    }

    private static String avatar(int index) {
        JsonArray a = cat.getAsJsonArray("avatars");
        return a.get(Math.min(Math.max(index, 0), a.size() - 1)).getAsString();
    }

    // ---------------- teachers ----------------

    private static JsonObject teacherList() {
        Map<String, JsonArray> byColumn = new LinkedHashMap<>();
        for (JsonObject t : list("teachers")) {
            byColumn.computeIfAbsent(str(t, "column_id"), k -> new JsonArray()).add(teacher(t));
        }
        JsonArray arr = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byColumn.entrySet()) {
            JsonObject ta = new JsonObject();
            ta.addProperty("column_id", e.getKey());
            JsonObject col = byId("columns", "column_id", e.getKey());
            ta.addProperty("column_name", col == null ? "" : str(col, "name"));
            ta.add("teacher_list", e.getValue());
            arr.add(ta);
        }
        JsonObject o = ok();
        o.add("teacher_array", arr);
        return o;
    }

    private static JsonObject teacher(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(t, "id"));
        o.addProperty("img_header", str(t, "img_header"));
        o.add("label_images", t.get("label_images"));
        o.addProperty("name", str(t, "name"));
        return o;
    }

    private static JsonObject teacherDetail(Req r) {
        JsonObject t = teacherOf(r.s("teacher_id"));
        User u = who(r);
        JsonArray programs = new JsonArray();
        for (JsonObject p : list("programs")) {
            if (str(p, "teacher_id").equals(str(t, "id"))) {
                JsonObject tp = new JsonObject();
                tp.addProperty("image_hori", str(p, "image_hori"));
                tp.addProperty("program_id", str(p, "id"));
                tp.addProperty("program_name", str(p, "name"));
                tp.addProperty("is_new", str(p, "is_new"));
                tp.addProperty("pay_type", str(p, "pay_type"));
                programs.add(tp);
            }
        }
        JsonObject bi = new JsonObject();
        bi.addProperty("description", str(t, "description"));
        bi.addProperty("id", str(t, "id"));
        bi.addProperty("image_5x_bg", str(t, "image_5x_bg"));
        bi.add("label_images", t.get("label_images"));
        bi.addProperty("name", str(t, "name"));
        JsonObject o = ok();
        o.addProperty("is_favorite_teacher", u.favTeachers.contains(str(t, "id")) ? 1 : 0);
        o.add("program_list", programs);
        o.add("teacher_base_info", bi);
        return o;
    }

    private static JsonObject favoriteTeacher(Req r) {
        User u = loggedIn(r);
        JsonObject t = teacherOf(r.s("teacher_id"));
        if ("1".equals(r.s("status"))) {
            u.favTeachers.add(str(t, "id"));
            return result("0", "关注成功");
        }
        u.favTeachers.remove(str(t, "id"));
        return result("0", "已取消关注");
    }

    private static JsonObject favoriteTeachers(Req r) {
        User u = loggedIn(r);
        JsonArray arr = new JsonArray();
        for (String tid : page(reversed(u.favTeachers), r.i("page", 1), r.i("page_size", 30))) {
            arr.add(teacher(byId("teachers", "id", tid)));
        }
        JsonObject o = ok();
        o.add("teacher_list", arr);
        return o;
    }

    // ---------------- points / cards / products ----------------

    private static JsonObject pointList(Req r) {
        User u = loggedIn(r);
        JsonArray arr = new JsonArray();
        page(u.pointLog, r.i("page", 1), POINT_PAGE_SIZE).forEach(arr::add);
        JsonObject obj = new JsonObject();
        obj.addProperty("point", u.points);
        obj.addProperty("level", level(u));
        JsonObject o = ok();
        o.add("point_list", arr);
        o.add("user_point_obj", obj);
        return o;
    }

    /** Points for watching a programme, once a day per programme. */
    private static JsonObject videoPoint(Req r) {
        User u = loggedIn(r);
        JsonObject p = program(r.s("program_id"));
        String key = today() + "|" + str(p, "id");
        if (!u.videoPoints.add(key)) {
            throw new Fail("42201", "今日该节目积分已领取");
        }
        int point = cat.getAsJsonObject("points").get("video").getAsInt();
        addPoints(u, point, "2", "观看《" + str(p, "name") + "》");
        JsonObject o = ok();
        o.addProperty("available_points", u.points);
        o.addProperty("point_message", "观看节目获得" + point + "积分");
        return o;
    }

    /**
     * One flip costs points; the gifts are laid out in the catalogue order turned by the day of the
     * year and the user's flip count, and the card at the chosen index (1-based) is what is won.
     */
    private static JsonObject flip(Req r) {
        User u = loggedIn(r);
        List<JsonObject> gifts = list("flip_gifts");
        int index = r.i("index", 0);
        if (index < 1 || index > gifts.size()) {
            throw new Fail("42302", "卡片不存在");
        }
        int cost = cat.getAsJsonObject("points").get("flip_cost").getAsInt();
        if (u.points < cost) {
            throw new Fail("42301", "积分不足");
        }
        addPoints(u, -cost, "3", "翻牌");
        int turn = (LocalDate.now().getDayOfYear() + u.flips++) % gifts.size();
        JsonArray list = new JsonArray();
        JsonObject won = null;
        for (int i = 0; i < gifts.size(); i++) {
            JsonObject g = gifts.get((i + turn) % gifts.size());
            if (i == index - 1) {
                won = g;
            }
            JsonObject go = new JsonObject();
            go.addProperty("image", str(g, "image"));
            go.addProperty("is_Luck", g.get("points").getAsInt() > 0 ? 1 : 0);
            list.add(go);
        }
        int gain = won.get("points").getAsInt();
        if (gain > 0) {
            addPoints(u, gain, "4", "翻牌奖励");
        }
        JsonObject o = ok();
        o.add("gift_list", list);
        o.addProperty("is_luck", gain > 0 ? 1 : 0);
        o.addProperty("available_points", u.points);
        o.addProperty("luck_msg", gain > 0 ? "恭喜获得" + gain + "积分" : "很遗憾，没有抽中");
        return o;
    }

    private static JsonObject cardList(Req r) {
        User u = loggedIn(r);
        JsonArray arr = new JsonArray();
        for (String code : u.cards) {
            JsonObject c = byId("cards", "verify_code", code);
            JsonObject o = new JsonObject();
            o.addProperty("number", 0);
            o.addProperty("image", str(c, "image"));
            o.addProperty("is_used", "1");
            o.addProperty("time_finish", str(c, "time_finish"));
            o.addProperty("verify_code", code);
            o.addProperty("over_time", expired(c));
            arr.add(o);
        }
        JsonObject o = ok();
        o.add("user_card_list", arr);
        return o;
    }

    /** Uses a card: its product is granted for the card's months. */
    private static JsonObject bindCard(Req r) {
        User u = loggedIn(r);
        JsonObject c = byId("cards", "verify_code", r.s("verify_code"));
        JsonObject o;
        if (c == null) {
            o = result("43001", "卡号不存在");
        } else if (usedCards.containsKey(str(c, "verify_code"))) {
            o = result("43014", "该卡已使用");
        } else if (expired(c)) {
            o = result("43005", "该卡已过期");
        } else {
            usedCards.put(str(c, "verify_code"), u.id);
            u.cards.add(str(c, "verify_code"));
            Order order = newOrder(u, str(c, "product_id"), c.get("month").getAsInt(), "card", "0.00");
            markPaid(order, "卡券兑换");
            o = result("0", "绑定成功");
        }
        o.addProperty("message", o.get("return_msg").getAsString());
        return o;
    }

    private static JsonObject products(boolean exchangeOnly) {
        JsonArray arr = new JsonArray();
        for (JsonObject p : list("products")) {
            if (!exchangeOnly || toInt(str(p, "point")) > 0) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"description", "flag_hot", "id", "image", "name", "point"}) {
                    o.addProperty(k, str(p, k));
                }
                o.addProperty("da_bao", p.get("da_bao").getAsBoolean());
                arr.add(o);
            }
        }
        JsonObject o = ok();
        o.add("product_list", arr);
        return o;
    }

    /** Buys a product with points, for its first price's months. */
    private static JsonObject exchange(Req r) {
        User u = loggedIn(r);
        JsonObject p = byId("products", "id", r.s("product_id"));
        if (p == null || toInt(str(p, "point")) <= 0) {
            throw new Fail("46001", "该商品不能兑换");
        }
        int cost = toInt(str(p, "point"));
        if (u.points < cost) {
            throw new Fail("42301", "积分不足");
        }
        addPoints(u, -cost, "5", "兑换" + str(p, "name"));
        JsonObject price = p.getAsJsonArray("prices").get(0).getAsJsonObject();
        markPaid(newOrder(u, str(p, "id"), price.get("month").getAsInt(), "point", "0.00"), "积分兑换");
        return result("0", "兑换成功");
    }

    // ---------------- orders ----------------

    /**
     * Products for the order page: the listed ids, else the programme's products, else those of the
     * column, else all. Each price gets a pending QR order of its own (qr_key).
     */
    private static JsonObject orderProducts(Req r) {
        User u = who(r);
        String ids = !r.s("product_ids").isEmpty() ? r.s("product_ids") : r.s("product_id");
        if (ids.isEmpty() && !r.s("program_id").isEmpty()) {
            ids = str(program(r.s("program_id")), "product_ids");
        }
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject p : list("products")) {
            boolean pick;
            if (!ids.isEmpty()) {
                pick = Arrays.asList(ids.split(",")).contains(str(p, "id"));
            } else if (!r.s("column_id").isEmpty()) {
                pick = Arrays.asList(str(p, "column_ids").split(",")).contains(r.s("column_id"));
            } else {
                pick = true;
            }
            if (pick) {
                chosen.add(p);
            }
        }
        JsonArray arr = new JsonArray();
        for (JsonObject p : chosen) {
            JsonArray prices = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("prices")) {
                JsonObject pr = e.getAsJsonObject();
                Order order = newOrder(u, str(p, "id"), pr.get("month").getAsInt(), "qrcode", str(pr, "price"));
                order.renew = pr.get("is_renew").getAsBoolean();
                order.qrKey = UUID.randomUUID().toString().replace("-", "");
                JsonObject po = new JsonObject();
                po.addProperty("is_renew", order.renew);
                po.addProperty("month", pr.get("month").getAsInt());
                po.addProperty("price", str(pr, "price"));
                po.addProperty("qr_key", order.qrKey);
                po.addProperty("time", pr.get("time").getAsInt());
                prices.add(po);
            }
            JsonObject d = new JsonObject();
            d.addProperty("circle_image", str(p, "circle_image"));
            d.addProperty("description", str(p, "description"));
            d.addProperty("id", str(p, "id"));
            d.addProperty("name", str(p, "name"));
            d.add("price_list", prices);
            arr.add(d);
        }
        JsonObject o = ok();
        o.add("product_detail_list", arr);
        return o;
    }

    private static JsonObject createOrder(Req r) {
        User u = loggedIn(r);
        JsonObject p = byId("products", "id", r.s("product_id"));
        if (p == null) {
            throw new Fail("46002", "商品不存在");
        }
        JsonObject price = null;
        for (JsonElement e : p.getAsJsonArray("prices")) {
            if (String.valueOf(e.getAsJsonObject().get("time").getAsInt()).equals(r.s("month"))) {
                price = e.getAsJsonObject();
            }
        }
        if (price == null) {
            throw new Fail("46003", "套餐不存在");
        }
        Order order = newOrder(u, str(p, "id"), price.get("month").getAsInt(), r.s("pay_channel"), str(price, "price"));
        order.renew = "1".equals(r.s("is_renew"));
        JsonObject o = ok();
        o.addProperty("order_id", order.id);
        o.addProperty("product_id", order.productId);
        o.addProperty("subject", str(p, "name"));
        o.addProperty("price", order.price);
        o.addProperty("month", order.month);
        o.addProperty("is_renew", order.renew ? 1 : 0);
        o.addProperty("pay_channel", order.payChannel);
        return o;
    }

    private static JsonObject verifyPay(Req r) {
        User u = loggedIn(r);
        Order o = orders.get(r.s("order_id"));
        if (o == null || !o.userId.equals(u.id)) {
            throw new Fail("41056", "订单不存在");
        }
        if (!o.paid) {
            throw new Fail("41055", "订单未支付");
        }
        return result("0", "支付成功");
    }

    /** "41054" once the QR order is paid, "0" while it waits. */
    private static JsonObject queryPay(Req r) {
        User u = who(r);
        for (Order o : orders.values()) {
            if (r.s("qr_key").equals(o.qrKey) && o.userId.equals(u.id)) {
                return o.paid ? result("41054", "支付成功") : result("0", "等待支付");
            }
        }
        throw new Fail("41056", "订单不存在");
    }

    private static JsonObject myOrders(Req r) {
        User u = loggedIn(r);
        SimpleDateFormat f = timeFormat();
        JsonArray arr = new JsonArray();
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.paid && o.userId.equals(u.id)) {
                mine.add(o);
            }
        }
        for (Order o : reversed(mine)) {
            JsonObject p = byId("products", "id", o.productId);
            JsonObject oo = new JsonObject();
            oo.addProperty("channel_desc", o.payChannel);
            oo.addProperty("image", str(p, "image"));
            oo.addProperty("pay_type_desc", o.payTypeDesc);
            oo.addProperty("product_id", o.productId);
            oo.addProperty("time_add", f.format(new Date(o.timeAdd)));
            oo.addProperty("time_finish", f.format(new Date(o.timeFinish)));
            arr.add(oo);
        }
        JsonObject o = ok();
        o.add("order_list", arr);
        return o;
    }

    private static Order newOrder(User u, String productId, int month, String channel, String price) {
        Order o = new Order();
        o.id = "O" + System.currentTimeMillis() + (orders.size() + 1);
        o.userId = u.id;
        o.productId = productId;
        o.month = month;
        o.payChannel = channel;
        o.price = price;
        o.timeAdd = System.currentTimeMillis();
        orders.put(o.id, o);
        return o;
    }

    /** Paid time runs on from the end of the user's current time for the same product. */
    private static void markPaid(Order o, String payTypeDesc) {
        long from = System.currentTimeMillis();
        for (Order other : orders.values()) {
            if (other.paid && other.userId.equals(o.userId) && other.productId.equals(o.productId)) {
                from = Math.max(from, other.timeFinish);
            }
        }
        o.paid = true;
        o.payTypeDesc = payTypeDesc;
        o.timeFinish = from + o.month * 30L * DAY;
    }

    private static boolean owns(User u, String productId) {
        long now = System.currentTimeMillis();
        for (Order o : orders.values()) {
            if (o.paid && o.userId.equals(u.id) && o.productId.equals(productId) && o.timeFinish > now) {
                return true;
            }
        }
        return false;
    }

    private static boolean ownsAny(User u, String productIds) {
        for (String id : productIds.split(",")) {
            if (!id.isEmpty() && owns(u, id)) {
                return true;
            }
        }
        return false;
    }

    // ---------------- helpers ----------------

    private static void addPoints(User u, int points, String type, String comment) {
        u.points += points;
        if (points > 0) {
            u.earned += points;
        }
        JsonObject e = new JsonObject();
        e.addProperty("comment", comment);
        e.addProperty("give_point", (points > 0 ? "+" : "") + points);
        e.addProperty("last_time", now());
        e.addProperty("type", type);
        u.pointLog.add(0, e);
    }

    private static JsonObject program(String id) {
        JsonObject p = byId("programs", "id", id);
        if (p == null) {
            throw new Fail("44002", "节目不存在");
        }
        return p;
    }

    private static JsonObject teacherOf(String id) {
        JsonObject t = byId("teachers", "id", id);
        if (t == null) {
            throw new Fail("44004", "老师不存在");
        }
        return t;
    }

    private static int[] counts(JsonObject p) {
        return programCounts.computeIfAbsent(str(p, "id"), k -> new int[]{p.get("visits").getAsInt(), p.get("likes").getAsInt()});
    }

    private static int visits(JsonObject p) {
        return counts(p)[0];
    }

    private static boolean expired(JsonObject card) {
        try {
            return timeFormat().parse(str(card, "time_finish")).getTime() < System.currentTimeMillis();
        } catch (java.text.ParseException e) {
            return true;
        }
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * Math.max(size, 1));
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static <T> List<T> reversed(java.util.Collection<T> c) {
        List<T> l = new ArrayList<>(c);
        Collections.reverse(l);
        return l;
    }

    private static List<JsonObject> list(String name) {
        List<JsonObject> l = new ArrayList<>();
        JsonElement e = cat.get(name);
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> l.add(x.getAsJsonObject()));
        }
        return l;
    }

    private static JsonObject byId(String listName, String key, String id) {
        for (JsonObject o : list(listName)) {
            if (str(o, key).equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static JsonElement orEmpty(JsonElement e) {
        return e == null ? new JsonArray() : e;
    }

    private static String str(JsonObject o, String k) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SimpleDateFormat timeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    private static String now() {
        return timeFormat().format(new Date());
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static JsonObject ok() {
        return result("0", "成功");
    }

    private static JsonObject result(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("return_code", code);
        o.addProperty("return_msg", msg);
        o.addProperty("system_time", now());
        return o;
    }

    // ---------------- types ----------------

    private static final class Req {
        final Map<String, String> p;
        final String remote;

        Req(Map<String, String> p, String remote) {
            this.p = p;
            this.remote = remote;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        long l(String k, long def) {
            try {
                return Long.parseLong(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final class User {
        final String id;
        final boolean guest;
        final String regDate = LocalDate.now().toString();
        String userName = "";
        String password = "";
        String nick = "";
        String pushToken = "";
        int headerIndex;
        int points;
        int earned;
        int flips;
        final List<JsonObject> pointLog = new ArrayList<>();
        final LinkedHashMap<String, String> favPrograms = new LinkedHashMap<>();  // program id -> column id
        final LinkedHashSet<String> favTeachers = new LinkedHashSet<>();
        final LinkedHashSet<String> focusUsers = new LinkedHashSet<>();     // followed user ids
        final LinkedHashMap<String, JsonObject> history = new LinkedHashMap<>(); // program id -> last play
        final Set<String> liked = new HashSet<>();
        final Set<String> signDates = new TreeSet<>();
        final Set<String> videoPoints = new HashSet<>();
        final List<String> cards = new ArrayList<>();

        User(String id, boolean guest) {
            this.id = id;
            this.guest = guest;
        }
    }

    private static final class Order {
        String id;
        String userId;
        String productId;
        String payChannel;
        String price;
        String qrKey;
        String payTypeDesc = "";
        int month;
        boolean renew;
        boolean paid;
        long timeAdd;
        long timeFinish;
    }
}
