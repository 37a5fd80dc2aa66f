/*
 * Runs requests through the DataService that DataAppLike registers, first against an in-process
 * HTTP server and then against a LocalBackend. It checks how parameters are encoded and signed,
 * how cookies are stored and sent back, that parse and connection failures reach onError, and that
 * each special status code reaches both its listener method and the response handler. setUp starts
 * the server, clears OkHttpManager's cached client, runs DataAppLike.onCreate and fetches the
 * service from ServiceRegistry. Each test then calls init with a base URL before sending.
 */
package com.bratato.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bratato.common.util.Md5Util;
import com.bratato.common.util.PrefUtil;
import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.componentservice.data.DataService;
import com.bratato.componentservice.data.callback.OnStatusListener;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.callback.ResponseHandler;
import com.bratato.componentservice.data.model.HttpParams;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.data.applike.DataAppLike;
import com.bratato.data.http.okhttp.OkHttpManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import localserver.LocalBackend;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Requests through the DataService that DataAppLike registers, against local servers. */
@RunWith(RobolectricTestRunner.class)
public class DataServiceImplTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DataService service;
    private HttpServer server;
    /** What the test server received: method, query, body, sign, cookie. */
    private final List<String[]> received = new ArrayList<>();
    /**
     * The body the server sends back to every request. A test may replace it before sending.
     */
    private String answer = "{\"code\":1,\"msg\":\"ok\",\"data\":{\"n\":\"1\"}}";

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which base() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The \A delimiter makes next() return the whole body as one token. An empty body has
            // no token, hence the hasNext check.
            Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String body = in.hasNext() ? in.next() : "";
            received.add(new String[]{ex.getRequestMethod(), ex.getRequestURI().getRawQuery(), body,
                    ex.getRequestHeaders().getFirst("sign"), ex.getRequestHeaders().getFirst("cookie")});
            // The session id counts the requests received so far, so the first response sets
            // sid=s1 and the second sets sid=s2.
            ex.getResponseHeaders().add("Set-Cookie", "sid=s" + received.size() + "; Path=/; HttpOnly");
            byte[] out = answer.getBytes("UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        // OkHttpManager keeps the first client for the process and Robolectric keeps static state
        // between tests: start each test from none, as a fresh app process does.
        Field first = OkHttpManager.class.getDeclaredField("instance");
        first.setAccessible(true);
        first.set(null, null);
        // Registers the DataService that the next line looks up by the simple name of its class.
        new DataAppLike().onCreate();
        service = ServiceRegistry.getInstance().getService(DataService.class.getSimpleName());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Sends one request and waits for its result: the NetResponse, or the error text. */
    private Object call(boolean post, String path, HttpParams params) throws InterruptedException {
        // Slot 0 holds the NetResponse or the error text. Slot 1 holds the thread the callback ran
        // on.
        Object[] result = new Object[2];
        ResponseHandler<String> handler = new ResponseHandler<String>(new RequestCallBack<String>() {
            public void onStart() {
            }

            public void onFinish(NetResponse<String> data) {
                result[0] = data;
                result[1] = Thread.currentThread();
            }

            public void onError(String errMsg) {
                result[0] = errMsg;
                result[1] = Thread.currentThread();
            }
        }) {
            // Returns the data text unparsed, so a test can compare the data field's JSON as a
            // string.
            public String parseData(String data) {
                return data;
            }
        };
        if (post) service.post(app, path, params, handler);
        else service.get(app, path, params, handler);
        // Waits at most 500 rounds of 10 ms, about five seconds. Idling between sleeps runs the
        // callbacks that were posted to the main looper.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the callback ran off the main thread. It also fails on a timeout, where slot 1
        // is still null.
        assertSame(Looper.getMainLooper().getThread(), result[1]);
        return result[0];
    }

    @Test
    public void getSendsQueryPostSendsFormBothSignedWithCookie() throws Exception {
        service.init(app, base());
        HttpParams params = new HttpParams();
        params.put("q", "a b~");
        // The null-valued parameter is expected to be left out of the query.
        params.put("roomid", null);
        NetResponse<?> got = (NetResponse<?>) call(false, "api/x", params);
        assertEquals(1, got.netMessage.code);
        assertEquals("{\"n\":\"1\"}", got.data);
        String[] get = received.get(0);
        assertEquals("GET", get[0]);
        // sign_ts is the last parameter, so everything after its 8-character "sign_ts=" prefix is
        // the timestamp.
        String ts = get[1].substring(get[1].indexOf("sign_ts=") + 8);
        assertEquals("q=a%20b%7E&sign_ts=" + ts, get[1]);
        // The sign is the MD5 of the form-encoded parameters. URLEncoder gives "a+b%7E" for the
        // value, while the query on the wire carries "a%20b%7E", so the signed text and the sent
        // text differ.
        assertEquals(Md5Util.md5("q=" + URLEncoder.encode("a b~", "UTF-8") + "&sign_ts=" + ts), get[3]);
        // Only the name=value pair of the first Set-Cookie is kept, followed by a semicolon. Path
        // and HttpOnly are dropped.
        assertEquals("sid=s1;", PrefUtil.get(app, "cookie", ""));

        params = new HttpParams();
        params.put("content", "好");
        params.put("user_id", null);
        assertEquals(1, ((NetResponse<?>) call(true, "api/y", params)).netMessage.code);
        String[] post = received.get(1);
        assertEquals("POST", post[0]);
        // For POST the parameters travel in the body: the character is percent-encoded as UTF-8,
        // sign_ts is appended and the null user_id is left out.
        assertTrue(post[2], post[2].matches("content=%E5%A5%BD&sign_ts=\\d+"));
        // For POST the sign is the MD5 of the exact body text.
        assertEquals(Md5Util.md5(post[2]), post[3]);
        // The request carries the cookie stored from the first response, sid=s1.
        assertEquals("sid=s1;", post[4]);

        // a body that is no form, such as JSON, goes out as it is
        OkHttpManager.getDefaultInstance().getOkHttpClient().newCall(new Request.Builder().url(base() + "api/z")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"a\":1}")).build()).execute().close();
        assertEquals("{\"a\":1}", received.get(2)[2]);
    }

    @Test
    public void badBodyAndFailedConnectionGiveOnError() throws Exception {
        service.init(app, base());
        // A body that is not JSON cannot be parsed, so the handler gets an error text instead of a
        // NetResponse.
        answer = "<html>502</html>";
        assertEquals("数据格式错误", call(false, "api/x", null));
        // With the server stopped the connection fails, which yields a different error text.
        server.stop(0);
        assertEquals("网络繁忙,请稍后再试", call(true, "api/x", null));
    }

    @Test
    public void eachStatusCodeReachesItsListenerAndTheHandler() throws Exception {
        LocalBackend backend = new LocalBackend().start();
        try {
            service.init(app, backend.baseUrl());
            List<String> heard = new ArrayList<>();
            service.setStatusListener(new OnStatusListener() {
                public void forcedUpdate(String msg, String url) {
                    heard.add("update " + url);
                }

                public void dismissAccount(String data) {
                    heard.add("dismiss");
                }

                public void frozenAccount(String data) {
                    heard.add("frozen");
                }

                public void kickAccount(String data) {
                    heard.add("kick");
                }

                public void toLogin(String data) {
                    heard.add("login");
                }
            });
            List<Integer> codes = new ArrayList<>();
            // An empty cookie means no session. The backend answers it with -1000, which the
            // listener hears as toLogin.
            PrefUtil.put(app, "cookie", "");
            codes.add(((NetResponse<?>) call(false, "api/v1/user/info", null)).netMessage.code);
            String user = backend.createUser(null, "甲");
            PrefUtil.put(app, "cookie", backend.login(user));
            // A second login for the same user makes the cookie stored just before it answer
            // -1001, which is heard as kickAccount.
            String second = backend.login(user);
            codes.add(((NetResponse<?>) call(false, "api/v1/user/info", null)).netMessage.code);
            // The newer session is valid, so the next calls reach the status checks. Status "2"
            // gives -1002 and frozenAccount; status "5" gives -1003 and dismissAccount.
            PrefUtil.put(app, "cookie", second);
            backend.setUserStatus(user, "2");
            codes.add(((NetResponse<?>) call(true, "api/v1/user/feedback", null)).netMessage.code);
            backend.setUserStatus(user, "5");
            codes.add(((NetResponse<?>) call(false, "api/v1/user/info", null)).netMessage.code);
            // A forced update makes even the banner request answer -1004, and forcedUpdate
            // receives the URL.
            backend.setForcedUpdate("http://127.0.0.1/app.apk");
            codes.add(((NetResponse<?>) call(false, "api/banner/index", null)).netMessage.code);
            assertEquals("[login, kick, frozen, dismiss, update http://127.0.0.1/app.apk]", heard.toString());
            // call() results are cast to NetResponse, so each of these codes also reached the
            // handler's onFinish rather than onError.
            assertEquals("[-1000, -1001, -1002, -1003, -1004]", codes.toString());
        } finally {
            backend.stop();
        }
    }
}
