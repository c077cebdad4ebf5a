package com.dalrevex.qhapp.backend;

import com.dalrevex.qhapp.network.NetworkConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands for the app's backend, which is not reachable here: an HTTP server on 127.0.0.1 with the
 * endpoints the app calls (under NetworkConfig.publicApi()). It reads the SM4 header and params the
 * way www/sm4.html writes them (SM4-ECB, PKCS#7, key = first 16 bytes of SM3 of the secret,
 * lowercase hex), checks the sign, answers from its state and the seed data in backend-seed.json,
 * and encodes its reply the same way. Plain requests (AnyWhereHttp) get plain JSON. The H5 pages
 * (under NetworkConfig.backShowAppUrl()) are plain pages that name the page and query asked for.
 * start() binds the port of the setting qhapp.host when free, else a free port, and points the
 * setting at itself. SMS codes are printed to stdout, as a phone would receive them.
 * It also stands for WeChat's sign-in server (setting qhapp.wxApi): /sns/oauth2/access_token.
 */
public final class BackendStandIn {
    /** ModeImp's secret and app id, PushConfig's app id, the salt of LoginActivity's password md5. */
    public static final String SECRET = "YOUR_SECRET_KEY";
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String SALT = "PASSWORD_SALT_PLACEHOLDER";
    private static final byte[] KEY = Arrays.copyOf(sm3(SECRET), 16);
    private static final long CODE_LIFE_MS = 5 * 60_000L, QR_LIFE_MS = 60_000L;
    private static final String[] PRIVATE = {"password", "openId", "registrationId", "phoneModel", "points",
            "signDate", "read"};
    private static BackendStandIn running;

    private final HttpServer server;
    private final String host;
    private final JSONObject seed;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();   // account -> user
    private final Map<String, String> tokens = new HashMap<>();            // live token -> account
    private final Map<String, String> pending = new HashMap<>();           // token -> account or "openid:"+id
    private final Set<String> replaced = new HashSet<>();                   // ended by a newer login
    private final Map<String, Object[]> smsCodes = new HashMap<>();        // mobile|type -> {code, expiry}
    private final Map<String, Object[]> qrCodes = new HashMap<>();         // account -> {content, time}
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> weChatCodes = new HashMap<>();       // code -> WeChat user it was given to
    private final Map<String, String> openIds = new HashMap<>();           // WeChat user -> openid
    private final Set<String> usedWeChatCodes = new HashSet<>();
    private final Map<String, String> pages = new HashMap<>();            // path -> a test's own page
    private final List<JSONObject> statistics = new ArrayList<>();
    private final Random random = new Random();

    /**
     * The running stand-in (started on first call); NetworkConfig.getHost() then points at it. Each
     * Robolectric sandbox (class loader) has its own, so every call points the setting again.
     */
    public static synchronized BackendStandIn start() {
        if (running == null) {
            int port = Math.max(URI.create(NetworkConfig.getHost()).getPort(), 0);
            try {
                try {
                    running = new BackendStandIn(port);
                } catch (BindException e) {
                    running = new BackendStandIn(0);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(NetworkConfig.HOST_PROPERTY, running.host);
        System.setProperty(NetworkConfig.WX_API_PROPERTY, running.host); // WeChat's sign-in server too
        return running;
    }

    private BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        try (InputStream in = BackendStandIn.class.getResourceAsStream("/backend-seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{host}", host));
            JSONArray list = seed.getJSONArray("users");
            for (int i = 0; i < list.length(); i++) {
                JSONObject u = list.getJSONObject(i);
                u.put("password", md5(u.getString("password") + SALT));
                users.put(u.getString("account"), u);
            }
        } catch (Exception e) {
            throw new IOException("backend-seed.json: " + e, e);
        }
        server.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::exchange);
        server.start();
    }

    public String host() {
        return host;
    }

    /** Serves this HTML at this path (under /h5) in place of the page that names what was asked. */
    public synchronized void page(String path, String html) {
        pages.put(path, html);
    }

