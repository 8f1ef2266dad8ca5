// Stand-in for the servlets of the first program's (G1) backend, which can't be had: the form POSTs
// of com.selrito.androidtv.utility.HttpUtility to <SERVER_URL>/<servlet name>, served at "/g1/"
// of StandInServer. Programmes, columns, recommendations, fresh news, products, system texts and
// the app version come from standin/g1.json; users, logins, favourites, recent plays, points and
// orders are kept in memory. Answers are {"return_code":0,...} or an error code with "return_msg",
// in the shapes G1's data/* parsers read. Orders stay unpaid until payOrder is called (by a test)
// or the user pays them with points he has.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class G1Api {

    private static final long DAY = 24L * 3600 * 1000;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static JsonObject data;
    private static final Map<String, User> users = new HashMap<>();    // user name -> user
    private static final Map<String, User> tokens = new HashMap<>();   // token -> user
    private static final Map<String, String> codes = new HashMap<>();  // user name (phone) -> validation code
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final List<String> logs = new ArrayList<>();
    private static final Random random = new Random();

    private static final class User {
        String id, name, password, nikeName, birthday, email;
        int gender, points;
        final Map<String, String> favourites = new LinkedHashMap<>();  // programme id -> day added, oldest first
        final List<JsonObject> recents = new ArrayList<>();              // newest first
        final Map<String, Integer> playTimes = new HashMap<>();         // video id -> seconds
    }

    private static final class Order {
        String id, productId, time, content, price;
        User user;
        boolean paid;
        int mode;
        long paidAt;
    }

    private static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private G1Api() {
    }

    /** The validation code sent to a user name (phone) by userValidation, or null. */
    public static synchronized String validationCode(String userName) {
        return codes.get(userName);
    }

    /** Marks an order paid as a pay channel would; false when there is no such order. */
    public static synchronized boolean payOrder(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) {
            return false;
        }
        if (!o.paid) {
            o.paid = true;
            o.paidAt = System.currentTimeMillis();
        }
        return true;
    }

    /** Credits points to a user, as the backend's activities would; false when there is none. */
    public static synchronized boolean grantPoints(String userName, int points) {
        User u = users.get(userName);
        if (u == null) {
            return false;
        }
        u.points += points;
        return true;
    }

    public static void handle(HttpExchange ex) throws IOException {
        String body;
        int code = 200;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+g1/+", "");
            Map<String, String> p = new HashMap<>();
            StandInServer.parseForm(ex.getRequestURI().getRawQuery(), p);
            StandInServer.parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            JsonObject reply;
            synchronized (G1Api.class) {
                if (data == null) {
                    data = JsonParser.parseString(StandInServer.readData("g1")).getAsJsonObject();
                }
                try {
                    reply = answer(path, p);
                    if (reply != null && !reply.has("return_code")) {
                        reply.addProperty("return_code", 0);
                    }
                } catch (Fail f) {
                    reply = new JsonObject();
                    reply.addProperty("return_code", f.code);
                    reply.addProperty("return_msg", f.getMessage());
                }
            }
            if (reply == null) {
                code = 404;
                body = "no such servlet: " + path;
            } else {
                body = GSON.toJson(reply).replace("{host}", StandInServer.baseUrl());
            }
        } catch (RuntimeException e) {
            code = 500;
            body = String.valueOf(e);
        }
        StandInServer.send(ex, code, code == 200 ? "application/json; charset=utf-8" : "text/plain",
                body.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject answer(String servlet, Map<String, String> p) {
        String method = p.getOrDefault("method", "");
        switch (servlet) {
            case "getColumnList": {
                JsonArray list = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("columns")) {
                    list.add(brief(c.getAsJsonObject()));
                }
                return with("column_list", list);
            }
            case "getRecommendProgramList":
                return with("recommend_list", data.getAsJsonArray("recommends").deepCopy());
            case "getProgramListByColumnId":
                return programList(p.get("column_id"));
            case "getProgramById":
                if ("play_time".equals(method)) {
                    User u = user(p);
                    JsonObject r = new JsonObject();
                    r.addProperty("play_time", u.playTimes.getOrDefault(p.get("video_id"), 0));
                    return r;
                }
                if ("get_related".equals(method)) {
                    return with("related_list", related(program(p.get("program_id"))));
                }
                return with("program", detail(program(p.get("program_id")), optUser(p)));
            case "userLogin":
                return login(p);
            case "userRegister":
                return register(p);
            case "userNameExists": {
                JsonObject r = new JsonObject();
                r.addProperty("exists", users.containsKey(p.get("user_name")));
                return r;
            }
            case "userValidation":
                return validation(p);
            case "userResetPassword": {
                checkCode(p.get("user_name"), p.get("validation_code"));
                User u = users.get(p.get("user_name"));
                if (u == null) {
                    throw new Fail(41001, "用户不存在");
                }
                u.password = p.get("new_password");
                codes.remove(u.name);
                return new JsonObject();
            }
            case "getSystemById": {
                JsonElement content = data.getAsJsonObject("system").get(p.get("id"));
                if (content == null) {
                    throw new Fail(42003, "没有此系统参数");
                }
                JsonObject r = new JsonObject();
                r.add("content", content);
                return r;
            }
            case "getFreshExpressList":
                return with("fresh_list", data.getAsJsonArray("fresh").deepCopy());
            case "getFavoriteList": {
                User u = user(p);
                JsonArray list = new JsonArray();
                List<String> ids = new ArrayList<>(u.favourites.keySet());
                for (int i = ids.size() - 1; i >= 0; i--) {
                    JsonObject f = brief(program(ids.get(i)));
                    f.addProperty("time", u.favourites.get(ids.get(i)));
                    list.add(f);
                }
                return with("favorite_list", list);
            }
            case "setFavoriteStatus": {
                User u = user(p);
                String id = program(p.get("program_id")).get("id").getAsString();
                // status is the programme's state as the screen shows it: "1" (a favourite) removes it
                if ("1".equals(p.get("status"))) {
                    u.favourites.remove(id);
                } else {
                    u.favourites.put(id, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                }
                JsonObject r = new JsonObject();
                r.addProperty("is_favorite", u.favourites.containsKey(id));
                return r;
            }
            case "getOrderList":
                return orderList(user(p), method);
            case "getLastAppVersion":
                return data.getAsJsonObject("app").deepCopy();
            case "programVideoServlet":
                return video(p, method);
            case "userInfoServlet":
                return userInfo(p, method);
            case "userPlayServlet":
                return plays(p, method);
            case "orderServlet":
                return order(p, method);
            case "logServlet":
                logs.add(method + " " + p.get("device_id"));
                return new JsonObject();
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- catalogue

    private static JsonObject with(String key, JsonElement value) {
        JsonObject r = new JsonObject();
        r.add(key, value);
        return r;
    }

    private static JsonObject brief(JsonObject item) {
        JsonObject b = new JsonObject();
        for (String k : new String[] {"id", "name", "image_url", "type"}) {
            if (item.has(k)) {
                b.add(k, item.get(k));
            }
        }
        return b;
    }

    private static JsonObject program(String id) {
        for (JsonElement e : data.getAsJsonArray("programs")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(42002, "节目不存在");
    }

    private static JsonObject column(String id) {
        for (JsonElement e : data.getAsJsonArray("columns")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(42001, "栏目不存在");
    }

    /** Column "0" lists the free programmes (the experience page). */
    private static JsonObject programList(String columnId) {
        JsonArray list = new JsonArray();
        String name = "0".equals(columnId) ? "免费体验" : column(columnId).get("name").getAsString();
        for (JsonElement e : data.getAsJsonArray("programs")) {
            JsonObject pr = e.getAsJsonObject();
            if ("0".equals(columnId) ? pr.get("type").getAsInt() == 2 : pr.get("column_id").getAsString().equals(columnId)) {
                JsonObject b = brief(pr);
                if ("0".equals(columnId)) {
                    // the experience page plays a free programme's first video
                    b.add("video_url", pr.getAsJsonArray("videos").get(0).getAsJsonObject().get("url"));
                }
                list.add(b);
            }
        }
        JsonObject r = with("program_list", list);
        r.addProperty("column_name", name);
        return r;
    }

    private static JsonArray related(JsonObject pr) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("programs")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("column_id").equals(pr.get("column_id")) && !o.get("id").equals(pr.get("id"))) {
                list.add(brief(o));
            }
        }
        return list;
    }

    /** Free (type 2) programmes play for everyone; the others for a user with a paid order still running. */
    private static boolean permitted(JsonObject pr, User u) {
        if (pr.get("type").getAsInt() == 2) {
            return true;
        }
        return u != null && bought(u);
    }

    private static boolean bought(User u) {
        long now = System.currentTimeMillis();
        for (Order o : orders.values()) {
            if (o.user == u && o.paid && now < o.paidAt + Long.parseLong(o.time) * DAY) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject detail(JsonObject pr, User u) {
        JsonObject d = pr.deepCopy();
        d.remove("videos");
        d.addProperty("column_name", column(pr.get("column_id").getAsString()).get("name").getAsString());
        d.addProperty("is_favorite", u != null && u.favourites.containsKey(pr.get("id").getAsString()));
        d.addProperty("has_permission", permitted(pr, u));
        d.addProperty("is_buy", u != null && bought(u));
        d.addProperty("qrc_image", "{host}media/g1_prg_qrc_" + pr.get("id").getAsString() + ".png");   // the phone link's QR
        JsonArray videos = new JsonArray();
        for (JsonElement e : pr.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            v.addProperty("play_time", u == null ? 0 : u.playTimes.getOrDefault(v.get("id").getAsString(), 0));
            videos.add(v);
        }
        d.add("video_list", videos);
        d.add("related_list", related(pr));
        return d;
    }

    /** The programme a video belongs to, with the video as [programme, video]. */
    private static JsonObject[] videoOf(String videoId) {
        for (JsonElement e : data.getAsJsonArray("programs")) {
            for (JsonElement v : e.getAsJsonObject().getAsJsonArray("videos")) {
                if (v.getAsJsonObject().get("id").getAsString().equals(videoId)) {
                    return new JsonObject[] {e.getAsJsonObject(), v.getAsJsonObject()};
                }
            }
        }
        throw new Fail(42004, "视频不存在");
    }

    // ---------------------------------------------------------------- users

    private static User optUser(Map<String, String> p) {
        String token = p.get("token");
        return token == null ? null : tokens.get(token);
    }

    private static User user(Map<String, String> p) {
        User u = optUser(p);
        if (u == null) {
            throw new Fail(41002, "登录已过期，请重新登录");
        }
        return u;
    }

    private static JsonObject session(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        JsonObject r = new JsonObject();
        r.addProperty("token", token);
        r.addProperty("user_id", u.id);
        return r;
    }

    /** Without a user name this is the push client id upload (messagePushID). */
    private static JsonObject login(Map<String, String> p) {
        String name = p.get("user_name");
        if (name == null) {
            logs.add("push " + p.get("push_client_id"));
            return new JsonObject();
        }
        User u = users.get(name);
        if (u == null || !u.password.equals(p.get("password"))) {
            throw new Fail(41001, "用户名或密码错误");
        }
        return session(u);
    }

    /** A new name registers; "bind" (the device account) or ignore_validation logs an existing one in with its password. */
    private static JsonObject register(Map<String, String> p) {
        String name = p.get("user_name");
        String pwd = p.get("password");
        if (name == null || name.isEmpty() || pwd == null || pwd.isEmpty()) {
            throw new Fail(41006, "用户名和密码不能为空");
        }
        User u = users.get(name);
        if (u != null) {
            if (!"bind".equals(p.get("method")) && p.get("ignore_validation") == null) {
                throw new Fail(41004, "用户名已存在");
            }
            if (!u.password.equals(pwd)) {
                throw new Fail(41001, "用户名或密码错误");
            }
            return session(u);
        }
        u = new User();
        u.id = String.valueOf(10001 + users.size());
        u.name = name;
        u.password = pwd;
        users.put(name, u);
        return session(u);
    }

    private static JsonObject validation(Map<String, String> p) {
        String name = p.get("user_name");
        if (name == null || name.isEmpty()) {
            throw new Fail(41007, "请输入手机号");
        }
        if (p.containsKey("validation_code")) {
            checkCode(name, p.get("validation_code"));
            return new JsonObject();
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(name, StandInServer.sms(name, code));
        JsonObject r = new JsonObject();
        r.addProperty("resend_time", 60);
        return r;
    }

    private static void checkCode(String name, String code) {
        if (code == null || !code.equals(codes.get(name))) {
            throw new Fail(41005, "验证码错误");
        }
    }

    private static JsonObject userInfo(Map<String, String> p, String method) {
        if ("get_notice_urgent".equals(method)) {
            return with("notice_list", data.getAsJsonArray("notices").deepCopy());
        }
        User u = user(p);
        if ("set".equals(method)) {
            u.nikeName = p.get("nike_name");
            u.gender = "1".equals(p.get("gender")) ? 1 : 0;
            u.birthday = p.get("birthday");
            if (u.email == null) {
                u.email = p.get("email");
            }
            return new JsonObject();
        }
        JsonObject info = new JsonObject();
        info.addProperty("user_name", u.name);
        info.addProperty("nike_name", u.nikeName);
        info.addProperty("gender", u.gender);
        info.addProperty("birthday", u.birthday);
        info.addProperty("email", u.email);
        info.addProperty("available_points", u.points);
        return with("user_info", info);
    }

    // ---------------------------------------------------------------- plays

    private static JsonObject video(Map<String, String> p, String method) {
        JsonObject[] pv = videoOf(p.get("video_id"));
        User u = optUser(p);
        String videoId = pv[1].get("id").getAsString();
        if ("get".equals(method)) {
            JsonObject r = new JsonObject();
            r.addProperty("has_permission", permitted(pv[0], u));
            r.add("video_url", pv[1].get("url"));
            r.addProperty("play_time", String.valueOf(u == null ? 0 : u.playTimes.getOrDefault(videoId, 0)));
            return r;
        }
        if (u == null) {
            throw new Fail(41002, "登录已过期，请重新登录");
        }
        if ("set".equals(method)) {
            u.playTimes.put(videoId, Integer.parseInt(p.getOrDefault("play_time", "0")));
        }
        // "log" and "set" both make the video the newest recent play
        u.recents.removeIf(r -> r.get("video_id").getAsString().equals(videoId));
        JsonObject r = new JsonObject();
        r.addProperty("id", UUID.randomUUID().toString().substring(0, 8));
        r.addProperty("video_id", videoId);
        r.add("program_id", pv[0].get("id"));
        r.addProperty("name", pv[0].get("name").getAsString() + " " + pv[1].get("name").getAsString());
        r.add("url", pv[1].get("url"));
        r.addProperty("last_play_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
        u.recents.add(0, r);
        return new JsonObject();
    }

    private static JsonObject plays(Map<String, String> p, String method) {
        User u = user(p);
        if ("delete".equals(method)) {
            if (!u.recents.removeIf(r -> r.get("id").getAsString().equals(p.get("id")))) {
                throw new Fail(42005, "记录不存在");
            }
            return new JsonObject();
        }
        if ("point".equals(method)) {
            program(p.get("program_id"));
            JsonObject r = new JsonObject();
            r.addProperty("available_points", u.points);
            return r;
        }
        JsonArray list = new JsonArray();
        for (JsonObject r : u.recents) {
            list.add(r.deepCopy());
        }
        return with("play_list", list);
    }

    // ---------------------------------------------------------------- orders

    private static JsonObject product(String id) {
        for (JsonElement e : data.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(42006, "产品不存在");
    }

    private static JsonObject orderList(User u, String method) {
        JsonArray list = new JsonArray();
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.user == u && o.paid) {
                mine.add(0, o);
            }
        }
        // "recent" asks for the latest paid order only
        if ("recent".equals(method) && mine.size() > 1) {
            mine = mine.subList(0, 1);
        }
        for (Order o : mine) {
            JsonObject j = new JsonObject();
            j.addProperty("order_id", o.id);
            j.addProperty("item_id", o.productId);
            j.addProperty("content", o.content);
            j.addProperty("price", o.price);
            j.addProperty("mode", o.mode);
            j.addProperty("item_time", o.time);
            j.addProperty("time_add", day.format(new Date(o.paidAt)));
            j.addProperty("time_finish", day.format(new Date(o.paidAt + Long.parseLong(o.time) * DAY)));
            list.add(j);
        }
        return with("order_list", list);
    }

    private static JsonObject order(Map<String, String> p, String method) {
        User u = optUser(p);
        int deviceId = Math.abs(String.valueOf(p.get("device_id")).hashCode()) % 100000;
        switch (method) {
            case "get_product": {
                JsonArray list = new JsonArray();
                String only = p.get("product_id");   // sent without a value when no product is chosen
                for (JsonElement e : data.getAsJsonArray("products")) {
                    if (only == null || only.isEmpty() || only.equals("null") || only.equals(e.getAsJsonObject().get("id").getAsString())) {
                        list.add(e.deepCopy());
                    }
                }
                JsonObject r = with("product_list", list);
                r.addProperty("device_id", deviceId);
                Order last = null;
                for (Order o : orders.values()) {
                    if (u != null && o.user == u && o.paid) {
                        last = o;
                    }
                }
                r.addProperty("last_order_type", last == null ? 0 : last.mode);
                if (u != null) {
                    r.addProperty("user_id", u.id);
                }
                return r;
            }
            case "create": {
                User owner = user(p);
                JsonObject pr = product(p.get("item_id"));
                Order o = newOrder(owner, pr, p.get("item_time"), 0);
                JsonObject r = new JsonObject();
                r.addProperty("order_id", o.id);
                return r;
            }
            case "get_qrc_ali":
            case "get_qrc_wx":
            case "get_qrc_jf": {
                User owner = user(p);
                JsonObject pr = product(p.get("product_id"));
                boolean points = method.equals("get_qrc_jf");
                JsonArray list = new JsonArray();
                for (JsonElement e : pr.getAsJsonArray("price_list")) {
                    JsonObject opt = e.getAsJsonObject();
                    JsonObject q = new JsonObject();
                    q.add("time", opt.get("time"));
                    if (points) {
                        q.add("price", opt.get("points"));
                    } else {
                        Order o = newOrder(owner, pr, opt.get("time").getAsString(), method.equals("get_qrc_ali") ? 0 : 1);
                        q.add("price", opt.get("price"));
                        q.addProperty("qrc_image", "{host}media/g1_qrc_" + o.id + ".png");
                        q.addProperty("order_id", o.id);
                    }
                    list.add(q);
                }
                String key = points ? "jf_image_list" : method.equals("get_qrc_ali") ? "ali_image_list" : "wx_image_list";
                return with(key, list);
            }
            case "pay_point": {
                User owner = user(p);
                JsonObject pr = product(p.get("item_id"));
                int need = -1;
                for (JsonElement e : pr.getAsJsonArray("price_list")) {
                    if (e.getAsJsonObject().get("time").getAsString().equals(p.get("item_time"))) {
                        need = e.getAsJsonObject().get("points").getAsInt();
                    }
                }
                if (need < 0) {
                    throw new Fail(42007, "没有此价格");
                }
                if (owner.points < need) {
                    throw new Fail(41020, "学分不足");
                }
                owner.points -= need;
                Order o = newOrder(owner, pr, p.get("item_time"), 2);
                o.price = String.valueOf(need);
                payOrder(o.id);
                JsonObject r = new JsonObject();
                r.addProperty("order_id", o.id);
                r.addProperty("available_points", owner.points);
                return r;
            }
            default:
                return null;
        }
    }

    /** The pay gateways' answers to G1's QR code requests for a product (Alipay's alipay.mobile.qrcode.manage: a QR
     *  image; WeChat's unified order: the code's text); nothing is paid. */
    static String qrcode(Map<String, String> p, String sent) {
        int at = sent.indexOf("<out_trade_no><![CDATA[");
        if (at >= 0) {
            // A real WeChat unified-order answer also holds result_code, prepay_id and a sign, and
            // its code_url token is WeChat's own; here the token is the out_trade_no.
            return "<xml><return_code><![CDATA[SUCCESS]]></return_code><code_url><![CDATA[weixin://wxpay/bizpayurl?pr="
                    + sent.substring(at + 23, sent.indexOf("]]>", at)) + "]]></code_url></xml>";
        }
        JsonObject goods = JsonParser.parseString(p.getOrDefault("biz_data", "{}")).getAsJsonObject().getAsJsonObject("goods_info");
        String image = StandInServer.baseUrl() + "media/g1_qrc_" + goods.get("id").getAsString() + "_" + goods.get("price").getAsString() + ".png";
        return "<alipay><is_success>T</is_success><response><qrcode_img_url>" + image + "</qrcode_img_url></response></alipay>";
    }

    private static Order newOrder(User u, JsonObject pr, String time, int mode) {
        Order o = new Order();
        o.id = String.valueOf(System.currentTimeMillis()) + (orders.size() + 1);
        o.user = u;
        o.productId = pr.get("id").getAsString();
        o.content = pr.get("name").getAsString();
        o.time = time == null ? pr.get("time").getAsString() : time;
        o.mode = mode;
        o.price = pr.get("new_price").getAsString();
        for (JsonElement e : pr.getAsJsonArray("price_list")) {
            if (e.getAsJsonObject().get("time").getAsString().equals(o.time)) {
                o.price = e.getAsJsonObject().get("price").getAsString();
            }
        }
        orders.put(o.id, o);
        return o;
    }
}
