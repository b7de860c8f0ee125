// Stand-in for the app's backend (the real server cannot be had): a small in-memory HTTP server on 127.0.0.1:18765.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers every call of the app's Retrofit interfaces with the envelope {success, message, data}.
 * The member of a request is the `userid` header (AES-encrypted as by AesUtil, or plain).
 */
public final class ApiServer {
    public static final int PORT = 18765;
    static final String BASE = "http://127.0.0.1:" + PORT + "/";
    private static final String AES_KEY = "AES_KEY_16_BYTES"; // AesUtil's key
    private static final String RUNNING = "apiserver.http";
    private static final long REPEAT_MS = 3000; // balance and gold: a repeat within this answers "操作频繁!"
    private static ApiServer instance;

    // Categories: trade type ("0" expense, "1" income), group name, then id + name of each category.
    private static final String[][] CATEGORIES = {
        {"0", "日常", "101餐饮", "102购物", "103日用", "104交通", "105零食", "106水果"},
        {"0", "生活", "107住房", "108通讯", "109医疗", "110娱乐", "111教育", "112其他"},
        {"1", "收入", "201工资", "202奖金", "203理财", "204红包", "205兼职", "206其他"},
    };

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();
    private final Map<String, String> settings = new HashMap<>();
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();     // purpose:phone -> code
    private final Map<String, String> lastCodes = new HashMap<>(); // phone -> last code sent
    private final Map<String, Bill> bills = new LinkedHashMap<>();
    private final List<Feedback> feedback = new ArrayList<>();
    private final Map<Integer, Cancellation> cancellations = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Set<String> devices = new HashSet<>();
    private final Map<String, Long> lastCalls = new HashMap<>();  // memberId + path -> time of the last call
    private final Map<String, Headers> lastHeaders = new HashMap<>(); // path -> headers of its last request, as sent
    private int nextId = 10000;
    private HttpServer http;

