/*
 * Drives the wallet, income history, profit, withdrawal and gift-record screens under Robolectric
 * against a backend that each test seeds first with users, purchases and gifts, then reaches the
 * screen through the Me tab. A click does not launch the next screen by itself, so next() reads
 * the intent the shadow recorded, builds that activity and keeps its controller in SCREENS, which
 * lets a test pause and resume it later. find() and tap() locate views by their exact visible
 * text, and bubble() reads the latest showing dialog, which is how tip messages are observed. Each
 * expected state is awaited with waitFor before it is asserted.
 */
package com.bratato.pubg.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bratato.common.model.User;
import com.bratato.common.views.BaseRecyclerView;
import com.bratato.common.views.refreshRecyclerView.RefreshRecyclerView;
import com.bratato.pubg.AppTestCase;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.MainActivity;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.personal.mode.DataPayResult;
import com.bratato.pubg.personal.ui.activity.BindingPhoneActivity;
import com.bratato.pubg.personal.ui.activity.IncomeAndOutActivity;
import com.bratato.pubg.personal.ui.activity.MyWalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Wallet, income history, profit (exchange, withdraw, Alipay binding) and gift records, from the Me tab. */
public class WalletJobsTest extends AppTestCase {

    @Test
    public void walletPaymentEndsUnpaidUntilTheProviderMarksItPaid() throws Exception {
        loginAs("13800000001", "小白");
        MyWalletActivity wallet = (MyWalletActivity) meRow("我的钱包");
        TextView balance = wallet.findViewById(R.id.tv_account_count_gold);
        // The product list loads asynchronously, so the balance is only checked once the ￥6 entry
        // has appeared.
        waitFor(() -> find(wallet, "￥6") != null);
        assertEquals("0", balance.getText().toString());
        tap(wallet, "微信");
        tap(wallet, "￥30");
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        tap(wallet, "支付宝");
        tap(wallet, "￥6");
        // A failed Alipay payment leaves the balance at 0.
        waitFor(() -> "支付失败".equals(bubble()));
        assertEquals("0", balance.getText().toString());

        // Alipay's answer that the user paid: the server has no notice yet, so it stays unconfirmed
        Handler alipay = field(wallet, "handler");
        // Both fields are private and read by reflection: the handler receives payment results as
        // message what=1, and payInfo holds the order just created, so the result built next
        // carries that order's id.
        String order = ((DataPayResult.PayInfo) field(wallet, "payInfo")).getPay_orderid();
        String paid = "resultStatus={9000};memo={};result={out_trade_no=" + order + "}";
        alipay.obtainMessage(1, paid).sendToTarget();
        waitFor(() -> "支付结果确认中，请稍后查看余额".equals(bubble()));
        assertEquals("0", balance.getText().toString());

        // Once the backend marks the order paid, sending the same message again confirms it: the
        // ￥6 product credits 60, both on screen and in the stored login user.
        backend.markPaid(order);
        alipay.obtainMessage(1, paid).sendToTarget();
        waitFor(() -> "60".equals(balance.getText().toString()));
        assertEquals("支付成功", bubble());
        assertEquals("60", AppApplication.getLoginUser().getGold());
    }

