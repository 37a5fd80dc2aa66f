/*
 * Drives the player's order screens end to end under Robolectric against the backend object: each
 * test seeds users, cards and orders with backend calls, builds activities, clicks views, then
 * checks both the text on screen and the backend's stored state. A hand-off between screens is
 * followed by taking the next started intent from the current activity's shadow and building the
 * target activity from it. Results go back through receiveResult. The static helpers at the end
 * build the common setups (a paid order, the call screen, a finished drive, an anchor's offer) and
 * join view texts with " | " so one assertion covers several fields. The static shotFile is shared
 * between helpers, so screenshots are added one at a time.
 */
package com.bratato.pubg.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.model.User;
import com.bratato.common.util.Md5Util;
import com.bratato.common.util.GsonHelper;
import com.bratato.pubg.AppTestCase;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.CheckImageActivity;
import com.bratato.pubg.activity.ComplaintActivity;
import com.bratato.pubg.activity.MainActivity;
import com.bratato.pubg.activity.OrderCompleteActivity;
import com.bratato.pubg.activity.OrderPublishActivity;
import com.bratato.pubg.activity.PaymentOrderActivity;
import com.bratato.pubg.activity.UseCardActivity;
import com.bratato.pubg.mode.Server;
import com.bratato.pubg.order.activity.OrderWatingPlayerActivity;
import com.bratato.pubg.personal.ui.activity.BindingPhoneActivity;
import com.bratato.pubg.personal.ui.activity.CardActivity;
import com.bratato.pubg.personal.ui.activity.DetailActivity;
import com.bratato.pubg.personal.ui.activity.MyWalletActivity;
import com.bratato.pubg.personal.ui.activity.OrderActivity;
import com.bratato.pubg.personal.ui.activity.PleaseDriveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The player's side of play orders: create, pay, wait for a driver, rate, complain, ask an anchor, lists. */
public class PlayerOrderJobsTest extends AppTestCase {