    /** The push device last reported for this account: "phoneModel registrationId". */
    public synchronized String pushDevice(String account) {
        JSONObject u = users.get(account);
        return u.optString("phoneModel") + " " + u.optString("registrationId");
    }

    /** The last SMS code sent to this mobile (what the user reads on the phone), or null. */
    public synchronized String smsCode(String mobile) {
        Object[] last = null;
        for (Map.Entry<String, Object[]> e : smsCodes.entrySet()) {
            if (e.getKey().startsWith(mobile + "|") && (last == null || (long) e.getValue()[1] > (long) last[1])) {
                last = e.getValue();
            }
        }
        return last == null ? null : (String) last[0];
    }

    /** WeChat's answer to a login request of this WeChat user: a new code, which names the user to WeChat's server. */
    public synchronized String weChatCode(String weChatUser) {
        String code = "wxc-" + UUID.randomUUID();
        weChatCodes.put(code, weChatUser);
        return code;
    }

    // ---- SM4 exactly as www/sm4.html ----

    public static String encrypt(String plain) {
        return Hex.toHexString(sm4(true, plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String hex) {
        return new String(sm4(false, Hex.decode(hex)), StandardCharsets.UTF_8);
    }

    private static byte[] sm4(boolean encrypt, byte[] in) {
        try {
            PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
            c.init(encrypt, new KeyParameter(KEY));
            byte[] out = new byte[c.getOutputSize(in.length)];
            int n = c.processBytes(in, 0, in.length, out, 0);
            return Arrays.copyOf(out, n + c.doFinal(out, n));
        } catch (Exception e) {
            throw new IllegalArgumentException("SM4: " + e.getMessage(), e);
        }
    }

    private static byte[] sm3(String s) {
        SM3Digest d = new SM3Digest();
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        d.update(in, 0, in.length);
        byte[] out = new byte[d.getDigestSize()];
        d.doFinal(out, 0);
        return out;
    }

    private static String md5(String s) {
        try {
            return Hex.toHexString(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    /** One request as the app sent it. */
    private static final class Call {
        String api, token = "", stationId = "0", msg = "成功";
        JSONObject p = new JSONObject();
        String fileName;
        byte[] file;
    }

    private static final class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private synchronized void exchange(HttpExchange ex) throws IOException {
        try {
            answer(ex);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void answer(HttpExchange ex) throws IOException, JSONException {
        String path = ex.getRequestURI().getPath().replace("//", "/");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.startsWith("/files/")) {
            serveFile(ex, path.substring("/files/".length()));
            return;
        }
        // Only the code is read here; the appid, secret and grant_type that WeChat's server checks
        // on this request are ignored, so a wrong app secret still gets a token.
        if ("/sns/oauth2/access_token".equals(path)) {
            weChatAccessToken(ex, query(ex).getOrDefault("code", ""));
            return;
        }
        if (path.startsWith("/h5/")) { // the H5 pages the app opens: one that names the page and its query
            String asked = ex.getRequestURI().toString();
            send(ex, "text/html;charset=utf-8", pages.getOrDefault(path, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + asked + "</title></head><body><p>" + asked + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        Call c = new Call();
        boolean plain = false;
        JSONObject reply = new JSONObject();
        try {
            if (!path.startsWith("/api")) {
                throw new ApiError("404", "接口不存在");
            }
            c.api = path.substring("/api".length());
            String header = ex.getRequestHeaders().getFirst("token");
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JSONObject json = type.contains("json") && body.length > 0
                    ? new JSONObject(new String(body, StandardCharsets.UTF_8)) : new JSONObject();
            plain = "/user/refreshPhoneModel".equals(c.api) && !json.has("params"); // PushConfig
            if (plain) {
                c.token = String.valueOf(header);
                c.p = json;
            } else {
                readHeader(c, header);
                String params = "GET".equals(ex.getRequestMethod()) ? query(ex).get("params") : json.optString("params", null);
                if (params != null) {
                    c.p = new JSONObject(decodeOrFail(params, "参数"));
                }
                if (type.startsWith("multipart/form-data")) {
                    readFile(c, type, body);
                }
            }
            Object data = route(c);
            reply.put("code", "0").put("msg", c.msg).put("data", data == null ? JSONObject.NULL : data);
        } catch (ApiError e) {
            reply.put("code", e.code).put("msg", e.getMessage()).put("data", JSONObject.NULL);
        } catch (Exception e) {
            reply.put("code", "500").put("msg", "服务异常：" + e.getMessage()).put("data", JSONObject.NULL);
        }
        byte[] out = (plain ? reply.toString() : encrypt(reply.toString())).getBytes(StandardCharsets.UTF_8);
        send(ex, plain ? "application/json;charset=utf-8" : "text/plain;charset=utf-8", out);
    }

    private static void send(HttpExchange ex, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * WeChat's sign-in server (getAccessToken): a code is good once and gives its WeChat user's openid,
     * new the first time that user (or a code no one was given) is seen; plain JSON, as WeChat answers.
     */
    private void weChatAccessToken(HttpExchange ex, String code) throws IOException, JSONException {
        JSONObject reply = new JSONObject();
        if (code.isEmpty()) {
            reply.put("errcode", 40029).put("errmsg", "invalid code");
        } else if (!usedWeChatCodes.add(code)) {
            reply.put("errcode", 40163).put("errmsg", "code been used");
        } else {
            // A code that weChatCode never issued is still accepted and keyed as its own user, so
            // it gets a fresh openid, where WeChat's server answers a code it did not issue with
            // an invalid-code error.
            String openId = openIds.computeIfAbsent(weChatCodes.getOrDefault(code, code),
                    user -> "o" + UUID.randomUUID().toString().replace("-", ""));
            reply.put("access_token", UUID.randomUUID().toString()).put("expires_in", 7200)
                    .put("refresh_token", UUID.randomUUID().toString()).put("openid", openId)
                    .put("scope", "snsapi_userinfo");
        }
        send(ex, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String decodeOrFail(String hex, String what) {
        try {
            return decrypt(hex);
        } catch (RuntimeException e) {
            throw new ApiError("1001", what + "解密失败");
        }
    }

    /** The encrypted header: app id and sign checked, user token and station taken. */
    private static void readHeader(Call c, String hex) throws JSONException {
        if (hex == null) {
            throw new ApiError("1001", "缺少请求头");
        }
        JSONObject h = new JSONObject(decodeOrFail(hex, "请求头"));
        String sign = md5("appId=" + h.optString("appId") + "&requestId=" + h.optString("requestId")
                + "&timestamp=" + h.optString("timestamp") + "&secret=" + SECRET);
        if (!APP_ID.equals(h.optString("appId")) || !sign.equals(h.optString("sign"))) {
            throw new ApiError("1002", "签名校验失败");
        }
        c.token = h.optString("token");
        c.stationId = h.optString("stationId", "0");
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** The multipart part named "file" (AssembleRequestBody.backFilePartBody). */
    private static void readFile(Call c, String type, byte[] body) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.substring(0, end).contains("name=\"file\"")) {
                continue;
            }
            String head = part.substring(0, end);
            int fn = head.indexOf("filename=\"");
            c.fileName = fn < 0 ? "file" : head.substring(fn + 10, head.indexOf('"', fn + 10));
            String content = part.substring(end + 4);
            c.file = content.substring(0, content.length() - 2).getBytes(StandardCharsets.ISO_8859_1); // CRLF
        }
    }

    /** Uploaded files; any other name gets a plain one-colour picture, an .apk a placeholder package. */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] out = files.get(name);
        if (out == null && name.endsWith(".png")) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
            for (int i = 0; i < 64 * 64; i++) {
                img.setRGB(i % 64, i / 64, rgb);
            }
            out = png(img);
        } else if (out == null && name.endsWith(".apk")) {
            out = ("placeholder package " + name).getBytes(StandardCharsets.UTF_8);
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        send(ex, name.endsWith(".png") ? "image/png" : "image/jpeg", out);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    // ---- endpoints (paths after publicApi()) ----

    private Object route(Call c) throws Exception {
        JSONObject p = c.p;
        if (c.api.startsWith("/cms/list/")) { // catalog URLs of the home bottomIcons (sendUrl)
            JSONArray all = seed.getJSONObject("wall").optJSONArray(c.api.substring("/cms/list/".length()));
            JSONArray list = page(all == null ? new JSONArray() : all, p.optInt("page", 1), p.optInt("limit", 10));
            for (JSONObject w : list(list)) {
                w.put("tipLogoList", new JSONArray(w.optString("tipLogos").isEmpty() ? new ArrayList<String>()
                        : Arrays.asList(w.optString("tipLogos").split(","))));
            }
            return new JSONObject().put("list", list);
        }
        if (c.api.startsWith("/map/getDeptMapDetail/")) { // querySiteDetail + siteId
            JSONObject detail = seed.getJSONObject("siteDetails").optJSONObject(c.api.substring("/map/getDeptMapDetail/".length()));
            if (detail == null) {
                throw new ApiError("404", "站点不存在");
            }
            return detail;
        }
        switch (c.api) {
            case "/app/version": {
                JSONObject app = seed.getJSONObject("version");
                long local = Long.parseLong("0" + p.optString("versionCode").replaceAll("\\D", ""));
                return app.getLong("versionCode") > local ? new JSONObject().put("app", app) : null;
            }
            case "/app/getAppBlackFlag":
                return seed.getString("blackFlag");
            case "/app/getCoopen":
                return seed.getJSONObject("coopen");
            case "/dict/getDictByType": {
                JSONArray list = seed.getJSONObject("dict").optJSONArray(p.optString("dictType"));
                return list == null ? new JSONArray() : list;
            }
            case "/app/home": {
                JSONObject home = copy(seed.getJSONObject("home").getJSONObject("0"));
                JSONObject station = seed.getJSONObject("home").optJSONObject(c.stationId);
                for (String key : station == null ? new ArrayList<String>() : keys(station)) {
                    home.put(key, station.get(key));
                }
                JSONObject u = optionalUser(c);
                JSONArray icons = new JSONArray(seed.getJSONArray("services").toString()).put(seed.get("allServices"));
                return home.put("serviceHallIcons", icons) // the grid's last entry opens the service hall
                        .put("integralNum", u == null ? 0 : u.optInt("points"));
            }
            case "/app/getAdvertList": {
                String today = LocalDate.now().toString();
                return filter(seed.getJSONArray("adverts"), a -> a.optString("endDate").compareTo(today) >= 0);
            }
            case "/app/getRealUrl":
                List<JSONObject> adverts = list(seed.getJSONArray("adverts"));
                adverts.add(seed.getJSONObject("coopen"));
                for (JSONObject a : adverts) {
                    if (a.optString("id").equals(p.optString("id"))) {
                        return a;
                    }
                }
                throw new ApiError("404", "活动不存在");
            case "/app/getToDoList": {
                String who = user(c).has("memberInfo") ? "member" : "guest";
                return filter(seed.getJSONArray("todos"), t -> t.optString("who").equals(who)
                        || "all".equals(t.optString("who")));
            }
            case "/integral/user/autoSign": {
                JSONObject u = user(c);
                String today = LocalDate.now().toString();
                if (today.equals(u.optString("signDate"))) {
                    c.msg = "今日已签到";
                    return 0;
                }
                int add = seed.getInt("signPoints");
                u.put("signDate", today).put("points", u.optInt("points") + add);
                c.msg = "签到成功，成长值+" + add;
                return add;
            }
            case "/integral/user/getUserIntegral":
                return new JSONObject().put("total", user(c).optInt("points"));
            case "/integral/user/getSignStatus":
                return LocalDate.now().toString().equals(user(c).optString("signDate")) ? "1" : "0";
            case "/sso/getServiceInfoById": {
                JSONObject shop = seed.getJSONObject("shops").optJSONObject(p.optString("appId"));
                if (shop == null) {
                    throw new ApiError("404", "服务不存在");
                }
                return shop;
            }
            case "/user/getUserInfo":
                return userInfo(user(c));
            case "/barcode/getQRcode": {
                JSONObject u = user(c);
                String content = "QHAPP:" + u.getString("auid") + ":" + System.currentTimeMillis();
                qrCodes.put(u.getString("account"), new Object[]{content, System.currentTimeMillis()});
                BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240);
                BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < m.getHeight(); y++) {
                    for (int x = 0; x < m.getWidth(); x++) {
                        img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
                    }
                }
                return new JSONObject().put("qrCode", Base64.getEncoder().encodeToString(png(img)));
            }
            case "/sso/getAuthCodeStatus": { // "1": the shown code is no longer valid
                Object[] qr = qrCodes.get(user(c).getString("account"));
                boolean valid = qr != null && qr[0].equals(p.optString("authCode"))
                        && System.currentTimeMillis() - (long) qr[1] < QR_LIFE_MS;
                return valid ? "0" : "1";
            }
            case "/eAccountManage/getCardNum": {
                JSONObject member = user(c).optJSONObject("memberInfo");
                if (member == null) {
                    throw new ApiError("500", "您还不是会员");
                }
                return member.optString("stationCard").isEmpty() ? "未开通" : member.getString("stationCard");
            }
            case "/app/my":
                return seed.getJSONObject("my");
            case "/app/service":
                return seed.getJSONArray("services");
            case "/app/getItemUrl": {
                JSONObject item = seed.getJSONObject("itemUrls").optJSONObject(p.optString("id"));
                if (item == null) {
                    throw new ApiError("404", "链接不存在");
                }
                String token = optionalUser(c) == null ? "" : c.token;
                return copy(item).put("url", item.getString("url").replace("{token}", token));
            }
            case "/app/matrix/getItemUrl":
                for (JSONObject m : list(seed.getJSONArray("matrix"))) {
                    if (m.optString("id").equals(p.optString("id"))) {
                        return new JSONObject().put("name", m.get("name")).put("url", m.get("appUrl"));
                    }
                }
                throw new ApiError("404", "链接不存在");
            case "/app/transformUrl": { // single sign-on: the target with a ticket of the user
                String url = URLDecoder.decode(p.optString("url"), StandardCharsets.UTF_8);
                String ticket = optionalUser(c) == null ? "" : md5(c.token + url);
                return URLEncoder.encode(url + (url.contains("?") ? "&" : "?") + "ticket=" + ticket,
                        StandardCharsets.UTF_8);
            }
            case "/app/matrix/searchAll":
            case "/app/matrix/search": {
                String type = p.optString("matrixType"), name = p.optString("name");
                return filter(seed.getJSONArray("matrix"), m -> (type.isEmpty() || type.equals(m.optString("matrixType")))
                        && m.optString("name").contains(name));
            }
            case "/map/getTypeDistrict": {
                String pid = p.optString("pid");
                return filter(seed.getJSONArray("siteTypes"), t -> pid.isEmpty() || pid.equals(t.optString("pid")));
            }
            case "/map/getDeptMapLocation": {
                String name = p.optString("name"), typeId = p.optString("typeId");
                double lat = p.optDouble("lat", 0), lng = p.optDouble("lng", 0), max = p.optDouble("distance", 1e9);
                JSONArray found = filter(seed.getJSONArray("sites"), s -> s.optString("name").contains(name)
                        && (typeId.isEmpty() || Arrays.asList(s.optString("typeId").split(",")).contains(typeId))
                        && metres(lat, lng, s.optDouble("mapLat"), s.optDouble("mapLng")) <= max);
                return new JSONObject().put("total", found.length())
                        .put("list", page(found, p.optInt("page", 1), p.optInt("limit", 10)));
            }
            case "/map/getDeptMapFuzzyNameV2": { // all sites, or the changes since updateTime
                String since = p.optString("updateTime");
                JSONArray removed = new JSONArray();
                for (JSONObject r : list(seed.getJSONArray("removedSites"))) {
                    if (!since.isEmpty() && r.optString("removeTime").compareTo(since) > 0) {
                        removed.put(new JSONObject().put("id", r.get("id")));
                    }
                }
                String newest = since;
                for (JSONObject s : list(seed.getJSONArray("sites"))) {
                    newest = s.optString("updateTime").compareTo(newest) > 0 ? s.optString("updateTime") : newest;
                }
                return new JSONObject().put("updateTime", newest).put("removeList", removed).put("addList",
                        filter(seed.getJSONArray("sites"), s -> s.optString("updateTime").compareTo(since) > 0));
            }
            case "/notice-service/wap/user/records/page": {
                JSONObject u = user(c);
                String status = p.optString("readStatus");
                JSONArray read = u.optJSONArray("read") == null ? new JSONArray() : u.getJSONArray("read");
                JSONArray records = new JSONArray();
                for (JSONObject n : list(seed.getJSONArray("notices"))) {
                    String flag = read.toString().contains("\"" + n.getString("id") + "\"") ? "1" : "0";
                    if (status.isEmpty() || status.equals(flag)) {
                        records.put(copy(n).put("readStatus", flag).put("readFlag", flag));
                    }
                }
                int page = p.optInt("page", 1), size = p.optInt("size", 10);
                return new JSONObject().put("page", page).put("pageSize", size).put("size", String.valueOf(size))
                        .put("total", records.length()).put("records", page(records, page, size));
            }
            case "/notice-service/wap/user/records/view": {
                JSONObject u = user(c);
                if (!u.has("read")) {
                    u.put("read", new JSONArray());
                }
                if (!u.getJSONArray("read").toString().contains("\"" + p.optString("recordId") + "\"")) {
                    u.getJSONArray("read").put(p.optString("recordId"));
                }
                return null;
            }
            case "/authCode/action/user/getAuthCode":
                return sendCode(p.optString("mobile"), p.optString("type"));
            case "/user/action/user/login":
                return login(c);
            case "/user/action/user/checkDevice": {
                String mobile = p.optString("mobile");
                checkCode(mobile, "4", p.optString("code"));
                for (Map.Entry<String, String> e : new ArrayList<>(pending.entrySet())) {
                    if (e.getValue().equals(mobile)) {
                        pending.remove(e.getKey());
                        activate(e.getKey(), users.get(mobile), p);
                        return null;
                    }
                }
                throw new ApiError("500", "请重新登录");
            }
            case "/user/register": {
                String account = p.optString("account");
                checkCode(account, "0", p.optString("code"));
                if (users.containsKey(account)) {
                    throw new ApiError("500", "该手机号已注册");
                }
                JSONObject u = newUser(account, samePasswords(p));
                String token = UUID.randomUUID().toString().replace("-", "");
                activate(token, u, p);
                return loginData("0", token, u);
            }
            case "/user/action/user/forget/password": {
                String account = p.optString("account");
                checkCode(account, "1", p.optString("code"));
                registered(account).put("password", samePasswords(p));
                c.msg = "密码重置成功";
                return null;
            }
            case "/user/action/user/modify/password": {
                JSONObject u = user(c);
                checkCode(u.getString("account"), "2", p.optString("code"));
                u.put("password", samePasswords(p));
                return "密码修改成功";
            }
            case "/user/action/user/mobileBind": { // after a WeChat login without a phone
                String mobile = p.optString("mobile"), openId = pending.get(c.token);
                if (openId == null || !openId.startsWith("openid:")) {
                    throw new ApiError(NetworkConfig.ToLoginStatus2, "登录已失效，请重新登录");
                }
                checkCode(mobile, "3", p.optString("code"));
                JSONObject u = users.containsKey(mobile) ? users.get(mobile) : newUser(mobile, "");
                u.put("openId", openId.substring("openid:".length()));
                pending.remove(c.token);
                activate(c.token, u, p);
                return loginData("0", c.token, u);
            }
            case "/user/autoCertifiedMember": {
                JSONObject u = user(c);
                for (JSONObject m : list(seed.getJSONArray("memberRoster"))) {
                    if (m.getString("account").equals(u.getString("account"))
                            && m.getString("realName").equals(p.optString("realName"))) {
                        JSONObject info = copy(m);
                        info.remove("account");
                        info.remove("realName");
                        u.put("realName", m.getString("realName")).put("memberInfo", info);
                        return loginData("0", c.token, u);
                    }
                }
                throw new ApiError("500", "未查询到会员信息");
            }
            case "/user/update": {
                JSONObject u = user(c);
                for (String key : new String[]{"nickname", "realName", "sex"}) {
                    if (p.has(key)) {
                        u.put(key, p.getString(key));
                    }
                }
                return userInfo(u);
            }
            case "/user/upload/head": {
                JSONObject u = user(c);
                if (c.file == null || c.file.length == 0) {
                    throw new ApiError("500", "请选择图片");
                }
                String ext = c.fileName.contains(".") ? c.fileName.substring(c.fileName.lastIndexOf('.')) : ".jpg";
                String name = "avatar-" + u.getString("auid") + "-" + (files.size() + 1) + ext;
                files.put(name, c.file);
                u.put("avatar", host + "/files/" + name);
                return loginData(null, c.token, u);
            }
            case "/user/refreshPhoneModel":
                user(c).put("registrationId", p.optString("registrationId")).put("phoneModel", p.optString("phoneModel"));
                return null;
            case "/gbs/access/record/save": {
                JSONObject u = optionalUser(c);
                statistics.add(new JSONObject().put("time", System.currentTimeMillis())
                        .put("account", u == null ? "" : u.getString("account"))
                        .put("businessCode", p.optString("businessCode")).put("targetId", p.optString("targetId")));
                return null;
            }
            case "/user/thirdAppBindList": {
                JSONObject u = user(c);
                return u.optString("openId").isEmpty() ? new JSONArray()
                        : new JSONArray().put(new JSONObject().put("platform", "Wechat").put("appId", u.get("openId")));
            }
            case "/user/thirdAppLoginBind": {
                JSONObject u = user(c);
                String openId = p.optString("appId");
                if (openId.isEmpty()) {
                    throw new ApiError("500", "微信授权失败");
                }
                if (byField("openId", openId) != null && byField("openId", openId) != u) {
                    throw new ApiError("500", "该微信已绑定其他账号");
                }
                u.put("openId", openId);
                return null;
            }
            case "/user/thirdAppCancelBind": {
                JSONObject u = user(c);
                if (u.optString("openId").isEmpty()) {
                    throw new ApiError("500", "未绑定微信");
                }
                u.remove("openId");
                return null;
            }
            default:
                throw new ApiError("404", "接口不存在");
        }
    }

    private Object login(Call c) throws JSONException {
        JSONObject p = c.p;
        String name = p.optString("loginName"), verification = p.optString("verification");
        JSONObject u;
        switch (p.optString("loginType")) {
            case "0": // password (md5 with salt)
                u = users.get(name);
                if (u == null || !u.optString("password").equalsIgnoreCase(verification)) {
                    throw new ApiError("500", "账号或密码错误");
                }
                break;
            case "1": // SMS code; an unknown number is registered
                checkCode(name, "99", verification);
                u = users.containsKey(name) ? users.get(name) : newUser(name, "");
                break;
            case "2": // fingerprint: the saved auid
                u = byField("auid", verification);
                if (u == null) {
                    throw new ApiError("500", "指纹登录已失效，请使用账号登录");
                }
                break;
            case "Wechat":
                u = byField("openId", verification);
                if (u == null) { // no phone bound yet: BindPhoneActivity with this token
                    String token = UUID.randomUUID().toString().replace("-", "");
                    pending.put(token, "openid:" + verification);
                    return loginData("1", token, null);
                }
                break;
            default:
                throw new ApiError("500", "不支持的登录方式");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String device = p.optString("registrationId"), known = u.optString("registrationId");
        if (!device.isEmpty() && !known.isEmpty() && !device.equals(known)) { // new device: SMS check first
            pending.put(token, u.getString("account"));
            return loginData("2", token, u);
        }
        activate(token, u, p);
        return loginData("0", token, u);
    }

    /** A live token for the user; earlier sessions end (code ToLoginStatus3). */
    private void activate(String token, JSONObject u, JSONObject p) throws JSONException {
        for (Map.Entry<String, String> e : new ArrayList<>(tokens.entrySet())) {
            if (e.getValue().equals(u.getString("account"))) {
                tokens.remove(e.getKey());
                replaced.add(e.getKey());
            }
        }
        tokens.put(token, u.getString("account"));
        if (!p.optString("registrationId").isEmpty()) {
            u.put("registrationId", p.getString("registrationId")).put("phoneModel", p.optString("phoneModel"));
        }
    }

    /** The logged-in user, or a login-again code. */
    private JSONObject user(Call c) throws JSONException {
        if (c.token.isEmpty()) {
            throw new ApiError(NetworkConfig.ToLoginStatus, "请先登录");
        }
        if (replaced.contains(c.token)) {
            throw new ApiError(NetworkConfig.ToLoginStatus3, "您的账号已在其他设备登录");
        }
        String account = tokens.get(c.token);
        if (account == null) {
            throw new ApiError(NetworkConfig.ToLoginStatus2, "登录已失效，请重新登录");
        }
        return users.get(account);
    }

    private JSONObject optionalUser(Call c) {
        return tokens.containsKey(c.token) ? users.get(tokens.get(c.token)) : null;
    }

    private Object sendCode(String mobile, String type) throws JSONException {
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError("500", "请输入正确的手机号码");
        }
        if ("0".equals(type) && users.containsKey(mobile)) {
            throw new ApiError("500", "该手机号已注册");
        }
        if (Arrays.asList("1", "2", "4").contains(type)) {
            registered(mobile);
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile + "|" + type, new Object[]{code, System.currentTimeMillis() + CODE_LIFE_MS});
        System.out.println("[backend] SMS to " + mobile + " (type " + type + "): " + code);
        return null;
    }

    private void checkCode(String mobile, String type, String code) {
        Object[] sent = smsCodes.get(mobile + "|" + type);
        if (sent == null || !sent[0].equals(code) || System.currentTimeMillis() > (long) sent[1]) {
            throw new ApiError("500", "验证码错误或已过期");
        }
        smsCodes.remove(mobile + "|" + type);
    }

    private JSONObject registered(String account) {
        if (!users.containsKey(account)) {
            throw new ApiError("500", "该手机号未注册");
        }
        return users.get(account);
    }

    private static String samePasswords(JSONObject p) {
        String password = p.optString("password");
        if (password.isEmpty() || !password.equals(p.optString("rePassword"))) {
            throw new ApiError("500", "两次密码输入不一致");
        }
        return password;
    }

    private JSONObject newUser(String account, String password) throws JSONException {
        JSONObject u = new JSONObject().put("auid", "U" + (1001 + users.size())).put("account", account)
                .put("password", password).put("nickname", "用户" + account.substring(account.length() - 4))
                .put("realName", "").put("sex", "").put("avatar", "").put("points", 0);
        users.put(account, u);
        return u;
    }

    private JSONObject byField(String key, String value) {
        for (JSONObject u : users.values()) {
            if (!value.isEmpty() && value.equals(u.optString(key))) {
                return u;
            }
        }
        return null;
    }

    private static JSONObject loginData(String status, String token, JSONObject u) throws JSONException {
        return new JSONObject().put("status", status == null ? JSONObject.NULL : status).put("token", token)
                .put("userInfo", u == null ? JSONObject.NULL : userInfo(u));
    }

    private static JSONObject userInfo(JSONObject u) throws JSONException {
        JSONObject out = copy(u);
        for (String key : PRIVATE) {
            out.remove(key);
        }
        return out;
    }

    // ---- JSON helpers ----

    private static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    private static List<String> keys(JSONObject o) {
        List<String> keys = new ArrayList<>();
        o.keys().forEachRemaining(keys::add);
        return keys;
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    private static JSONArray filter(JSONArray a, Predicate<JSONObject> keep) throws JSONException {
        JSONArray out = new JSONArray();
        list(a).stream().filter(keep).forEach(out::put);
        return out;
    }

    private static JSONArray page(JSONArray all, int page, int size) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = Math.max(page - 1, 0) * size; i < all.length() && out.length() < size; i++) {
            out.put(all.get(i));
        }
        return out;
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
