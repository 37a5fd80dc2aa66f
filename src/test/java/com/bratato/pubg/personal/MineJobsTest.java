package com.bratato.pubg.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;
import android.widget.TextView;

import com.bratato.pubg.AppTestCase;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.MainActivity;
import com.bratato.pubg.personal.ui.activity.BindingPhoneActivity;
import com.bratato.live.activity.BackAndSearchDetailActivity;
import com.bratato.pubg.personal.ui.activity.CardActivity;
import com.bratato.pubg.personal.ui.activity.CertificationActivity;
import com.bratato.pubg.personal.ui.activity.GiftActivity;
import com.bratato.pubg.personal.ui.activity.MyWalletActivity;
import com.bratato.pubg.personal.ui.activity.OrderActivity;
import com.bratato.pubg.personal.ui.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The "Me" tab and the profile screens behind it, from the app's main screen, against LocalBackend. */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1000dp")
public class MineJobsTest extends AppTestCase {

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.call());
    }

    /** Another user's call to the backend (the test plays that user); returns the answer's JSON. */
    static String api(String uid, String method, String path, String... params) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < params.length; i += 2)
            q.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        boolean post = "POST".equals(method);
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path + (post ? "" : "?" + q)).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("cookie", backend.login(uid));
        if (post) {
            c.setDoOutput(true);
            c.getOutputStream().write(q.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int b = in.read(); b >= 0; b = in.read()) out.write(b);
        }
        String body = out.toString("UTF-8");
        assertTrue(body, body.startsWith("{\"code\":1,"));
        return body;
    }

    /** Logs in, opens the main screen and its "Me" tab; waits for the profile. */
    static ActivityController<MainActivity> openMeTab(String nick) throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_nv_mine).performClick();
        waitFor(() -> nick.equals(text(main.get(), R.id.mine_nickName_tv)) && rows(main.get()).size() > 0);
        return main;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static List<String> rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.mine_item_rv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.mine_labelName_tv)).getText().toString());
        return titles;
    }

    static Intent clickRow(Activity a, String title) {
        RecyclerView rv = a.findViewById(R.id.mine_item_rv);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (title.equals(((TextView) rv.getChildAt(i).findViewById(R.id.mine_labelName_tv)).getText().toString()))
                rv.getChildAt(i).findViewById(R.id.mine_item_btn).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void meTabShowsTheProfileSignsInOncePerDayAndOpensEachRow() throws Exception {
        loginAs(null, "小明");
        MainActivity main = openMeTab("小明").get();
        assertEquals("0", text(main, R.id.mine_friends_tv));
        assertEquals(View.GONE, main.findViewById(R.id.mine_labelIcon_ll).getVisibility());
        main.findViewById(R.id.mine_signIn_Btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("签到成功", shadowOf(card).getTitle().toString());
        assertEquals("签到成功，获得10香蕉代金券", shadowOf(card).getMessage().toString());
        card.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        main.findViewById(R.id.mine_signIn_Btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != card);
        assertEquals("今天已签到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(Arrays.asList("我的钱包", "我的卡包", "我的订单", "送出的礼物", "申请成为车主", "设置"), rows(main));
        Class<?>[] screens = {MyWalletActivity.class, CardActivity.class, OrderActivity.class, GiftActivity.class,
                BindingPhoneActivity.class, SettingActivity.class};
        for (int i = 0; i < screens.length; i++)
            assertEquals(screens[i].getName(), clickRow(main, rows(main).get(i)).getComponent().getClassName());
    }

    @Test
    public void aBoundUserAppliesIsRefusedUntilApprovedThenGetsTheAnchorsTab() throws Exception {
        String me = loginAs("13800000003", "阿飞");
        ActivityController<MainActivity> main = openMeTab("阿飞");
        Intent apply = clickRow(main.get(), "申请成为车主");
        assertEquals(CertificationActivity.class.getName(), apply.getComponent().getClassName());
        ActivityController<CertificationActivity> cert = Robolectric.buildActivity(CertificationActivity.class, apply).setup();
        waitFor(() -> "尚未通过认证".equals(text(cert.get(), R.id.tv_certify_status)));
        ((EditText) cert.get().findViewById(R.id.et_real_name)).setText("张三");
        ((EditText) cert.get().findViewById(R.id.et_id_card)).setText("110101199001011234");
        cert.get().findViewById(R.id.btn_certify).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("实名认证服务暂不可用"));
        assertTrue(backend.userJson(me).contains("\"is_anchor\":\"0\""));

        backend.approveAnchor(me);
        cert.pause().resume();
        waitFor(() -> "已通过认证".equals(text(cert.get(), R.id.tv_certify_status)));
        assertFalse(cert.get().findViewById(R.id.btn_certify).isEnabled());
        main.pause().resume();
        waitFor(() -> rows(main.get()).size() == 8);
        assertEquals(Arrays.asList("我的收益", "我的钱包", "我的卡包", "我的订单", "开车回看", "收到的礼物", "送出的礼物", "设置"),
                rows(main.get()));
        assertEquals("UID:" + me, text(main.get(), R.id.mine_uuid_tv));
        assertEquals(BackAndSearchDetailActivity.class.getName(), clickRow(main.get(), "开车回看").getComponent().getClassName());

        ToggleButton accept = main.get().findViewById(R.id.mine_label_switch);
        assertTrue(accept.isShown() && accept.isChecked());
        accept.performClick();
        waitFor(() -> backend.userJson(me).contains("\"is_accept_car\":\"0\"") && !accept.isChecked());
    }
}