    private ApiServer() {
        reset();
        // app
        routes.put("api/app/init", this::appInit);
        routes.put("api/app/version", r -> ok("", version()));
        routes.put("api/app/resister", r -> {
            devices.add(r.header("imei") + "/" + r.header("oaid"));
            return ok("注册成功", null);
        });
        routes.put("wangzhuan/advertisement/api/appconfig/getinfo", r -> ok("", settings.getOrDefault(r.need("key"), "")));
        routes.put("wangzhuan/earns/api/cooperation/config", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("qrCode", settings.get("qrCode"));
            data.addProperty("wechat", settings.get("wechat"));
            return ok("", data);
        });
        routes.put("picture/qiniu/upload", this::upload);
        // login
        routes.put("api/login/valid", r -> sendCode("login", phone(r)));
        routes.put("api/login/phone", this::loginByCode);
        routes.put("api/login/passlogin", this::loginByPassword);
        routes.put("member/valid/register", r -> {
            String phone = phone(r);
            if (byPhone(phone) != null) throw new Fail("该手机号已注册");
            return sendCode("register", phone);
        });
        routes.put("api/login/passregister", r -> {
            String phone = phone(r), password = r.need("password");
            if (byPhone(phone) != null) throw new Fail("该手机号已注册");
            newMember(phone, null).password = password;
            return ok("注册成功", null);
        });
        routes.put("api/login/wechat", this::loginByWechat);
        routes.put("api/login/bindwechat", this::bindWechat);
        routes.put("api/member/info", r -> ok("", member(r)));
        routes.put("api/login/out", r -> {
            member(r);
            return ok("退出成功", null);
        });
        routes.put("api/member/money", r -> {
            Member m = notTooOften(r, "money");
            JsonObject data = new JsonObject();
            data.addProperty("balance", m.balance);
            data.addProperty("all", m.balance);
            return ok("", data);
        });
        routes.put("api/member/gold", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("count", String.valueOf(notTooOften(r, "gold").gold));
            return ok("", data);
        });
        // ledger
        routes.put("api/bill/category", r -> ok("", categories()));
        routes.put("api/bill/add", r -> saveBill(r, false));
        routes.put("api/bill/modify", r -> saveBill(r, true));
        routes.put("api/bill/delete", r -> {
            Bill b = bill(member(r), r.need("id"));
            if (!b.yearMonth.equals(r.need("yearMonth"))) throw new Fail("账单不存在");
            bills.remove(b.id);
            return ok("删除成功", null);
        });
        routes.put("api/bill/list", this::listBills);
        routes.put("api/member/wallet", this::wallet);
        routes.put("api/member/modifybudget", r -> {
            Member m = member(r);
            float budget = number(r.need("monthBudget"), "monthBudget");
            if (budget < 0) throw new Fail("预算不能小于0");
            m.budget = budget;
            return ok("预算设置成功", null);
        });
        // feedback
        routes.put("api/feedback/save", r -> {
            Feedback f = new Feedback();
            f.memberId = member(r).memberId;
            f.content = r.need("content");
            f.picture = r.param("picture");
            f.createTime = format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
            f.result = "";
            feedback.add(0, f);
            return ok("提交成功", null);
        });
        routes.put("api/feedback/list", r -> {
            String id = member(r).memberId;
            List<Feedback> rows = feedback.stream().filter(f -> f.memberId.equals(id)).collect(Collectors.toList());
            JsonObject data = new JsonObject();
            data.add("rows", gson.toJsonTree(rows));
            data.addProperty("total", rows.size());
            return ok("", data);
        });
        // account cancellation
        routes.put("api/logout/apply", this::applyCancel);
        routes.put("api/logout/validcode", r -> sendCode("logout", boundPhone(member(r))));
        routes.put("api/logout/valid", r -> {
            useCode("logout", boundPhone(member(r)), r.need("code"));
            return ok("验证成功", null);
        });
        routes.put("api/logout/logout", r -> {
            Member m = member(r);
            if (openCancellation(m) != null) throw new Fail("您已提交注销申请，请等待审核");
            Cancellation c = new Cancellation();
            c.id = ++nextId;
            c.memberId = m.memberId;
            c.msg = r.need("msg");
            c.pictureOne = r.param("pictureOne");
            c.pictureTwo = r.param("pictureTwo");
            cancellations.put(c.id, c);
            JsonObject data = new JsonObject();
            data.addProperty("id", c.id);
            data.addProperty("status", c.status);
            return ok("注销申请已提交", data);
        });
        routes.put("api/logout/back", r -> {
            cancellation(r).status = 1;
            return ok("撤回成功", null);
        });
        routes.put("api/logout/sure", r -> cancelAccount(cancellation(r)));
        routes.put("api/logout/wxvalid", r -> {
            Cancellation c = cancellation(r);
            String account = "wx_" + r.need("code");
            if (!account.equals(members.get(c.memberId).wxAccount)) throw new Fail("微信验证失败，请使用绑定的微信");
            return cancelAccount(c);
        });
    }

    /** Starts the server once per JVM and returns it. */
    public static synchronized ApiServer start() {
        if (instance == null) instance = new ApiServer();
        instance.bind();
        return instance;
    }

    /** The last code sent to that phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The header of the last request to that path as it came (still encrypted), or null. */
    public synchronized String lastHeader(String path, String name) {
        Headers h = lastHeaders.get(path);
        return h == null ? null : h.getFirst(name);
    }

    /** Settings include "balance" and "gold", the wallet of members created after. */
    public synchronized void setSetting(String key, String value) {
        settings.put(key, value);
    }

    /** Forgets members, records, codes, feedback, cancellations and uploads; default settings. */
    public synchronized void reset() {
        members.clear();
        codes.clear();
        lastCodes.clear();
        bills.clear();
        feedback.clear();
        cancellations.clear();
        uploads.clear();
        devices.clear();
        lastCalls.clear();
        lastHeaders.clear();
        settings.clear();
        settings.put("kefuzidian", "735286145");
        settings.put("im_sdkappid", "1400000000");
        settings.put("login_unselected_agreement_tips_type", "0");
        settings.put("hw_oaid_error_list", "00000000-0000-0000-0000-000000000000#00000000000000000000000000000000");
        settings.put("version", "100");
        settings.put("tipUser", "True");
        settings.put("forceUpdate", "False");
        settings.put("content", "1.修复已知问题#2.优化记账体验");
        settings.put("appMode", "DeBug");
        settings.put("qrCode", BASE + "icon/qrcode.png");
        settings.put("wechat", "mmjz_kefu");
        settings.put("cancelReviewed", "False");
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[ApiServer] listening on " + BASE);
        Thread.currentThread().join();
    }

    private void bind() {
        Object running = System.getProperties().get(RUNNING);
        if (http != null && (running == http || running == null)) {
            System.getProperties().put(RUNNING, http);
            return;
        }
        // A server left by another class loader (another Robolectric sandbox) gives the port up.
        if (running instanceof HttpServer) ((HttpServer) running).stop(0);
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "apiserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        System.getProperties().put(RUNNING, http);
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
        try {
            if (path.startsWith("icon/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("download/")) {
                byte[] apk = ("stand-in update package " + path + "\n").repeat(64).getBytes(UTF_8);
                // A part asked for by Range (as a file server answers a downloader resuming or sizing the file).
                Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
                if (!range.matches()) {
                    send(ex, 200, "application/vnd.android.package-archive", apk);
                } else {
                    int from = Integer.parseInt(range.group(1));
                    int to = range.group(2).isEmpty() ? apk.length - 1 : Math.min(Integer.parseInt(range.group(2)), apk.length - 1);
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
                    send(ex, 206, "application/vnd.android.package-archive", Arrays.copyOfRange(apk, from, to + 1));
                }
            } else if (path.startsWith("upload/")) {
                byte[] file;
                synchronized (this) {
                    file = uploads.get(path.substring(7));
                }
                if (file == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, URLConnection.guessContentTypeFromName(path), file);
            } else {
                Function<Req, JsonObject> route = routes.get(path);
                JsonObject answer;
                if (route == null) {
                    answer = fail("接口不存在: " + path);
                } else {
                    Req req = new Req(ex);
                    synchronized (this) {
                        lastHeaders.put(path, ex.getRequestHeaders());
                        try {
                            answer = route.apply(req);
                        } catch (Fail f) {
                            answer = fail(f.getMessage());
                        }
                    }
                }
                send(ex, route == null ? 404 : 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(fail("服务器错误: " + e)).getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(body);
        }
    }

    private JsonObject ok(String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        o.add("data", gson.toJsonTree(data));
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        o.add("data", null);
        return o;
    }

    /** A failure the app shows: answered as success false with this message. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message, null, false, false);
        }
    }

    /** One request: headers, query, form fields, JSON body or multipart bytes. */
    static final class Req {
        final HttpExchange ex;
        final Map<String, String> params = new HashMap<>();
        final byte[] body;
        final String type;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            body = ex.getRequestBody().readAllBytes();
            String t = ex.getRequestHeaders().getFirst("Content-Type");
            type = t == null ? "" : t;
            parse(ex.getRequestURI().getRawQuery());
            if (type.startsWith("application/x-www-form-urlencoded")) parse(new String(body, UTF_8));
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }

        /** A header decrypted as AesUtil encrypted it; a value that does not decrypt is taken as plain. */
        String header(String name) {
            String value = ex.getRequestHeaders().getFirst(name);
            if (value == null) return "";
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(UTF_8), "AES"));
                return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), UTF_8);
            } catch (Exception e) {
                return value;
            }
        }

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        String need(String name) {
            String v = param(name).trim();
            if (v.isEmpty()) throw new Fail("缺少参数: " + name);
            return v;
        }

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(new String(body, UTF_8));
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
            throw new Fail("请求数据格式错误");
        }
    }

    // ---- members and codes ----

    private Member member(Req r) {
        String id = r.header("userid");
        if (id.isEmpty()) throw new Fail("请先登录");
        Member m = members.get(id);
        if (m == null) throw new Fail("用户不存在");
        return m;
    }

    private Member byPhone(String phone) {
        return members.values().stream().filter(m -> phone.equals(m.phone)).findFirst().orElse(null);
    }

    private Member newMember(String phone, String wxAccount) {
        Member m = new Member();
        m.memberId = String.valueOf(++nextId);
        m.phone = phone == null ? "" : phone;
        m.wxAccount = wxAccount;
        m.wxStatus = wxAccount == null ? "1" : "0"; // "0" = WeChat bound (CodeLoginActivity sets it after a bind)
        m.nickName = phone == null ? "微信用户" + m.memberId : "用户" + phone.substring(phone.length() - 4);
        m.weiXinName = wxAccount == null ? "" : m.nickName;
        m.avatar = BASE + "icon/avatar.png";
        m.balance = settings.getOrDefault("balance", m.balance);
        m.gold = Integer.parseInt(settings.getOrDefault("gold", "0"));
        members.put(m.memberId, m);
        return m;
    }

    /** The member, refused with "操作频繁!" when it made this call less than REPEAT_MS ago. */
    private Member notTooOften(Req r, String call) {
        Member m = member(r);
        Long last = lastCalls.put(m.memberId + call, System.currentTimeMillis());
        if (last != null && System.currentTimeMillis() - last < REPEAT_MS) throw new Fail("操作频繁!");
        return m;
    }

    private static String phone(Req r) {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        return phone;
    }

    private static String boundPhone(Member m) {
        if (m.phone.isEmpty()) throw new Fail("请先绑定手机号");
        return m.phone;
    }

    private JsonObject sendCode(String purpose, String phone) {
        int length = 4 + random.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) code.append(random.nextInt(10));
        codes.put(purpose + ":" + phone, code.toString());
        lastCodes.put(phone, code.toString());
        System.out.println("[ApiServer] SMS code for " + phone + " (" + purpose + "): " + code);
        return ok("验证码已发送", null);
    }

    /** Checks a code and uses it up. */
    private void useCode(String purpose, String phone, String code) {
        if (!code.equals(codes.get(purpose + ":" + phone))) throw new Fail("验证码错误");
        codes.remove(purpose + ":" + phone);
    }

    private JsonObject loginByCode(Req r) {
        String phone = phone(r);
        useCode("login", phone, r.need("code"));
        Member m = byPhone(phone);
        return ok("登录成功", m != null ? m : newMember(phone, null));
    }

    private JsonObject loginByPassword(Req r) {
        String phone = r.need("phone"), password = r.need("password");
        Member m = byPhone(phone);
        if (m == null) throw new Fail("该手机号未注册");
        if (!password.equals(m.password)) throw new Fail("密码错误");
        return ok("登录成功", m);
    }

    /** A WeChat code stands for one WeChat account: the same code, the same account. */
    private JsonObject loginByWechat(Req r) {
        String account = "wx_" + r.need("code");
        Member m = members.values().stream().filter(x -> account.equals(x.wxAccount)).findFirst().orElse(null);
        return ok("登录成功", m != null ? m : newMember(null, account));
    }

    private JsonObject bindWechat(Req r) {
        Member m = member(r);
        String account = "wx_" + r.need("code");
        for (Member other : members.values()) {
            if (other != m && account.equals(other.wxAccount)) throw new Fail("该微信已绑定其他账号");
        }
        m.wxAccount = account;
        m.wxStatus = "0";
        return ok("绑定成功", m);
    }

    // ---- app ----

    private JsonObject appInit(Req r) {
        r.need("isRoot");
        r.need("isEmulator");
        JsonObject data = new JsonObject();
        data.addProperty("appMode", settings.get("appMode"));
        Member m = members.get(r.header("userid"));
        Cancellation c = m == null ? null : openCancellation(m);
        if (c != null) {
            JsonObject record = new JsonObject();
            record.addProperty("id", c.id);
            record.addProperty("status", c.status);
            data.add("record", record);
        }
        return ok("", data);
    }

    private JsonObject version() {
        String version = settings.get("version");
        JsonObject app = new JsonObject();
        app.addProperty("content", settings.get("content"));
        app.addProperty("href", BASE + "download/app-" + version + ".apk");
        app.addProperty("version", version);
        app.addProperty("forceUpdate", settings.get("forceUpdate"));
        app.addProperty("tipUser", settings.get("tipUser"));
        JsonObject data = new JsonObject();
        data.add("app", app);
        data.addProperty("version", Integer.parseInt(version.trim()));
        data.addProperty("appMode", settings.get("appMode"));
        return data;
    }

    /** Keeps the multipart file and answers its URL on this server. */
    private JsonObject upload(Req r) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.type);
        if (!r.type.startsWith("multipart/") || !b.find()) throw new Fail("缺少参数: file");
        String body = new String(r.body, ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + b.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) continue;
            String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String file = ++nextId + "_" + new String(name.group(1).getBytes(ISO_8859_1), UTF_8).replaceAll("[^A-Za-z0-9._-]", "_");
            uploads.put(file, content.getBytes(ISO_8859_1));
            return ok("上传成功", BASE + "upload/" + file);
        }
        throw new Fail("缺少参数: file");
    }

    // ---- ledger ----

    private static String icon(String category, boolean checked) {
        return BASE + "icon/" + category + (checked ? "_check" : "") + ".png";
    }

    private static String[] category(String id) {
        for (String[] group : CATEGORIES) {
            for (int i = 2; i < group.length; i++) {
                if (group[i].substring(0, 3).equals(id)) return new String[]{group[0], group[i].substring(3)};
            }
        }
        return null;
    }

    private static Map<String, List<Map<String, Object>>> categories() {
        Map<String, List<Map<String, Object>>> data = new LinkedHashMap<>();
        for (String[] group : CATEGORIES) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 2; i < group.length; i++) {
                Map<String, Object> detail = new LinkedHashMap<>();
                String id = group[i].substring(0, 3);
                detail.put("tradeCategory", id);
                detail.put("categoryName", group[i].substring(3));
                detail.put("icon", icon(id, false));
                detail.put("checkIcon", icon(id, true));
                detail.put("isSelect", false);
                list.add(detail);
            }
            Map<String, Object> type = new LinkedHashMap<>();
            type.put("name", group[1]);
            type.put("list", list);
            data.computeIfAbsent(group[0], k -> new ArrayList<>()).add(type);
        }
        return data;
    }

    private Bill bill(Member m, String id) {
        Bill b = bills.get(id);
        if (b == null || !b.memberId.equals(m.memberId)) throw new Fail("账单不存在");
        return b;
    }

    /** add / modify: the JSON BillRecord; yearMonth comes from tradeTime, trade type from the category. */
    private JsonObject saveBill(Req r, boolean modify) {
        Member m = member(r);
        JsonObject json = r.json();
        Bill b = modify ? bill(m, string(json, "id")) : new Bill();
        float money = json.has("money") ? json.get("money").getAsFloat() : 0f;
        if (money <= 0) throw new Fail("金额必须大于0");
        String[] category = category(string(json, "tradeCategory"));
        if (category == null) throw new Fail("请选择类型");
        long time = json.has("tradeTime") ? json.get("tradeTime").getAsLong() : 0L;
        if (time <= 0) throw new Fail("缺少参数: tradeTime");
        if (!modify) {
            b.id = String.valueOf(++nextId);
            b.memberId = m.memberId;
            bills.put(b.id, b);
        }
        b.money = money;
        b.titleRemark = string(json, "titleRemark");
        b.tradeCategory = string(json, "tradeCategory");
        b.tradeType = Integer.parseInt(category[0]);
        b.icon = icon(b.tradeCategory, false);
        b.longTradeTime = time;
        b.yearMonth = format("yyyyMM", time);
        return ok(modify ? "修改成功" : "保存成功", null);
    }

    private List<Bill> monthBills(Req r) {
        String id = member(r).memberId, yearMonth = r.need("yearMonth");
        if (!yearMonth.matches("\\d{6}")) throw new Fail("月份格式不正确");
        List<Bill> month = bills.values().stream().filter(b -> b.memberId.equals(id) && b.yearMonth.equals(yearMonth))
            .collect(Collectors.toList());
        Collections.reverse(month); // newest first, the later saved first at the same time
        month.sort(Comparator.comparingLong((Bill b) -> b.longTradeTime).reversed());
        return month;
    }

    private static BigDecimal sum(List<Bill> list, int tradeType) {
        return list.stream().filter(b -> b.tradeType == tradeType).map(b -> new BigDecimal(Float.toString(b.money)))
            .reduce(BigDecimal.ZERO, BigDecimal::add).setScale(2, RoundingMode.HALF_UP);
    }

    /** The month's records grouped by day, newest first, with each day's income and pay. */
    private JsonObject listBills(Req r) {
        Map<String, List<Bill>> days = new LinkedHashMap<>();
        for (Bill b : monthBills(r)) days.computeIfAbsent(format("yyyy-MM-dd", b.longTradeTime), k -> new ArrayList<>()).add(b);
        List<Map<String, Object>> data = new ArrayList<>();
        for (List<Bill> day : days.values()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("monthDay", format("MM月dd日", day.get(0).longTradeTime));
            row.put("week", format("EEE", day.get(0).longTradeTime));
            row.put("income", sum(day, 1).toPlainString());
            row.put("pay", sum(day, 0).toPlainString());
            row.put("memberBillRecords", day);
            data.add(row);
        }
        return ok("", data);
    }

    private JsonObject wallet(Req r) {
        List<Bill> month = monthBills(r);
        BigDecimal income = sum(month, 1), pay = sum(month, 0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("allIncome", income.floatValue());
        data.put("monthBudget", member(r).budget);
        data.put("allPay", pay.floatValue());
        data.put("walletMoney", income.subtract(pay).floatValue());
        return ok("", data);
    }

    // ---- account cancellation (status 0 in review, 1 withdrawn, 2 reviewed, 3 cancelled) ----

    private Cancellation openCancellation(Member m) {
        for (Cancellation c : cancellations.values()) {
            if (!c.memberId.equals(m.memberId)) continue;
            if (c.status == 0 && "True".equals(settings.get("cancelReviewed"))) c.status = 2;
            if (c.status == 0 || c.status == 2) return c;
        }
        return null;
    }

    private Cancellation cancellation(Req r) {
        Member m = member(r);
        Cancellation c = openCancellation(m);
        if (c == null || c.id != (int) number(r.need("id"), "id")) throw new Fail("注销申请不存在");
        return c;
    }

    /** data: the conditions that fail (empty when the account may be cancelled). */
    private JsonObject applyCancel(Req r) {
        Member m = member(r);
        List<Map<String, Object>> failed = new ArrayList<>();
        if (m.phone.isEmpty()) failed.add(condition("绑定手机号", "注销需验证手机号，请先绑定手机号"));
        if (openCancellation(m) != null) failed.add(condition("无进行中的注销申请", "您已提交注销申请，请等待审核"));
        return ok("", failed);
    }

    private static Map<String, Object> condition(String title, String message) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("title", title);
        c.put("message", message);
        c.put("isPass", false);
        return c;
    }

    private JsonObject cancelAccount(Cancellation c) {
        if (c.status != 2) throw new Fail("注销申请审核中，请耐心等待");
        c.status = 3;
        members.remove(c.memberId);
        bills.values().removeIf(b -> b.memberId.equals(c.memberId));
        feedback.removeIf(f -> f.memberId.equals(c.memberId));
        return ok("注销成功", null);
    }

    // ---- small helpers ----

    private static String string(JsonObject json, String name) {
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static float number(String value, String name) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            throw new Fail("参数格式不正确: " + name);
        }
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(time);
    }

    /** A small round icon in a colour taken from its name ("_check" icons are white). */
    static byte[] png(String name) {
        int size = 48, rgb = name.contains("_check") ? 0xFFFFFF : 0x404040 | (name.hashCode() & 0xBFBFBF);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                int dx = 2 * x + 1 - size, dy = 2 * y + 1 - size;
                raw.writeBytes(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, (byte) (dx * dx + dy * dy <= size * size ? 255 : 0)});
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
            raw.writeTo(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 6, 0, 0, 0}).array());
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(type.getBytes(ISO_8859_1));
        png.writeBytes(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- state (field names as the app's beans) ----

    /** NewMember's fields; transient ones stay on the server. */
    static final class Member {
        String idCard = "", memberId = "", phone = "", nickName = "", avatar = "", birthday = "", gender = "0",
            aliPay = "", aliPayName = "", wxIcard = "", zfbIcard = "", wxStatus = "1", weiXinName = "", ipProvince = "",
            myText = "", vipTime = "";
        int isVip = 0;
        String firstWeight = "", weight = "", hight = "", needWeight = "", fastingTime = "";
        int waterAll = 0, water = 0;
        String fastingRoute = "", fastingId = "", plainId = "";
        int allFastingTime = 0;
        boolean gm = false;
        transient String password, wxAccount, balance = "0.00";
        transient int gold = 0;
        transient float budget = 0f;
    }

    /** LedgerRecordBean.RecordDetail's fields. */
    static final class Bill {
        String id, yearMonth;
        int tradeType;
        String titleRemark, tradeCategory;
        long longTradeTime;
        String icon;
        float money;
        transient String memberId;
    }

    /** FeedbackRecordBean's fields. */
    static final class Feedback {
        String createTime, content, picture, result;
        transient String memberId;
    }

    static final class Cancellation {
        int id, status;
        String memberId, msg, pictureOne, pictureTwo;
    }
}
