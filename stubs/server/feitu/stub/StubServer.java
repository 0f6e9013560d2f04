// Stand-in for the app's server: a small in-memory server on this machine, written for the
// endpoints that the app calls. It keeps users, SMS codes (printed to its log in place of an SMS
// gateway), picture checks, uploads, studies and their attachments, upgrade info and QR logins.
package feitu.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StubServer {

    /** A user of the server; its JSON form is what user/login and user/info answer. */
    public static final class User {
        public String mobile, password, name, token, photoKey, openId;
        public String auditingStatus = "0", auditingStatusName = "未认证";
        public String idCardFrontKey, idCardBackKey, certificateKey, postiontitleKey;
        public boolean twoFactor, qcDoctor;
        public String ownHospitalCode, ownHospitalName, ownSection;
        /** The functions that the user may use, as user/login answers them. */
        public final JsonArray authorizeFuncs = new JsonArray();
        public final transient List<Map<String, Object>> studies = new ArrayList<>();

        JsonObject toJson() {
            JsonObject json = new Gson().toJsonTree(this).getAsJsonObject();
            json.remove("password");
            json.remove("twoFactor");
            json.addProperty("userId", "u" + mobile);
            return json;
        }
    }

    /** The hospitals that a user may belong to, code to name. */
    private static final Map<String, String> HOSPITALS = new HashMap<>(Map.of("H001", "示例人民医院", "H002", "示例中心医院"));

    private static StubServer instance;

    public final Map<String, User> users = new LinkedHashMap<>();
    /** mobile to {code, expiry millis} */
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, Long> lastSms = new HashMap<>();
    /** picture check token to the gap's x */
    private final Map<String, Integer> pictureChecks = new HashMap<>();
    /** second-factor token to {mobile, the factor done: pwd or sms} */
    private final Map<String, String[]> twoFactorTokens = new HashMap<>();
    private final Map<String, String> wechatTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** studyUuid to the attachment ids kept, and every uploaded attachment id to its study */
    private final Map<String, List<String>> additions = new HashMap<>();
    private final Map<String, String> additionStudy = new HashMap<>();
    /** QR code to its state: 0 new, 1 scanned, 2 confirmed, 3 cancelled */
    public final Map<String, Integer> qrLogins = new HashMap<>();
    public final Map<String, String> qrLoginUsers = new HashMap<>();
    public String latestVersion = "V3.1";
    public String minVersion = "V2.0";
    public final List<String> smsLog = new ArrayList<>();
    /** The headers of the last request, as the client sent them. */
    public volatile com.sun.net.httpserver.Headers lastHeaders;

    private final SecureRandom random = new SecureRandom();
    private final String base;
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        base = "http://127.0.0.1:" + port + "/";
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
        seed();
    }

    /** Starts the server once, on the port of the app's api_base_url setting. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            String config = new String(Files.readAllBytes(Paths.get("src/main/res/values/config.xml")), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("api_base_url[^>]*>http://127\\.0\\.0\\.1:(\\d+)/").matcher(config);
            if (!m.find()) {
                throw new IOException("api_base_url does not name a port on 127.0.0.1");
            }
            instance = new StubServer(Integer.parseInt(m.group(1)));
        }
        return instance;
    }

    /** Back to the seeded state. */
    public synchronized void reset() {
        users.clear();
        smsCodes.clear();
        lastSms.clear();
        pictureChecks.clear();
        twoFactorTokens.clear();
        wechatTokens.clear();
        files.clear();
        additions.clear();
        additionStudy.clear();
        qrLogins.clear();
        qrLoginUsers.clear();
        smsLog.clear();
        latestVersion = "V3.1";
        minVersion = "V2.0";
        seed();
    }

    private void seed() {
        addUser("13800000001", "Abc12345", "张医生", "3", false, "H001", "放射科");
        addUser("13800000002", "abc123", "李医生", "0", false, "H002", "超声科")
                .authorizeFuncs.add(func(13, 8, "云胶片", "films.list"));
        addUser("13800000003", "Abc12345", "王医生", "3", true, "H001", "心内科")
                .authorizeFuncs.add(func(14, 9, "智能阅片", "ai.analyse"));
        addUser("13800000004", "123456", "赵医生", "3", false, "H002", "放射科");
        for (User user : users.values()) {
            user.authorizeFuncs.add(func(12, 7, "云影像", "studies.list"));
            user.studies.add(study("S" + user.mobile.substring(7) + "01", "陈小明", "男", "45岁", "CT20261201", "P1001", "门诊", "胸部"));
            user.studies.add(study("S" + user.mobile.substring(7) + "02", "林小红", "女", "32岁", "MR20261202", "P1002", "住院", "头颅"));
        }
    }

    private User addUser(String mobile, String password, String name, String state, boolean twoFactor, String hospitalCode, String section) {
        User user = new User();
        user.mobile = mobile;
        user.ownHospitalCode = hospitalCode;
        user.ownHospitalName = HOSPITALS.get(hospitalCode);
        user.ownSection = section;
        user.password = password;
        user.name = name;
        user.twoFactor = twoFactor;
        setState(user, state);
        users.put(mobile, user);
        return user;
    }

    /** One authorized function, its two ids as user/login answers them, with its api aliases. */
    private static JsonObject func(int funcID, int funcId, String name, String... apiAliases) {
        JsonObject func = new JsonObject();
        func.addProperty("funcID", funcID);
        func.addProperty("funcId", funcId);
        func.addProperty("funcName", name);
        JsonArray apis = new JsonArray();
        for (String alias : apiAliases) {
            JsonObject api = new JsonObject();
            api.addProperty("apiAlias", alias);
            apis.add(api);
        }
        func.add("apiRsForFunc", apis);
        return func;
    }

    /** Compares versions such as V3.0 and V10.0 number by number. */
    private static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static void setState(User user, String state) {
        user.auditingStatus = state;
        user.auditingStatusName = "0".equals(state) ? "未认证" : "2".equals(state) ? "审核中" : "3".equals(state) ? "已认证" : "认证未通过";
    }

    private static Map<String, Object> study(String uuid, String patName, String sex, String age, String studyNo, String patNo, String source, String part) {
        Map<String, Object> study = new LinkedHashMap<>();
        study.put("hospitalCode", "H001");
        study.put("hospitalName", "示例人民医院");
        study.put("studyUuid", uuid);
        study.put("patName", patName);
        study.put("patSex", sex);
        study.put("patAge", age);
        study.put("studyNo", studyNo);
        study.put("patNo", patNo);
        study.put("clinicSource", source);
        study.put("examBodyPart", part);
        return study;
    }

    public String baseUrl() {
        return base;
    }

    /** The code last sent to a mobile, as the SMS gateway's log shows it. */
    public synchronized String lastSmsCode(String mobile) {
        String[] code = smsCodes.get(mobile);
        return code == null ? null : code[0];
    }

    /** A new QR code as another device's login page shows it. */
    public synchronized String newQrLogin() {
        String qrcode = "quaderex://login?qr=" + UUID.randomUUID();
        qrLogins.put(qrcode, 0);
        return qrcode;
    }

    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    public synchronized List<String> keptAdditions(String studyUuid) {
        return additions.get(studyUuid);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        lastHeaders = exchange.getRequestHeaders();
        Map<String, String> p = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(exchange);
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, byte[]> parts = new HashMap<>();
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        } else if (contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), parts, p);
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("file/") && files.containsKey(path.substring(5))) {
            send(exchange, 200, "image/jpeg", files.get(path.substring(5)));
            return;
        }
        if (path.startsWith("app/")) {
            // The package is this text repeated to fill 64 KiB. It is not an APK, which is a zip
            // archive, so Android cannot install it. A resumed download gets the tail of these
            // same bytes.
            byte[] apk = ("feitu package " + path.substring(4) + "\n").getBytes(StandardCharsets.UTF_8);
            byte[] pkg = new byte[64 * 1024];
            for (int i = 0; i < pkg.length; i++) {
                pkg[i] = apk[i % apk.length];
            }
            // a download resumed at byte n asks for "bytes=n-" and gets the rest
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            send(exchange, from == 0 ? 200 : 206, "application/vnd.android.package-archive", Arrays.copyOfRange(pkg, from, pkg.length));
            return;
        }
        JsonObject answer = route(path, p, parts);
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject route(String path, Map<String, String> p, Map<String, byte[]> parts) throws IOException {
        switch (path) {
            case "user/getVerifyImg":
                return pictureCheck();
            case "user/smsV2":
                return sendSms(p);
            case "user/login":
                return login(p);
            case "user/register": {
                if (users.containsKey(p.get("mobile"))) {
                    return error("E0104", "该手机号已注册");
                }
                if (!checkCode(p.get("mobile"), p.get("verifyCode"))) {
                    return error("E0103", "验证码错误或已过期");
                }
                User user = addUser(p.get("mobile"), p.get("password"), "新用户", "0", false, null, null);
                user.studies.clear();
                return ok(null);
            }
            case "user/changePwd": {
                User user = users.get(p.get("mobile"));
                if (user == null) {
                    return error("E0101", "该手机号未注册");
                }
                if (!checkCode(p.get("mobile"), p.get("verifyCode"))) {
                    return error("E0103", "验证码错误或已过期");
                }
                user.password = p.get("pwd");
                return ok(null);
            }
            case "user/wechat/checkBindStatus":
                return wechatLogin(p.get("code"));
            case "user/wechat/bind":
                return wechatBind(p);
            case "user/loginQRCode/notify": {
                Integer state = qrLogins.get(p.get("qrcode"));
                if (state == null || state > 1) {
                    return error("E0601", "二维码已失效");
                }
                qrLogins.put(p.get("qrcode"), 1);
                return ok(null);
            }
            case "upload": {
                User user = byToken(p.get("token"));
                if (user == null) {
                    return error("N5000", "登录已失效");
                }
                String key = "file" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
                files.put(key, parts.get("file"));
                JsonObject result = new JsonObject();
                result.addProperty("key", key);
                return ok(result);
            }
            case "user/appupgrade/info": {
                String version = p.get("version");
                JsonObject result = new JsonObject();
                result.addProperty("latestVersion", latestVersion);
                result.addProperty("downloadurl", base + "app/feitu_" + latestVersion + ".apk");
                result.addProperty("upOperation", compareVersions(version, latestVersion) >= 0 ? 0 : compareVersions(version, minVersion) < 0 ? 2 : 1);
                return ok(result);
            }
            default:
                return withUser(path, p, parts);
        }
    }

    /** Endpoints that need a logged-in user's token; an unknown token answers N5000. */
    private JsonObject withUser(String path, Map<String, String> p, Map<String, byte[]> parts) {
        User user = byToken(p.get("token"));
        if (user == null) {
            return error("N5000", "登录已失效");
        }
        switch (path) {
            case "user/info":
                return ok(user.toJson());
            case "user/change":
                if (!user.password.equals(p.get("oldpwd"))) {
                    return error("E0106", "原密码错误");
                }
                user.password = p.get("pwd");
                return ok(null);
            case "user/update": {
                if (p.get("hospitalCode") != null && !HOSPITALS.containsKey(p.get("hospitalCode"))) {
                    return error("E0801", "医院不存在");
                }
                if (p.get("hospitalCode") != null) {
                    user.ownHospitalCode = p.get("hospitalCode");
                    user.ownHospitalName = HOSPITALS.get(user.ownHospitalCode);
                }
                if (p.get("imageKey") != null) {
                    if (!files.containsKey(p.get("imageKey"))) {
                        return error("E0701", "图片不存在");
                    }
                    user.photoKey = p.get("imageKey");
                }
                JsonObject result = new JsonObject();
                result.addProperty("ownHospitalName", user.ownHospitalName);
                result.addProperty("ownSection", user.ownSection);
                return ok(result);
            }
            case "user/picture": {
                if (!files.containsKey(p.get("key"))) {
                    return error("E0701", "图片不存在");
                }
                JsonObject result = new JsonObject();
                result.addProperty("url", base + "file/" + p.get("key"));
                return ok(result);
            }
            case "user/auth":
                for (String key : new String[]{"idCardFrontKey", "idCardBackKey", "certificateKey", "postiontitleKey"}) {
                    if (!files.containsKey(p.get(key))) {
                        return error("E0702", "认证材料不完整");
                    }
                }
                user.idCardFrontKey = p.get("idCardFrontKey");
                user.idCardBackKey = p.get("idCardBackKey");
                user.certificateKey = p.get("certificateKey");
                user.postiontitleKey = p.get("postiontitleKey");
                setState(user, "2");
                return ok(null);
            case "user/loginQRCode/confirm": {
                Integer state = qrLogins.get(p.get("qrcode"));
                if (state == null || state != 1) {
                    return error("E0601", "二维码已失效");
                }
                qrLogins.put(p.get("qrcode"), "1".equals(p.get("status")) ? 2 : 3);
                qrLoginUsers.put(p.get("qrcode"), user.mobile);
                return ok(null);
            }
            case "rpt/studies": {
                JsonArray list = new JsonArray();
                for (Map<String, Object> study : user.studies) {
                    list.add(new Gson().toJsonTree(study));
                }
                return ok(list);
            }
            default:
                return additions(path, user, p, parts);
        }
    }

    private JsonObject additions(String path, User user, Map<String, String> p, Map<String, byte[]> parts) {
        String studyUuid = p.get("studyUuid");
        boolean known = false;
        for (Map<String, Object> study : user.studies) {
            known |= study.get("studyUuid").equals(studyUuid) && study.get("hospitalCode").equals(p.get("hospitalCode"));
        }
        if (!known) {
            return error("E0501", "检查不存在");
        }
        List<String> kept = additions.computeIfAbsent(studyUuid, k -> new ArrayList<>());
        switch (path) {
            case "studies/addition/getInfo": {
                JsonArray list = new JsonArray();
                for (String id : kept) {
                    list.add(addition(id));
                }
                return ok(list);
            }
            case "studies/addition/uploadImage": {
                String id = "add" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
                files.put(id, parts.get("file"));
                additionStudy.put(id, studyUuid);
                return ok(addition(id));
            }
            case "studies/addition/save": {
                List<String> ids = new ArrayList<>();
                for (String id : p.getOrDefault("additionImageIds", "").split(",")) {
                    if (id.isEmpty()) {
                        continue;
                    }
                    if (!studyUuid.equals(additionStudy.get(id))) {
                        return error("E0502", "附件不存在");
                    }
                    ids.add(id);
                }
                kept.clear();
                kept.addAll(ids);
                return ok(null);
            }
            default:
                return error("E0404", "未知接口 " + path);
        }
    }

    private JsonObject addition(String id) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("url", base + "file/" + id);
        return json;
    }

    private JsonObject pictureCheck() throws IOException {
        int width = 300;
        int x = 40 + random.nextInt(200);
        BufferedImage image = new BufferedImage(width, 150, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x90CAF9));
        g.fillRect(0, 0, width, 150);
        g.setColor(new Color(0x37474F));
        g.fillRect(x, 55, 40, 40);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String token = UUID.randomUUID().toString();
        pictureChecks.put(token, x);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.addProperty("width", width);
        result.addProperty("image", Base64.getEncoder().encodeToString(png.toByteArray()));
        return ok(result);
    }

    /** A number that had a code within ten minutes must pass the picture check first. */
    private JsonObject sendSms(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
            return error("E0107", "手机号码格式错误");
        }
        Long last = lastSms.get(mobile);
        if (last != null && System.currentTimeMillis() - last < 10 * 60 * 1000L) {
            Integer x = pictureChecks.remove(String.valueOf(p.get("token")));
            if (x == null) {
                return error("E0401", "请完成图片验证");
            }
            if (Math.abs(x - Integer.parseInt(p.getOrDefault("xDistance", "0"))) > 6) {
                return error("E0402", "图片验证失败，请重试");
            }
        }
        issueCode(mobile);
        return ok(null);
    }

    private void issueCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + 5 * 60 * 1000L)});
        lastSms.put(mobile, System.currentTimeMillis());
        String line = "[SMS] to " + mobile + ": " + code;
        smsLog.add(line);
        System.out.println(line);
    }

    /** A code is good once, for five minutes. */
    private boolean checkCode(String mobile, String code) {
        String[] sent = smsCodes.get(mobile);
        if (sent == null || !sent[0].equals(code) || System.currentTimeMillis() > Long.parseLong(sent[1])) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    /**
     * A password or an SMS code logs in; a user with the second factor on needs both, in either
     * order, joined by the token that the first one answers with (E0301).
     */
    private JsonObject login(Map<String, String> p) {
        User user = users.get(p.get("mobile"));
        if (user == null) {
            return error("E0101", "该手机号未注册");
        }
        boolean byPassword = p.containsKey("pwd");
        if (byPassword ? !user.password.equals(p.get("pwd")) : !checkCode(user.mobile, p.get("verifyCode"))) {
            return byPassword ? error("E0102", "手机号或密码错误") : error("E0103", "验证码错误或已过期");
        }
        if (user.twoFactor) {
            String[] first = twoFactorTokens.remove(String.valueOf(p.get("twoLevelAuthToken")));
            String needed = byPassword ? "sms" : "pwd";
            if (first == null || !first[0].equals(user.mobile) || !first[1].equals(needed)) {
                String token = UUID.randomUUID().toString();
                twoFactorTokens.put(token, new String[]{user.mobile, byPassword ? "pwd" : "sms"});
                if (byPassword) {
                    issueCode(user.mobile);
                }
                JsonObject result = new JsonObject();
                result.addProperty("twoLevelAuthToken", token);
                return error("E0301", "请完成双因子认证", result);
            }
        }
        return loggedIn(user);
    }

    private JsonObject loggedIn(User user) {
        user.token = UUID.randomUUID().toString();
        return ok(user.toJson());
    }

    private JsonObject wechatLogin(String code) {
        if (code == null || code.trim().isEmpty()) {
            return error("E0203", "微信授权无效，请先注册");
        }
        // WeChat's own service takes each authorization code once and exchanges it for an openId.
        // Here no request leaves this machine: the openId is derived from the code's hash, so the
        // same code gives the same openId however often it is sent.
        String openId = "o" + Integer.toHexString(code.hashCode());
        for (User user : users.values()) {
            if (openId.equals(user.openId)) {
                return loggedIn(user);
            }
        }
        String accessToken = UUID.randomUUID().toString();
        wechatTokens.put(accessToken, openId);
        JsonObject result = new JsonObject();
        result.addProperty("openId", openId);
        result.addProperty("accessToken", accessToken);
        return error("E0201", "微信未绑定手机号", result);
    }

    private JsonObject wechatBind(Map<String, String> p) {
        String openId = p.get("openId");
        if (openId == null || !openId.equals(wechatTokens.get(p.get("accessToken")))) {
            return error("E0204", "微信授权已失效");
        }
        User user = users.get(p.get("mobile"));
        if (user == null) {
            return error("E0101", "该手机号未注册");
        }
        if (!checkCode(user.mobile, p.get("vcode"))) {
            return error("E0103", "验证码错误或已过期");
        }
        if (user.openId != null && !user.openId.equals(openId)) {
            return error("E0105", "该微信已绑定其他账号");
        }
        user.openId = openId;
        wechatTokens.remove(p.get("accessToken"));
        return loggedIn(user);
    }

    private User byToken(String token) {
        for (User user : users.values()) {
            if (user.token != null && user.token.equals(token)) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject json = error("0", "", result);
        return json;
    }

    private static JsonObject error(String code, String msg) {
        return error(code, msg, null);
    }

    private static JsonObject error(String code, String msg, JsonElement result) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        json.add("result", result);
        return json;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Named parts: a file part's bytes go to files, a plain part's text to params. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, byte[]> files, Map<String, String> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            byte[] data = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) {
                files.put(name.group(1), data);
            } else {
                params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
