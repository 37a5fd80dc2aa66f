package com.bratato.pubg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.config.AppConfig;
import com.bratato.common.model.User;
import com.bratato.common.util.GsonHelper;
import com.bratato.common.util.PrefUtil;
import com.bratato.common.util.ToastUtil;
import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.componentservice.data.DataService;
import com.bratato.data.http.okhttp.OkHttpManager;
import com.bratato.live.api.DataHttp;
import com.bratato.live.api.LiveApi;
import com.bratato.pubg.util.ActivityLauncher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.local.LocalImServer;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.Dispatcher;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import localserver.LocalBackend;

/**
 * Base of the tests that run the whole app (AppApplication, from the manifest) against LocalBackend
 * and the IM stand-in. Robolectric makes a new Application for every test but keeps static state,
 * so what the app sets up once per process is forgotten before each class and after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static LocalBackend backend;
    /** Screens the app started that no step took yet, oldest first (Robolectric hands them out newest first). */
    private static final List<Intent> starts = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        forgetProcessState();
        backend = new LocalBackend().start();
        System.setProperty("app.base_url", backend.baseUrl());
        // OSS uploads go to the backend's storage and are read back there
        System.setProperty("app.oss_endpoint", backend.ossUrl());
        System.setProperty("app.oss_host", backend.ossUrl());
        System.setProperty("app.share_logo", backend.shareLogoUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("app.base_url");
        System.clearProperty("app.oss_endpoint");
        System.clearProperty("app.oss_host");
        System.clearProperty("app.share_logo");
    }

    @After
    public void forgetAfterTest() throws Exception {
        starts.clear();
        forgetProcessState();
    }

    static void forgetProcessState() throws Exception {
        LocalImServer.reset();
        AppConfig.taskCount = 0;
        ActivityLauncher.reset();
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        for (Class<?> c : new Class<?>[]{OkHttpManager.class, LiveApi.class, DataHttp.class, ToastUtil.class,
                UiRouter.class, ServiceRegistry.class, EventBus.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                if (f.getType() == c || f.getType() == DataService.class) {
                    f.set(null, null);
                } else if (f.get(null) instanceof Map) {
                    ((Map<?, ?>) f.get(null)).clear();
                }
            }
        }
    }

    /** A new user with a session, stored as the app stores a login; returns the user's id. */
    protected static String loginAs(String phone, String nick) {
        String id = backend.createUser(phone, nick);
        signIn(id);
        return id;
    }

    /** The app logs in as this existing user (a new session, stored as the app stores a login). */
    protected static void signIn(String id) {
        PrefUtil.put(RuntimeEnvironment.getApplication(), "cookie", backend.login(id));
        BaseApplication.saveLoginUser(GsonHelper.getInstance().fromJson(backend.userJson(id), User.class), true);
    }

    /** A user the certification reviewer approved as an anchor; returns the user's id. */
    protected static String anchor(String phone, String nick) {
        String id = backend.createUser(phone, nick);
        backend.approveAnchor(id);
        return id;
    }

    /** Another user's call ("POST path", k, v, ...) as that user's app makes it (backend.callAs); asserts code 1; returns the answer. */
    protected static JsonObject api(String userId, String route, String... params) {
        JsonObject r = new JsonParser().parse(backend.callAs(userId, route, params)).getAsJsonObject();
        assertEquals(r.toString(), 1, r.get("code").getAsInt());
        return r;
    }

    /** The user buys a banana product, and the payment provider's notice that it was paid follows. */
    protected static void buy(String userId, String product) {
        backend.markPaid(api(userId, "POST api/v1/pay/buy_diamond", "product_id", product, "pay_type", "100")
                .getAsJsonObject("data").getAsJsonObject("pay_info").get("pay_orderid").getAsString());
    }

    /** The earliest start of a screen (its class, class name or action) that no step took yet; waits for it without moving the clock. */
    protected static Intent started(Object what) throws Exception {
        String name = what instanceof Class ? ((Class<?>) what).getName() : (String) what;
        Intent[] found = new Intent[1];
        waitStill(() -> {
            int n = starts.size();
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) starts.add(n, i);
            for (Intent i : starts)
                if (found[0] == null && name.equals(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction())) found[0] = i;
            starts.remove(found[0]);
            return found[0] != null;
        });
        return found[0];
    }

    /** The screen of the next start of this class (started), created, shown and idle. */
    protected static <T extends Activity> T open(Class<T> type) throws Exception {
        T a = Robolectric.buildActivity(type, started(type)).setup().get();
        idle();
        return a;
    }

    /** The text of the TextView with this id in an Activity, Dialog or View. */
    protected static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The first view of this type in the tree, depth first, or null. */
    protected static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** A pull-to-refresh let go: the spinner shows and the layout's listener runs (Robolectric never ends the spinner's animation). */
    protected static void pullDown(SwipeRefreshLayout layout) throws Exception {
        layout.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper and its clock until done holds: at most 10 s on that clock, or 30 s of real time if longer. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; !done.call() && (i < 1000 || System.currentTimeMillis() < end); i++) {
            Thread.sleep(10);
            idleFor(10);
        }
        assertTrue(done.call());
    }

    /** Runs the main looper until no request of the app is in flight and every answer is handled. */
    protected static void settle() throws Exception {
        Dispatcher calls = OkHttpManager.getDefaultInstance().getOkHttpClient().dispatcher();
        waitStill(() -> {
            idle();
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        });
        idle();
    }

    /** As waitFor, without moving the clock (for timed retries): runs what is due, at most 10 s. */
    protected static void waitStill(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.call());
    }
}
