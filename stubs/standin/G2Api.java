// Stand-in for the backend of the G2 program (com.selrito.androidtv.AppContext), which can't be had.
// Served by StandInServer under "/g2/": util.HttpUtility POSTs forms to HttpURL.SERVER_URL + the
// HttpURL paths (getColumnList, getProgramById, gatewayAction with its event parameter ...), carrying
// the common fields that HttpUtility.AppendCommonParams signs with com.zhy.bylife.Sign and the key of
// the BYLIFE_SIGN_KEY meta-data; the signature is checked the same way. Answers have the shapes the
// app's entity/*.java parsers read. Columns, programmes, recommendation pages, products and cards come
// from standin/g2.json ("{host}" = the server's base URL); users, logins, sign-ins, points, favourites,
// plays, cards, coupons and orders are kept in memory. Orders stay unpaid until payOrder is called (by
// a test); the app's own pay notifications change nothing.
// Under "/g2/pay/alipay" and "/g2/pay/wechat" it also answers the Alipay gateway's QR pre-order and
// WeChat's unified order (settings app.alipay.gateway / app.wechat.pay.url) for open orders,
// and G1's QR codes of a product (G1Api.qrcode).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.zhy.bylife.Sign;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class G2Api {

    /** The fields HttpUtility puts in before it signs (the rest of the form is sent unsigned). */
    static final List<String> SIGNED_KEYS = Arrays.asList("app_version", "category_id", "channel_id", "device_id",
            "device_manufacturer", "device_model", "timestamp", "token");
    private static final int GRID_COLUMNS = 4;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static JsonObject data;
    private static final Map<String, User> users = new HashMap<>();    // user name (phone or device id) -> user
    private static final Map<String, User> tokens = new HashMap<>();
    private static final Map<String, String> validationCodes = new HashMap<>();  // phone -> code
    private static final Map<String, User> qrConfirmed = new HashMap<>();        // device id -> user
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static int orderCount;   // orders ever made: ids stay unique after cleared orders are dropped
    private static final Map<String, Integer> visits = new HashMap<>();          // programme id -> detail views
    private static final Random random = new Random();

    private G2Api() {
    }

    /** Marks an order paid, as a pay channel would; false when there is no such order. */
    public static synchronized boolean payOrder(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) {
            return false;
        }
        markPaid(o);
        return true;
    }

    /** The code the phone would get by SMS after userValidation, or null. */
    public static synchronized String validationCode(String phone) {
        return validationCodes.get(phone);
    }

    /** A phone scans the device's login QR and confirms as a registered user; false when there is none. */
    public static synchronized boolean confirmQrLogin(String deviceId, String userName) {
        User u = users.get(userName);
        if (u == null || u.anon) {
            return false;
        }
        qrConfirmed.put(deviceId, u);
        return true;
    }

    /** Ids of the orders of a user (by user name), oldest first. */
    public static synchronized List<String> orderIds(String userName) {
        List<String> l = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.user.name.equals(userName)) {
                l.add(o.id);
            }
        }
        return l;
    }

    // ------------------------------------------------------------------

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+g2/+", "");
            Map<String, String> p = new HashMap<>();
            StandInServer.parseForm(ex.getRequestURI().getRawQuery(), p);
            String sent = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            StandInServer.parseForm(sent, p);
            JsonObject reply = null;
            String xml = null;
            synchronized (G2Api.class) {
                if (data == null) {
                    data = JsonParser.parseString(StandInServer.readData("g2")).getAsJsonObject();
                }
                JsonElement page = path.startsWith("web/") ? data.getAsJsonObject("web_pages").get(path.substring(4)) : null;
                if (page != null) {   // a page a web tile points at (CommonWebviewActivity)
                    StandInServer.send(ex, 200, "text/html; charset=utf-8", page.getAsString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                try {
                    xml = path.startsWith("pay/") ? payGateway(path, p, sent) : null;
                    reply = xml != null ? null : answer(path, new Req(p));
                } catch (Fail f) {
                    reply = result(f.code, f.getMessage());
                }
            }
            byte[] body = xml != null ? xml.getBytes(StandardCharsets.UTF_8) : reply == null ? ("no such path: " + path).getBytes(StandardCharsets.UTF_8)
                    : GSON.toJson(reply).replace("{host}", StandInServer.baseUrl()).getBytes(StandardCharsets.UTF_8);
            StandInServer.send(ex, reply == null && xml == null ? 404 : 200,
                    xml != null ? "text/xml; charset=utf-8" : reply == null ? "text/plain" : "application/json; charset=utf-8", body);
        } catch (RuntimeException e) {
            StandInServer.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject answer(String path, Req r) {
        checkSign(r);
        switch (path) {
            case "gatewayAction":
                switch (r.s("event")) {
                    case "enter": return enter(r);
                    case "record": return result(0, "成功");
                    case "search": return "get_hot_words".equals(r.s("method")) ? hotWords(r) : search(r);
                    case "lottery": return cashCard(r);
                    default: throw new Fail(600, "未知事件");
                }
            case "getColumnList": return columns();
            case "getProgramListByColumnId": return programList(r);
            case "getProgramById": return "get_related".equals(r.s("method")) ? related(r) : programDetail(r);
            case "getRecommendProgramList": return recommendPage(r);
            case "setFavoriteStatus": return setFavorite(r);
            case "getFavoriteList": return favorites(r);
            case "userPlayServlet": return plays(r);
            case "getOrderList": return orderList(r);
            case "orderServlet": return orderServlet(r);
            case "orderNotify": return result(0, "成功");
            case "getFreshExpressList": return fresh();
            case "userLogin": return "get_login_info".equals(r.s("method")) ? qrLoginInfo(r) : login(r);
            case "userRegister": return register(r);
            case "userValidation": return sendValidation(r);
            case "userResetPassword": return resetPassword(r);
            case "userInfoServlet": return "get_cards".equals(r.s("method")) ? cards(r) : userInfo(r);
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
        if (r.s("sign").isEmpty() || !Sign.get(signed, str(data, "sign_key")).equals(r.s("sign"))) {
            throw new Fail(40003, "签名错误");
        }
    }

    // ---------------- users ----------------

    /** The user of the token; null when no token is sent. */
    private static User who(Req r) {
        if (r.s("token").isEmpty()) {
            return null;
        }
        User u = tokens.get(r.s("token"));
        if (u == null) {
            throw new Fail(41002, "登录已失效，请重新登录");
        }
        return u;
    }

    private static User user(Req r) {
        User u = who(r);
        if (u == null) {
            throw new Fail(41002, "请先登录");
        }
        return u;
    }

    private static User registered(Req r, int code) {
        User u = user(r);
        if (u.anon) {
            throw new Fail(code, "请先登录");
        }
        return u;
    }

    /** A login: a new token, and for a registered user the day's sign-in points. */
    private static JsonObject loginFields(User u, JsonObject into) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        int signPoint = 0;
        int streak = 0;
        String today = LocalDate.now().toString();
        if (!u.anon && !today.equals(u.lastSign)) {
            u.signStreak = LocalDate.now().minusDays(1).toString().equals(u.lastSign) ? u.signStreak + 1 : 1;
            u.lastSign = today;
            JsonObject pts = data.getAsJsonObject("points");
            signPoint = pts.get("sign").getAsInt() + pts.get("sign_streak_bonus").getAsInt() * (u.signStreak - 1);
            u.points += signPoint;
            streak = u.signStreak > 1 ? u.signStreak : 0;
        }
        into.addProperty("token", token);
        into.addProperty("user_id", u.id);
        into.addProperty("available_points", String.valueOf(u.points));
        into.addProperty("sign_point", signPoint);
        into.addProperty("sign_count", streak);
        into.addProperty("city", "深圳");
        return into;
    }

    /** Logs in by name and password (MD5); a device id as name is that device's anonymous user. */
    private static User check(String name, String password, String deviceId) {
        User u = users.get(name);
        if (u == null && !name.isEmpty() && name.equals(deviceId)) {
            u = newUser(name, password, true);
        }
        if (u == null) {
            throw new Fail(41001, "用户不存在");
        }
        if (!u.password.equals(password)) {
            throw new Fail(41003, "用户名或密码错误");
        }
        return u;
    }

    private static User newUser(String name, String password, boolean anon) {
        User u = new User(String.valueOf(users.size() + 1), name, password, anon);
        users.put(name, u);
        return u;
    }

    private static JsonObject enter(Req r) {
        JsonObject o = result(0, "成功");
        JsonObject app = data.getAsJsonObject("app");
        o.addProperty("info_start_screen", str(app, "info_start_screen"));
        o.addProperty("info_bg", str(app, "info_bg"));
        o.addProperty("info_end_screen", str(app, "info_end_screen"));
        o.addProperty("start_image_delay", app.get("start_image_delay").getAsInt());
        o.addProperty("show_dangbei_ad", false);
        o.addProperty("support_third_pay", app.get("support_third_pay").getAsInt());
        if (app.get("version_number").getAsInt() > toInt(r.s("app_version"))) {
            JsonObject v = new JsonObject();
            for (String k : new String[]{"version_number", "url", "is_force", "is_force_to_all", "comment"}) {
                v.add(k, app.get(k));
            }
            o.add("info_version", v);
        }
        o.add("info_notice_urgent", data.get("notices"));
        o.add("info_lottery_list", new JsonArray());
        JsonObject back = new JsonObject();
        back.addProperty("intercept_type", 1);
        back.add("intercept_data", data.get("exit_recs"));
        o.add("info_intercept_back", back);
        try {
            o.add("info_login", loginFields(check(r.s("user_name"), r.s("password"), r.s("device_id")), new JsonObject()));
        } catch (Fail f) {
            // no login: the app goes on without a token
        }
        return o;
    }

    private static JsonObject login(Req r) {
        return loginFields(check(r.s("user_name"), r.s("password"), r.s("device_id")), result(0, "成功"));
    }

    private static JsonObject qrLoginInfo(Req r) {
        User u = qrConfirmed.remove(r.s("device_id"));
        if (u == null) {
            return result(1, "等待扫码确认");
        }
        JsonObject o = result(0, "成功");
        o.addProperty("user_name", u.name);
        o.addProperty("password", u.password);
        return o;
    }

    private static JsonObject register(Req r) {
        String name = r.s("user_name");
        if (!name.matches("1\\d{10}")) {
            throw new Fail(41005, "手机号格式错误");
        }
        if (users.containsKey(name)) {
            throw new Fail(41008, "该手机号已注册");
        }
        if (!"1".equals(r.s("ignore_validation")) && !r.s("validation_code").equals(validationCodes.remove(name))) {
            throw new Fail(41006, "验证码错误");
        }
        User u = newUser(name, r.s("password"), false);
        int bonus = data.getAsJsonObject("points").get("register").getAsInt();
        u.points += bonus;
        for (JsonElement e : data.getAsJsonArray("cards")) {
            if (e.getAsJsonObject().get("on_register").getAsBoolean()) {
                u.cards.put(str(e.getAsJsonObject(), "verify_code"), false);
            }
        }
        for (JsonElement e : data.getAsJsonArray("wallet_on_register")) {
            JsonObject c = e.getAsJsonObject();
            Calendar end = Calendar.getInstance();
            end.add(Calendar.DATE, c.get("days").getAsInt());
            u.wallet.add(new Coupon(str(c, "name"), c.get("amount").getAsDouble(), timeFormat().format(end.getTime()), str(c, "image")));
        }
        JsonObject o = loginFields(u, result(0, "注册成功"));
        o.addProperty("point_message", "注册成功，获得" + bonus + "积分");
        return o;
    }

    private static JsonObject sendValidation(Req r) {
        if (!users.containsKey(r.s("user_name")) || users.get(r.s("user_name")).anon) {
            throw new Fail(41001, "该手机号未注册");
        }
        validationCodes.put(r.s("user_name"), StandInServer.sms(r.s("user_name"), String.format("%03d", random.nextInt(1000))));
        return result(0, "验证码已发送");
    }

    private static JsonObject resetPassword(Req r) {
        User u = users.get(r.s("user_name"));
        if (u == null || u.anon) {
            throw new Fail(41001, "该手机号未注册");
        }
        if (!r.s("validation_code").equals(validationCodes.get(u.name))) {
            throw new Fail(41006, "验证码错误");
        }
        validationCodes.remove(u.name);
        u.password = r.s("new_password");
        return loginFields(u, result(0, "密码已重置"));
    }

    private static JsonObject userInfo(Req r) {
        User u = user(r);
        JsonObject o = result(0, "成功");
        JsonObject info = new JsonObject();
        info.addProperty("nike_name", u.anon ? "" : "用户" + u.name.substring(u.name.length() - 4));
        info.addProperty("address", "");
        info.addProperty("birthday", "");
        info.addProperty("device_id", r.s("device_id"));
        info.addProperty("email", "");
        info.addProperty("gender", 0);
        info.addProperty("available_points", u.points);
        info.addProperty("head_portrait", "");
        o.add("user_info", info);
        JsonArray list = new JsonArray();
        for (Coupon c : u.wallet) {
            JsonObject w = new JsonObject();
            w.addProperty("name", c.name);
            w.addProperty("amount", c.amount);
            w.addProperty("amount_left", c.left);
            w.addProperty("time", c.expires);
            w.addProperty("time_str", "有效期至<br>" + c.expires.substring(0, 10));
            w.addProperty("is_used", c.left <= 0 ? "1" : "0");
            w.addProperty("image", c.image);
            list.add(w);
        }
        o.addProperty("user_wallet_amount", balance(u));
        o.add("user_wallet_list", list);
        return o;
    }

    private static double balance(User u) {
        double sum = 0;
        String now = timeFormat().format(new Date());
        for (Coupon c : u.wallet) {
            if (c.expires.compareTo(now) >= 0) {
                sum += c.left;
            }
        }
        return sum;
    }

    // ---------------- cards ----------------

    private static JsonObject cards(Req r) {
        User u = user(r);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Boolean> e : u.cards.entrySet()) {
            JsonObject c = card(e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("gift_name", str(c, "gift_name"));
            o.addProperty("time_finish", str(c, "time_finish"));
            o.addProperty("is_used", e.getValue() ? 1 : 0);
            o.addProperty("verify_code", e.getKey());
            o.addProperty("image", str(c, "image"));
            list.add(o);
        }
        JsonObject o = result(0, "成功");
        o.add("user_card_list", list);
        return o;
    }

    /** Redeems a card code: its points go to the user and the card is kept as used. */
    private static JsonObject cashCard(Req r) {
        User u = registered(r, 43015);
        String code = r.s("code").toUpperCase(Locale.ROOT);
        JsonObject c = card(code);
        if (c == null) {
            throw new Fail(43011, "兑换码不存在");
        }
        if (str(c, "time_finish").compareTo(timeFormat().format(new Date())) < 0) {
            throw new Fail(43012, "兑换码已过期");
        }
        boolean gift = c.get("on_register").getAsBoolean();
        if (Boolean.TRUE.equals(u.cards.get(code))) {
            throw new Fail(43013, "兑换码已使用");
        }
        if (gift && !u.cards.containsKey(code)) {
            throw new Fail(43014, "该卡不属于您");
        }
        for (User other : users.values()) {
            if (!gift && other != u && other.cards.containsKey(code)) {
                throw new Fail(43013, "兑换码已使用");
            }
        }
        u.cards.put(code, true);
        u.points += c.get("points").getAsInt();
        JsonObject o = result(0, "兑换成功");
        o.addProperty("available_points", u.points);
        return o;
    }

    private static JsonObject card(String code) {
        for (JsonElement e : data.getAsJsonArray("cards")) {
            if (str(e.getAsJsonObject(), "verify_code").equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------- catalogue ----------------

    private static JsonObject columns() {
        JsonObject o = result(0, "成功");
        o.add("column_list", data.get("columns"));
        return o;
    }

    private static List<JsonObject> programs() {
        List<JsonObject> l = new ArrayList<>();
        data.getAsJsonArray("programs").forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    private static JsonObject program(String id) {
        for (JsonObject p : programs()) {
            if (str(p, "id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static JsonObject column(String id) {
        for (JsonElement e : data.getAsJsonArray("columns")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int visitsOf(JsonObject p) {
        return p.get("visits").getAsInt() + visits.getOrDefault(str(p, "id"), 0);
    }

    /** Programmes of a column, most visited first. */
    private static List<JsonObject> ofColumn(String columnId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : programs()) {
            if (str(p, "column_id").equals(columnId)) {
                l.add(p);
            }
        }
        l.sort((a, b) -> visitsOf(b) - visitsOf(a));
        return l;
    }

    private static JsonObject programList(Req r) {
        JsonObject col = column(r.s("column_id"));
        if (col == null) {
            throw new Fail(40004, "栏目不存在");
        }
        List<JsonObject> list = ofColumn(r.s("column_id"));
        JsonArray programs = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            JsonObject p = list.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("item_id", str(p, "id"));
            o.addProperty("ext_name", str(p, "name"));
            o.addProperty("item_type", 0);
            o.addProperty("total_visit", String.valueOf(visitsOf(p)));
            o.addProperty("total_visit_add", "0");
            o.addProperty("description", str(p, "description"));
            o.addProperty("column_name", str(col, "name"));
            o.addProperty("type", p.get("type").getAsInt());
            o.addProperty("image", str(p, "image"));
            o.addProperty("image_web", str(p, "image"));
            o.addProperty("order_type", 0);
            o.addProperty("order_index", i);
            o.addProperty("is_new", str(p, "is_new"));
            o.addProperty("is_hot", str(p, "is_hot"));
            programs.add(o);
        }
        JsonArray recommends = new JsonArray();
        for (JsonObject p : list.subList(0, Math.min(3, list.size()))) {   // the list screen shows a first tile and two ads
            JsonObject o = new JsonObject();
            o.addProperty("item_id", str(p, "id"));
            o.addProperty("item_type", 0);
            o.addProperty("image", str(p, "image"));
            o.addProperty("image_vert", str(p, "image_vert"));
            o.addProperty("ext_name", str(p, "name"));
            o.addProperty("recommend_link", "");
            recommends.add(o);
        }
        JsonObject o = result(0, "成功");
        o.add("program_list", programs);
        o.add("recommend_list", recommends);
        return o;
    }

    private static JsonObject programDetail(Req r) {
        JsonObject p = program(r.s("program_id"));
        if (p == null) {
            throw new Fail(40004, "节目不存在");
        }
        User u = who(r);
        String id = str(p, "id");
        visits.merge(id, 1, Integer::sum);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", str(p, "name"));
        o.addProperty("description", str(p, "description"));
        o.addProperty("small_description", str(p, "description"));
        o.addProperty("column_id", str(p, "column_id"));
        o.addProperty("column_name", str(column(str(p, "column_id")), "name"));
        o.addProperty("detail_image", str(p, "detail_image"));
        o.addProperty("detail_image_web", str(p, "detail_image"));
        o.addProperty("image_video_tv", "");
        o.addProperty("is_favorite", u != null && u.favorites.containsKey(id));
        o.addProperty("type", p.get("type").getAsInt());
        o.addProperty("has_permission", permitted(u, p));
        o.addProperty("is_buy", u != null && owns(u, str(p, "column_id")));
        o.addProperty("star", p.get("star").getAsInt());
        o.addProperty("price", str(p, "price"));
        o.addProperty("price_real", str(p, "price"));
        o.addProperty("allow_time", p.get("allow_time").getAsInt());
        o.addProperty("total_visit", visitsOf(p));
        o.addProperty("total_visit_add", 0);
        int favs = 0;
        for (User x : users.values()) {
            favs += x.favorites.containsKey(id) ? 1 : 0;
        }
        o.addProperty("total_favorite", favs);
        JsonArray videos = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("videos")) {
            videos.add(e.deepCopy());
        }
        o.add("video_list", videos);
        o.add("related_list", relatedOf(p));
        JsonObject reply = result(0, "成功");
        reply.add("program", o);
        return reply;
    }

    /** Free programmes (type 0) for all; paid ones for owners of a paid, running product covering the column. */
    private static boolean permitted(User u, JsonObject p) {
        return p.get("type").getAsInt() == 0 || (u != null && owns(u, str(p, "column_id")));
    }

    private static boolean owns(User u, String columnId) {
        long now = System.currentTimeMillis();
        for (Order o : orders.values()) {
            if (o.user == u && o.paid && o.finish > now && contains(product(o.productId), columnId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(JsonObject product, String columnId) {
        if (product == null) {
            return false;
        }
        for (JsonElement e : product.getAsJsonArray("columns")) {
            if (e.getAsString().equals(columnId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray relatedOf(JsonObject p) {
        JsonArray l = new JsonArray();
        for (JsonObject q : ofColumn(str(p, "column_id"))) {
            if (q == p) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", str(q, "id"));
            o.addProperty("name", str(q, "name"));
            o.addProperty("image", str(q, "image"));
            o.addProperty("type", q.get("type").getAsInt());
            o.addProperty("is_new", str(q, "is_new"));
            o.addProperty("is_hot", str(q, "is_hot"));
            o.addProperty("detail_image", str(q, "detail_image"));
            o.addProperty("total_visit", String.valueOf(visitsOf(q)));
            o.addProperty("total_visit_add", "0");
            l.add(o);
        }
        return l;
    }

    private static JsonObject related(Req r) {
        JsonObject p = program(r.s("program_id"));
        if (p == null) {
            throw new Fail(40004, "节目不存在");
        }
        JsonObject o = result(0, "成功");
        o.add("related_list", relatedOf(p));
        return o;
    }

    /**
     * A recommendation page (page_type) laid out as a grid of GRID_COLUMNS: positions on the
     * 1280-wide screen and the up/down/left/right neighbours by priority (0 = none; the first
     * column names itself as its left neighbour).
     */
    private static JsonObject recommendPage(Req r) {
        JsonArray slots = data.getAsJsonObject("pages").getAsJsonArray(r.s("page_type"));
        JsonArray list = new JsonArray();
        int n = slots == null ? 0 : slots.size();
        for (int i = 0; i < n; i++) {
            JsonObject s = slots.get(i).getAsJsonObject();
            int type = s.get("item_type").getAsInt();
            String id = str(s, "item_id");
            int row = i / GRID_COLUMNS;
            int col = i % GRID_COLUMNS;
            String name = str(s, "ext_name");
            String image = "{host}media/g2_fn_" + type + ".png";
            if (type == 0) {
                JsonObject p = program(id);
                name = str(p, "name");
                image = str(p, "image");
            } else if (type == 1) {
                JsonObject c = column(id);
                name = str(c, "name");
                image = str(c, "image_bg");
            }
            JsonObject o = new JsonObject();
            o.addProperty("item_id", id);
            o.addProperty("item_type", type);
            o.addProperty("image", image);
            o.addProperty("image_vert", image);
            o.addProperty("ext_name", name);
            o.addProperty("recommend_link", str(s, "link"));
            o.addProperty("priority", i + 1);
            o.addProperty("coordinate_position", (80 + col * 290) + "#" + (150 + row * 210) + "#260#180");
            o.addProperty("next_focus_ids", (row > 0 ? i + 1 - GRID_COLUMNS : 0) + "#" + (i + GRID_COLUMNS < n ? i + 1 + GRID_COLUMNS : 0)
                    + "#" + (col > 0 ? i : i + 1) + "#" + (col < GRID_COLUMNS - 1 && i + 1 < n ? i + 2 : 0));
            o.addProperty("ext2", "");
            list.add(o);
        }
        JsonObject o = result(0, "成功");
        o.add("rec_program_list", list);
        return o;
    }

    private static JsonObject fresh() {
        JsonObject o = result(0, "成功");
        o.add("fresh_list", data.get("fresh"));
        return o;
    }

    // ---------------- search ----------------

    /** Programmes whose name contains the keys or whose initials start with them, most visited first. */
    private static JsonObject search(Req r) {
        String q = r.s("query_term").toUpperCase(Locale.ROOT);
        List<JsonObject> hits = new ArrayList<>();
        if (!q.isEmpty()) {
            for (JsonObject p : programs()) {
                if (str(p, "name").contains(q) || str(p, "initials").startsWith(q)) {
                    hits.add(p);
                }
            }
        }
        hits.sort((a, b) -> visitsOf(b) - visitsOf(a));
        int size = Math.max(1, r.i("page_size", 20));
        int from = Math.max(0, (r.i("page", 1) - 1) * size);
        JsonArray row = new JsonArray();
        for (int i = from; i < Math.min(hits.size(), from + size); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(hits.get(i), "id"));
            o.addProperty("name", str(hits.get(i), "name"));
            o.addProperty("image_thumb", str(hits.get(i), "image"));
            row.add(o);
        }
        JsonObject list = new JsonObject();
        list.addProperty("count", hits.size());
        list.add("row", row);
        JsonObject o = result(0, "成功");
        o.add("program_list", list);
        return o;
    }

    /** The names of the most visited programmes, with their visit counts. */
    private static JsonObject hotWords(Req r) {
        List<JsonObject> l = programs();
        l.sort((a, b) -> visitsOf(b) - visitsOf(a));
        JsonArray row = new JsonArray();
        for (JsonObject p : l.subList(0, Math.min(l.size(), Math.max(0, r.i("page_size", 10))))) {
            JsonObject o = new JsonObject();
            o.addProperty("name", str(p, "name"));
            o.addProperty("count", String.valueOf(visitsOf(p)));
            row.add(o);
        }
        JsonObject o = result(0, "成功");
        o.add("row", row);
        return o;
    }

    // ---------------- favourites and plays ----------------

    private static JsonObject setFavorite(Req r) {
        User u = user(r);
        JsonObject p = program(r.s("program_id"));
        if (p == null) {
            throw new Fail(40004, "节目不存在");
        }
        if ("-1".equals(r.s("status"))) {
            u.favorites.remove(str(p, "id"));
        } else {
            u.favorites.put(str(p, "id"), new String[]{r.s("from_column_id"), timeFormat().format(new Date())});
        }
        return result(0, "成功");
    }

    private static JsonObject favorites(Req r) {
        User u = user(r);
        JsonArray l = new JsonArray();
        List<String> ids = new ArrayList<>(u.favorites.keySet());
        Collections.reverse(ids);
        for (String id : ids) {
            JsonObject p = program(id);
            JsonObject o = new JsonObject();
            o.addProperty("program_id", id);
            o.addProperty("program_image", str(p, "image"));
            o.addProperty("program_name", str(p, "name"));
            o.addProperty("from_column_id", u.favorites.get(id)[0]);
            o.addProperty("time", u.favorites.get(id)[1]);
            l.add(o);
        }
        JsonObject o = result(0, "成功");
        o.add("favorite_list", l);
        return o;
    }

    private static JsonObject plays(Req r) {
        User u = user(r);
        String method = r.s("method");
        if ("create".equals(method)) {
            JsonObject p = program(r.s("program_id"));
            if (p == null) {
                throw new Fail(40004, "节目不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("image", str(p, "image"));
            o.addProperty("name", str(p, "name"));
            o.addProperty("program_id", toInt(str(p, "id")));
            o.addProperty("video_index", r.i("video_index", 1));
            o.addProperty("from_column_id", r.s("from_column_id"));
            u.plays.remove(str(p, "id"));
            u.plays.put(str(p, "id"), o);
            return result(0, "成功");
        }
        if ("delete_program".equals(method)) {
            u.plays.remove(r.s("program_id"));
            return result(0, "成功");
        }
        if ("point".equals(method)) {
            JsonObject o = result(0, "成功");
            String key = r.s("program_id") + "|" + LocalDate.now();
            if (!u.anon && program(r.s("program_id")) != null && u.watchPoints.add(key)) {
                int pts = data.getAsJsonObject("points").get("watch").getAsInt();
                u.points += pts;
                o.addProperty("point_message", "观看节目获得" + pts + "积分");
            }
            return o;
        }
        List<JsonObject> l = new ArrayList<>(u.plays.values());
        Collections.reverse(l);
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        JsonObject o = result(0, "成功");
        o.add("play_list", a);
        return o;
    }

    // ---------------- products and orders ----------------

    private static JsonObject product(String id) {
        for (JsonElement e : data.getAsJsonArray("products")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject orderServlet(Req r) {
        switch (r.s("method")) {
            case "get_product": return products(r);
            case "create": return createOrder(r);
            case "create_multi": return createMulti(r);
            case "pay_point": return payWithPoints(r);
            case "pay_balance": return payWithBalance(r);
            case "notify_ali_new": return result(0, "成功");
            default: throw new Fail(600, "未知方法");
        }
    }

    /** Products for a known product id, else those covering the programme's or the column's column, else all. */
    private static JsonObject products(Req r) {
        User u = user(r);
        String column = r.s("column_id");
        JsonObject p = program(r.s("program_id"));
        if (p != null) {
            column = str(p, "column_id");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject x = e.getAsJsonObject();
            if (product(r.s("product_id")) != null ? str(x, "id").equals(r.s("product_id"))
                    : "1".equals(r.s("include_all")) || column.isEmpty() || contains(x, column)) {
                list.add(x);
            }
        }
        if (!"1".equals(r.s("is_renew")) && !column.isEmpty() && owns(u, column)) {
            throw new Fail(41054, "您已订购，可直接观看");
        }
        JsonArray a = new JsonArray();
        for (JsonObject x : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(x, "id"));
            o.addProperty("name", str(x, "name"));
            o.addProperty("key_words", str(x, "key_words"));
            o.addProperty("description", str(x, "description"));
            o.addProperty("bg_color", str(x, "bg_color"));
            JsonArray prices = x.getAsJsonArray("prices");
            o.addProperty("price_new", prices.get(0).getAsJsonObject().get("new_price").getAsString());
            o.addProperty("time", str(prices.get(0).getAsJsonObject(), "time"));
            o.addProperty("product_id", String.join(";", Collections.nCopies(prices.size(), str(x, "id"))));
            o.add("price_array", prices.deepCopy());
            a.add(o);
        }
        JsonObject o = result(0, "成功");
        o.addProperty("device_id", toInt(u.id));
        o.addProperty("last_order_type", u.lastOrderType);
        o.addProperty("token", r.s("token"));
        o.addProperty("user_id", u.id);
        o.addProperty("is_anon", u.anon ? 1 : 0);
        o.addProperty("balance", balance(u));
        o.addProperty("available_points", u.points);
        o.add("product_list", a);
        return o;
    }

    private static JsonObject price(JsonObject product, String days) {
        for (JsonElement e : product.getAsJsonArray("prices")) {
            if (str(e.getAsJsonObject(), "time").equals(days)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(41050, "无此价格");
    }

    private static Order newOrder(User u, String productId, String days, int payType) {
        JsonObject product = product(productId);
        if (product == null) {
            throw new Fail(41051, "产品不存在");
        }
        Order o = new Order();
        o.id = "G2" + (100000 + ++orderCount);
        o.user = u;
        o.productId = productId;
        o.days = toInt(days);
        o.price = price(product, days).get("new_price").getAsDouble();
        o.payType = payType;
        o.added = System.currentTimeMillis();
        orders.put(o.id, o);
        u.lastOrderType = payType;
        return o;
    }

    /** Paid from the later of now and the end of the user's running order of the same product. */
    private static void markPaid(Order o) {
        if (o.paid) {
            return;
        }
        long start = System.currentTimeMillis();
        for (Order x : orders.values()) {
            if (x != o && x.user == o.user && x.paid && x.productId.equals(o.productId)) {
                start = Math.max(start, x.finish);
            }
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        c.add(Calendar.DATE, o.days);
        o.finish = c.getTimeInMillis();
        o.paid = true;
    }

    private static JsonObject createOrder(Req r) {
        User u = user(r);
        Order o = newOrder(u, r.s("item_id"), r.s("item_time"), r.i("order_type", 0));
        JsonObject reply = result(0, "成功");
        reply.addProperty("order_id", o.id);
        reply.addProperty("sign_content", GSON.toJson(channelSign(o, r)));
        reply.addProperty("notify_url", "{host}g2/orderNotify");
        return reply;
    }

    /** One unpaid order for each pay channel asked (";"-separated order_type: 0 Alipay, 1 WeChat). */
    private static JsonObject createMulti(Req r) {
        User u = user(r);
        JsonArray list = new JsonArray();
        for (String ch : r.s("order_type").split("[;,]")) {
            if (ch.isEmpty()) {
                continue;
            }
            Order o = newOrder(u, r.s("product_id"), r.s("order_time"), toInt(ch));
            JsonObject item = new JsonObject();
            item.addProperty("type", o.payType);
            item.addProperty("price", o.price);
            item.addProperty("time", String.valueOf(o.days));
            JsonObject content = new JsonObject();
            content.addProperty("url", "{host}g2/pay?order_id=" + o.id);
            if (o.payType == 0) {
                content.addProperty("sign", Sign.get(Collections.singletonMap("order_id", o.id), str(data, "sign_key")));
                content.addProperty("timestamp", timeFormat().format(new Date(o.added)));
                content.addProperty("_input_charset", "utf-8");
                content.addProperty("biz_type", "trade");
                content.addProperty("sign_type", "MD5");
                content.addProperty("service", "alipay.trade.precreate");
                content.addProperty("partner", "standin");
                content.addProperty("method", "qr");
                content.addProperty("charset", "utf-8");
                JsonObject biz = new JsonObject();
                biz.addProperty("trade_type", "1");
                biz.addProperty("need_address", "F");
                biz.addProperty("notify_url", "{host}g2/orderNotify");
                JsonObject goods = new JsonObject();
                goods.addProperty("id", o.id);
                goods.addProperty("name", str(product(o.productId), "name"));
                goods.addProperty("price", o.price);
                goods.addProperty("desc", o.days + "天");
                biz.add("goods_info", goods);
                content.add("biz_data", biz);
            } else {
                content.addProperty("content", "<xml><out_trade_no>" + o.id + "</out_trade_no><total_fee>" + Math.round(o.price * 100)
                        + "</total_fee><body>" + str(product(o.productId), "name") + "</body><trade_type>NATIVE</trade_type></xml>");
            }
            item.add("sign_content", content);
            list.add(item);
        }
        JsonObject reply = result(0, "成功");
        reply.add("order_list", list);
        return reply;
    }

    /** The order under the field names each channel's pay step reads (Selnolix, LeTV, Domy, Hisense). */
    private static JsonObject channelSign(Order o, Req r) {
        JsonObject s = new JsonObject();
        String name = str(product(o.productId), "name");
        String price = String.valueOf(o.price);
        String notify = "{host}g2/orderNotify";
        String[][] fields = {{"cp_order_id", o.id}, {"externalOrderId", o.id}, {"tradeNum", o.id}, {"out_trade_no", o.id},
                {"goods_id", o.productId}, {"externalProductId", o.productId}, {"goods_name", name}, {"productName", name},
                {"goodsName", name}, {"price", price}, {"cashAmt", price}, {"goodsPrice", price}, {"notify_url", notify},
                {"notifyUrl", notify}, {"app_user_id", o.user.id}, {"distribution_channels", r.s("channel_id")},
                {"cp_id", "standin"}, {"app_id", "standin"}, {"partnerId", "standin"}, {"appName", "standin"},
                {"packageName", "com.syvivel.leisureTime"}, {"paymentMD5Key", "standin"}, {"cp_private_info", ""},
                {"use_selnolix_user_sys", "0"}, {"token", r.s("token")}, {"sign", Sign.get(Collections.singletonMap("order_id", o.id), str(data, "sign_key"))}};
        for (String[] f : fields) {
            s.addProperty(f[0], f[1]);
        }
        s.addProperty("pay_amount", Math.round(o.price * 100));
        s.addProperty("chargingDuration", o.days);
        s.addProperty("appendAttr", "{\"out_trade_no\":\"" + o.id + "\"}");
        return s;
    }

    /** The Alipay gateway (QR pre-order) and WeChat unified-order answers for an open order, as XML. */
    private static String payGateway(String path, Map<String, String> p, String sent) {
        if ("alipay.mobile.qrcode.manage".equals(p.get("service")) || sent.contains("method=notify_wx")) {   // G1's QR codes
            return G1Api.qrcode(p, sent);
        }
        // Neither gateway's request signature is checked here, unlike Alipay and WeChat Pay, which
        // reject a request whose sign does not verify. Any well-formed form or XML that names a
        // known open order of the right channel gets a QR answer.
        boolean ali = path.startsWith("pay/alipay");
        String id;
        if (ali) {
            JsonObject biz = JsonParser.parseString(p.getOrDefault("biz_data", "{}")).getAsJsonObject();
            id = biz.has("goods_info") ? str(biz.getAsJsonObject("goods_info"), "id") : "";
        } else {
            // The order id is cut out of the XML by plain text search, and the total_fee, body and
            // sign in the request are ignored. WeChat Pay's unified order reads the amount from
            // total_fee and checks the sign.
            int at = sent.indexOf("<out_trade_no>");
            id = at < 0 ? "" : sent.substring(at + 14, Math.max(at + 14, sent.indexOf("</out_trade_no>")));
        }
        Order o = orders.get(id);
        String error = o == null ? "ORDERNOTEXIST" : o.paid ? "ORDERPAID" : o.payType != (ali ? 0 : 1) ? "PARAM_ERROR" : null;
        String code = "weixin://wxpay/bizpayurl?pr=" + id;
        if (ali) {
            return error != null ? "<alipay><is_success>F</is_success><error>" + error + "</error></alipay>"
                    : "<alipay><is_success>T</is_success><response><qrcode>" + StandInServer.baseUrl() + "g2/pay?order_id=" + id
                    + "</qrcode></response></alipay>";
        }
        // Every error comes back as return_code FAIL with the code in return_msg, and a success
        // carries only code_url. WeChat Pay reports business errors such as ORDERPAID as
        // return_code SUCCESS with result_code FAIL and an err_code. Its success reply also
        // carries fields such as prepay_id, nonce_str and sign.
        return error != null ? "<xml><return_code><![CDATA[FAIL]]></return_code><return_msg><![CDATA[" + error + "]]></return_msg></xml>"
                : "<xml><return_code><![CDATA[SUCCESS]]></return_code><result_code><![CDATA[SUCCESS]]></result_code>"
                + "<code_url><![CDATA[" + code + "]]></code_url></xml>";
    }

    private static JsonObject payWithPoints(Req r) {
        User u = registered(r, 41002);
        JsonObject product = product(r.s("item_id"));
        if (product == null) {
            throw new Fail(41051, "产品不存在");
        }
        int cost = product.get("points").getAsInt() * Math.max(1, toInt(r.s("item_time")) / 30);
        if (u.points < cost) {
            throw new Fail(41060, "积分不足");
        }
        Order o = newOrder(u, r.s("item_id"), r.s("item_time"), 9);
        u.points -= cost;
        markPaid(o);
        JsonObject reply = result(0, "兑换成功");
        reply.addProperty("available_points", u.points);
        return reply;
    }

    /** Pays from the user's coupons (earliest expiry first) when they cover the price. */
    private static JsonObject payWithBalance(Req r) {
        User u = registered(r, 41002);
        JsonObject product = product(r.s("item_id"));
        if (product == null) {
            throw new Fail(41051, "产品不存在");
        }
        double price = price(product, r.s("item_time")).get("new_price").getAsDouble();
        if (balance(u) < price) {
            throw new Fail(41061, "余额不足");
        }
        Order o = newOrder(u, r.s("item_id"), r.s("item_time"), 8);
        String now = timeFormat().format(new Date());
        List<Coupon> coupons = new ArrayList<>(u.wallet);
        coupons.sort((a, b) -> a.expires.compareTo(b.expires));
        double due = price;
        for (Coupon c : coupons) {
            if (c.expires.compareTo(now) >= 0 && due > 0) {
                double take = Math.min(c.left, due);
                c.left -= take;
                due -= take;
            }
        }
        markPaid(o);
        return result(0, "支付成功");
    }

    private static JsonObject orderList(Req r) {
        User u = user(r);
        if ("clear".equals(r.s("method"))) {
            orders.values().removeIf(o -> o.user == u && !o.paid);
            orders.values().forEach(o -> o.cleared |= o.user == u);
            return result(0, "成功");
        }
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.user == u && (!"recent".equals(r.s("method")) || o.paid && !o.cleared)) {
                mine.add(o);
            }
        }
        Collections.reverse(mine);
        JsonArray a = new JsonArray();
        for (Order o : mine) {
            JsonObject product = product(o.productId);
            JsonObject x = new JsonObject();
            x.addProperty("id", o.id);
            x.addProperty("comment", o.paid ? "已支付" : "未支付");
            x.addProperty("content", str(product, "name"));
            x.addProperty("image", "{host}media/g2_product" + o.productId + ".png");
            x.addProperty("item_id", o.productId);
            x.addProperty("item_time", o.days);
            x.addProperty("item_type", 4);
            x.addProperty("order_type", o.payType);
            x.addProperty("price", String.valueOf(o.price));
            x.addProperty("status", o.paid ? 1 : 0);
            x.addProperty("time_add", timeFormat().format(new Date(o.added)));
            x.addProperty("time_finish", timeFormat().format(new Date(o.paid ? o.finish : o.added)));   // unpaid: ends as it starts
            x.addProperty("channel_id", r.s("channel_id"));
            x.addProperty("channel_type", 1);
            x.addProperty("sale_description", "");
            a.add(x);
        }
        JsonObject reply = result(0, "成功");
        reply.add("order_list", a);
        return reply;
    }

    // ---------------- helpers ----------------

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static SimpleDateFormat timeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    private static JsonObject result(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("return_code", code);
        o.addProperty("return_msg", msg);
        o.addProperty("system_time", timeFormat().format(new Date()));
        return o;
    }

    private static final class Req {
        final Map<String, String> p;

        Req(Map<String, String> p) {
            this.p = p;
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
    }

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final class User {
        final String id;
        final String name;
        final boolean anon;
        String password;
        int points;
        String lastSign = "";
        int signStreak;
        int lastOrderType;
        final LinkedHashMap<String, String[]> favorites = new LinkedHashMap<>();  // programme id -> {column id, time}
        final LinkedHashMap<String, JsonObject> plays = new LinkedHashMap<>();    // programme id -> last play
        final LinkedHashMap<String, Boolean> cards = new LinkedHashMap<>();       // verify code -> used
        final List<Coupon> wallet = new ArrayList<>();
        final Set<String> watchPoints = new HashSet<>();                          // "programme|day" awarded

        User(String id, String name, String password, boolean anon) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.anon = anon;
        }
    }

    private static final class Coupon {
        final String name;
        final double amount;
        final String expires;
        final String image;
        double left;

        Coupon(String name, double amount, String expires, String image) {
            this.name = name;
            this.amount = amount;
            this.left = amount;
            this.expires = expires;
            this.image = image;
        }
    }

    private static final class Order {
        String id;
        User user;
        String productId;
        int days;
        double price;
        int payType;
        long added;
        long finish;
        boolean paid;
        boolean cleared;   // paid and already reported to the app as a recent order
    }
}
