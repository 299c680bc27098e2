/*
 * Exercises ApiManager's calls against ApiServer, the result unwrapping in ResultFunction and the
 * error mapping in ResultSubscriber. Each call is made synchronous with toBlocking().single(). The
 * URLs actually sent are checked afterwards from the logging interceptor's lines, as captured by
 * Robolectric's ShadowLog. Every expected URL is built from the base that ApiServer.start()
 * reports.
 */
package com.security.browser.xinj;

import com.security.browser.xinj.api.ApiManager;
import com.security.browser.xinj.api.ResultFunction;
import com.security.browser.xinj.api.client.ResultSubscriber;
import com.security.browser.xinj.model.AppInfo;
import com.security.browser.xinj.model.HttpResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** ApiManager, ResultFunction and ResultSubscriber against the API stand-in. */
public class ApiClientTest extends AppTest {

    private final ApiManager api = ApiManager.getInstance();
    private final String base = ApiServer.start().baseUrl();

    static RequestBody json(String body) {
        return RequestBody.create(MediaType.parse("application/json"), body);
    }

    /** The request lines the client's logging interceptor writes ("--> GET url"). */
    static List<String> requestsLogged() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("--> ") && !item.msg.startsWith("--> END")) {
                lines.add(item.msg.substring(4).replace(" http/1.1", ""));
            }
        }
        return lines;
    }

    static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theEightCallsReachTheirPathsWithTheirQueryFields() throws Exception {
        RequestBody body = json("{\"content\":\"c\"}");
        assertEquals("ok", api.postClientInfo(body, "i1", 1, 6, 200001).toBlocking().single());
        assertEquals("提交成功", api.postSupport(body, "i1", 1, 6, 200001).toBlocking().single().resultMessage);
        assertEquals(2, api.getFamousApps(2, 1, 6, 200001, "i1").toBlocking().single().data.size());
        assertEquals(4, api.getPartnerApps("i1", 1, 6, 200001).toBlocking().single().data.items.size());
        assertEquals(18, api.getWelcomeIcon("i1", 1, 6, 200001).toBlocking().single().data.items.size());
        long size = new File(ApiServer.start().dataDir(), "app.apk").length();
        // All three download variants must return exactly as many bytes as app.apk has in the
        // server's data directory. The ?f and ?s suffixes keep their logged URLs apart.
        assertEquals(size, api.getFromUrl(base + "files/app.apk").toBlocking().single().bytes().length);
        assertEquals(size, api.getFileFromUrl(base + "files/app.apk?f").toBlocking().single().bytes().length);
        assertEquals(size, api.getStreamFromUrl(base + "files/app.apk?s").toBlocking().single().bytes().length);

        // The four query fields the calls send. The famous-apps call puts size first and imei
        // last, so its line is spelled out in full.
        String q = "imei=i1&major=1&minor=6&area=200001";
        List<String> expected = Arrays.asList("POST " + base + "client/?" + q, "POST " + base + "support/?" + q,
                "GET " + base + "famous?size=2&major=1&minor=6&area=200001&imei=i1", "GET " + base + "partners?" + q,
                "GET " + base + "welcome?" + q, "GET " + base + "files/app.apk",
                "GET " + base + "files/app.apk?f", "GET " + base + "files/app.apk?s");
        // containsAll ignores order and extra lines, since the log can also hold other requests.
        // The full logged list serves as the failure message.
        assertTrue(requestsLogged().toString(), requestsLogged().containsAll(expected));
    }

    @Test
    public void resultFunctionReturnsDataForCodeZeroAndThrowsCodeAndMessageOtherwise() {
        List<AppInfo> apps = api.getFamousApps(3, 1, 6, 200001, "i1")
                .map(new ResultFunction<List<AppInfo>>()).toBlocking().single();
        assertEquals(3, apps.size());
        try {
            HttpResult refused = api.postSupport(json("{\"title\":\"t\",\"content\":\" \"}"), "i1", 1, 6, 200001)
                    .toBlocking().single();
            // A support post whose content is blank comes back with a nonzero result code.
            // ResultFunction turns it into an ApiException whose message is the code followed by
            // the server's message, here 1 and then the text.
            new ResultFunction<Object>().call(refused);
            fail("no ApiException");
        } catch (RuntimeException e) {
            assertEquals("ApiException", e.getClass().getSimpleName());
            assertEquals("1反馈内容不能为空", e.getMessage());
        }
    }

    @Test
    public void resultSubscriberTurnsTimeoutsUnknownHostsAndHttpErrorsIntoItsMessages() {
        final List<String> messages = new ArrayList<>();
        ResultSubscriber<ResponseBody> subscriber = new ResultSubscriber<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody data) {
                messages.add("success");
            }

            @Override
            public void onFailure(String msg) {
                messages.add(msg);
            }
        };
        // Timeouts and unknown hosts are fed to onError directly, so no network is needed. The 404
        // comes from a real request. The three messages must arrive in exactly this order.
        subscriber.onError(new SocketTimeoutException("timeout"));
        subscriber.onError(new UnknownHostException("nohost"));
        api.getFromUrl(base + "no-such-path").subscribe(subscriber);
        assertEquals(Arrays.asList("网络中断，请检查您的网络状态", "网络未打开，请检查您的网络状态", "HTTP 404 Not Found"),
                messages);
    }
}
