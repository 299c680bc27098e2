/*
 * Stand-in for the browser maker's API backend (and, as an HTTP proxy, for the search engines'
 * suggestion servers), which cannot be reached here. A small HTTP server on the address of
 * System property api.baseUrl (default http://127.0.0.1:18080/, the setting constant/ApiConfig
 * reads), serving from the data files in <user.dir>/stubs/data (or System property api.dataDir):
 *
 *   POST client/          -> "ok" (a JSON string)
 *   POST support/         -> HttpResult: resultCode 0 "提交成功", or 1 "反馈内容不能为空" for an empty content
 *   GET  famous?size=N    -> HttpResult<List<AppInfo>>, the first N apps of apps.json
 *   GET  partners         -> HttpResult<{items: [AppInfo]}>, all apps of apps.json
 *   GET  welcome          -> HttpResult<{num, items: [AppInfo x 18]}> from welcome.json
 *   GET  files/<name>     -> bytes of stubs/data/<name> ("Range: bytes=N-" / "bytes=N-M" answered with 206)
 *   GET  update?major=&minor= -> {version, url, md5}: url and md5 of the APK when version.json's version
 *                            is greater than major.minor, else "" (without major/minor: always offered)
 *   proxied GET http://<suggestion host>/...?<word param>=w (client using this server as HTTP proxy):
 *                            hosts containing "sm.cn": ["w",["w天气","w新闻","w百科"]]
 *                            baidu/so/360/sogou/bing hosts: cb({q:"w",s:["w天气","w新闻","w百科"]});
 *                            the word "empty" (or a blank word) gives an empty list.
 *
 * Relative names in the data files (paths and icons without http:// or https://) are served as
 * <base URL>files/<name>; pathmd5 is the hex MD5 of the final path. Every URL is built from the
 * server's own base URL when answering.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:18080/";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    /** Hosts whose suggestion requests are answered in the callback (JSONP) form. */
    private static final String[] CALLBACK_SUGGEST_HOSTS = {"baidu.com", "so.com", "360.cn", "sogou.com", "bing.com"};
    /** Query parameters the engines carry the typed words in. */
    private static final String[] WORD_PARAMS = {"wd", "word", "key", "q", "query"};

    private static ApiServer instance;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final String baseUrl;
    private final String basePath;
    private final File dataDir;
    private HttpServer server;
    private ExecutorService executor;

    private ApiServer(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        String path = URI.create(this.baseUrl).getPath();
        this.basePath = path == null || path.isEmpty() ? "/" : path;
        String dir = System.getProperty("api.dataDir");
        this.dataDir = dir != null ? new File(dir)
                : new File(new File(System.getProperty("user.dir"), "stubs"), "data");
    }

    /**
     * Starts the server once per JVM on the port of api.baseUrl and returns it; later calls return
     * the same instance. If the port is already taken by a running ApiServer (another process),
     * that one is used and this instance owns no server.
     */
    public static synchronized ApiServer start() {
        if (instance != null) {
            return instance;
        }
        ApiServer s = new ApiServer(System.getProperty("api.baseUrl", DEFAULT_BASE_URL));
        try {
            s.listen();
        } catch (BindException e) {
            if (!s.answersElsewhere()) {
                throw new IllegalStateException("port of " + s.baseUrl + " is taken", e);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot start API server at " + s.baseUrl, e);
        }
        instance = s;
        return s;
    }

    /** Stops the server this JVM started (if any); a later start() starts a new one. */
    public static synchronized void stop() {
        if (instance != null) {
            if (instance.server != null) {
                instance.server.stop(0);
                instance.executor.shutdownNow();
            }
            instance = null;
        }
    }

    /** Base URL the server answers on, ending in "/". */
    public String baseUrl() {
        return baseUrl;
    }

    public File dataDir() {
        return dataDir;
    }

    /** Runs the server until the process is killed. */
    public static void main(String[] args) throws InterruptedException {
        ApiServer s = start();
        System.out.println("API server at " + s.baseUrl + " serving " + s.dataDir.getAbsolutePath());
        Thread.currentThread().join();
    }

    private void listen() throws IOException {
        URI uri = URI.create(baseUrl);
        int port = uri.getPort() != -1 ? uri.getPort() : 80;
        InetAddress address = InetAddress.getByName(uri.getHost());
        HttpServer http = HttpServer.create(new InetSocketAddress(address, port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", new Handler());
        http.start();
        server = http;
    }

    private boolean answersElsewhere() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + "update").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            try {
                if (c.getResponseCode() != 200) {
                    return false;
                }
                try (Reader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                    JsonObject o = gson.fromJson(r, JsonObject.class);
                    return o != null && o.has("version");
                }
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ dispatch

    private final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                URI uri = exchange.getRequestURI();
                if (isProxied(exchange, uri)) {
                    suggestions(exchange, uri);
                    return;
                }
                String path = uri.getPath() == null ? "" : uri.getPath();
                if (!path.startsWith(basePath)) {
                    notFound(exchange);
                    return;
                }
                route(exchange, path.substring(basePath.length()), query(uri.getRawQuery()));
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain; charset=utf-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        boolean get = method.equals("GET") || method.equals("HEAD");
        if (path.equals("client/") || path.equals("client")) {
            if (!method.equals("POST")) { methodNotAllowed(ex); return; }
            drain(ex);
            sendJson(ex, 200, gson.toJsonTree("ok"));
        } else if (path.equals("support/") || path.equals("support")) {
            if (!method.equals("POST")) { methodNotAllowed(ex); return; }
            support(ex);
        } else if (path.equals("famous")) {
            if (!get) { methodNotAllowed(ex); return; }
            famous(ex, query);
        } else if (path.equals("partners")) {
            if (!get) { methodNotAllowed(ex); return; }
            JsonObject data = new JsonObject();
            data.add("items", apps(Integer.MAX_VALUE));
            sendJson(ex, 200, result(0, "成功", data));
        } else if (path.equals("welcome")) {
            if (!get) { methodNotAllowed(ex); return; }
            welcome(ex);
        } else if (path.startsWith("files/")) {
            if (!get) { methodNotAllowed(ex); return; }
            file(ex, path.substring("files/".length()));
        } else if (path.equals("update")) {
            if (!get) { methodNotAllowed(ex); return; }
            update(ex, query);
        } else {
            notFound(ex);
        }
    }

    // ------------------------------------------------------------------ API paths

    private void support(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        JsonObject feedback;
        try {
            feedback = gson.fromJson(body, JsonObject.class);
        } catch (RuntimeException e) {
            feedback = null;
        }
        if (feedback == null) {
            sendJson(ex, 200, result(2, "请求格式错误", JsonNull.INSTANCE));
            return;
        }
        String content = text(feedback, "content").trim();
        if (content.isEmpty()) {
            sendJson(ex, 200, result(1, "反馈内容不能为空", JsonNull.INSTANCE));
            return;
        }
        System.out.println("[api-server] feedback: title=" + text(feedback, "title") + " content=" + content
                + " imei=" + text(feedback, "imei"));
        sendJson(ex, 200, result(0, "提交成功", JsonNull.INSTANCE));
    }

    private void famous(HttpExchange ex, Map<String, String> query) throws IOException {
        int size;
        try {
            size = query.containsKey("size") ? Integer.parseInt(query.get("size")) : Integer.MAX_VALUE;
        } catch (NumberFormatException e) {
            sendJson(ex, 200, result(2, "size 参数错误", JsonNull.INSTANCE));
            return;
        }
        sendJson(ex, 200, result(0, "成功", apps(Math.max(0, size))));
    }

    private JsonArray apps(int max) throws IOException {
        JsonArray source = readData("apps.json").getAsJsonArray("apps");
        JsonArray out = new JsonArray();
        for (int i = 0; i < source.size() && i < max; i++) {
            JsonObject app = source.get(i).getAsJsonObject();
            out.add(appInfo(app, app.has("type") ? app.get("type").getAsInt() : 1));
        }
        return out;
    }

    private void welcome(HttpExchange ex) throws IOException {
        JsonObject source = readData("welcome.json");
        JsonArray items = new JsonArray();
        for (JsonElement e : source.getAsJsonArray("items")) {
            items.add(appInfo(e.getAsJsonObject(), 1));
        }
        JsonObject data = new JsonObject();
        data.addProperty("num", source.get("num").getAsInt());
        data.add("items", items);
        sendJson(ex, 200, result(0, "成功", data));
    }

    /** AppInfo {name, path, icon, pathmd5, type} with its URLs made absolute. */
    private JsonObject appInfo(JsonObject data, int type) {
        String path = absolute(text(data, "path"));
        JsonObject app = new JsonObject();
        app.addProperty("name", text(data, "name"));
        app.addProperty("path", path);
        app.addProperty("icon", absolute(text(data, "icon")));
        app.addProperty("pathmd5", md5(path.getBytes(StandardCharsets.UTF_8)));
        app.addProperty("type", type);
        return app;
    }

    private String absolute(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (name.isEmpty() || lower.startsWith("http://") || lower.startsWith("https://")) {
            return name;
        }
        return baseUrl + "files/" + name;
    }

    private void update(HttpExchange ex, Map<String, String> query) throws IOException {
        JsonObject info = readData("version.json");
        String version = text(info, "version");
        long major = number(query.get("major"));
        long minor = number(query.get("minor"));
        String[] parts = version.split("\\.");
        long serverMajor = parts.length > 0 ? number(parts[0]) : 0;
        long serverMinor = parts.length > 1 ? number(parts[1]) : 0;
        boolean newer = serverMajor > major || (serverMajor == major && serverMinor > minor);
        JsonObject reply = new JsonObject();
        reply.addProperty("version", version);
        if (newer) {
            String name = text(info, "file");
            File apk = dataFile(name);
            if (apk == null || !apk.isFile()) {
                send(ex, 500, "text/plain; charset=utf-8", ("missing update file " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            reply.addProperty("url", absolute(name));
            reply.addProperty("md5", md5(Files.readAllBytes(apk.toPath())));
        } else {
            reply.addProperty("url", "");
            reply.addProperty("md5", "");
        }
        sendJson(ex, 200, reply);
    }

    private static long number(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void file(HttpExchange ex, String rawName) throws IOException {
        String name = URLDecoder.decode(rawName, "UTF-8");
        File f = dataFile(name);
        if (f == null || !f.isFile()) {
            notFound(ex);
            return;
        }
        long length = f.length();
        long start = 0;
        long end = length - 1;
        boolean partial = false;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null) {
            Matcher m = RANGE.matcher(range.trim());
            if (m.matches()) {
                start = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) {
                    end = Math.min(end, Long.parseLong(m.group(2)));
                }
                if (start >= length || start > end) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    ex.getResponseHeaders().set("Accept-Ranges", "bytes");
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                partial = true;
            }
        }
        long count = end - start + 1;
        Headers headers = ex.getResponseHeaders();
        headers.set("Content-Type", contentType(name));
        headers.set("Accept-Ranges", "bytes");
        if (partial) {
            headers.set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        int code = partial ? 206 : 200;
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            headers.set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        // sendResponseHeaders with a positive length sets Content-Length; 0 would mean chunked.
        ex.sendResponseHeaders(code, count == 0 ? -1 : count);
        if (count == 0) {
            return;
        }
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[8192];
            long left = count;
            while (left > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ proxied suggestions

    /**
     * A request for another host: an absolute request URI naming a host that is not this server
     * (a client using it as HTTP proxy), or a Host header naming a suggestion host.
     */
    private boolean isProxied(HttpExchange ex, URI uri) {
        if (uri.getHost() != null) {
            return !isOwnHost(uri.getHost(), uri.getPort());
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        if (h.contains("sm.cn")) {
            return true;
        }
        for (String s : CALLBACK_SUGGEST_HOSTS) {
            if (h.contains(s)) {
                return true;
            }
        }
        return false;
    }

    private boolean isOwnHost(String host, int port) {
        URI own = URI.create(baseUrl);
        int ownPort = own.getPort() == -1 ? 80 : own.getPort();
        String h = host.toLowerCase(Locale.ROOT);
        boolean local = h.equals(own.getHost()) || h.equals("localhost") || h.startsWith("127.") || h.equals("[::1]");
        return local && (port == -1 || port == ownPort);
    }

    private void suggestions(HttpExchange ex, URI uri) throws IOException {
        String host = uri.getHost();
        if (host == null) {
            host = URI.create("http://" + ex.getRequestHeaders().getFirst("Host")).getHost();
        }
        host = host.toLowerCase(Locale.ROOT);
        Map<String, String> query = query(uri.getRawQuery());
        String word = null;
        for (String p : WORD_PARAMS) {
            if (query.containsKey(p)) {
                word = query.get(p);
                break;
            }
        }
        boolean array = host.contains("sm.cn");
        boolean callback = false;
        for (String h : CALLBACK_SUGGEST_HOSTS) {
            callback |= host.contains(h);
        }
        if ((!array && !callback) || word == null) {
            send(ex, 404, "text/plain; charset=utf-8",
                    ("not a suggestion request this stand-in answers: " + uri).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonArray words = new JsonArray();
        String w = word.trim();
        if (!w.isEmpty() && !w.equalsIgnoreCase("empty")) {
            words.add(w + "天气");
            words.add(w + "新闻");
            words.add(w + "百科");
        }
        if (array) {
            JsonArray reply = new JsonArray();
            reply.add(word);
            reply.add(words);
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } else {
            String name = query.containsKey("cb") ? query.get("cb")
                    : query.containsKey("callback") ? query.get("callback") : "cb";
            if (!name.matches("[A-Za-z_$][\\w$.]*")) {
                name = "cb";
            }
            String body = name + "({q:" + gson.toJson(word) + ",s:" + gson.toJson(words) + "});";
            send(ex, 200, "text/javascript; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject result(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("resultMessage", message);
        o.add("data", data);
        return o;
    }

    private JsonObject readData(String name) throws IOException {
        File f = new File(dataDir, name);
        try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
            return gson.fromJson(r, JsonObject.class);
        }
    }

    /** The file under the data dir, or null for a name that leaves it. */
    private File dataFile(String name) throws IOException {
        File root = dataDir.getCanonicalFile();
        File f = new File(root, name).getCanonicalFile();
        return f.toPath().startsWith(root.toPath()) ? f : null;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.putIfAbsent(k, v);
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                // a malformed pair is skipped
            }
        }
        return map;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void drain(HttpExchange ex) throws IOException {
        readAll(ex.getRequestBody());
    }

    private void sendJson(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void methodNotAllowed(HttpExchange ex) throws IOException {
        send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
    }
}