    @Test
    public void walletProductsNeedABoundPhone() throws Exception {
        // With a null phone, tapping a product starts the phone-binding screen instead of a
        // payment.
        loginAs(null, "无手机");
        Activity wallet = meRow("我的钱包");
        waitFor(() -> find(wallet, "￥6") != null);
        tap(wallet, "￥6");
        assertEquals(BindingPhoneActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void incomeHistoryPagesRefreshesAndShowsTheEmptyState() throws Exception {
        String me = loginAs("13800000002", "阿明");
        buy(me, "p2");
        String anchor = anchor("13800000003", "主播");
        // Sixteen gifts give sixteen spend rows, exactly one first page of history.
        for (int i = 0; i < 16; i++) gift(me, anchor, "g1");
        Activity wallet = meRow("我的钱包");
        tap(wallet, "收支明细");
        Activity history = next(wallet);
        RefreshRecyclerView view = history.findViewById(R.id.refresh_rec);
        RecyclerView list = find(view, RecyclerView.class);
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        assertNotNull(find(history, "送出香蕉"));
        assertNotNull(find(history, "1香蕉"));

        scrollToEnd(list);
        // The second page adds two rows, among them the +300 purchase entry, and a further scroll
        // shows the "没有更多" footer.
        waitFor(() -> list.getAdapter().getItemCount() == 18);
        scrollToEnd(list);
        assertNotNull(find(history, "+300香蕉"));
        assertNotNull(find(history, "没有更多"));

        pullDown(find(view, SwipeRefreshLayout.class));
        // Pull-to-refresh reloads the first page, so the count drops back from 18 to 16 rather
        // than growing.
        waitFor(() -> list.getAdapter().getItemCount() == 16);

        // the income page (wood earnings) of a user who earned none
        Activity income = Robolectric.buildActivity(IncomeAndOutActivity.class,
                new Intent().putExtra("PAGE_TYPE", 1)).setup().get();
        waitFor(() -> find(income, "暂无数据") != null);
    }

    @Test
    public void profitExchangesWoodAndWithdrawalNeedsAnAlipayBinding() throws Exception {
        String me = loginAs("13800000004", "车主");
        backend.approveAnchor(me);
        String fan = backend.createUser("13800000005", "粉丝");
        buy(fan, "p4");
        // Six g4 gifts show up as 600 wood on the profit screen, 100 per gift here.
        for (int i = 0; i < 6; i++) gift(fan, me, "g4");

        Activity profit = meRow("我的收益");
        TextView wood = profit.findViewById(R.id.moodNumber_tv);
        waitFor(() -> "600".equals(wood.getText().toString()));
        profit.findViewById(R.id.exchange_btn).performClick();
        Activity exchange = next(profit);
        waitFor(() -> find(exchange, "10木头") != null);
        tap(exchange, "10木头");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Exchanging 10 wood leaves 600 − 10 = 590 wood and yields 10 bananas.
        waitFor(() -> "590".equals(text(exchange, R.id.moodNumber_tv)));
        assertEquals("10", text(exchange, R.id.bananaNumber_tv));
        assertEquals("兑换成功", bubble());
        exchange.finish();
        // The stored controller drives the profit screen through pause and resume, after which it
        // must show the 590 balance.
        SCREENS.get(profit).pause().resume();
        assertEquals("590", wood.getText().toString());

        profit.findViewById(R.id.withdraw_btn).performClick();
        Activity withdrawal = next(profit);
        EditText amount = withdrawal.findViewById(R.id.tvBalance);
        View withdraw = withdrawal.findViewById(R.id.btn_withdrawal);
        // The cap is 50 yuan: both 55 and 100 disable the button, and exactly 50 enables it.
        assertEquals("最多可提现50元", amount.getHint().toString());
        for (String over : new String[]{"55", "100"}) {
            amount.setText(over);
            assertFalse(withdraw.isEnabled());
        }
        amount.setText("50");
        assertTrue(withdraw.isEnabled());
        withdraw.performClick();
        // Without an Alipay binding the click only shows a toast; the bind screen's submit with an
        // empty form then fails.
        assertEquals("请先绑定支付宝账户", ShadowToast.getTextOfLatestToast());
        withdrawal.findViewById(R.id.tv_bind).performClick();
        Activity bind = next(withdrawal);
        bind.findViewById(R.id.btn_bind).performClick();
        waitFor(() -> "绑定失败".equals(bubble()));

        // With a binding kept from before (none can be made here), the agreement comes next; the payout is refused.
        User bound = AppApplication.getLoginUser();
        bound.setAli_pay_real_name("车*");
        // Writing the real name back onto the login user is what makes the next withdrawal screen
        // treat the account as bound.
        AppApplication.setLoginUser(bound);
        profit.findViewById(R.id.withdraw_btn).performClick();
        Activity again = next(profit);
        ((EditText) again.findViewById(R.id.tvBalance)).setText("50");
        again.findViewById(R.id.btn_withdrawal).performClick();
        // Even when bound, the agreement checkbox must be ticked; after that a confirm dialog
        // appears and the server refuses the payout.
        assertEquals("请先阅读并同意提现服务协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) again.findViewById(R.id.withdraw_checkbox)).setChecked(true);
        again.findViewById(R.id.btn_withdrawal).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "提现服务暂不可用".equals(bubble()));
    }

    @Test
    public void giftsReceivedAndSentWithPagedDetail() throws Exception {
        String me = loginAs("13800000006", "车主");
        backend.approveAnchor(me);
        String fan = backend.createUser("13800000007", "粉丝");
        buy(fan, "p2");
        for (int i = 0; i < 11; i++) gift(fan, me, "g1");
        // Eleven g1 gifts and one g2 gift give two kinds of gift, with counts 11 and 1.
        gift(fan, me, "g2");

        Activity received = meRow("收到的礼物");
        waitFor(() -> find(received, "(11)") != null);
        assertNotNull(find(received, "鲜花"));
        tap(received, "香蕉");
        Activity detail = next(received);
        BaseRecyclerView moves = detail.findViewById(R.id.gift_detail_rv);
        // The detail list pages ten rows at a time, so the eleventh arrives only after scrolling
        // to the end.
        waitFor(() -> moves.getAdapter().getItemCount() == 10);
        assertNotNull(find(detail, "收到香蕉1个"));
        moves.scrollBy(0, 100000);
        waitFor(() -> moves.getAdapter().getItemCount() == 11);
        // The list already sits at its end, so it is nudged up and scrolled down again to trigger
        // another load, which finds nothing and toasts "没有更多数据了".
        moves.scrollBy(0, -100);
        moves.scrollBy(0, 100000);
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        // The icon of a detail row opens the sender's profile, identified by the userId extra.
        moves.getChildAt(0).findViewById(R.id.gift_icon).performClick();
        Activity profile = next(detail);
        assertEquals(fan, profile.getIntent().getStringExtra("userId"));

        // the sender's gifts, from the sender's profile
        waitFor(() -> find(profile, "送出的礼物") != null);
        tap(profile, "送出的礼物");
        Activity sent = next(profile);
        // The sender's list shows both gift kinds, once with count 1 and once with count 11.
        waitFor(() -> find(sent, "(1)") != null && find(sent, "(11)") != null);
        assertNotNull(find(sent, "送出的礼物"));
    }

    // ---- helpers ----

    /** Gives a gift to the anchor in the anchor's live room, as this user. */
    static void gift(String user, String anchor, String gift) throws Exception {
        // The room id is 900000 plus the anchor's numeric id, so anchor "12" sends to room
        // "900012"; a non-numeric anchor id throws NumberFormatException.
        String room = String.valueOf(900000 + Integer.parseInt(anchor));
        api(user, "POST api/v1/live/gift/reward", "gift_id", gift, "to_user", anchor, "room_id", room);
    }

    /** Scrolls the list to its last row and lets it come to rest, as a fling would. */
    static void scrollToEnd(RecyclerView list) {
        // Targets the last adapter position; on an empty list this is −1.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        idleFor(2000);
    }

    /** Opens the main screen, its Me tab, and the row with this title; returns the row's screen. */
    static Activity meRow(String title) throws Exception {
        // A fresh main screen is built for each call and is not kept in SCREENS.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.main_nv_mine).performClick();
        waitFor(() -> find(main, title) != null);
        tap(main, title);
        return next(main);
    }

    /**
     * Maps each activity opened by next() to its controller, so tests can drive its lifecycle
     * later.
     */
    static final Map<Activity, ActivityController<Activity>> SCREENS = new HashMap<>();

    @SuppressWarnings("unchecked")
    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // The activity class is resolved from the intent's class name, and setup() runs it through
        // create, start and resume with that intent.
        ActivityController<Activity> screen = Robolectric.buildActivity(type, intent).setup();
        SCREENS.put(screen.get(), screen);
        idle();
        return screen.get();
    }

    static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no " + text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    static View find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    static View find(View view, String text) {
        // Hidden subtrees are never searched, so text on an invisible view cannot match; the
        // search is depth-first and returns the first exact match in child order.
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The last text of the latest dialog shown (the tip bubble's message), or null. */
    static String bubble() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown or the latest one is no longer showing.
        return d == null || !d.isShowing() ? null : lastText(d.getWindow().getDecorView());
    }

    static String lastText(View v) {
        String r = null;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) r = ((TextView) v).getText().toString();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            String t = lastText(((ViewGroup) v).getChildAt(i));
            // Later non-empty texts overwrite earlier ones, while text coming from a direct Button
            // child is ignored, so with a title, a message and a "确定" button the message is
            // returned.
            if (t != null && !(((ViewGroup) v).getChildAt(i) instanceof android.widget.Button)) r = t;
        }
        return r;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so a field declared in a
        // superclass is not found and NoSuchFieldException is thrown; a wrong T surfaces as
        // ClassCastException at the caller.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

}
