package com.bratato.pubg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import com.netease.nimlib.local.LocalImServer;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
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

    @BeforeClass
    public static void startBackend() throws Exception {
        forgetProcessState();
        backend = new LocalBackend().start();
        System.setProperty("app.base_url", backend.baseUrl());
        // OSS uploads go to the backend's storage and are read back there
        System.setProperty("app.oss_endpoint", backend.ossUrl());
        System.setProperty("app.oss_host", backend.ossUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("app.base_url");
        System.clearProperty("app.oss_endpoint");
        System.clearProperty("app.oss_host");
    }

    @After
    public void forgetAfterTest() throws Exception {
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
        PrefUtil.put(RuntimeEnvironment.getApplication(), "cookie", backend.login(id));
        BaseApplication.saveLoginUser(GsonHelper.getInstance().fromJson(backend.userJson(id), User.class), true);
        return id;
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
}
