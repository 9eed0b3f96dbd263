// Stand-in for the outside OCR services, ad config server and event report endpoint; not the real services.
// Baidu-style token + recognition endpoints and the Tencent-style signed JSON API on HTTPS :443 (127.0.0.1),
// ad config and event report on HTTP 127.0.0.1:3001. Recognition is done on the uploaded image by Ocr.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

    /** Printed label -> reply field, per Tencent-style action (the longest label wins). */
    private static final Map<String, String> TC_FIELDS = Map.of(
            "IDCardOCR", "姓名 Name,性别 Sex,民族 Nation,出生 Birth,住址 Address,公民身份号码 IdNum,签发机关 Authority,有效期限 ValidDate",
            "PassportOCR", "国家码 Country,护照号 PassportNo,性别 Sex,国籍 Nationality,出生日期 BirthDate,出生地点 BirthPlace,"
                    + "签发日期 IssueDate,签发地点 IssuePlace,有效期至 ExpiryDate,有效期 ExpiryDate,持证人签名 Signature,姓名 Name,姓 FamilyName,名 FirstName",
            "ResidenceBookletOCR", "户号 HouseholdNumber,姓名 Name,性别 Sex,出生地 BirthPlace,民族 Nation,籍贯 NativePlace,出生日期 BirthDate,"
                    + "公民身份号码 IdCardNumber,公民身份证件编号 IdCardNumber,文化程度 EducationDegree,服务处所 ServicePlace,户别 Household,住址 Address",
            "PropOwnerCertOCR", "房地产权利人 Owner,权利人 Owner,共有情况 Possession,登记时间 RegisterTime,规划用途 Purpose,房屋性质 Nature,房地坐落 Location,坐落 Location",
            "PermitOCR", "姓名 Name,英文姓名 EnglishName,证件号码 Number,性别 Sex,有效期限 ValidDate,签发机关 IssueAuthority,签发地点 IssueAddress,出生日期 Birthday",
            "BizLicenseOCR", "统一社会信用代码 RegNum,注册号 RegNum,名称 Name,注册资本 Capital,法定代表人 Person,住所 Address,经营范围 Business,"
                    + "类型 Type,营业期限 Period,组成形式 ComposingForm,成立日期 SetDate");
    private static final Set<String> TC_OTHER = Set.of("QrcodeOCR", "RecognizeTableOCR", "BusinessCardOCR", "BankCardOCR");
    /** Baidu-style: the printed labels are the reply's keys. */
    private static final String ID_FIELDS = "姓名,性别,民族,出生,住址,公民身份号码";
    private static final String DRIVER_FIELDS = "证号,姓名,性别,国籍,住址,出生日期,初次领证日期,准驾车型,有效期限,至";

    private StandIn() {
    }

    /** Starts both servers once per JVM (the flag is a system property, so every class loader sees it). */
    public static void start() throws Exception {
        synchronized (System.getProperties()) {
            if (System.getProperty("standin.started") != null) return;
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Robolectric puts Conscrypt first among the JVM's providers, and the JDK's TLS code then fails to set up
            // its EC groups (ECFieldF2m) on the first server handshake: set them up once with Conscrypt out of the way.
            Provider conscrypt = Security.getProvider("Conscrypt");
            int at = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
            if (conscrypt != null) Security.removeProvider(conscrypt.getName());
            try {
                ssl.createSSLEngine();
            } finally {
                if (conscrypt != null) Security.insertProviderAt(conscrypt, at);
            }
            InetAddress lo = InetAddress.getLoopbackAddress();
            HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", ex -> serve(ex, () -> api(ex)));
            HttpServer http = HttpServer.create(new InetSocketAddress(lo, 3001), 0);
            http.createContext("/app/config/ad", ex -> serve(ex, () -> adConfig(ex)));
            http.createContext("/event", ex -> serve(ex, () -> event(ex)));
            // Started from a daemon thread, so the servers' dispatcher threads are daemons too and keep no JVM alive.
            Thread starter = new Thread(() -> {
                for (HttpServer s : new HttpServer[]{https, http}) {
                    s.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "standin");
                        t.setDaemon(true);
                        return t;
                    }));
                    s.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty("standin.started", "true");
        }
    }

    /** The event report bodies received so far, decoded. */
    public static List<String> events() {
        String s = System.getProperty("standin.events");
        return s == null ? new ArrayList<>() : GSON.fromJson(s, new TypeToken<List<String>>() { }.getType());
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    private interface Reply {
        Object[] get() throws Exception;   // {status, body}, see r()
    }

    private static void serve(HttpExchange ex, Reply reply) throws IOException {
        Object[] r;
        try {
            r = reply.get();
        } catch (Exception e) {
            e.printStackTrace();
            r = r(500, m("error", e.toString()));
        }
        byte[] out = GSON.toJson(r[1]).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders((Integer) r[0], out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Object[] api(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        if (path.equals("/oauth/2.0/token")) return token(q);
        if (path.startsWith("/rest/2.0/")) return baidu(path, q, form(new String(body(ex), StandardCharsets.UTF_8)));
        if (path.equals("/")) return tencent(ex);
        return r(404, m("error_code", 3, "error_msg", "Unsupported openapi method"));
    }

    private static Object[] token(Map<String, String> q) {
        if (!"client_credentials".equals(q.get("grant_type")))
            return r(400, m("error", "unsupported_grant_type", "error_description", "The authorization grant type is not supported"));
        if (!String.valueOf(q.get("client_id")).equals(System.getProperty("scanner.baidu.client_id")))
            return r(401, m("error", "invalid_client", "error_description", "unknown client id"));
        if (!String.valueOf(q.get("client_secret")).equals(System.getProperty("scanner.baidu.client_secret")))
            return r(401, m("error", "invalid_client", "error_description", "Client authentication failed"));
        String token = "24." + UUID.randomUUID().toString().replace("-", "");
        // Issued tokens are kept for the life of the JVM and never removed, so the expires_in of
        // 2592000 seconds is never enforced here. Real Baidu access tokens stop working once that
        // period ends.
        TOKENS.add(token);
        return r(200, m("access_token", token, "expires_in", 2592000, "scope", "public"));
    }

    private static Object[] baidu(String path, Map<String, String> q, Map<String, String> f) throws Exception {
        long logId = ThreadLocalRandom.current().nextLong(1L << 40, 1L << 52);
        String method = path.substring("/rest/2.0/".length());
        if (!method.matches("ocr/v1/(general_basic|idcard|bankcard|driving_license|qrcode)"
                + "|image-classify/(v2/advanced_general|v1/plant|v1/animal|v1/classify/ingredient)"))
            return r(404, m("log_id", logId, "error_code", 3, "error_msg", "Unsupported openapi method"));
        if (!TOKENS.contains(String.valueOf(q.get("access_token"))))
            return r(401, m("log_id", logId, "error_code", 110, "error_msg", "Access token invalid or no longer valid"));
        byte[] img = f.get("image") == null ? null : Base64.getMimeDecoder().decode(f.get("image"));
        if (img == null || img.length == 0)
            return r(400, m("log_id", logId, "error_code", 216200, "error_msg", "empty image"));
        BufferedImage bi = ImageIO.read(new ByteArrayInputStream(img));
        if (bi == null) return r(400, m("log_id", logId, "error_code", 216201, "error_msg", "image format error"));
        Map<String, Object> out = m("log_id", logId);
        switch (method) {
            case "ocr/v1/general_basic": {
                List<Object> words = new ArrayList<>();
                for (String line : Ocr.lines(img)) words.add(m("words", line));
                out.put("words_result_num", words.size());
                out.put("words_result", words);
                break;
            }
            case "ocr/v1/idcard":
            case "ocr/v1/driving_license": {
                Map<String, Object> words = new LinkedHashMap<>();
                Ocr.fields(Ocr.lines(img), method.endsWith("idcard") ? ID_FIELDS : DRIVER_FIELDS).forEach((k, v) -> words.put(k, m("words", v)));
                out.put("words_result_num", words.size());
                out.put("words_result", words);
                break;
            }
            case "ocr/v1/bankcard": {
                String[] card = bankCard(Ocr.lines(img));
                out.put("result", m("bank_card_number", card[0], "valid_date", card[1], "bank_card_type", Integer.parseInt(card[2]), "bank_name", card[3]));
                break;
            }
            case "ocr/v1/qrcode": {
                List<Object> codes = new ArrayList<>();
                for (Result c : Ocr.codes(bi)) codes.add(m("type", c.getBarcodeFormat().name(), "text", List.of(c.getText())));
                out.put("codes_result_num", codes.size());
                out.put("codes_result", codes);
                break;
            }
            default: {
                // Objects, plants, animals and ingredients are named by the first line of text printed on the image.
                List<String> lines = Ocr.lines(img);
                String name = lines.isEmpty() ? null : lines.get(0);
                List<Object> res = new ArrayList<>();
                if (method.endsWith("advanced_general")) {
                    if (name != null) res.add(m("score", 0.9, "root", "图片文字", "keyword", name));
                    out.put("result_num", res.size());
                } else if (method.endsWith("animal")) {
                    res.add(m("score", name == null ? "0" : "0.9", "name", name == null ? "非动物" : name));
                } else {
                    res.add(m("score", name == null ? 0 : 0.9, "name", name != null ? name : method.endsWith("plant") ? "非植物" : "非果蔬食材"));
                    if (method.endsWith("ingredient")) out.put("result_num", res.size());
                }
                out.put("result", res);
            }
        }
        return r(200, out);
    }

    /** {number, valid date, type (0 unknown, 1 debit, 2 credit), bank name}. */
    private static String[] bankCard(List<String> lines) {
        String all = String.join("\n", lines);
        String number = "";
        Matcher d = Pattern.compile("\\d[\\d ]*\\d").matcher(all);
        while (d.find()) {
            String digits = d.group().replace(" ", "");
            if (digits.length() >= 16 && digits.length() <= 19 && digits.length() > number.length()) number = digits;
        }
        Matcher date = Pattern.compile("(0[1-9]|1[0-2])/\\d{2}(?!\\d)").matcher(all);
        Matcher bank = Pattern.compile("[\\u4e00-\\u9fa5]{2,}银行").matcher(all.replace(" ", ""));
        String type = all.matches("(?s).*(信用卡|贷记|CREDIT|Credit).*") ? "2" : all.matches("(?s).*(借记|储蓄|DEBIT|Debit).*") ? "1" : "0";
        return new String[]{number, date.find() ? date.group() : "", type, bank.find() ? bank.group() : ""};
    }

    private static Object[] tencent(HttpExchange ex) throws Exception {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String action = String.valueOf(ex.getRequestHeaders().getFirst("X-TC-Action"));
        if (auth == null || !auth.startsWith("TC3-HMAC-SHA256 ") || !auth.contains("Credential="))
            return tcError(401, "AuthFailure.InvalidAuthorization", "Authorization header is not a TC3-HMAC-SHA256 signature");
        // Only the SecretId named after Credential= is checked. The TC3-HMAC-SHA256 signature, its
        // timestamp and its signed headers are not verified, so a request with a wrong signature
        // is accepted here, while the Tencent Cloud API rejects it.
        String id = auth.substring(auth.indexOf("Credential=") + 11).split("[/,]")[0];
        if (!id.equals(System.getProperty("scanner.tc.secret_id")))
            return tcError(401, "AuthFailure.SecretIdNotFound", "The SecretId is not found");
        // Any action in TC_FIELDS or TC_OTHER is served whatever X-TC-Version or X-TC-Region the
        // request carries; neither header is read.
        if (!TC_FIELDS.containsKey(action) && !TC_OTHER.contains(action))
            return tcError(403, "InvalidAction", "The action `" + action + "` is not supported");
        JsonObject req = JsonParser.parseString(new String(body(ex), StandardCharsets.UTF_8)).getAsJsonObject();
        // No image is fetched from elsewhere, as the real service would: an ImageUrl always fails to download here.
        if (req.has("ImageUrl")) return tcError(200, "FailedOperation.DownLoadError", "文件下载失败");
        JsonElement b64 = req.get("ImageBase64");
        byte[] img = b64 == null ? new byte[0] : Base64.getMimeDecoder().decode(b64.getAsString());
        BufferedImage bi = img.length == 0 ? null : ImageIO.read(new ByteArrayInputStream(img));
        if (bi == null) return tcError(200, "FailedOperation.ImageDecodeFailed", "图片解码失败");
        Map<String, Object> out = new LinkedHashMap<>();
        switch (action) {
            case "QrcodeOCR": {
                List<Object> codes = new ArrayList<>();
                for (Result c : Ocr.codes(bi)) codes.add(m("TypeName", c.getBarcodeFormat().name(), "Url", c.getText()));
                out.put("CodeResults", codes);
                out.put("ImgSize", m("Wide", bi.getWidth(), "High", bi.getHeight()));
                break;
            }
            case "RecognizeTableOCR":
                out.put("TableDetections", Ocr.table(img));
                break;
            // Business-card items come from splitting each tesseract line at its first colon or
            // whitespace, not from recognizing card fields. For example, "电话: 123" becomes Name
            // "电话" and Value "123".
            case "BusinessCardOCR": {
                // Each line "label: value" or "label value" gives one item; a line without a label is "其他".
                List<Object> infos = new ArrayList<>();
                for (String line : Ocr.lines(img)) {
                    String[] kv = line.split("\\s*[:：]\\s*|\\s+", 2);
                    infos.add(kv.length == 2 ? m("Name", kv[0], "Value", kv[1]) : m("Name", "其他", "Value", line));
                }
                out.put("BusinessCardInfos", infos);
                break;
            }
            case "BankCardOCR": {
                String[] card = bankCard(Ocr.lines(img));
                out.putAll(m("CardNo", card[0], "BankInfo", card[3], "ValidDate", card[1],
                        "CardType", card[2].equals("2") ? "贷记卡" : card[2].equals("1") ? "借记卡" : "", "CardName", ""));
                break;
            }
            default: {
                List<String> lines = Ocr.lines(img);
                out.putAll(Ocr.fields(lines, TC_FIELDS.get(action)));
                // The machine-readable zone is taken as the first two lines with five or more '<'
                // characters, with spaces removed. The check digits in these lines are not
                // checked.
                if (action.equals("PassportOCR")) {
                    // The machine readable zone: the lines full of '<'.
                    List<String> mrz = new ArrayList<>();
                    for (String l : lines) if (l.chars().filter(c -> c == '<').count() >= 5) mrz.add(l.replace(" ", ""));
                    out.put("CodeSet", mrz.size() > 0 ? mrz.get(0) : "");
                    out.put("CodeCrc", mrz.size() > 1 ? mrz.get(1) : "");
                    if ("".equals(out.get("Name"))) out.put("Name", (out.get("FamilyName") + " " + out.get("FirstName")).trim());
                }
            }
        }
        out.put("RequestId", UUID.randomUUID().toString());
        return r(200, m("Response", out));
    }

    private static Object[] tcError(int status, String code, String message) {
        return r(status, m("Response", m("Error", m("Code", code, "Message", message), "RequestId", UUID.randomUUID().toString())));
    }

    private static Object[] adConfig(HttpExchange ex) throws IOException {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        Path file = Path.of(System.getProperty("standin.ad.config", "stubs/server/ad-config.json"));
        JsonObject all = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        String appid = q.get("appid");
        if (appid == null || !all.has(appid)) return r(200, m("status", 1, "msg", "unknown appid: " + appid));
        JsonObject config = all.getAsJsonObject(appid).deepCopy();
        config.addProperty("ch", q.get("ch"));
        config.addProperty("version", q.get("version"));
        return r(200, config);
    }

    private static Object[] event(HttpExchange ex) throws IOException {
        if (!"gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            return r(400, m("code", 1, "msg", "gzip body expected"));
        }
        String text = new String(body(ex), StandardCharsets.UTF_8);
        synchronized (System.getProperties()) {
            List<String> list = events();
            list.add(text);
            System.setProperty("standin.events", GSON.toJson(list));
        }
        return r(200, m("code", 0, "msg", "ok"));
    }

    /** The request body, un-gzipped when it is gzip data. */
    private static byte[] body(HttpExchange ex) throws IOException {
        byte[] b = ex.getRequestBody().readAllBytes();
        if (b.length > 2 && (b[0] & 0xff) == 0x1f && (b[1] & 0xff) == 0x8b) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(b))) {
                return in.readAllBytes();
            }
        }
        return b;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static Object[] r(int status, Object body) {
        return new Object[]{status, body};
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }
}
