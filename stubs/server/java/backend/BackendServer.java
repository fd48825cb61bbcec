// Stand-in backend for the app, used by tests and the README's run command; not the real service.
//
// Plain JDK (com.sun.net.httpserver). Serves the calls of /work/shared/API.md for the hosts api.example,
// api.service.example, app.example and pay.example (all pointed at 127.0.0.1 by stubs/hosts), routed by path
// only: HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443. State lives in memory, seeded from <backend.dir>/seed.json;
// images are served from <backend.dir>/img. The SMS service is a stand-in: codes are printed as "[SMS] mobile: code"
// and readable through lastSmsCode. Billing is a stand-in: orders are created but never paid.
//
// One server per JVM: startOnce() binds the ports in the first class loader that calls it and marks the JVM
// (system property backend.running). A later call from another class loader (a second Robolectric sandbox)
// does not bind again; it returns an unbound instance and the first server keeps answering. The SMS outbox is
// kept in system properties (backend.sms.<mobile>) so lastSmsCode works from any class loader of the JVM.
// If something else already holds port 80/443, startOnce throws UncheckedIOException (BindException).
// The server threads are daemons: they never keep a JVM alive on their own (main() joins forever).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {

    public static final int PAGE_SIZE = 5;
    private static final String RUNNING = "backend.running";
    private static final String SMS = "backend.sms.";
    private static final String UPLOAD_BASE = "http://api.example/upload/";

    /** Calls whose token is optional (or absent). */
    private static final Set<String> OPEN = Set.of("/user/login.do", "/user/register.do", "/user/loginByMobile.do",
            "/validCode/send.do", "/validCode/valid.do", "/category/listAll.do", "/gift/list.do", "/sysParam/listAll.do");
    /** Calls that need a known token. */
    private static final Set<String> LOGGED_IN = Set.of("/user/get.do", "/user/updateSingle.do",
            "/user/updateUserInfo.do", "/user/bindMobile.do", "/user/updatePwd.do", "/user/updateByForgetPwd.do",
            "/alipay/getPayInfo.do", "/weiXinPay/prePay.do", "/order/get.do", "/message/getToken.do",
            "/rongCloud/getToken.do", "/meet/list.do", "/meet/get.do", "/meet/save.do", "/meet/collect.do",
            "/meet/delete.do", "/sendGift/send.do", "/feedback/save.do", "/tipoff/add.do");
    private static final String[] USER_FIELDS = {"uid", "nick", "headPic", "sex", "age", "vip", "auth", "city", "score", "mobile"};
    private static final String[] MEET_FIELDS = {"meetId", "templateId", "templateName", "categoryId", "categoryName",
            "twoCategoryId", "twoCategoryName", "take", "follow", "meetObject", "place", "payMode", "content", "meetTime",
            "backgroundImgUrl", "follows"};

    private static BackendServer instance;

    private final Path dir;
    private final Map<String, Object> seed;
    private final String signKey;
    private final TreeMap<Long, Map<String, Object>> users = new TreeMap<>();
    private final TreeMap<Long, Map<String, Object>> meets = new TreeMap<>();
    private final Map<Long, Set<Long>> collects = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, String> imTokens = new HashMap<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private final List<Map<String, Object>> tipoffs = new ArrayList<>();
    private final SecureRandom rnd = new SecureRandom();
    private long orderSeq;

    @SuppressWarnings("unchecked")
    private BackendServer(Path dir) throws IOException {
        this.dir = dir;
        seed = (Map<String, Object>) Json.parse(Files.readString(dir.resolve("seed.json"), UTF_8));
        signKey = (String) seed.get("signKey");
        for (Object o : list("users")) users.put(num(((Map<String, Object>) o).get("uid")), new LinkedHashMap<>((Map<String, Object>) o));
        for (Object o : list("meets")) meets.put(num(((Map<String, Object>) o).get("meetId")), new LinkedHashMap<>((Map<String, Object>) o));
    }

    /** Starts the server once per JVM (see the file comment for class loaders) and returns it. */
    public static synchronized BackendServer startOnce() {
        if (instance != null) return instance;
        try {
            BackendServer s = new BackendServer(Paths.get(System.getProperty("backend.dir", "stubs/server")));
            if (System.getProperty(RUNNING) != null) {
                System.out.println("[backend] already serving in this JVM (another class loader); not binding again");
            } else {
                s.bind();
                System.setProperty(RUNNING, "true");
            }
            return instance = s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        startOnce();
        Thread.currentThread().join();
    }

    /** The last SMS code "sent" to this mobile, or null. */
    public static String lastSmsCode(String mobile) {
        return System.getProperty(SMS + mobile);
    }

    private void bind() throws IOException {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 50);
        HttpsServer https = null;
        Path ks = Paths.get(System.getProperty("backend.tls.keystore", "target/tls/server.p12"));
        if (Files.isRegularFile(ks)) {
            https = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(ks)));
        } else {
            System.out.println("[backend] no keystore at " + ks.toAbsolutePath() + ": HTTPS (443) not started");
        }
        for (HttpServer s : https == null ? List.of(http) : List.of(http, https)) {
            s.createContext("/", this::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-worker");
                t.setDaemon(true);
                return t;
            }));
        }
        // The dispatcher threads inherit daemon status from the thread that calls start().
        final HttpServer h2 = https;
        Thread starter = new Thread(() -> {
            http.start();
            if (h2 != null) h2.start();
        });
        starter.setDaemon(true);
        System.out.println("[backend] listening on 127.0.0.1:80 (http)" + (h2 == null ? "" : " and 127.0.0.1:443 (https)"));
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static SSLContext sslContext(Path ks) throws IOException {
        try (InputStream in = new FileInputStream(ks.toFile())) {
            char[] pw = "changeit".toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, pw);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pw);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("keystore " + ks + ": " + e, e);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private record Reply(int code, String type, byte[] body) {}

    private static Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", Json.write(o).getBytes(UTF_8));
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            Reply r;
            try {
                r = route(path, query(ex.getRequestURI().getRawQuery()), ex.getRequestHeaders().getFirst("Content-Type"), body);
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = json(err("参数错误: " + e.getMessage()));
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(r.body);
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String p : raw.split("&")) {
            if (p.isEmpty()) continue;
            int eq = p.indexOf('=');
            String k = eq < 0 ? p : p.substring(0, eq);
            String v = eq < 0 ? "" : p.substring(eq + 1);
            q.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
        return q;
    }

    private Reply route(String path, Map<String, String> q, String ctype, byte[] body) throws IOException {
        if (path.startsWith("/img/")) {
            Path f = dir.resolve("img").resolve(Paths.get(path.substring(5)).getFileName().toString());
            return Files.isRegularFile(f) ? new Reply(200, "image/png", Files.readAllBytes(f)) : notFound();
        }
        if (path.startsWith("/upload/")) {
            byte[] b;
            synchronized (this) {
                b = uploads.get(path.substring(8).replaceFirst("\\.jpg$", ""));
            }
            return b == null ? notFound() : new Reply(200, "image/jpeg", b);
        }
        switch (path) {
            case "/version/update.do":
                return json(seed.get("version"));
            case "/pay/list.do":
                return new Reply(200, "text/html; charset=utf-8", payPage(q).getBytes(UTF_8));
            case "/user/uploadHeadPic.do":
                return json(upload(q, ctype, body));
            default:
        }
        if (!OPEN.contains(path) && !LOGGED_IN.contains(path)) return notFound();
        if (!signOk(q)) return json(err("签名错误"));
        return json(call(path, q));
    }

    private static Reply notFound() {
        return new Reply(404, "application/json; charset=utf-8", Json.write(err("接口不存在")).getBytes(UTF_8));
    }

    private boolean signOk(Map<String, String> q) {
        String sign = q.get("sign");
        if (sign == null) return false;
        List<String> pairs = new ArrayList<>();
        q.forEach((k, v) -> {
            if (!"sign".equals(k)) pairs.add(k + "=" + v);
        });
        pairs.sort(Collator.getInstance(Locale.US));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(signKey.getBytes(UTF_8), "HmacSHA1"));
            return sign.equals(Base64.getEncoder().encodeToString(mac.doFinal(String.join("&", pairs).getBytes(UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- envelope

    private static Map<String, Object> env(String status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = env("success", "成功");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> err(String message) {
        return env("error", message);
    }

    private static Map<String, Object> errData(String message, Object data) {
        Map<String, Object> m = err(message);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> notLogin() {
        return env("NotLoginException", "请先登录");
    }

    // ---------------------------------------------------------------- the calls

    private synchronized Map<String, Object> call(String path, Map<String, String> q) {
        Map<String, Object> me = user(q.get("token"));
        if (me == null && LOGGED_IN.contains(path)) return notLogin();
        switch (path) {
            case "/user/login.do": {
                for (Map<String, Object> u : users.values())
                    if (u.get("username").equals(q.get("username")) && u.get("password").equals(q.get("password")))
                        return ok(login(u));
                return err("用户名或密码错误");
            }
            case "/user/register.do": {
                String mobile = q.get("mobile");
                if (!codeOk(mobile, q.get("code"))) return err("验证码错误");
                if (byMobile(mobile) != null) return err("该手机号已注册");
                long uid = users.isEmpty() ? 1 : users.lastKey() + 1;
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("uid", uid);
                u.put("username", mobile);
                u.put("password", q.getOrDefault("pass", ""));
                u.put("nick", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
                u.put("headPic", seed.get("defaultHead"));
                u.put("sex", "男");
                u.put("age", 18L);
                u.put("vip", false);
                u.put("auth", false);
                u.put("city", "");
                u.put("score", 0L);
                u.put("mobile", mobile);
                users.put(uid, u);
                return ok(login(u));
            }
            case "/user/loginByMobile.do": {
                if (!codeOk(q.get("mobile"), q.get("code"))) return err("验证码错误");
                Map<String, Object> u = byMobile(q.get("mobile"));
                return u == null ? err("该手机号未注册") : ok(login(u));
            }
            case "/validCode/send.do": {
                String mobile = q.get("mobile");
                if (mobile == null || mobile.isBlank()) return errData("手机号不能为空", false);
                String code = String.format("%06d", rnd.nextInt(1_000_000));
                System.setProperty(SMS + mobile, code);
                System.out.println("[SMS] " + mobile + ": " + code);
                return ok(true);
            }
            case "/validCode/valid.do":
                return ok(codeOk(q.get("mobile"), q.get("code")));
            case "/user/get.do": {
                Map<String, Object> u = users.get(Long.parseLong(q.get("uid")));
                return u == null ? err("用户不存在") : ok(userBase(u));
            }
            case "/user/updateSingle.do": {
                String item = q.get("item");
                if (!"city".equals(item) && !"nick".equals(item)) return errData("不支持的字段", false);
                me.put(item, q.getOrDefault("itemValue", ""));
                return ok(true);
            }
            case "/user/updateUserInfo.do":
                if (q.containsKey("nick")) me.put("nick", q.get("nick"));
                if (q.containsKey("sex")) me.put("sex", q.get("sex"));
                return ok(true);
            case "/user/bindMobile.do":
                if (q.getOrDefault("mobile", "").isBlank()) return errData("手机号不能为空", false);
                if (!codeOk(q.get("mobile"), q.get("code"))) return errData("验证码错误", false);
                me.put("mobile", q.get("mobile"));
                return ok(true);
            case "/user/updatePwd.do":
                if (!me.get("password").equals(q.get("oldPwd"))) return errData("原密码错误", false);
                me.put("password", q.getOrDefault("newPwd", ""));
                return ok(true);
            case "/user/updateByForgetPwd.do":
                me.put("password", q.getOrDefault("pwd", ""));
                return ok(true);
            case "/alipay/getPayInfo.do": {
                Map<String, Object> r = recharge(q.get("rechargeId"));
                if (r == null) return err("充值项不存在");
                String id = newOrder(me, r);
                return ok("partner=\"stub\"&seller_id=\"stub\"&out_trade_no=\"" + id + "\"&subject=\"" + r.get("name")
                        + "\"&total_fee=\"" + r.get("price") + "\"");
            }
            case "/weiXinPay/prePay.do": {
                Map<String, Object> r = recharge(q.get("productId"));
                if (r == null) return err("充值项不存在");
                String id = newOrder(me, r);
                Map<String, Object> w = new LinkedHashMap<>();
                w.put("appid", "stub");
                w.put("partnerid", "stub");
                w.put("prepayid", "wx" + id);
                w.put("noncestr", hex(8));
                w.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                w.put("sign", "stub");
                w.put("orderId", id);
                return ok(w);
            }
            case "/order/get.do": {
                Map<String, Object> o = orders.get(q.get("orderId"));
                if (o == null) return err("订单不存在");
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("orderId", o.get("orderId"));
                d.put("uid", o.get("uid"));
                d.put("payStatus", o.get("payStatus"));
                return ok(d);
            }
            case "/message/getToken.do":
            case "/rongCloud/getToken.do": {
                long uid = num(me.get("uid"));
                return ok(imTokens.computeIfAbsent(uid, k -> "im-" + k + "-" + hex(8)));
            }
            case "/category/listAll.do":
                return ok(seed.get("categories"));
            case "/meet/list.do": {
                int page = Math.max(1, Integer.parseInt(q.getOrDefault("pageId", "1")));
                List<Object> l = new ArrayList<>();
                meets.descendingMap().values().stream().skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE)
                        .forEach(m -> l.add(meetJson(m, me)));
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("list", l);
                return ok(d);
            }
            case "/meet/get.do": {
                Map<String, Object> m = meets.get(Long.parseLong(q.get("meetId")));
                return m == null ? err("约见不存在") : ok(meetJson(m, me));
            }
            case "/meet/save.do": {
                long id = meets.isEmpty() ? 1 : meets.lastKey() + 1;
                long templateId = Long.parseLong(q.getOrDefault("templateId", "0"));
                List<Object> bgs = list("meetBackgrounds");
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("meetId", id);
                m.put("uid", me.get("uid"));
                m.put("templateId", templateId);
                m.put("templateName", q.getOrDefault("templateName", ""));
                m.put("categoryId", Long.parseLong(q.getOrDefault("categoryId", "0")));
                m.put("categoryName", q.getOrDefault("categoryName", ""));
                m.put("twoCategoryId", Long.parseLong(q.getOrDefault("twoCategoryId", "0")));
                m.put("twoCategoryName", q.getOrDefault("twoCategoryName", ""));
                m.put("take", "1".equals(q.get("take")));
                m.put("follow", "1".equals(q.get("follow")));
                for (String k : new String[]{"meetObject", "place", "payMode", "content", "meetTime"})
                    m.put(k, q.getOrDefault(k, ""));
                m.put("backgroundImgUrl", bgs.get((int) Math.floorMod(templateId, (long) bgs.size())));
                m.put("follows", 0L);
                meets.put(id, m);
                return ok(true);
            }
            case "/meet/collect.do": {
                long id = Long.parseLong(q.get("meetId"));
                Map<String, Object> m = meets.get(id);
                if (m == null) return err("约见不存在");
                Set<Long> s = collects.computeIfAbsent(id, k -> new HashSet<>());
                long uid = num(me.get("uid"));
                boolean collect = s.add(uid);
                if (!collect) s.remove(uid);
                long follows = Math.max(0, num(m.get("follows")) + (collect ? 1 : -1));
                m.put("follows", follows);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("collect", collect);
                d.put("count", follows);
                return ok(d);
            }
            case "/meet/delete.do": {
                long id = Long.parseLong(q.get("meetId"));
                Map<String, Object> m = meets.get(id);
                if (m == null) return err("约见不存在");
                if (num(m.get("uid")) != num(me.get("uid"))) return err("无权删除");
                meets.remove(id);
                collects.remove(id);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("data", true);
                return ok(d);
            }
            case "/gift/list.do":
                return ok(seed.get("gifts"));
            case "/sendGift/send.do": {
                Map<String, Object> g = find("gifts", "giftId", q.get("giftId"));
                if (g == null) return err("礼物不存在");
                long price = num(g.get("price")), score = num(me.get("score"));
                if (score < price) return err("余额不足");
                me.put("score", score - price);
                return ok(userBase(me));
            }
            case "/sysParam/listAll.do": {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("data", seed.get("sysParams"));
                return ok(d);
            }
            case "/feedback/save.do": {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("uid", me.get("uid"));
                f.put("content", q.getOrDefault("content", ""));
                feedbacks.add(f);
                return ok(true);
            }
            case "/tipoff/add.do": {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("uid", me.get("uid"));
                t.put("meetId", q.get("meetId"));
                t.put("content", q.getOrDefault("content", ""));
                tipoffs.add(t);
                return ok(true);
            }
            default:
                return err("接口不存在");
        }
    }

    // ---------------------------------------------------------------- multipart upload and pay page

    private static final Pattern PART_NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");

    private Map<String, Object> upload(Map<String, String> q, String ctype, byte[] body) {
        Map<String, String> fields = new HashMap<>(q);
        byte[] file = null;
        int bi = ctype == null ? -1 : ctype.indexOf("boundary=");
        if (bi >= 0) {
            String boundary = ctype.substring(bi + 9).split(";")[0].trim().replace("\"", "");
            // ISO-8859-1 maps bytes to chars one to one, so the file bytes survive the round trip.
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher nm = PART_NAME.matcher(head);
                if (!nm.find()) continue;
                if (head.contains("filename=") || "file".equals(nm.group(1))) {
                    if (file == null || "file".equals(nm.group(1))) file = content.getBytes(ISO_8859_1);
                } else {
                    fields.put(nm.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
                }
            }
        }
        synchronized (this) {
            Map<String, Object> me = user(fields.get("token"));
            if (me == null) return notLogin();
            if (file == null || file.length == 0) return err("没有上传文件");
            String name = "head" + me.get("uid") + "-" + hex(6);
            uploads.put(name, file);
            String url = UPLOAD_BASE + name + ".jpg";
            me.put("headPic", url);
            return ok(url);
        }
    }

    private synchronized String payPage(Map<String, String> q) {
        Map<String, Object> me = user(q.get("token"));
        String type = q.getOrDefault("type", "1");
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>充值</title>"
                + "<style>body{font-family:sans-serif;margin:12px}.item{display:flex;align-items:center;padding:10px 0;"
                + "border-bottom:1px solid #eee}.name{flex:1}.price{width:64px;color:#e91e63}button{margin-left:6px}</style>"
                + "</head><body onload=\"if(window.Android)Android.setTitle('充值')\">");
        if (me == null) {
            h.append("<p>请先登录</p>");
        } else {
            h.append("<h3>").append("2".equals(type) ? "开通VIP" : "钻石充值").append("</h3><p>当前钻石：")
                    .append(me.get("score")).append("</p>");
            for (Object o : list("recharges")) {
                @SuppressWarnings("unchecked") Map<String, Object> r = (Map<String, Object>) o;
                if (!type.equals(String.valueOf(r.get("type")))) continue;
                Object id = r.get("rechargeId");
                h.append("<div class=\"item\"><span class=\"name\">").append(r.get("name"))
                        .append("</span><span class=\"price\">").append(r.get("price")).append("元</span>")
                        .append("<button onclick=\"Android.startPay('1','").append(id).append("')\">支付宝</button>")
                        .append("<button onclick=\"Android.startPay('2','").append(id).append("')\">微信支付</button></div>");
            }
        }
        return h.append("</body></html>").toString();
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, Object> login(Map<String, Object> u) {
        String token = hex(16);
        tokens.put(token, num(u.get("uid")));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", token);
        d.put("user", userBase(u));
        return d;
    }

    private Map<String, Object> user(String token) {
        Long uid = token == null ? null : tokens.get(token);
        return uid == null ? null : users.get(uid);
    }

    private static Map<String, Object> userBase(Map<String, Object> u) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : USER_FIELDS) d.put(k, u.get(k));
        return d;
    }

    private Map<String, Object> meetJson(Map<String, Object> m, Map<String, Object> me) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : MEET_FIELDS) d.put(k, m.get(k));
        Set<Long> s = collects.get(num(m.get("meetId")));
        d.put("collect", me != null && s != null && s.contains(num(me.get("uid"))));
        Map<String, Object> poster = users.get(num(m.get("uid")));
        d.put("user", poster == null ? null : userBase(poster));
        return d;
    }

    private Map<String, Object> byMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) return null;
        for (Map<String, Object> u : users.values())
            if (mobile.equals(u.get("mobile")) || mobile.equals(u.get("username"))) return u;
        return null;
    }

    private static boolean codeOk(String mobile, String code) {
        return mobile != null && code != null && code.equals(lastSmsCode(mobile));
    }

    private Map<String, Object> recharge(String id) {
        return find("recharges", "rechargeId", id);
    }

    private String newOrder(Map<String, Object> me, Map<String, Object> r) {
        String id = String.format("YJ%d%04d", System.currentTimeMillis(), ++orderSeq % 10000);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("orderId", id);
        o.put("uid", me.get("uid"));
        o.put("rechargeId", r.get("rechargeId"));
        o.put("payStatus", 0L);
        orders.put(id, o);
        return id;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> find(String listName, String key, String value) {
        for (Object o : list(listName))
            if (String.valueOf(((Map<String, Object>) o).get(key)).equals(value)) return (Map<String, Object>) o;
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<Object> list(String name) {
        return (List<Object>) seed.get(name);
    }

    private static long num(Object o) {
        return o == null ? 0 : ((Number) o).longValue();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
