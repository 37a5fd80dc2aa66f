/*
 * Checks that UiRouter hands a URI to the highest-priority registered router whose verifyUri
 * accepts it, falls back to a lower priority once that router is unregistered, and returns false
 * when none accepts. Three routers record each URI they open as "name:uri" in a shared list, which
 * the test reads back in order. setUp clears the singleton before each test and tearDown
 * unregisters the three routers.
 */
package com.bratato.component.componentlib.router.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiRouterTest {

    private final List<String> opened = new ArrayList<>();
    /**
     * low and high both accept pubg, so a pubg dispatch shows which priority wins. normal alone
     * accepts live.
     */
    private final Router low = new Router("low", "pubg");
    private final Router normal = new Router("normal", "live");
    private final Router high = new Router("high", "pubg");

    @Before
    public void setUp() throws Exception {
        // The app's own routers (registered when AppApplication starts) stay in this process-wide
        // singleton between tests: start from an empty router, as this test expects.
        java.lang.reflect.Field instance = UiRouter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        UiRouter.getInstance().unregisterUI(low);
        UiRouter.getInstance().unregisterUI(normal);
        UiRouter.getInstance().unregisterUI(high);
    }

    @Test
    public void dispatchesToHighestPriorityRouterThatAccepts() {
        UiRouter router = UiRouter.getInstance();
        router.registerUI(low, IUIRouter.PRIORITY_LOW);
        // Registered without a priority argument. It is the only router for live, so its priority
        // does not affect the result.
        router.registerUI(normal);
        router.registerUI(high, IUIRouter.PRIORITY_HEIGHT);
        Context context = RuntimeEnvironment.getApplication();

        assertTrue(router.openUri(context, "pubg://detail", null));
        assertTrue(router.openUri(context, Uri.parse("live://live"), new Bundle()));
        assertEquals("[high:pubg://detail, normal:live://live]", opened.toString());

        router.unregisterUI(high);
        assertTrue(router.openUri(context, "pubg://detail", null));
        // With high gone, the same URI goes to low, the remaining pubg router, as the third entry.
        assertEquals("low:pubg://detail", opened.get(2));

        // No router has the chat scheme, so verifying fails and opening adds nothing, leaving the
        // list at three entries.
        assertFalse(router.verifyUri(Uri.parse("chat://p2p")));
        assertFalse(router.openUri(context, "chat://p2p", null));
        assertEquals(3, opened.size());
    }

    private class Router implements IComponentRouter {
        private final String name;
        private final String scheme;

        Router(String name, String scheme) {
            this.name = name;
            this.scheme = scheme;
        }

        @Override
        public boolean verifyUri(Uri uri) {
            return scheme.equals(uri.getScheme());
        }

        @Override
        public boolean openUri(Context context, Uri uri, Bundle params) {
            opened.add(name + ":" + uri);
            // Always returns true, so each recorded entry is one successful open.
            return true;
        }

        @Override
        public boolean openUri(Context context, String uriSpire, Bundle params) {
            return openUri(context, Uri.parse(uriSpire), params);
        }
    }
}
