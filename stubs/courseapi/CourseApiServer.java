/*
 * Stand-in (stubs/): a small replacement for the course API server, which can't be had. An HTTP
 * server on 127.0.0.1 (a free port) serving the endpoints of net/RequestService from data.json
 * (on the class path, "{server}" in it replaced by url()), with real state per start(): token
 * check (unknown token: status 401), likes and favourites per user, comments paged by start/rows
 * (new ones wait for review), comment likes, view reports, study marks, learned sections,
 * courses owned, coupons and orders. Payments never really happen: only an order with nothing to
 * pay is paid. Replies are HTTP 200 JSON envelopes {"status","message","data"}.
 */
package courseapi;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CourseApiServer {

    //RequestService 的全部路径（注意 /ucourseInfo 的大小写）
    private static final List<String> PATHS = Arrays.asList("/URaiseZone/courseInfoDetails", "/UCourseInfo/courseComment",
            "/UCourseInfo/courseCommentList", "/UCourseInfo/courseCommentPraise", "/UCourseInfo/collect",
            "/UCourseInfo/praise", "/UBehavior/resourceBrowse", "/ucourseInfo/addCourseStudy",
            "/URaiseZone/getCourseChapters", "/URaiseZone/notifyChapterLearned", "/index/recommendCourseList",
            "/Order/createOrder", "/Order/awakenPay", "/coupon/getList");

    private final HttpServer server;
    private final String url;
    private final JsonObject data;
    private final Map<String, JsonObject> users = new HashMap<String, JsonObject>();//token -> 用户
    private final Map<String, JsonObject> courses = new LinkedHashMap<String, JsonObject>();
    private final List<JsonObject> comments = new ArrayList<JsonObject>();//新的在前
    private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();//课程 -> 用户
    private final Map<String, Set<String>> collects = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> studies = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> commentLikes = new HashMap<String, Set<String>>();//评论 -> 用户
    private final Map<String, Set<String>> owned = new HashMap<String, Set<String>>();//用户 -> 课程
    private final Map<String, Set<String>> learned = new HashMap<String, Set<String>>();//用户|课程 -> 小节
    private final List<JsonObject> browses = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
    private int commentSeq;
    private byte[] png;

    private CourseApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        data = new JsonParser().parse(readData().replace("{server}", url)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("users")) {
            users.put(e.getAsJsonObject().get("token").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("courses")) {
            courses.put(e.getAsJsonObject().get("_id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("approved", true);
            comments.add(c);
        }
        Collections.sort(comments, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString());
            }
        });
        commentSeq = comments.size();
        png = Base64.getDecoder().decode(data.get("png").getAsString());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
    }

    public static CourseApiServer start() {
        try {
            CourseApiServer s = new CourseApiServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    private static String readData() throws IOException {
        InputStream in = CourseApiServer.class.getResourceAsStream("/courseapi/data.json");
        if (in == null) {
            throw new IOException("courseapi/data.json not on the class path");
        }
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        if (path.startsWith("/img/")) {//图片：都用同一张小图
            body = png;
            type = "image/png";
        } else {
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            JsonObject reply;
            synchronized (this) {
                try {
                    reply = answer(path, users.get(ex.getRequestHeaders().getFirst("token")), p);
                } catch (RuntimeException e) {//缺参数或格式不对
                    reply = reply(400, "参数错误", null);
                }
            }
            if (reply == null) {
                code = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else {
                body = new GsonBuilder().disableHtmlEscaping().create().toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> params(String s) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        if (s == null || s.isEmpty()) {
            return p;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return p;
    }

    //null：没有这个接口（HTTP 404）
    private JsonObject answer(String path, JsonObject user, Map<String, String> p) {
        if (!PATHS.contains(path)) {
            return null;
        }
        if (user == null) {
            return reply(401, "登录已失效，请重新登录", null);
        }
        String me = user.get("guid").getAsString();
        switch (path) {
            case "/index/recommendCourseList"://推荐：不含 removeCourseGuid
                JsonArray list = new JsonArray();
                for (JsonObject c : courses.values()) {
                    String id = c.get("_id").getAsString();
                    if (!id.equals(p.get("removeCourseGuid"))) {
                        JsonObject r = new JsonObject();
                        r.addProperty("_id", id);
                        r.add("title", c.get("title"));
                        r.add("picture", c.get("picture"));
                        r.addProperty("studyCount", studyCount(c));
                        list.add(r);
                    }
                }
                return ok(list);
            case "/Order/createOrder":
                return createOrder(me, p);
            case "/Order/awakenPay":
                return awakenPay(me, p);
            case "/coupon/getList":
                return coupons(me, p.get("projecttype"), p.get("projectguid"));
            default:
                return course(path, user, me, p);
        }
    }

    //带 courseGuid 的接口
    private JsonObject course(String path, JsonObject user, String me, Map<String, String> p) {
        String id = p.containsKey("resGuid") ? p.get("resGuid") : p.get("courseGuid");//resourceBrowse 用 resGuid
        JsonObject course = id == null ? null : courses.get(id);
        if (course == null) {
            return reply(404, "课程不存在", null);
        }
        if (path.endsWith("/courseInfoDetails")) {
            JsonObject d = course.deepCopy();
            d.addProperty("studyCount", studyCount(course));
            d.addProperty("likeCount", likeCount(course));
            d.addProperty("isPraise", set(likes, id).contains(me) ? 1 : 0);
            d.addProperty("isCollect", set(collects, id).contains(me) ? 1 : 0);
            d.addProperty("isBuy", set(owned, me).contains(id) ? 2 : 0);
            if (course.has("chapterList")) {
                d.add("chapterList", chapters(course, me, set(owned, me).contains(id)));
            }
            return ok(d);
        }
        if (path.endsWith("/courseComment")) {//新评论待审核，不在列表里
            String text = p.get("comment");
            if (text == null || text.trim().isEmpty()) {
                return reply(400, "评论内容不能为空", null);
            }
            JsonObject c = new JsonObject();
            c.addProperty("_id", "cm" + (++commentSeq));
            c.addProperty("courseGuid", id);
            c.add("userName", user.get("name"));
            c.add("avatar", user.get("avatar"));
            c.addProperty("comment", text);
            c.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            c.addProperty("praiseCount", 0);
            c.addProperty("approved", false);
            comments.add(0, c);
            return ok(null);
        }
        if (path.endsWith("/courseCommentList")) {
            int start = Integer.parseInt(p.get("start"));
            int rows = Integer.parseInt(p.get("rows"));
            JsonArray list = new JsonArray();
            int n = 0;
            for (JsonObject c : comments) {
                if (c.get("approved").getAsBoolean() && id.equals(c.get("courseGuid").getAsString())) {
                    if (n >= start && n < start + rows) {
                        String cid = c.get("_id").getAsString();
                        JsonObject r = c.deepCopy();
                        r.remove("approved");
                        r.addProperty("praiseCount", c.get("praiseCount").getAsInt() + set(commentLikes, cid).size());
                        r.addProperty("isPraise", set(commentLikes, cid).contains(me) ? 1 : 0);
                        list.add(r);
                    }
                    n++;
                }
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.addProperty("total", n);
            return ok(page);
        }
        if (path.endsWith("/courseCommentPraise")) {
            String cid = p.get("commentGuid");
            for (JsonObject c : comments) {
                if (c.get("_id").getAsString().equals(cid) && id.equals(c.get("courseGuid").getAsString())
                        && c.get("approved").getAsBoolean()) {
                    mark(commentLikes, cid, me, "1".equals(p.get("operationType")));
                    return ok(null);
                }
            }
            return reply(404, "评论不存在", null);
        }
        if (path.endsWith("/collect") || path.endsWith("/praise")) {//收藏、点赞：1 加上，其余取消
            mark(path.endsWith("/collect") ? collects : likes, id, me, "1".equals(p.get("operationType")));
            JsonObject r = new JsonObject();
            r.addProperty("likeTotal", likeCount(course));
            return ok(r);
        }
        if (path.endsWith("/resourceBrowse")) {
            JsonObject b = new JsonObject();
            b.addProperty("userGuid", me);
            b.addProperty("resGuid", id);
            b.addProperty("dataType", p.get("dataType"));
            b.addProperty("duration", p.get("duration"));
            b.addProperty("isFirstReport", p.get("isFirstReport"));
            browses.add(b);
            return ok(null);
        }
        if (path.endsWith("/addCourseStudy")) {
            set(studies, id).add(me);
            return ok(null);
        }
        if (path.endsWith("/getCourseChapters")) {//订单已付且含本课程，也算已拥有
            JsonObject order = orders.get(p.get("orderNumber"));
            boolean open = set(owned, me).contains(id) || (order != null && order.get("paid").getAsBoolean()
                    && order.getAsJsonArray("courses").contains(course.get("_id")));
            JsonObject r = new JsonObject();
            r.add("list", chapters(course, me, open));
            return ok(r);
        }
        //notifyChapterLearned：小节学完
        String sec = p.get("chapterGuid");
        if (course.has("chapterList")) {
            for (JsonElement ch : course.getAsJsonArray("chapterList")) {
                for (JsonElement s : ch.getAsJsonObject().getAsJsonArray("section")) {
                    if (s.getAsJsonObject().get("secGuid").getAsString().equals(sec)) {
                        set(learned, me + "|" + id).add(sec);
                        return ok(null);
                    }
                }
            }
        }
        return reply(404, "章节不存在", null);
    }

    //小节：已拥有时 secState 2 变 1；学过的 secIsStudy 1
    private JsonArray chapters(JsonObject course, String me, boolean open) {
        JsonArray list = course.has("chapterList") ? course.getAsJsonArray("chapterList").deepCopy() : new JsonArray();
        Set<String> done = set(learned, me + "|" + course.get("_id").getAsString());
        for (JsonElement ch : list) {
            for (JsonElement e : ch.getAsJsonObject().getAsJsonArray("section")) {
                JsonObject s = e.getAsJsonObject();
                if (open && s.get("secState").getAsInt() == 2) {
                    s.addProperty("secState", 1);
                }
                s.addProperty("secIsStudy", done.contains(s.get("secGuid").getAsString()) ? 1 : 0);
            }
        }
        return list;
    }

    private JsonObject coupons(String me, String type, String guid) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonArray nouse = new JsonArray();
        JsonArray used = new JsonArray();
        JsonArray expired = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (!me.equals(c.get("user").getAsString())) {
                continue;
            }
            JsonObject r = c.deepCopy();
            r.remove("user");
            boolean isUsed = c.has("usedTime");
            if (isUsed || c.get("endTime").getAsString().substring(0, 10).compareTo(today) < 0) {//这两种的 projectType 是 int
                r.addProperty("projectType", intOf(c.get("projectType").getAsString()));
                (isUsed ? used : expired).add(r);
            } else {
                r.addProperty("canUse", fits(c, type, guid));
                nouse.add(r);
            }
        }
        JsonObject d = new JsonObject();
        d.add("nouseList", nouse);
        d.add("usedList", used);
        d.add("expiredList", expired);
        return ok(d);
    }

    //没有项目限制的券都能用；否则项目类型和 guid 要对上
    private static boolean fits(JsonObject c, String type, String guid) {
        String t = c.get("projectType").getAsString();
        String g = c.get("projectGuid").getAsString();
        return t.isEmpty() || (t.equals(type) && (g.isEmpty() || g.equals(guid)));
    }

    private JsonObject createOrder(String me, Map<String, String> p) {
        JsonArray items = new JsonParser().parse(p.get("resources")).getAsJsonArray();//格式不对时 serve 答 400
        BigDecimal total = BigDecimal.ZERO;
        JsonArray bought = new JsonArray();
        for (JsonElement e : items) {
            JsonObject c = courses.get(e.getAsJsonObject().get("resourceId").getAsString());
            if (c == null) {
                return reply(404, "课程不存在", null);
            }
            int number = e.getAsJsonObject().has("number") ? e.getAsJsonObject().get("number").getAsInt() : 1;
            total = total.add(new BigDecimal(c.get("price").getAsString()).multiply(new BigDecimal(number)));
            bought.add(c.get("_id"));
        }
        String orderCode = "order" + (orders.size() + 1);
        String code = p.get("coupon");
        if (code != null && !code.isEmpty()) {
            JsonObject coupon = null;
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            for (JsonElement e : data.getAsJsonArray("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (code.equals(c.get("couponCode").getAsString()) && me.equals(c.get("user").getAsString())
                        && !c.has("usedTime") && c.get("endTime").getAsString().substring(0, 10).compareTo(today) >= 0
                        && bought.size() > 0 && fits(c, p.get("ordertype"), bought.get(0).getAsString())) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                return reply(400, "优惠券不可用", null);
            }
            if (coupon.get("couponType").getAsInt() == 1) {
                total = total.multiply(coupon.get("discount").getAsBigDecimal());
            } else {
                total = total.subtract(coupon.get("money").getAsBigDecimal());
            }
            coupon.addProperty("usedTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            coupon.addProperty("orderCode", orderCode);
        }
        total = total.max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
        boolean free = total.signum() == 0;
        JsonObject order = new JsonObject();
        order.addProperty("user", me);
        order.add("courses", bought);
        order.addProperty("amount", total.toPlainString());
        order.addProperty("paid", free);
        order.addProperty("time", System.currentTimeMillis() / 1000);
        orders.put(orderCode, order);
        if (free) {//不用付钱：直接拥有
            for (JsonElement e : bought) {
                set(owned, me).add(e.getAsString());
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("orderCode", orderCode);
        r.addProperty("state", free ? "2" : "1");
        return ok(r);
    }

    //支付参数由订单算出；payWay 1 微信，2 支付宝
    private JsonObject awakenPay(String me, Map<String, String> p) {
        String code = p.get("orderCode");
        JsonObject order = code == null ? null : orders.get(code);
        if (order == null || !me.equals(order.get("user").getAsString())) {
            return reply(404, "订单不存在", null);
        }
        if (order.get("paid").getAsBoolean()) {
            return reply(400, "订单已支付", null);
        }
        JsonObject pay = data.getAsJsonObject("pay");
        String amount = order.get("amount").getAsString();
        JsonObject r = new JsonObject();
        if ("2".equals(p.get("payWay"))) {
            // The Alipay order string is signed with an RSA2 signature made from a private key.
            // Here the sign is only the hex SHA-256 digest of the string, with no key involved.
            String s = "app_id=" + pay.get("alipayAppId").getAsString()
                    + "&biz_content={\"out_trade_no\":\"" + code + "\",\"total_amount\":\"" + amount + "\"}"
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2";
            r.addProperty("sign", s + "&sign=" + sha(s));
        } else if ("1".equals(p.get("payWay"))) {
            String partner = pay.get("wxPartnerId").getAsString();
            String prepay = "wx" + sha(code).substring(0, 30);
            String nonce = sha(code + amount).substring(0, 32);
            String time = order.get("time").getAsString();
            r.addProperty("partnerid", partner);
            r.addProperty("prepayid", prepay);
            r.addProperty("noncestr", nonce);
            r.addProperty("timestamp", time);
            // In the real protocol the app-pay sign is made from the parameters together with a
            // secret key. Here it is the first 32 hex digits of a SHA-256 digest with no key, in
            // upper case.
            r.addProperty("sign", sha("noncestr=" + nonce + "&partnerid=" + partner + "&prepayid=" + prepay
                    + "&timestamp=" + time).substring(0, 32).toUpperCase());
        } else {
            return reply(400, "支付方式不支持", null);
        }
        return ok(r);
    }

    private int likeCount(JsonObject c) {
        return c.get("likeCount").getAsInt() + set(likes, c.get("_id").getAsString()).size();
    }

    private int studyCount(JsonObject c) {
        return c.get("studyCount").getAsInt() + set(studies, c.get("_id").getAsString()).size();
    }

    private static Set<String> set(Map<String, Set<String>> m, String key) {
        Set<String> s = m.get(key);
        if (s == null) {
            s = new HashSet<String>();
            m.put(key, s);
        }
        return s;
    }

    private static void mark(Map<String, Set<String>> m, String key, String me, boolean on) {
        if (on) {
            set(m, key).add(me);
        } else {
            set(m, key).remove(me);
        }
    }

    private static int intOf(String s) {
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    private static String sha(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject ok(JsonElement data) {
        return reply(200, "成功", data);
    }

    private static JsonObject reply(int status, String message, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        r.add("data", data);
        return r;
    }
}
