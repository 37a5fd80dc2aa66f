package com.bratato.pubg.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.model.User;
import com.bratato.common.util.GsonHelper;
import com.bratato.pubg.AppTestCase;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.MainActivity;
import com.bratato.pubg.activity.OrderPublishActivity;
import com.bratato.pubg.activity.PaymentOrderActivity;
import com.bratato.pubg.activity.UseCardActivity;
import com.bratato.pubg.order.activity.OrderWatingPlayerActivity;
import com.bratato.pubg.personal.ui.activity.BindingPhoneActivity;
import com.bratato.pubg.personal.ui.activity.MyWalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The player's side of play orders: create, pay, wait for a driver, rate, complain, ask an anchor, lists. */
public class PlayerOrderJobsTest extends AppTestCase {

    @Test
    public void createOrderOnHomeTabAndPayWithExperienceCardOpensTheCall() throws Exception {
        String me = player("13800000001", "小明", "p1"); // 60 bananas
        String exp = backend.giveCard(me, "2", 0, 86400);
        backend.giveCard(me, "1", 10, -60); // expired
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(main.findViewById(R.id.rl_select_server));
        Dialog picker = ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(1);
        click(picker.findViewById(R.id.ll));
        click(main.findViewById(R.id.cb_game_double));
        click(main.findViewById(R.id.cb_two_hour));
        ((EditText) main.findViewById(R.id.et_title)).setText("周末上分");
        ((EditText) main.findViewById(R.id.et_require)).setText("会开车的来");
        click(main.findViewById(R.id.tv_eat_chicken));

        PaymentOrderActivity pay = open(main, PaymentOrderActivity.class);
        assertEquals("日韩服/双排 | 20香蕉/人/小时 | 2小时 | 40香蕉 | 60香蕉", texts(pay, R.id.tv_order_type,
                R.id.tv_order_price, R.id.tv_order_duration, R.id.tv_order_money, R.id.tv_balance));
        idleFor(2000);
        assertEquals("待支付时间：14:57", texts(pay, R.id.tv_order_time));

        click(pay.findViewById(R.id.rl_card));
        Intent pick = shadowOf(pay).getNextStartedActivity();
        assertTrue(pick.getBooleanExtra("isExperUse", false));
        UseCardActivity cards = Robolectric.buildActivity(UseCardActivity.class, pick).setup().get();
        waitFor(() -> cards.<ViewGroup>findViewById(R.id.baseRecyclerView).getChildCount() == 2);
        ViewGroup rows = cards.findViewById(R.id.baseRecyclerView);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.view_disable).getVisibility()); // expired, newest first
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.view_disable).getVisibility());
        click(rows.getChildAt(1).findViewById(R.id.rl_item));
        cards.onBackPressed();
        shadowOf(pay).receiveResult(pick, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        assertEquals("双排体验卡 | 0香蕉", texts(pay, R.id.tv_card, R.id.tv_order_money));

        click(pay.findViewById(R.id.tv_pay));
        Intent call = started(pay, OrderPublishActivity.class);
        assertTrue(pay.isFinishing());
        assertNotNull(call.getStringExtra("order_id"));
        assertTrue(backend.userJson(me).contains("\"gold\":\"60\""));
        assertTrue(backend.callAs(me, "GET api/v1/discounts/my", "page", "1", "size", "10", "ts", "0")
                .matches(".*\"id\":\"" + exp + "\"[^}]*\"status\":\"1\".*")); // used up
    }

    @Test
    public void waitingForADriverShowsOffersOneAtATimeAndAcceptingOpensTheWaitingRoom() throws Exception {
        String me = player("13800000002", "小红", "p1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrderPublishActivity call = publish(me, "2", main);
        String a = anchor("13900000001", "老司机"), b = anchor("13900000002", "车神");
        offer(a, me, call);
        offer(b, me, call); // waits behind the first
        assertEquals("老司机 | 0粉丝 | 0小时 | 0次 | 0.0", dialogTexts(call));
        click(offerDialog(call).getView().findViewById(R.id.tv_refuse_order));
        idleFor(1000);
        assertEquals("车神", dialogTexts(call).split(" \\| ")[0]);

        click(offerDialog(call).getView().findViewById(R.id.tv_accept_order));
        assertEquals(b, started(call, OrderWatingPlayerActivity.class).getStringExtra("ownerID"));
        assertTrue(call.isFinishing());
        assertTrue(backend.callAs(me, "POST api/v1/car/in").contains("\"anchor\":\"" + b + "\""));
    }

    @Test
    public void cancellingTheCallOrTenMinutesWithoutADriverRefundsAndGoesHome() throws Exception {
        String me = player("13800000003", "小刚", "p1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrderPublishActivity call = publish(me, "4", main);
        assertTrue(backend.userJson(me).contains("\"gold\":\"15\""));
        click(call.findViewById(R.id.tv_cancel_order));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_enter));
        waitFor(call::isFinishing);
        assertEquals("您已取消订单!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertTrue(backend.userJson(me).contains("\"gold\":\"60\""));

        OrderPublishActivity again = publish(me, "4", main);
        idleFor(10 * 60 * 1000 - 2000);
        assertFalse(again.isFinishing());
        idleFor(2000);
        waitFor(again::isFinishing);
        assertEquals("无人接单!", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.userJson(me).contains("\"gold\":\"60\""));
    }

    // ---- helpers ----

    /** A certified anchor with a waiting two-seat car of three hours. */
    static String anchor(String phone, String nick) {
        String id = backend.createUser(phone, nick);
        backend.approveAnchor(id);
        backend.callAs(id, "POST api/v1/car/create", "position", "2", "game_duration", "180", "intro", "上分车");
        return id;
    }

    /** A paid order of these seats for three hours (60 bananas for two seats, 45 for four), and the call screen pay opens for it. */
    static OrderPublishActivity publish(String me, String seats, Activity from) {
        String o = backend.callAs(me, "POST api/v1/player/order/create", "server_id", "101", "server_name", "亚服",
                "seats", seats, "game_duration", "180", "title", "上分", "requirement", "稳");
        o = o.replaceAll(".*\"player_order\":\\{\"id\":\"(\\d+)\".*", "$1");
        backend.callAs(me, "POST api/v1/player/order/pay", "order_id", o, "discount_card_id", "");
        OrderPublishActivity.start(from, "", o);
        OrderPublishActivity call = Robolectric.buildActivity(OrderPublishActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        idle();
        return call;
    }

    /** The anchor picks the player's open order from their car (the IM carries it to the player). */
    static void offer(String anchor, String player, OrderPublishActivity call) throws InterruptedException {
        String order = call.getIntent().getStringExtra("order_id");
        backend.callAs(anchor, "POST api/v1/msg/c2c", "from", anchor, "to", player, "content",
                "{\"msg\":{\"content\":{\"order_id\":\"" + order + "\",\"owner_id\":\"" + anchor + "\"},\"type\":1022}}");
        waitFor(() -> offerDialog(call) != null);
    }

    static DialogFragment offerDialog(FragmentActivity a) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(a.getClass().getSimpleName());
    }

    static String dialogTexts(FragmentActivity a) {
        View v = offerDialog(a).getView();
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.tv_nick, R.id.tv_fans_num, R.id.tv_order_duration, R.id.tv_order_num, R.id.tv_order_evaluate})
            sb.append(sb.length() == 0 ? "" : " | ").append(((TextView) v.findViewById(id)).getText());
        return sb.toString();
    }

    /** A logged-in player with a bound phone who bought the product's bananas (null: none). */
    static String player(String phone, String nick, String product) {
        String id = loginAs(phone, nick);
        if (product != null) {
            String r = backend.callAs(id, "POST api/v1/pay/buy_diamond", "product_id", product, "pay_type", "100");
            backend.markPaid(r.replaceAll(".*\"pay_orderid\":\"([^\"]+)\".*", "$1"));
            BaseApplication.saveLoginUser(GsonHelper.getInstance().fromJson(backend.userJson(id), User.class), true);
        }
        return id;
    }

    static void click(View v) {
        assertTrue(v.performClick());
        idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the activity starts a screen of this class; returns its intent. */
    static Intent started(Activity from, Class<? extends Activity> c) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    static <T extends Activity> T open(Activity from, Class<T> c) throws InterruptedException {
        T a = Robolectric.buildActivity(c, started(from, c)).setup().get();
        idle();
        return a;
    }

    static String texts(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(sb.length() == 0 ? "" : " | ").append(((TextView) a.findViewById(id)).getText());
        return sb.toString();
    }

    static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null) return t;
            }
        return null;
    }
}
