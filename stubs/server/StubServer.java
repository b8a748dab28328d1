// Stand-in for the app's config/content server and the translation APIs (general text translation, picture translation); JDK only.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Data: config/KEY.json, img, page, the APIs' app id and key in keys.properties, the word list words.txt. */
public class StubServer {
    private static final Charset U = Charset.forName("UTF-8"), L = Charset.forName("ISO-8859-1");
    private static final Set<String> UNSPACED = Set.of("zh", "jp", "th");
    private final HttpServer http;
    private final File dir;
    private final Properties keys = new Properties();
    private final List<String[]> words = new ArrayList<>();
    private List<String> codes;

    private StubServer(int port, String dataDir) throws IOException {
        dir = new File(dataDir);
        try (Reader r = Files.newBufferedReader(new File(dir, "keys.properties").toPath(), U)) {
            keys.load(r);
        }
        for (String l : Files.readAllLines(new File(dir, "words.txt").toPath(), U)) {
            if (codes == null) codes = Arrays.asList(l.split("\\|"));
            else if (!l.isBlank()) words.add(l.split("\\|"));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port, "stubs/server/data");
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8866, args.length > 1 ? args[1] : "stubs/server/data");
        System.out.println("StubServer listening on http://127.0.0.1:" + s.http.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange x) throws IOException {
        System.out.println(x.getRequestMethod() + " " + x.getRequestURI());
        String p = x.getRequestURI().getPath();
        byte[] body = x.getRequestBody().readAllBytes();
        if (p.startsWith("/img/") || p.startsWith("/page/")) {
            File f = new File(dir, p.substring(1, p.indexOf('/', 1)) + "/" + new File(p).getName());
            if (!f.isFile()) {
                send(x, 404, "text/plain", "not found".getBytes(U));
                return;
            }
            byte[] b = Files.readAllBytes(f.toPath());
            String type = p.endsWith(".html") ? "text/html; charset=utf-8" : URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(b));
            send(x, 200, type == null ? "application/octet-stream" : type, b);
        } else if (p.equals("/api/trans/sdk/picture")) {
            json(x, picture(String.valueOf(x.getRequestHeaders().getFirst("Content-Type")), body));
        } else {
            Map<String, String> f = form(Objects.toString(x.getRequestURI().getRawQuery(), "") + "&" + new String(body, U));
            if (p.equals("/api/queryConfigByKey")) {
                File c = new File(dir, "config/" + new File(String.valueOf(f.get("key"))).getName() + ".json");
                json(x, c.isFile() ? Files.readString(c.toPath(), U) : "{\"code\":404,\"msg\":\"no config\",\"obj\":null,\"closeAd\":0,\"vacation\":0}");
            } else if (p.equals("/api/queryPolicy")) {
                boolean privacy = "0".equals(f.get("type"));
                json(x, "{\"code\":200,\"msg\":\"ok\",\"obj\":{\"id\":" + (privacy ? 1 : 2) + ",\"channelId\":" + js(f.get("channelId"))
                        + ",\"pageUrl\":" + js("http://127.0.0.1:" + http.getAddress().getPort() + "/page/" + (privacy ? "privacy" : "agreement") + ".html") + "}}");
            } else if (p.equals("/api/trans/vip/translate")) {
                json(x, translate(f));
            } else {
                send(x, 404, "text/plain", "not found".getBytes(U));
            }
        }
    }

    /** Stand-in of the general text translation API: sign = md5(appid + q + salt + key), word by word. */
    private String translate(Map<String, String> f) {
        String q = f.get("q"), from = f.get("from"), to = f.get("to");
        if (!keys.getProperty("appid").equals(f.get("appid"))) return err("52003", "UNAUTHORIZED USER");
        if (!md5((f.get("appid") + q + f.get("salt") + keys.getProperty("key")).getBytes(U)).equals(f.get("sign"))) return err("54001", "Invalid Sign");
        // Auto-detection picks only zh or en, depending on whether q holds any Han character,
        // whereas the real API detects many languages.
        if (from.equals("auto")) from = q.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) ? "zh" : "en";
        int fi = codes.indexOf(from), ti = codes.indexOf(to);
        if (fi < 0 || ti < 0) return err("58001", "INVALID_TO_PARAM");
        StringJoiner r = new StringJoiner(",");
        // Each line of q is translated word by word from words.txt alone, while the real API
        // translates whole sentences.
        for (String line : q.split("\n")) r.add("{\"src\":" + js(line) + ",\"dst\":" + js(tr(line, fi, ti)) + "}");
        return "{\"from\":" + js(from) + ",\"to\":" + js(to) + ",\"trans_result\":[" + r + "]}";
    }

    /** Longest match against the word list at each word start (any position for unspaced languages); unknown words pass through. */
    private String tr(String s, int f, int t) {
        boolean sp = !UNSPACED.contains(codes.get(f));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); ) {
            char c = s.charAt(i);
            if (!letter(c)) {
                if (!Character.isWhitespace(c)) out.append(c);
                i++;
                continue;
            }
            String[] m = match(s, i, f, sp);
            int j = i + 1;
            if (m != null) j = i + m[f].length();
            else while (j < s.length() && letter(s.charAt(j)) && (sp || match(s, j, f, false) == null)) j++;
            if (!UNSPACED.contains(codes.get(t)) && out.length() > 0) out.append(' ');
            out.append(m != null ? m[t] : s.substring(i, j));
            i = j;
        }
        return out.toString();
    }

    private String[] match(String s, int i, int f, boolean sp) {
        String[] best = null;
        for (String[] w : words) {
            String k = w[f];
            int e = i + k.length();
            if (s.regionMatches(true, i, k, 0, k.length()) && (!sp || e == s.length() || !letter(s.charAt(e)))
                    && (best == null || k.length() > best[f].length())) best = w;
        }
        return best;
    }

    private static boolean letter(char c) {
        return Character.isLetterOrDigit(c) || Character.getType(c) == Character.NON_SPACING_MARK;
    }

    /** Stand-in of the picture translation API: sign = md5(appid + md5(image) + salt + cuid + mac + key); pastes back the image received. */
    private String picture(String type, byte[] body) {
        Map<String, String> f = new HashMap<>();
        byte[] img = null;
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, L).split("--" + Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("; name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            byte[] v = part.substring(h + 4, part.length() - 2).getBytes(L);
            if (m.group(1).equals("image")) img = v;
            else f.put(m.group(1), new String(v, U));
        }
        if (!keys.getProperty("appid").equals(f.get("appid"))) return err("52003", "UNAUTHORIZED USER");
        if (img == null || img.length == 0) return err("69001", "image missing");
        String sign = md5((f.get("appid") + md5(img) + f.get("salt") + f.get("cuid") + f.get("mac") + keys.getProperty("key")).getBytes(U));
        if (!sign.equals(f.get("sign"))) return err("54001", "Invalid Sign");
        // The image sent in comes back unchanged as pasteImg, with no recognised or translated
        // text, whereas the real picture translation API pastes the translation over the picture
        // and also returns the source and translated texts.
        return "{\"error_code\":\"0\",\"error_msg\":\"success\",\"data\":{\"pasteImg\":\"" + Base64.getEncoder().encodeToString(img) + "\"}}";
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        for (String kv : s.split("&")) {
            String[] a = kv.split("=", 2);
            if (a.length == 2) m.put(URLDecoder.decode(a[0], U), URLDecoder.decode(a[1], U));
        }
        return m;
    }

    private static String md5(byte[] b) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String err(String code, String msg) {
        return "{\"error_code\":\"" + code + "\",\"error_msg\":\"" + msg + "\"}";
    }

    /** A JSON string; lines come without line breaks. */
    private static String js(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void json(HttpExchange x, String s) throws IOException {
        send(x, 200, "application/json; charset=utf-8", s.getBytes(U));
    }

    private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
        x.close();
    }
}
