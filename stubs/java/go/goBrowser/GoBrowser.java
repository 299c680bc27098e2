/*
 * Stand-in for the browser's own Go library (bound to Java through gomobile as go.goBrowser.GoBrowser),
 * which is not available. Only the functions the app calls, in gomobile's capitalised naming:
 * - GetSearchUrl / GetKeyword build the search and suggestion URLs of an engine host for real
 *   (unknown or blank host: baidu).
 * - CheckoutUpdate / GetUpdateHash / GetNewVersion ask the API server's "update" path over HTTP
 *   (server from system property api.baseUrl, as constant/ApiConfig).
 * - HandleNavigation / HasRefererChange / CompleteRequest: the library's own rewriting, referer and
 *   script rules are unknown, so they answer "no change" ("" = no rewrite, no referer change, no script).
 */
package go.goBrowser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public abstract class GoBrowser {

    private static final int TIMEOUT_MS = 10000;

    /** MD5 of the update found by the last CheckoutUpdate, "" when none. */
    private static volatile String updateHash = "";

    /**
     * Network calls run on this worker and the caller waits for them, as a call into Go would:
     * the callers are on the main thread, where Android forbids network I/O from Java.
     */
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "goBrowser-net");
            t.setDaemon(true);
            return t;
        }
    });

    private GoBrowser() {
    }

    private enum Engine {
        BAIDU("https://www.baidu.com/s?wd=", "http://suggestion.baidu.com/su?cb=cb&wd="),
        SO("https://www.so.com/s?q=", "http://sug.so.360.cn/suggest?callback=cb&encodein=utf-8&encodeout=utf-8&word="),
        SOGOU("https://www.sogou.com/web?query=", "http://www.sogou.com/suggnew/ajajjson?type=web&key="),
        SHENMA("https://m.sm.cn/s?q=", "http://sugs.m.sm.cn/web?q="),
        BING("https://cn.bing.com/search?q=", "http://api.bing.com/qsonhs.aspx?type=cb&cb=cb&q=");

        final String search;
        final String suggest;

        Engine(String search, String suggest) {
            this.search = search;
            this.suggest = suggest;
        }

        static Engine of(String host) {
            String h = host == null ? "" : host.trim().toLowerCase(Locale.ROOT);
            if (h.contains("sm.cn")) return SHENMA;
            if (h.contains("sogou.com")) return SOGOU;
            if (h.contains("so.com")) return SO;
            if (h.contains("bing.com")) return BING;
            return BAIDU;
        }
    }

    // ---- navigation rules: unknown, "no change" ----

    /** Rewritten URL for a navigation; "" means load the URL as given. */
    public static String HandleNavigation(String url) {
        return "";
    }

    /** Referer to send for a URL ("1" = empty referer); "" means no change. */
    public static String HasRefererChange(String url) {
        return "";
    }

    /** Script to run on a page (step 2 = started, 1 = finished); "" means none. */
    public static String CompleteRequest(String url, long step) {
        return "";
    }

    // ---- search engines ----

    /** Search result page of the engine at {@code host} for {@code words}. */
    public static String GetSearchUrl(String host, String words) {
        return Engine.of(host).search + encode(words);
    }

    /**
     * Suggestion request for {@code words} on the engine at {@code host}. sm.cn replies in the
     * array form ["w",["s1","s2"]], the others in the callback form cb({q:"w",s:["s1","s2"]});.
     * Dots in the words are percent-encoded so only the sm.cn request contains "sm.cn".
     */
    public static String GetKeyword(String host, String words) {
        return Engine.of(host).suggest + encode(words).replace(".", "%2E");
    }

    private static String encode(String words) {
        try {
            return URLEncoder.encode(words == null ? "" : words, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- updates ----

    /**
     * Download URL of a version newer than major.minor, "" when there is none or the server
     * cannot be asked. The update's MD5 is kept for GetUpdateHash.
     */
    public static String CheckoutUpdate(long major, long minor) {
        JsonObject reply = askUpdate("update?major=" + major + "&minor=" + minor);
        String url = reply == null ? "" : string(reply, "url");
        updateHash = url.isEmpty() ? "" : string(reply, "md5");
        return url;
    }

    /** MD5 (hex) of the update found by the last CheckoutUpdate, "" if none. */
    public static String GetUpdateHash() {
        return updateHash;
    }

    /** Newest version on the server, "" on error. */
    public static String GetNewVersion() {
        JsonObject reply = askUpdate("update");
        return reply == null ? "" : string(reply, "version");
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String baseUrl() {
        String base = System.getProperty("api.baseUrl", "http://127.0.0.1:18080/");
        return base.endsWith("/") ? base : base + "/";
    }

    private static JsonObject askUpdate(final String path) {
        try {
            String body = NETWORK.submit(new Callable<String>() {
                @Override
                public String call() throws IOException {
                    return get(baseUrl() + path);
                }
            }).get(2L * TIMEOUT_MS, TimeUnit.MILLISECONDS);
            return new Gson().fromJson(body, JsonObject.class);
        } catch (Exception e) {
            return null;
        }
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