    @Test
    public void createOrderOnHomeTabAndPayWithExperienceCardOpensTheCall() throws Exception {
        String me = player("13800000001", "小明", "p1"); // 60 bananas
        // Card type 2 with value 0 is the experience card, given with a positive last argument
        // unlike the expired one below; its id is kept to check its status after paying.
        String exp = backend.giveCard(me, "2", 0, 86400);
        backend.giveCard(me, "1", 10, -86400); // expired
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Index 1 of the server picker is the server that the payment screen shows as 日韩服.
        pickServer(main, 1);
        click(main.findViewById(R.id.cb_game_double));
        click(main.findViewById(R.id.cb_two_hour));
        ((EditText) main.findViewById(R.id.et_title)).setText("周末上分");
        ((EditText) main.findViewById(R.id.et_require)).setText("会开车的来");
        // Double seats for two hours at 20 bananas per person per hour gives the 40 shown as the
        // order total, against the balance of 60.
        click(main.findViewById(R.id.tv_eat_chicken));

        PaymentOrderActivity pay = open(PaymentOrderActivity.class);
        assertEquals("日韩服/双排 | 20香蕉/人/小时 | 2小时 | 40香蕉 | 60香蕉", texts(pay, R.id.tv_order_type,
                R.id.tv_order_price, R.id.tv_order_duration, R.id.tv_order_money, R.id.tv_balance));
        // Two seconds of idling let the payment countdown tick, so the time shown is below its
        // start.
        idleFor(2000);
        assertEquals("待支付时间：14:57", texts(pay, R.id.tv_order_time));

        // The picker is started with isExperUse true for this two-seat order; the four-seat test
        // below shows the experience card left out.
        click(pay.findViewById(R.id.rl_card));
        Intent pick = shadowOf(pay).getNextStartedActivity();
        assertTrue(pick.getBooleanExtra("isExperUse", false));
        UseCardActivity cards = Robolectric.buildActivity(UseCardActivity.class, pick).setup().get();
        // Both cards are listed, and the expired one is marked disabled; it was given after the
        // usable one, so it sits first.
        waitFor(() -> cards.<ViewGroup>findViewById(R.id.baseRecyclerView).getChildCount() == 2);
        ViewGroup rows = cards.findViewById(R.id.baseRecyclerView);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.view_disable).getVisibility()); // expired, newest first
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.view_disable).getVisibility());
        // Picking the usable card and pressing back sets the picker's result, which is handed to
        // the payment screen with receiveResult.
        click(rows.getChildAt(1).findViewById(R.id.rl_item));
        cards.onBackPressed();
        shadowOf(pay).receiveResult(pick, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        // The experience card covers the whole 40, so the total drops to 0.
        assertEquals("双排体验卡 | 0香蕉", texts(pay, R.id.tv_card, R.id.tv_order_money));

        // Paying finishes the payment screen and opens the call screen with the new order's id.
        click(pay.findViewById(R.id.tv_pay));
        Intent call = started(OrderPublishActivity.class);
        assertTrue(pay.isFinishing());
        assertNotNull(call.getStringExtra("order_id"));
        // With a zero total, the stored balance is still the 60 bought.
        assertTrue(backend.userJson(me).contains("\"gold\":\"60\""));
        // The regex needs the kept card id and status 1 inside the same JSON object of the card
        // list.
        assertTrue(backend.callAs(me, "GET api/v1/discounts/my", "page", "1", "size", "10", "ts", "0")
                .matches(".*\"id\":\"" + exp + "\"[^}]*\"status\":\"1\".*")); // used up
    }

    @Test
    public void orderingNeedsABoundPhoneAndPayingEnoughBananasAndFreeCardsOnlyForTwoSeats() throws Exception {
        // A user with no bound phone is stopped at ordering and sent to phone binding, marked as
        // coming from the normal flow.
        loginAs(null, "无手机");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        pickServer(main, 0);
        click(main.findViewById(R.id.cb_game_four));
        click(main.findViewById(R.id.cb_one_hour));
        ((EditText) main.findViewById(R.id.et_title)).setText("来人");
        ((EditText) main.findViewById(R.id.et_require)).setText("都行");
        click(main.findViewById(R.id.tv_eat_chicken));
        assertEquals("normal", started(BindingPhoneActivity.class).getStringExtra("activity_from"));

        // A new player with no product has no bananas; the order is created on the backend and the
        // payment screen is opened for it with from set to 1.
        String me = player("13800000004", "穷鬼", null);
        String o = backend.callAs(me, "POST api/v1/player/order/create", "server_id", "102", "server_name", "日韩服",
                "seats", "4", "game_duration", "60", "title", "t", "requirement", "r");
        Server made = data(o);
        PaymentOrderActivity.startForOrder(main, "1", made.getPlayer_order(), made.getOrder_profile());
        PaymentOrderActivity pay = open(PaymentOrderActivity.class);
        backend.giveCard(me, "1", 5, 86400);
        backend.giveCard(me, "2", 0, 86400); // not offered for a four-seat order
        click(pay.findViewById(R.id.rl_card));
        UseCardActivity cards = Robolectric.buildActivity(UseCardActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        RecyclerView rows = cards.findViewById(R.id.baseRecyclerView);
        // Only the voucher may be listed: the condition needs exactly one bound row, and its title
        // must be the 5-banana voucher.
        waitFor(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.title_tv) != null);
        assertEquals("5香蕉代金券", rowTexts(rows.getChildAt(0), R.id.title_tv));

        // With no bananas, paying raises a dialog whose confirm button leads to the wallet.
        click(pay.findViewById(R.id.tv_pay));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_enter));
        started(MyWalletActivity.class);

        // A balance the app still shows but no longer has: the server refuses and the screen stays.
        User cached = BaseApplication.getLoginUser();
        // Only the cached login user gets 100 bananas, so the client's own check passes and the
        // request reaches the backend, which still holds none.
        cached.setGold("100");
        BaseApplication.setLoginUser(cached);
        click(pay.findViewById(R.id.tv_pay));
        waitFor(() -> "香蕉余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void waitingForADriverShowsOffersOneAtATimeAndAcceptingOpensTheWaitingRoom() throws Exception {
        // publish pays a two-seat, three-hour order of 60 bananas, all that p1 bought, and opens
        // the call screen.
        String me = player("13800000002", "小红", "p1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrderPublishActivity call = publish(me, "2", main);
        // Both anchors have a waiting car, so each can offer to take the order.
        String a = anchor("13900000001", "老司机", true), b = anchor("13900000002", "车神", true);
        offer(a, me, call);
        offer(b, me, call); // waits behind the first
        // Only the first offer is shown; a new anchor shows zero fans, hours and orders and a 0.0
        // rating.
        assertEquals("老司机 | 0粉丝 | 0小时 | 0次 | 0.0", dialogTexts(call));
        click(offerDialog(call).getView().findViewById(R.id.tv_refuse_order));
        // After refusing, one second of idling lets the queued second offer take the dialog's
        // place.
        idleFor(1000);
        assertEquals("车神", dialogTexts(call).split(" \\| ")[0]);

        click(offerDialog(call).getView().findViewById(R.id.tv_accept_order));
        assertEquals(b, started(OrderWatingPlayerActivity.class).getStringExtra("ownerID"));
        assertTrue(call.isFinishing());
        // On the backend the player now sits in the car of the second anchor, b.
        assertTrue(backend.callAs(me, "POST api/v1/car/in").contains("\"anchor\":\"" + b + "\""));
    }

    @Test
    public void cancellingTheCallOrTenMinutesWithoutADriverRefundsAndGoesHome() throws Exception {
        String me = player("13800000003", "小刚", "p1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrderPublishActivity call = publish(me, "4", main);
        // A four-seat, three-hour order costs 45, leaving 15 of the 60 bought.
        assertTrue(backend.userJson(me).contains("\"gold\":\"15\""));
        // Cancel asks for confirmation; confirming refunds the 45 and closes only the call screen,
        // while the home screen under it stays.
        click(call.findViewById(R.id.tv_cancel_order));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_enter));
        waitFor(call::isFinishing);
        assertEquals("您已取消订单!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertTrue(backend.userJson(me).contains("\"gold\":\"60\""));

        OrderPublishActivity again = publish(me, "4", main);
        // Two seconds short of ten minutes the call is still open; the last two seconds cross the
        // limit, and the 45 paid again is refunded back to 60.
        idleFor(10 * 60 * 1000 - 2000);
        assertFalse(again.isFinishing());
        idleFor(2000);
        waitFor(again::isFinishing);
        assertEquals("无人接单!", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.userJson(me).contains("\"gold\":\"60\""));
    }

    @Test
    public void ratingAFinishedOrderGoesHomeAndItsComplaintNamesTheAnchor() throws Exception {
        String me = player("13800000005", "小李", "p1"), a = anchor("13900000005", "稳哥", true);
        // finishedDrive ends a two-seat, three-hour ride of 60 bananas on 亚服, matching the summary
        // asserted below.
        Server done = finishedDrive(me, a);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrderCompleteActivity.start(main, done.getPlayer_order(), done.getAnchorInfo());
        OrderCompleteActivity rate = open(OrderCompleteActivity.class);
        assertEquals("稳哥 | 亚服 | 3小时 | 60香蕉", texts(rate, R.id.tv_nick, R.id.tv_server, R.id.tv_order_time, R.id.tv_order_banana));

        // The title bar's right button opens a complaint whose transaction_id is the anchor's id.
        click(rate.findViewById(R.id.titleBar_view).findViewById(R.id.layout_right));
        assertEquals(a, started(ComplaintActivity.class).getStringExtra("transaction_id"));

        // Three stars and the text are stored as star 3 with that content among the anchor's
        // comments.
        click(rate.findViewById(R.id.star_three));
        ((EditText) rate.findViewById(R.id.et_evaluate)).setText("还行");
        click(rate.findViewById(R.id.tv_submit));
        waitFor(rate::isFinishing);
        assertEquals("评价完成", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertTrue(backend.callAs(me, "GET api/v1/anchor/order/comments", "anchor_id", a, "page", "1", "size", "10")
                .contains("\"star\":\"3\",\"content\":\"还行\""));
    }

    @Test
    public void askingAnAnchorToDriveMakesADirectedOrderThatTheirCarAnswers() throws Exception {
        // This anchor has no car, so the player asks through the profile's please-drive button,
        // which shows once the profile has loaded.
        String me = player("13800000006", "小周", "p1"), a = anchor("13900000006", "带飞", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DetailActivity.start(main, a);
        DetailActivity profile = open(DetailActivity.class);
        waitFor(() -> profile.findViewById(R.id.tv_please_drive).getVisibility() == View.VISIBLE);
        click(profile.findViewById(R.id.tv_please_drive));
        PleaseDriveActivity ask = open(PleaseDriveActivity.class);
        // Index 0 is 亚服; three hours at 20 per hour give the 60 total.
        pickServer(ask, 0);
        click(ask.findViewById(R.id.cb_three_hour));
        assertEquals("20香蕉/小时 | 亚服 | 60香蕉", texts(ask, R.id.tv_price, R.id.tv_server, R.id.tv_total_price));
        click(ask.findViewById(R.id.driver_skip));

        PaymentOrderActivity pay = open(PaymentOrderActivity.class);
        // from 3 marks the payment as coming from the request flow, with the server and two seats
        // taken from the request.
        assertEquals("3", pay.getIntent().getStringExtra("from"));
        assertEquals("亚服/双排 | 60香蕉", texts(pay, R.id.tv_order_type, R.id.tv_order_money));
        click(pay.findViewById(R.id.tv_pay));
        OrderPublishActivity call = open(OrderPublishActivity.class);
        // The call screen carries the asked anchor's id, which makes the order directed at that
        // anchor.
        assertEquals(a, call.getIntent().getStringExtra("anchor_id"));

        // The anchor agrees and makes the car for the request; the player hears of it (1051).
        backend.callAs(a, "POST api/v1/car/anchor/wannadrive", "user_id", me, "oper", "yes");
        backend.callAs(a, "POST api/v1/car/create", "position", "2", "game_duration", "180", "intro", "带飞车", "user_id", me);
        waitFor(() -> offerDialog(call) != null);
        assertEquals("带飞", dialogTexts(call).split(" \\| ")[0]);
        click(offerDialog(call).getView().findViewById(R.id.tv_accept_order));
        assertEquals(a, started(OrderWatingPlayerActivity.class).getStringExtra("ownerID"));
    }

    @Test
    public void myOrdersAndTheCardPackArePagedAndAnUnusedCardLeadsToTheHomeTab() throws Exception {
        String me = player("13800000007", "小王", "p3"); // 980 bananas
        // Ten two-seat orders at 60 each spend 600 of the 980, and ten 5-banana vouchers are
        // given, so orders and cards each fill exactly one page of ten.
        for (int i = 0; i < 10; i++) {
            paidOrder(me, "2");
            backend.giveCard(me, "1", 5, 86400);
        }
        // The eleventh card, worth 10, is the newest and is spent at once on the eleventh order.
        String card = backend.giveCard(me, "1", 10, 86400);
        // Moving the backend clock a minute makes the order below newer than the ten, so it heads
        // the list.
        backend.advanceTime(60);
        String o = backend.callAs(me, "POST api/v1/player/order/create", "server_id", "103", "server_name", "北美服",
                "seats", "4", "game_duration", "60", "title", "t", "requirement", "r");
        // A four-seat order is 15 bananas an hour (45 for three); for one hour the 10 card leaves
        // 5, the -5 on the first row.
        backend.callAs(me, "POST api/v1/player/order/pay", "order_id", data(o).getPlayer_order().getId(), "discount_card_id", card);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.main_nv_mine));

        main.startActivity(new Intent(main, OrderActivity.class));
        RecyclerView orders = open(OrderActivity.class).findViewById(R.id.baseRecyclerView);
        waitFor(() -> orders.getAdapter().getItemCount() == 10);
        assertEquals("小王 | 未完成 | 4人局 | -5香蕉", rowTexts(orders.getChildAt(0), R.id.tv_nickname, R.id.tv_isDone, R.id.tv_type, R.id.tv_incomeOrOut));
        // Scrolling to the end loads page two, which holds the one remaining order.
        orders.scrollBy(0, 10000);
        waitFor(() -> orders.getAdapter().getItemCount() == 11);

        main.startActivity(new Intent(main, CardActivity.class));
        CardActivity pack = open(CardActivity.class);
        RecyclerView cards = pack.findViewById(R.id.baseRecyclerView);
        waitFor(() -> cards.getAdapter().getItemCount() == 10);
        cards.scrollBy(0, 10000);
        waitFor(() -> cards.getAdapter().getItemCount() == 11);
        // Back at the top the first card is the 10 one spent above, so tapping it only shows a
        // toast; the second, an unused voucher, closes the pack and selects the home tab.
        cards.scrollBy(0, -10000);
        idle();
        assertEquals("10香蕉代金券", rowTexts(cards.getChildAt(0), R.id.title_tv));
        click(cards.getChildAt(0).findViewById(R.id.card_item_rl)); // used up
        assertEquals(pack.getString(R.string.hasBeenUsed), ShadowToast.getTextOfLatestToast());
        assertFalse(pack.isFinishing());
        click(cards.getChildAt(1).findViewById(R.id.card_item_rl));
        assertTrue(pack.isFinishing());
        assertTrue(main.findViewById(R.id.main_nv_home).isSelected());
    }

    @Test
    public void complaintNeedsReasonsAndUploadedScreenshotsOneOfWhichCanBeViewedAndDeleted() throws Exception {
        loginAs("13800000008", "小赵");
        String accused = backend.createUser("13900000008", "坑货");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ComplaintActivity.start(main, accused);
        ComplaintActivity form = open(ComplaintActivity.class);
        assertEquals("投诉", rowTexts(form.findViewById(R.id.titleBar_view), R.id.title_bar_title));
        // Submitting checks for a reason first, then for at least one screenshot.
        click(form.findViewById(R.id.tv_submit));
        assertEquals("请选择投诉原因", ShadowToast.getTextOfLatestToast());
        click(form.findViewById(R.id.cb_skill));
        click(form.findViewById(R.id.cb_other));
        click(form.findViewById(R.id.tv_submit));
        assertEquals("请上传举证截图", ShadowToast.getTextOfLatestToast());

        RecyclerView shots = form.findViewById(R.id.rv_info);
        addScreenshot(form, shots, "第一张截图");
        byte[] kept = addScreenshot(form, shots, "第二张截图");
        assertEquals(3, shots.getAdapter().getItemCount()); // and the add button
        // Tapping the first screenshot opens the viewer; its delete result removes that shot,
        // leaving the second one and the add button.
        click(shots.getChildAt(0).findViewById(R.id.iv_cover));
        Intent look = shadowOf(form).getNextStartedActivity();
        CheckImageActivity check = Robolectric.buildActivity(CheckImageActivity.class, look).setup().get();
        click(check.findViewById(R.id.tv_delete));
        shadowOf(form).receiveResult(look, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        idle();
        assertEquals(2, shots.getAdapter().getItemCount());

        click(form.findViewById(R.id.tv_submit));
        waitFor(form::isFinishing);
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
        // shotFile now holds the second screenshot, the one kept, and its upload is fetched from
        // the host in app.oss_host under the file's MD5 with a .jpg suffix.
        try (InputStream in = new URL(System.getProperty("app.oss_host") + "/" + Md5Util.getFileMd5(shotFile.getPath()) + ".jpg").openStream()) {
            assertTrue(Arrays.equals(kept, readAll(in))); // the screenshot sent is where it was uploaded
        }
    }

    // ---- helpers ----

    /** A certified anchor who takes requests, with a waiting two-seat car of three hours or no car. */
    static String anchor(String phone, String nick, boolean car) {
        // The car, when asked for, is a two-seat car for 180 minutes.
        String id = anchor(phone, nick);
        if (car) backend.callAs(id, "POST api/v1/car/create", "position", "2", "game_duration", "180", "intro", "上分车");
        return id;
    }

    /** Opens the server picker once the servers have loaded and picks the one at this index. */
    static void pickServer(Activity a, int index) throws Exception {
        // The click sits inside the condition, so every check that finds no picker dialog with its
        // confirm view clicks again.
        waitFor(() -> {
            click(a.findViewById(R.id.rl_select_server));
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll) != null;
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        // The dialog's NumberPicker is set to the index, then the ll view confirms it.
        find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(index);
        click(picker.findViewById(R.id.ll));
    }

    /** A paid order of these seats for three hours (60 bananas for two seats, 45 for four); its id. */
    static String paidOrder(String me, String seats) {
        String o = backend.callAs(me, "POST api/v1/player/order/create", "server_id", "101", "server_name", "亚服",
                "seats", seats, "game_duration", "180", "title", "上分", "requirement", "稳");
        // The create answer is cut down to the digits of player_order's id; if the pattern does
        // not match, the whole answer stays in o.
        o = o.replaceAll(".*\"player_order\":\\{\"id\":\"(\\d+)\".*", "$1");
        // An empty discount_card_id pays the full price from the balance.
        backend.callAs(me, "POST api/v1/player/order/pay", "order_id", o, "discount_card_id", "");
        return o;
    }

    /** The call screen that paying opens for a new paid order. */
    static OrderPublishActivity publish(String me, String seats, Activity from) {
        // start only starts an intent from the given activity; its shadow hands that intent back
        // so the call screen can be built and set up here.
        OrderPublishActivity.start(from, "", paidOrder(me, seats));
        OrderPublishActivity call = Robolectric.buildActivity(OrderPublishActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        idle();
        return call;
    }

    /** The player rode this anchor's car for a paid order until the drive ended; car/comment's answer. */
    static Server finishedDrive(String me, String anchor) {
        String o = paidOrder(me, "2");
        // The anchor's 1022 message about the order picks it, the player accepts with car/choice,
        // and car/driving starts the ride.
        backend.callAs(anchor, "POST api/v1/msg/c2c", "from", anchor, "to", me, "content",
                "{\"msg\":{\"order_info\":{\"order_id\":\"" + o + "\"},\"type\":1022}}");
        backend.callAs(me, "POST api/v1/car/choice", "anchor_id", anchor, "order_id", o, "oper", "yes");
        backend.callAs(anchor, "POST api/v1/car/driving");
        // One second past the 180-minute game ends the drive.
        backend.advanceTime(180 * 60 + 1);
        return data(backend.callAs(me, "GET api/v1/car/comment"));
    }

    static Server data(String answer) {
        // The pattern keeps the object after the last data key whose remainder runs to the
        // answer's final braces; if nothing matches, the whole answer is parsed.
        return GsonHelper.getInstance().fromJson(answer.replaceAll(".*\"data\":(\\{.*\\})\\}$", "$1"), Server.class);
    }

    /** The anchor picks the player's open order from their car (the IM carries it to the player). */
    static void offer(String anchor, String player, OrderPublishActivity call) throws Exception {
        // The order id comes from the call screen's own intent, so the offer names the order that
        // screen is waiting on.
        String order = call.getIntent().getStringExtra("order_id");
        backend.callAs(anchor, "POST api/v1/msg/c2c", "from", anchor, "to", player, "content",
                "{\"msg\":{\"order_info\":{\"order_id\":\"" + order + "\",\"owner_id\":\"" + anchor + "\"},\"type\":1022}}");
        waitFor(() -> offerDialog(call) != null);
    }

    static DialogFragment offerDialog(FragmentActivity a) {
        // The dialog is found by the activity's simple class name as tag; findFragmentByTag gives
        // null when none is showing, which the waits on it rely on.
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(a.getClass().getSimpleName());
    }

    static String dialogTexts(FragmentActivity a) {
        View v = offerDialog(a).getView();
        StringBuilder sb = new StringBuilder();
        // Fields are read as nick, fans, duration, order count and rating; tests split off the
        // first field to get the nick.
        for (int id : new int[]{R.id.tv_nick, R.id.tv_fans_num, R.id.tv_order_duration, R.id.tv_order_num, R.id.tv_order_evaluate})
            sb.append(sb.length() == 0 ? "" : " | ").append(((TextView) v.findViewById(id)).getText());
        return sb.toString();
    }

    /** A logged-in player with a bound phone who bought the product's bananas (null: none). */
    static String player(String phone, String nick, String product) {
        String id = loginAs(phone, nick);
        // With a product, bananas are bought and the backend's user JSON is saved as the login
        // user so the app shows the new balance; with null the cached user is left alone.
        if (product != null) {
            buy(id, product);
            BaseApplication.saveLoginUser(GsonHelper.getInstance().fromJson(backend.userJson(id), User.class), true);
        }
        return id;
    }

    static void click(View v) {
        // performClick returns false when the view has no click listener, so a button that does
        // nothing fails the test at once; idling then runs what the click posted.
        assertTrue(v.performClick());
        idle();
    }

    static String texts(Activity a, int... ids) {
        // Searching from the decor view reaches views anywhere in the activity's window.
        return rowTexts(a.getWindow().getDecorView(), ids);
    }

    /**
     * Holds the file from the latest addScreenshot call; each call replaces it, and the upload
     * check reads its path.
     */
    static File shotFile;

    /** Picks a new screenshot from the album for the form (the crop keeps it whole); it is uploaded. */
    static byte[] addScreenshot(Activity form, RecyclerView shots, String content) throws Exception {
        int before = shots.getAdapter().getItemCount();
        // The file holds the given text, so two screenshots differ in bytes and in MD5.
        shotFile = File.createTempFile("shot", ".jpg");
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        Files.write(shotFile.toPath(), bytes);
        // The add button is the last item, at position before - 1.
        click(shots.getChildAt(before - 1).findViewById(R.id.iv_cover));
        ListView sheet = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        sheet.performItemClick(null, 1, 1); // album
        // The album pick returns the file's URI, then the crop started next returns OK with no
        // data, which keeps the picked file whole.
        Intent album = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shotFile)));
        Intent crop = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload has finished once one more item appears.
        waitFor(() -> shots.getAdapter().getItemCount() == before + 1);
        return bytes;
    }

    static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Reads one byte at a time until read returns -1 at the end of the stream.
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        return out.toByteArray();
    }

    static String rowTexts(View row, int... ids) {
        StringBuilder sb = new StringBuilder();
        // Each id must be a TextView under row, or the cast throws.
        for (int id : ids) sb.append(sb.length() == 0 ? "" : " | ").append(((TextView) row.findViewById(id)).getText());
        return sb.toString();
    }
}
