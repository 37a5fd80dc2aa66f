/*
 * Checks BaseApplication's static login state inside a Robolectric application: no user at the
 * start, a saved user reads back with its id and nickname, focus-count updates change the stored
 * user's count, and setting the user to null logs out again.
 */
package com.bratato.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratato.common.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplicationTest.App.class)
public class BaseApplicationTest {

    /**
     * Adds nothing to BaseApplication, so the application Robolectric runs behaves only as
     * BaseApplication does.
     */
    public static class App extends BaseApplication {
    }

    @Test
    public void storesLoginUserAndFocusCount() {
        assertFalse(BaseApplication.isLoggedIn());

        User user = new User();
        user.setId("42");
        user.setNickName("玩家");
        BaseApplication.saveLoginUser(user, true);

        assertTrue(BaseApplication.isLoggedIn());
        assertEquals("42", BaseApplication.getLoginUser().getId());
        assertEquals("玩家", BaseApplication.getLoginUser().getNickName());

        // Two increments and one decrement from an unset count are expected to leave "1", kept as
        // a string on the stored user.
        BaseApplication.updateFocusNum(true);
        BaseApplication.updateFocusNum(true);
        BaseApplication.updateFocusNum(false);
        assertEquals("1", BaseApplication.getLoginUser().getFocus_num());

        BaseApplication.setLoginUser(null);
        assertFalse(BaseApplication.isLoggedIn());
    }
}
