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
 *                            the phrases of suggestions.txt that start with w (at most 10, in list order),
 *                            for hosts containing "sm.cn" as ["w",[phrases]], for the others as
 *                            cb({q:"w",s:[phrases]});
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
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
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
    /** Query parameters the engines carry the typed words in. */
    private static final String[] WORD_PARAMS = {"wd", "word", "key", "q"};

    private static ApiServer instance;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final String baseUrl;
    private final String basePath;
    private final File dataDir;
    private HttpServer server;
    private ExecutorService executor;

    private ApiServer(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        this.basePath = URI.create(this.baseUrl).getPath();
        String dir = System.getProperty("api.dataDir");
        this.dataDir = dir != null ? new File(dir)
                : new File(new File(System.getProperty("user.dir"), "stubs"), "data");
    }

    /** Starts the server once per JVM on the port of api.baseUrl and returns it; later calls return the same instance. */
    public static synchronized ApiServer start() {
        if (instance != null) {
            return instance;
        }
        ApiServer s = new ApiServer(System.getProperty("api.baseUrl", DEFAULT_BASE_URL));
        try {
            s.listen();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start API server at " + s.baseUrl, e);
        }
        instance = s;
        return s;
    }

    /** Stops the server this JVM started (if any); a later start() starts a new one. */
    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance.executor.shutdownNow();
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
        http.createContext("/", exchange -> {
            try {
                URI request = exchange.getRequestURI();
                // an absolute request URI: a client using this server as its HTTP proxy
                if (request.getHost() != null) {
                    suggestions(exchange, request);
                } else {
                    route(exchange, request.getPath().substring(basePath.length()), query(request.getRawQuery()));
                }
            } finally {
                exchange.close();
            }
        });
        http.start();
        server = http;
    }

    // ------------------------------------------------------------------ dispatch

    private void route(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        if (path.equals("client/")) {
            readAll(ex.getRequestBody());
            sendJson(ex, gson.toJsonTree("ok"));
        } else if (path.equals("support/")) {
            support(ex);
        } else if (path.equals("famous")) {
            sendJson(ex, result(0, "成功", apps(Integer.parseInt(query.get("size")))));
        } else if (path.equals("partners")) {
            JsonObject data = new JsonObject();
            data.add("items", apps(Integer.MAX_VALUE));
            sendJson(ex, result(0, "成功", data));
        } else if (path.equals("welcome")) {
            welcome(ex);
        } else if (path.startsWith("files/")) {
            file(ex, URLDecoder.decode(path.substring("files/".length()), "UTF-8"));
        } else if (path.equals("update")) {
            update(ex, query);
        } else {
            notFound(ex);
        }
    }

    // ------------------------------------------------------------------ API paths

    private void support(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        JsonObject feedback = gson.fromJson(body, JsonObject.class);
        String content = text(feedback, "content").trim();
        if (content.isEmpty()) {
            sendJson(ex, result(1, "反馈内容不能为空", JsonNull.INSTANCE));
            return;
        }
        System.out.println("[api-server] feedback: title=" + text(feedback, "title") + " content=" + content
                + " imei=" + text(feedback, "imei"));
        sendJson(ex, result(0, "提交成功", JsonNull.INSTANCE));
    }

    private JsonArray apps(int max) throws IOException {
        JsonArray source = readData("apps.json").getAsJsonArray("apps");
        JsonArray out = new JsonArray();
        for (int i = 0; i < source.size() && i < max; i++) {
            JsonObject app = source.get(i).getAsJsonObject();
            out.add(appInfo(app, app.get("type").getAsInt()));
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
        sendJson(ex, result(0, "成功", data));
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
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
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
        long serverMajor = number(parts[0]);
        long serverMinor = parts.length > 1 ? number(parts[1]) : 0;
        boolean newer = serverMajor > major || (serverMajor == major && serverMinor > minor);
        JsonObject reply = new JsonObject();
        reply.addProperty("version", version);
        if (newer) {
            String name = text(info, "file");
            reply.addProperty("url", absolute(name));
            reply.addProperty("md5", md5(Files.readAllBytes(new File(dataDir, name).toPath())));
        } else {
            reply.addProperty("url", "");
            reply.addProperty("md5", "");
        }
        sendJson(ex, reply);
    }

    private static long number(String s) {
        return s == null ? 0 : Long.parseLong(s.trim());
    }

    private void file(HttpExchange ex, String name) throws IOException {
        File f = new File(dataDir, name);
        if (!f.isFile()) {
            notFound(ex);
            return;
        }
        long length = f.length();
        long start = 0;
        long end = length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = RANGE.matcher(range == null ? "" : range.trim());
        boolean partial = m.matches();
        if (partial) {
            start = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                end = Math.min(end, Long.parseLong(m.group(2)));
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        long count = end - start + 1;
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        // sendResponseHeaders with a positive length sets Content-Length
        ex.sendResponseHeaders(partial ? 206 : 200, count);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[8192];
            long left = count;
            while (left > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                out.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    // ------------------------------------------------------------------ proxied suggestions

    private void suggestions(HttpExchange ex, URI uri) throws IOException {
        Map<String, String> query = query(uri.getRawQuery());
        String word = null;
        for (String p : WORD_PARAMS) {
            if (query.containsKey(p)) {
                word = query.get(p);
                break;
            }
        }
        JsonArray words = new JsonArray();
        for (String phrase : Files.readAllLines(new File(dataDir, "suggestions.txt").toPath(), StandardCharsets.UTF_8)) {
            // Suggestions here are only the lines of suggestions.txt that start with the typed
            // word, in file order and capped at 10, whereas the real engines' suggestion servers
            // answer from their own search data and ranking.
            if (words.size() < 10 && phrase.startsWith(word)) {
                words.add(phrase);
            }
        }
        if (uri.getHost().contains("sm.cn")) {
            JsonArray reply = new JsonArray();
            reply.add(word);
            reply.add(words);
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } else {
            String name = query.containsKey("cb") ? query.get("cb")
                    : query.containsKey("callback") ? query.get("callback") : "cb";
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

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.putIfAbsent(k, v);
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

    private void sendJson(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }
}
