/*
 * Stand-in for the game's account server at Constant.BASE_URL (the real one can't be had) and for
 * WeChat's two token URLs (sns/auth, sns/oauth2/refresh_token). Plain and in memory, on this machine
 * only: form POST sdkapi.asp with cmd 1001-1015 and the JSON data, answering with the bean field names
 * as JSON keys (Result {code, msg, obj}, HearRate, QuitBean), plus the small pages the SDK opens.
 * SMS codes are printed on the console. Start: java sdkserver.SdkServer [port] (default 8080).
 */
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class SdkServer {

    /** What init (1001) and the heartbeat send; tests may change it. update/notice/quitNotice: beans or maps, null = none. */
    public static class Settings {
        public String appName = "H5游戏", gameCode = "jphg", wxAppid = "wx0123456789abcdef", thirdApp = "1";
        public String floating = "0123469", eventInfo = "", payUrl = "pay.asp", kflb = "20";
        public String wyyx = "game.asp?game=__GAME__&playerid=__UID__&cc=__CC__";
        public int heartRate = 60, sdkVersion = 15, gameVersion = 0, screenMode = 0, realName = 0;
        public int scoreLevel = 2; // every user's score level (hucnconfig's scoreMode 0 starts ToutiaoSdk at 2)
        public Object update, notice, quitNotice;
        public boolean maintenance; // true: init answers "under maintenance"
    }

    static class User {
        String name, pwd, phone, playerId, openid;
        int type = 1;
    }

    static class Session {
        String id, areaId = "", nick = "";
        int level;
        User user;
        final Queue<Map<String, Object>> bills = new ArrayDeque<>();
    }

    public final Settings settings = new Settings();

    private final int port;
    private HttpServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final List<User> users = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, User> wxStates = new HashMap<>();
    private final Map<String, String> wxAccess = new HashMap<>(), wxRefresh = new HashMap<>();
    private final List<String[]> requests = new ArrayList<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final List<Map<String, Object>> csQueue = new ArrayList<>();
    private final Queue<Object> noticeQueue = new ArrayDeque<>();
    private final Map<String, String> giftCodes = new HashMap<>();
    private String[] lastWxToken;
    private int nextPlayerId = 10001, nextMsgId = 1;

    public SdkServer(int port) {
        this.port = port;
    }

    public SdkServer start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new RuntimeException("SdkServer can't listen on port " + port, e);
        }
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    public String baseUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        SdkServer s = new SdkServer(port).start();
        System.out.println("SdkServer running at " + s.baseUrl() + " (Ctrl+C to stop)");
    }

    // ---- for tests ----

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Received sdkapi.asp requests, each {cmd, data}. */
    public synchronized List<String[]> requests() {
        return new ArrayList<>(requests);
    }

    /** A customer-service message for the next heartbeat (and the message list). */
    public synchronized void queueCsMsg(String text) {
        Map<String, Object> m = msg(1, 0, text, "客服小雅");
        messages.add(m);
        csQueue.add(m);
    }

    /** A notice (NoticeBean or map) for the next heartbeat. */
    public synchronized void queueNotice(Object notice) {
        noticeQueue.add(notice);
    }

    public synchronized void addUser(String name, String pwd, String phone) {
        newUser(name, pwd, phone, 1);
    }

    /** The last WeChat login's {openid, access_token, refresh_token}, or null. */
    public synchronized String[] lastWxToken() {
        return lastWxToken;
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                q.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            if (path.equals("sdkapi.asp")) {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(api(q.get("cmd"), q.get("data"))));
            } else if (path.equals("sns/auth")) {
                boolean ok = q.get("openid") != null && q.get("openid").equals(wxAccess.get(q.get("access_token")));
                send(ex, 200, "application/json; charset=utf-8", ok ? "{\"errcode\":0,\"errmsg\":\"ok\"}"
                        : "{\"errcode\":40003,\"errmsg\":\"invalid openid\"}");
            } else if (path.equals("sns/oauth2/refresh_token")) {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(refreshToken(q)));
            } else if (path.equals("download/game.apk")) {
                byte[] apk = "PK\3\4 stand-in apk of the game".getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                ex.sendResponseHeaders(200, apk.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(apk);
                }
            } else {
                String html = page(path, q);
                if (html == null) send(ex, 404, "text/plain; charset=utf-8", "404 not found: " + path);
                else send(ex, 200, "text/html; charset=utf-8",
                        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                                + "content=\"width=device-width\"><title>" + settings.appName + "</title></head><body>"
                                + html + "</body></html>");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "500 " + e);
        }
    }

    private void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---- sdkapi.asp ----

    private Map<String, Object> api(String cmd, String data) {
        requests.add(new String[]{cmd, data});
        try {
            JsonObject d = JsonParser.parseString(data == null ? "" : data).getAsJsonObject();
            if ("1001".equals(cmd)) return init(d);
            Session se = sessions.get(str(d, "SessionId"));
            if (se == null) return result(0, "会话已失效，请重新进入游戏", null);
            return call(cmd == null ? "" : cmd, se, d);
        } catch (RuntimeException e) {
            return result(0, "参数错误", null);
        }
    }

    private Map<String, Object> call(String cmd, Session se, JsonObject d) {
        switch (cmd) {
            case "1002": return smsCode(d);
            case "1003": return register(se, d);
            case "1004": return login(se, d);
            case "1005": return changePwd(se, d);
            case "1006": return bindPhone(se, d);
            case "1007": return resetPwd(se, d);
            case "1008": return heartBeat(se, d);
            case "1009": return quit(se, d);
            case "1010": return sendMsg(se, d);
            case "1011": return msgList(d);
            case "1012": return result(1, "ok", map("gifts", gifts()));
            case "1013": return receiveGift(se, d);
            case "1014": return result(1, "ok", map("coupons", coupons()));
            case "1015": return wxLogin(se, d);
            default: return result(0, "未知的请求：" + cmd, null);
        }
    }

    private Map<String, Object> init(JsonObject d) {
        if (settings.maintenance) return result(0, "服务器维护中，请稍后再试", null);
        Session se = new Session();
        se.id = randomHex(16);
        sessions.put(se.id, se);
        String[] loginInfo = str(d, "LoginInfo").split("\\|");
        if (loginInfo.length == 3 && loginInfo[0].equals("1")) {
            User u = findUser(loginInfo[1]);
            if (u != null && loginInfo[2].equals(u.pwd)) se.user = u;
        } else if (loginInfo.length == 3 && loginInfo[0].equals("2")) {
            se.user = wxStates.get(loginInfo[1]);
        }
        Settings s = settings;
        Map<String, Object> info = map("AppName", s.appName, "thirdApp", s.thirdApp, "wxAppid", s.wxAppid,
                "GameCode", s.gameCode, "Debug", 0, "screenMode", s.screenMode, "HeartRate", s.heartRate, "startIcon", "",
                "WeiXin", "h5game_kf", "CustomerQQ", "800000001", "QQGroup", "100000001", "QRCode", "",
                "CustomerTel", "400-000-0000", "serviceTime", "09:00-22:00", "floating", s.floating, "EventInfo", s.eventInfo,
                "wyyx", s.wyyx, "kflb", s.kflb, "payUrl", s.payUrl, "realName", s.realName, "GoldName", "元宝",
                "AppDownUrl", s.sdkVersion + "|" + s.gameVersion + "|" + baseUrl() + "download/game.apk|分享我正在玩的游戏给您，"
                        + "安卓版下载地址：\\n" + baseUrl() + "web/" + s.gameCode + "/\\n复制到浏览器下载安装即可。");
        Map<String, Object> obj = map("SessionId", se.id, "serverInfo", info,
                "userInfo", se.user != null ? userInfo(se.user, false) : null, "update", s.update, "notice", s.notice, "writeinfo", true);
        return result(1, "ok", obj);
    }

    private Map<String, Object> smsCode(JsonObject d) {
        String type = str(d, "SMSType"), phone = str(d, "RCMobile");
        if (!isPhone(phone)) return result(0, "请输入正确的手机号码", null);
        User owner = findPhone(phone);
        if (type.equals("0") && owner != null) return result(0, "该手机号已注册", null);
        if (type.equals("1") && owner == null) return result(0, "该手机号未注册", null);
        if (type.equals("3") && owner != null) return result(0, "该手机号已被其他账号绑定", null);
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println("[SdkServer] 短信验证码 " + phone + " : " + code);
        return result(60, "验证码已发送", null);
    }

    private Map<String, Object> register(Session se, JsonObject d) {
        String name = str(d, "UserName"), pwd = str(d, "UserPass"), phone = str(d, "Mobile");
        boolean bind = d.has("isBind") && d.get("isBind").getAsBoolean();
        if (name.isEmpty() || pwd.isEmpty()) return result(0, "请输入用户名和密码", null);
        if (!isPhone(phone)) return result(0, "请输入正确的手机号码", null);
        User me = bind ? se.user : null;
        if (bind && me == null) return result(0, "请先登录", null);
        User nameOwner = findUser(name), phoneOwner = findPhone(phone);
        if (nameOwner != null && nameOwner != me) return result(-1, "用户名已存在", null);
        if (phoneOwner != null && phoneOwner != me) return result(-2, "该手机号已注册", null);
        if (!checkSms(phone, str(d, "IDCode"))) return result(-3, "验证码错误", null);
        if (bind) {
            me.name = name;
            me.pwd = pwd;
            me.phone = phone;
            me.type = 1;
        } else {
            me = newUser(name, pwd, phone, 1);
        }
        se.user = me;
        return result(1, bind ? "设置成功" : "注册成功", userInfo(me, true));
    }

    private Map<String, Object> login(Session se, JsonObject d) {
        String name = str(d, "UserName"), pwd = str(d, "UserPass");
        if (name.isEmpty() || pwd.isEmpty()) return result(0, "请输入账号和密码", null);
        User u = findUser(name);
        if (u == null) return result(-1, "账号不存在", null);
        if (!pwd.equals(u.pwd)) return result(-2, "密码错误", null);
        se.user = u;
        return result(1, "登录成功", userInfo(u, false));
    }

    private Map<String, Object> changePwd(Session se, JsonObject d) {
        User u = se.user;
        String phone = str(d, "Mobile"), old = str(d, "OldPass"), pwd = str(d, "NewPass");
        if (u == null) return result(0, "请先登录", null);
        if (pwd.isEmpty()) return result(0, "请输入新密码", null);
        if (!phone.isEmpty() && !phone.equals(u.phone)) return result(-1, "手机号码与账号绑定的不一致", null);
        if (!old.isEmpty() && u.pwd != null && !old.equals(u.pwd)) return result(-2, "原密码错误", null);
        u.pwd = pwd;
        return result(1, "密码修改成功", null);
    }

    private Map<String, Object> bindPhone(Session se, JsonObject d) {
        User u = se.user;
        String oldPhone = str(d, "OldMobile"), phone = str(d, "NewMobile");
        if (u == null) return result(0, "请先登录", null);
        if (u.phone != null && !u.phone.equals(oldPhone)) return result(-1, "原手机号码不正确", null);
        if (!isPhone(phone)) return result(0, "请输入正确的手机号码", null);
        User owner = findPhone(phone);
        if (owner != null && owner != u) return result(-2, "该手机号已被其他账号绑定", null);
        if (!checkSms(phone, str(d, "IDCode"))) return result(-3, "验证码错误", null);
        u.phone = phone;
        return result(1, "手机绑定成功", null);
    }

    private Map<String, Object> resetPwd(Session se, JsonObject d) {
        String phone = str(d, "Mobile"), pwd = str(d, "NewPass");
        User u = isPhone(phone) ? findPhone(phone) : null;
        if (u == null) return result(0, "该手机号未注册", null);
        if (pwd.isEmpty()) { // no new password: only a check of the code, which stays valid for the reset
            return str(d, "IDCode").equals(smsCodes.get(phone)) ? result(1, "验证码正确", null) : result(-3, "验证码错误", null);
        }
        if (!checkSms(phone, str(d, "IDCode"))) return result(-3, "验证码错误", null);
        u.pwd = pwd;
        se.user = u;
        return result(2, "密码重置成功", userInfo(u, false));
    }

    private Map<String, Object> heartBeat(Session se, JsonObject d) {
        se.areaId = str(d, "AreaId");
        se.nick = str(d, "RoleNick");
        if (d.has("RoleLevel")) se.level = d.get("RoleLevel").getAsInt();
        Map<String, Object> obj = map("csmsg", new ArrayList<>(csQueue),
                "notice", noticeQueue.poll(), "scoreLevel", se.user != null ? settings.scoreLevel : 0, "billInfo", se.bills.poll(),
                "eventInfo", settings.eventInfo, "heartRate", settings.heartRate);
        csQueue.clear();
        return result(1, "ok", obj);
    }

    private Map<String, Object> quit(Session se, JsonObject d) {
        se.user = null;
        return map("code", 1, "msg", "ok", "notice", str(d, "showNotice").equals("false") ? null : settings.quitNotice);
    }

    private Map<String, Object> sendMsg(Session se, JsonObject d) {
        String text = str(d, "MsgText");
        if (text.isEmpty()) return result(0, "消息内容不能为空", null);
        int sendType = d.has("SendType") ? d.get("SendType").getAsInt() : 0;
        int msgType = d.has("MsgType") ? d.get("MsgType").getAsInt() : 0;
        messages.add(msg(sendType, msgType, text, ""));
        return result(1, "发送成功", null);
    }

    private Map<String, Object> msgList(JsonObject d) {
        int minId = toInt(str(d, "minId"), 0), total = toInt(str(d, "total"), 20);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : messages) {
            if (minId <= 0 || (Integer) m.get("ID") < minId) list.add(m);
        }
        if (total > 0 && list.size() > total) list = list.subList(list.size() - total, list.size());
        return result(1, "ok", map("csmsg", list.isEmpty() ? null : new ArrayList<>(list)));
    }

    private Map<String, Object> receiveGift(Session se, JsonObject d) {
        String id = str(d, "GiftId");
        if (se.user == null) return result(0, "请先登录", null);
        if (gifts().stream().noneMatch(g -> g.get("ID").equals(id))) return result(0, "礼包不存在", null);
        if (se.user.phone == null) return result(-5, "领取礼包需要先绑定手机", null);
        String code = giftCodes.computeIfAbsent(se.user.playerId + "|" + id, k -> "LB" + randomHex(5).toUpperCase());
        return result(1, "领取成功", map("GiftID", id, "Code", code));
    }

    private Map<String, Object> wxLogin(Session se, JsonObject d) {
        String code = str(d, "code"), state = str(d, "state");
        if (code.isEmpty() || state.isEmpty()) return result(0, "微信授权失败", null);
        String openid = "o" + md5(code).substring(0, 20);
        User u = null;
        for (User x : users) if (openid.equals(x.openid)) u = x;
        boolean isNew = u == null;
        if (isNew) {
            u = newUser(null, null, null, 2);
            u.openid = openid;
            u.name = "微信用户" + u.playerId;
        }
        wxStates.put(state, u);
        se.user = u;
        lastWxToken = new String[]{openid, randomHex(16), randomHex(16)};
        wxAccess.put(lastWxToken[1], openid);
        wxRefresh.put(lastWxToken[2], openid);
        return result(1, "登录成功", userInfo(u, isNew));
    }

    private Map<String, Object> refreshToken(Map<String, String> q) {
        String openid = wxRefresh.get(q.get("refresh_token"));
        if (openid == null || !settings.wxAppid.equals(q.get("appid"))) return map("errcode", 40030, "errmsg", "invalid refresh_token");
        String token = randomHex(16);
        wxAccess.put(token, openid);
        // Access tokens stay in wxAccess for good, so sns/auth keeps accepting them after the 7200
        // seconds announced in expires_in, unlike WeChat, where they lapse after that time.
        return map("access_token", token, "expires_in", 7200, "refresh_token", q.get("refresh_token"), "openid", openid,
                "scope", "snsapi_userinfo", "errcode", 0);
    }

    // ---- pages ----

    private String page(String path, Map<String, String> q) {
        switch (path) {
            case "game.asp":
                return "<h2>" + settings.appName + " (" + esc(q.get("game")) + ")</h2><p>玩家 " + esc(q.get("playerid"))
                        + "</p><p><a href='edg://loginServer?{serverid:\"1\",servername:\"1区\"}'>进入1区</a></p>"
                        + "<p><a href='edg://updateLevel?{serverid:\"1\",nickname:\"勇士\",level:10}'>升到10级</a></p>"
                        + "<p><a href='edg://recharge?{serverid:\"1\",amount:6,custom:\"gold60\"}'>充值6元</a></p>";
            case "pay.asp":
                return payPage(q);
            case "web_noticelist.asp":
                return "<h3>公告</h3><ul><li>欢迎来到" + settings.appName + "</li>"
                        + (settings.eventInfo.isEmpty() ? "" : "<li>" + esc(settings.eventInfo.split("\\|")[0]) + "</li>")
                        + "</ul><a href='edg://close'>关闭</a>";
            case "web_service.asp": {
                StringBuilder sb = new StringBuilder("<h3>在线客服</h3><p>服务时间 09:00-22:00，电话 400-000-0000</p><ul>");
                for (Map<String, Object> m : messages) sb.append("<li>").append(esc((String) m.get("MsgText"))).append("</li>");
                return sb.append("</ul><a href='edg://close'>关闭</a>").toString();
            }
            case "web_gift.asp": {
                StringBuilder sb = new StringBuilder("<h3>礼包中心</h3><ul>");
                for (Map<String, Object> g : gifts()) sb.append("<li>").append(g.get("Title")).append("：").append(g.get("Content")).append("</li>");
                return sb.append("</ul><a href='edg://close'>关闭</a>").toString();
            }
            case "web_coupon.asp": {
                StringBuilder sb = new StringBuilder("<h3>优惠券</h3><ul>");
                for (Map<String, Object> c : coupons()) sb.append("<li>").append(c.get("Title")).append(" 有效期至 ").append(c.get("EndTime")).append("</li>");
                return sb.append("</ul><a href='edg://close'>关闭</a>").toString();
            }
            default:
                if (path.equals("web/" + settings.gameCode + "/") || path.equals("web/" + settings.gameCode))
                    return "<h2>" + settings.appName + " 安卓版</h2><p><a href='/download/game.apk'>下载安装包</a></p>";
                return null;
        }
    }

    private String payPage(Map<String, String> q) {
        Session se = sessions.get(q.get("SessionId"));
        double amount;
        try {
            amount = Double.parseDouble(q.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (se == null || se.user == null) return "<p>登录已失效，请重新登录</p><a href='edg://close'>关闭</a>";
        if (amount <= 0) return "<p>金额错误</p><a href='edg://close'>关闭</a>";
        int yuan = (int) Math.round(amount);
        if ("1".equals(q.get("confirm"))) {
            Map<String, Object> bill = map("type", "pay", "name", yuan + "元充值", "cpid", q.getOrDefault("orderid", ""), "num", 1,
                    "channel", "web", "currency", "¥", "success", true, "amount", yuan);
            se.bills.add(bill);
            return "<p>支付成功 ¥" + yuan + "</p><a href='edg://continue'>继续游戏</a> <a href='edg://close'>关闭</a>";
        }
        StringBuilder link = new StringBuilder("pay.asp?");
        for (Map.Entry<String, String> e : q.entrySet()) {
            link.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).append('&');
        }
        return "<h3>充值</h3><p>金额：¥" + yuan + "</p><p>区服：" + esc(q.get("areaid")) + "</p><p>订单：" + esc(q.get("orderid"))
                + "</p><p><a id='pay' href='" + esc(link + "confirm=1") + "'>pay 确认支付</a></p><a href='edg://close'>取消</a>";
    }

    // ---- helpers ----

    private static List<Map<String, Object>> gifts() {
        return List.of(Map.of("ID", "1", "Title", "新手礼包", "Content", "元宝x100，体力x50"),
                Map.of("ID", "2", "Title", "每日礼包", "Content", "金币x1000"));
    }

    private static List<Map<String, Object>> coupons() {
        return List.of(Map.of("ID", "1", "Title", "满30减5", "Amount", 5, "EndTime", "2099-12-31"),
                Map.of("ID", "2", "Title", "满98减15", "Amount", 15, "EndTime", "2099-12-31"));
    }

    private User newUser(String name, String pwd, String phone, int type) {
        User u = new User();
        u.name = name;
        u.pwd = pwd;
        u.phone = phone;
        u.type = type;
        u.playerId = String.valueOf(nextPlayerId++);
        users.add(u);
        return u;
    }

    private User findUser(String nameOrPhone) {
        for (User u : users) if (nameOrPhone.equals(u.name) || nameOrPhone.equals(u.phone)) return u;
        return null;
    }

    private User findPhone(String phone) {
        for (User u : users) if (phone.equals(u.phone)) return u;
        return null;
    }

    private boolean checkSms(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    private Map<String, Object> userInfo(User u, boolean isRegist) {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        return map("UserName", u.name, "isVip", false, "PlayerId", u.playerId, "sign", md5(u.playerId + ts + "sdkstub"),
                "timestamp", ts, "UserType", u.type, "scoreLevel", settings.scoreLevel, "bindMobile", u.phone != null, "isRegist", isRegist);
    }

    private Map<String, Object> msg(int sendType, int msgType, String text, String csName) {
        return map("ID", nextMsgId++, "SendType", sendType, "MsgType", msgType, "MsgText", text, "csName", csName,
                "csPortrait", "", "msgTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    private static Map<String, Object> result(int code, String msg, Object obj) {
        return map("code", code, "msg", msg, "obj", obj);
    }

    /** Keys and values in turn; null values are left out. */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
    }

    private static boolean isPhone(String s) {
        return s.matches("\\d{11}");
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
