/*
 * Drives the live-room screen end to end under Robolectric. Each test creates an anchor in the
 * test backend, opens its room through the router as the app does, and waits for the chat room
 * join. It then checks playback, dialogs, chat, gifts, danmaku and the anchor card against view
 * state, dialogs, toasts, log entries and the backend's user JSON. The helpers at the top build
 * anchors and rooms and log in once per test. Timing combines Robolectric clock advances (idle,
 * idleFor) with waitFor polling and short real sleeps for work that runs off the main looper.
 */
package com.bratato.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.model.User;
import com.bratato.common.util.GsonHelper;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.componentservice.live.PlayerServices;
import com.bratato.live.activity.LiveActivity;
import com.bratato.pubg.AppTestCase;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.message.chat.ChatUtil;
import com.bratato.pubg.personal.mode.DataPayResult;
import com.bratato.pubg.personal.ui.activity.BindingPhoneActivity;
import com.bratato.pubg.personal.ui.activity.DetailActivity;
import com.bratato.pubg.personal.ui.activity.MyWalletActivity;
import com.bratato.share.activity.SharedWXActivity;
import com.bratato.share.activity.SharedWeiBoActivity;
import com.google.gson.JsonParser;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/** The live room's jobs, entered as the app enters it (live://live with the room id), behind the login. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveRoomTest extends AppTestCase {
    /**
     * User id returned by loginAs, set by the first open call and null until then. JUnit 4 creates
     * a new instance for each test method, so each test logs in exactly once and later enter calls
     * reuse that login.
     */
    String me;

    /** An approved anchor (streaming or not); returns the user id. */
    static String anchor(String nick, boolean streaming) {
        // Delegates to the two-argument overload and marks the anchor as streaming only when
        // asked. A non-streaming anchor is returned as created, so its room exists but has no
        // stream.
        String id = anchor(null, nick);
        if (streaming) {
            backend.setStreaming(id, true);
        }
        return id;
    }

    /**
     * Reads the "carid" field of the anchor's user JSON; this is the room id that open passes to
     * the router. Chat-room ids used with LocalImServer are this value prefixed with "live".
     * getAsString fails if the field is absent.
     */
    static String roomOf(String anchor) {
        return new JsonParser().parse(backend.userJson(anchor)).getAsJsonObject().get("carid").getAsString();
    }

    /** Logged in (and into IM, as after a login), asks the router for the room: the screen it starts. */
    Intent open(String roomid) {
        // Logs in only on the first call. ChatUtil.login followed by idle lets the IM login finish
        // before the room is asked for, as after a real login.
        if (me == null) {
            me = loginAs("13800000001", "我");
            ChatUtil.login(RuntimeEnvironment.getApplication(), true);
            idle();
        }
        // A plain set-up host activity gives the router a context to start from. Its shadow
        // records the started intent instead of launching the screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("roomid", roomid);
        UiRouter.getInstance().openUri(host, "live://live", extras);
        // Returns null if the router started nothing, so a wrong route fails at the first use of
        // the intent.
        return shadowOf(host).getNextStartedActivity();
    }

    LiveActivity enter(String roomid) {
        // setup runs create, start, resume and visible, so the presenter begins joining and
        // playing at once.
        return Robolectric.buildActivity(LiveActivity.class, open(roomid)).setup().get();
    }

    @Test
    public void entersPlaysSwitchesQualityAndRetriesAStreamThatFails() throws Exception {
        String anchor = anchor("主播阿杰", true);
        LiveActivity live = enter(roomOf(anchor));
        // Waits for both the chat room join and the hidden loading mask; either one alone would
        // not prove the room is fully entered.
        waitFor(() -> live.presenter.chatRoomJoined && live.liveMask.getVisibility() == View.GONE);
        assertEquals("主播阿杰", text(live, R.id.tv_live_anchor_nick));
        // the stream flows while the room streams: the player keeps playing
        idleFor(2000);
        // idleFor moves only the Robolectric clock; the real sleep gives the player's background
        // work wall-clock time, and idle then runs what it posted to the main looper.
        Thread.sleep(500);
        idle();
        assertEquals(PlayerServices.PlayerInterface.PlayState.START, live.presenter.getPlayerInterface().getPlayState());

        // The quality button opens a panel; choosing a quality highlights that choice, relabels
        // the button and hides the panel again.
        live.findViewById(R.id.bt_quality).performClick();
        assertEquals(View.VISIBLE, live.qualityPanelBg.getVisibility());
        live.findViewById(R.id.tv_h_quality).performClick();
        assertEquals("高清", live.qualityButton.getText().toString());
        assertNotNull(live.hQualityText.getBackground());
        assertNull(live.qualityText.getBackground());
        assertEquals(View.GONE, live.qualityPanelBg.getVisibility());
        waitFor(() -> live.liveMask.getVisibility() == View.GONE);

        // the stream stops: the failed play is released and tried again after 5 s, then after 10 s
        backend.setStreaming(anchor, false);
        // Switching quality after the stream stopped forces a new play, and that play fails.
        live.findViewById(R.id.tv_s_quality).performClick();
        assertEquals("标清", live.qualityButton.getText().toString());
        // Each failed play writes one "playerFailed" entry under the PlayerEventListener tag, so
        // this count equals the number of attempts made so far.
        Callable<Long> failures = () -> ShadowLog.getLogsForTag("PlayerEventListener").stream()
                .filter(l -> "playerFailed".equals(l.msg)).count();
        waitStill(() -> failures.call() == 1);
        assertEquals(View.VISIBLE, live.liveMask.getVisibility());
        // 4990 ms after the first failure no retry has run: the count stays at 1. The next 10 ms
        // reach 5000 ms, and the retry fails a second time.
        idleFor(4990);
        Thread.sleep(200);
        idle();
        assertEquals(1, (long) failures.call());
        idleFor(10);
        waitStill(() -> failures.call() == 2);
        // 9990 ms after the second failure the count is still 2, so the next retry waits 10 s
        // rather than 5 s.
        idleFor(9990);
        Thread.sleep(200);
        idle();
        assertEquals(2, (long) failures.call());
        // The stream is back before the 10 s mark; the last 10 ms trigger the retry, and it now
        // succeeds and hides the mask.
        backend.setStreaming(anchor, true);
        idleFor(10);
        waitFor(() -> live.liveMask.getVisibility() == View.GONE);
    }

    @Test
    public void aRoomNotLiveAsksToRetryAndMobileDataWaitsForConsent() throws Exception {
        String anchor = anchor("主播小白", false);
        // Only create runs here, so the connectivity broadcast can be delivered before start and
        // resume, in the order the system uses for a sticky broadcast.
        ActivityController<LiveActivity> screen = Robolectric.buildActivity(LiveActivity.class, open(roomOf(anchor))).create();
        LiveActivity live = screen.get();
        // the network state as the system hands it over on registering (sticky), on mobile data
        live.new NetworkConnectChangedReceiver().onReceive(live, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        screen.start().resume().visible();
        android.support.v7.app.AlertDialog mobile = live.networkDialog;
        assertTrue(mobile.isShowing());
        // The room is not streaming, so a second dialog, the retry prompt, appears over the
        // still-open mobile-data dialog; this waits until the latest dialog changes.
        waitFor(() -> ShadowDialog.getLatestDialog() != mobile);
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("进入房间失败，是否重试？", shadowOf(retry).getMessage().toString());

        backend.setStreaming(anchor, true);
        // With the stream now on, confirming the retry joins the chat room.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> live.presenter.chatRoomJoined);
        assertEquals("主播小白", text(live, R.id.tv_live_anchor_nick));
        // No player exists while the mobile-data dialog is unanswered: playback waits for consent,
        // and confirming it starts playback.
        assertNull(live.presenter.getPlayerInterface());
        mobile.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> live.liveMask.getVisibility() == View.GONE);
    }

    /**
     * Returns null when the position has no laid-out view holder (scrolled away or past the end),
     * so a row assertion fails with a visible mismatch. Each item view is assumed to be a
     * TextView.
     */
    static String row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView).getText().toString();
    }

    @Test
    public void chatRoomShowsTheAnnouncementOthersAndMembersAndTakesTextsAndImages() throws Exception {
        String anchor = anchor("主播阿杰", true);
        String room = "live" + roomOf(anchor);
        LiveActivity live = enter(roomOf(anchor));
        waitFor(() -> live.presenter.chatRoomJoined);
        RecyclerView list = live.messageRecycler;
        idle();
        // Row 0 is always the system announcement; the watch count starts at 1, the viewer.
        assertEquals("系统消息：主播阿杰的直播间", row(list, 0));
        assertEquals("1", text(live, R.id.tv_live_watch_number));

        // another viewer comes in (+3), talks, goes (-1); the server adds 10
        LocalImServer.chatRoomEnter(room, "77", "阿花", "");
        idle();
        assertEquals("阿花 进入直播间", row(list, 1));
        assertEquals("4", text(live, R.id.tv_live_watch_number));
        // Twelve texts fill rows 2 to 13 after the entrance row, so the last one ("第11句") is at
        // row 13.
        for (int i = 0; i < 12; i++) {
            LocalImServer.chatRoomText(room, "77", "阿花", "", "第" + i + "句");
        }
        idle();
        assertEquals("阿花：第11句", row(list, 13));
        // While the list follows the bottom, new messages raise no hint.
        assertEquals(View.INVISIBLE, live.newMessageHint.getVisibility());
        // Scrolled to the top, the next message is counted as unseen instead of scrolled to.
        // Clicking the hint jumps to the end (row 14) and hides it again.
        list.scrollToPosition(0);
        idle();
        LocalImServer.chatRoomText(room, "77", "阿花", "", "看这里");
        idle();
        assertEquals("1条新消息", live.newMessageHint.getText().toString());
        assertEquals(View.VISIBLE, live.newMessageHint.getVisibility());
        live.newMessageHint.performClick();
        idle();
        assertEquals("阿花：看这里", row(list, 14));
        assertEquals(View.INVISIBLE, live.newMessageHint.getVisibility());
        // Leaving lowers the count by 1 (4 to 3); the type-105 custom message with op "add" and
        // num "10" then gives 3 + 10 = 13.
        LocalImServer.chatRoomExit(room, "77");
        LocalImServer.chatRoomCustom(room, anchor, "{\"type\":105,\"data\":{\"live_member\":{\"op\":\"add\",\"num\":\"10\"}}}");
        idle();
        assertEquals("13", text(live, R.id.tv_live_watch_number));

        // the viewer writes (the input bar comes up with the keyboard) and sends a picture
        live.findViewById(R.id.bt_comment).performClick();
        // Simulates a 300 px soft keyboard opening, which brings up the input bar; idleFor lets
        // its layout run.
        live.onSoftKeyboardOpened(300);
        idleFor(50);
        live.inputEdit.requestFocus();
        shadowOf(live).setCurrentFocus(live.inputEdit); // Robolectric keeps its own record of the focus
        live.inputEdit.setText("大家好");
        // The key-up of Enter sends the text; the key-down alone is not dispatched.
        live.inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idleFor(100);
        assertEquals("我：大家好", row(list, 15));
        // The image button starts a picker for a result. An empty file is enough, because only its
        // Uri is handed back.
        live.findViewById(R.id.iv_party_select_image).performClick();
        File picture = new File(live.getCacheDir(), "pic.png");
        new FileOutputStream(picture).close();
        // Answers the pending request with RESULT_OK and the file's Uri, as a picker would.
        shadowOf(live).receiveResult(shadowOf(live).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        idle();
        assertEquals("我：发送了一张图片 点击查看 ", row(list, 16));
        // The chat server's history ends with the sent text and then the image.
        List<ChatRoomMessage> said = LocalImServer.chatRoomHistory(room);
        assertEquals("大家好", said.get(said.size() - 2).getContent());
        assertEquals(MsgTypeEnum.image, said.get(said.size() - 1).getMsgType());

        // Once muted on the server, sending shows a toast instead of a message.
        LocalImServer.chatRoomMute(room, me, true);
        live.inputEdit.setText("还能说吗");
        live.inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals("你已被禁言", ShadowToast.getTextOfLatestToast());

        // without a bound phone: asked to bind first, nothing sent
        User user = BaseApplication.getLoginUser();
        // With is_bind_phone "0" on the stored login user, sending is blocked by a bind prompt
        // before any message goes out.
        user.setIs_bind_phone("0");
        BaseApplication.setLoginUser(user);
        live.inputEdit.setText("没绑手机");
        live.inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AlertDialog bind = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("绑定手机号后才能发言，是否去绑定？", shadowOf(bind).getMessage().toString());
        bind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the bind prompt starts BindingPhoneActivity for a result.
        assertEquals(BindingPhoneActivity.class.getName(), shadowOf(live).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // A blacklisted user's next entry finishes the screen and shows a toast.
        LocalImServer.chatRoomBlacklist(room, me, true);
        LiveActivity again = enter(roomOf(anchor));
        waitFor(again::isFinishing);
        assertEquals("你已被拉入黑名单，不能再进入", ShadowToast.getTextOfLatestToast());
    }

    /** Another viewer's gift, as the server sends it into the room (custom message type 102). */
    static void giftFromOther(String room, String anchor, String giftId, String name, int frames) {
        // Builds a type-102 custom message from user "77" to the anchor, with hit_id equal to the
        // gift id. frames sets frame_num, and the test uses it to pick the display: 0 gives a
        // small row, 1 a banner that runs across.
        LocalImServer.chatRoomCustom(room, "77", "{\"type\":102,\"data\":{\"gift_info\":{\"gift_id\":\"" + giftId
                + "\",\"from_user\":\"77\",\"from_nick_name\":\"阿花\",\"combo_num\":\"1\",\"gift_name\":\"" + name
                + "\",\"to_user\":\"" + anchor + "\",\"to_nick_name\":\"主播阿杰\",\"img_url\":\"\",\"frame_num\":" + frames
                + ",\"hit_id\":\"" + giftId + "\"}}}");
        // 300 ms of clock let the gift view be added before the caller inspects it.
        idleFor(300);
    }

    /**
     * Turns a callback request into a plain return value. onFinish stores response.data; onStart
     * and onError do nothing, so a failed request never adds data and waitFor never sees it.
     */
    static <T> T answer(Consumer<RequestCallBack<T>> request) throws Exception {
        List<T> data = new ArrayList<>();
        request.accept(new RequestCallBack<T>() {
            public void onStart() {
            }

            public void onFinish(NetResponse<T> response) {
                data.add(response.data);
            }

            public void onError(String errMsg) {
            }
        });
        waitFor(() -> !data.isEmpty());
        return data.get(0);
    }

    @Test
    public void giftPanelSendsChargesAndShowsOthersGifts() throws Exception {
        String anchor = anchor("主播阿杰", true);
        String room = "live" + roomOf(anchor);
        LiveActivity live = enter(roomOf(anchor));
        waitFor(() -> live.presenter.chatRoomJoined);
        live.findViewById(R.id.iv_send_gift).performClick();
        idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        TextView balance = panel.findViewById(R.id.tv_banana), send = panel.findViewById(R.id.bt_send_gift);
        // The panel reads a balance of 0 at first.
        assertEquals("余额：0 香蕉", balance.getText().toString());
        // The first page of the portrait pager is a GridView, and its children hold the store
        // items in order (index 3 is the 100-banana item).
        GridView grid = (GridView) ((ViewPager) panel.findViewById(R.id.vp_gift_portrait)).getChildAt(0);
        StringBuilder store = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            store.append(((TextView) grid.getChildAt(i).findViewById(R.id.tv_gift_name)).getText())
                    .append(((TextView) grid.getChildAt(i).findViewById(R.id.tv_gift_cost)).getText()).append(' ');
        }
        assertEquals("香蕉1香蕉 鲜花5香蕉 平底锅10香蕉 空投100香蕉 ", store.toString());

        // not enough bananas: told, and the wallet opens
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        send.performClick();
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MyWalletActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());

        // 60 bananas bought and paid; the login user refreshed as the wallet does; a small gift charges 5 and starts a combo
        DataPayResult bought = answer(cb -> PersonalApi.getInstance().buyDiamond("p1", "100", cb));
        backend.markPaid(bought.pay_info.getPrepayid());
        // The panel's balance comes from the stored login user, so it is refreshed from the
        // backend JSON after the payment.
        BaseApplication.setLoginUser(GsonHelper.getInstance().fromJson(backend.userJson(me), User.class));
        // Item 1 costs 5, so 60 - 5 = 55; the panel shows "55.0" while the backend stores "55".
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        send.performClick();
        idleFor(1000);
        // One second after sending, the button counts down a combo of 9 s, so the window is 10 s.
        // After 10 more seconds it reads "赠送" again.
        assertEquals("连击 9s", send.getText().toString());
        waitFor(() -> balance.getText().toString().equals("余额：55.0 香蕉"));
        assertTrue(backend.userJson(me).contains("\"gold\":\"55\""));
        idleFor(10000);
        assertEquals("赠送", send.getText().toString());

        // another viewer's gifts: a small one gets a row of its own, a big one runs across; both are said in the chat
        giftFromOther(room, anchor, "g2", "鲜花", 0);
        LinearLayout small = live.findViewById(R.id.ll_gift_show);
        assertEquals("阿花", ((TextView) small.getChildAt(0).findViewById(R.id.tv_gift_from_nickname)).getText().toString());
        assertEquals("送 主播阿杰", ((TextView) small.getChildAt(0).findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("阿花 送 主播 一个 鲜花", row(live.messageRecycler, 1));
        // The small row is removed within 2.5 s.
        idleFor(2500);
        assertEquals(0, small.getChildCount());
        // frame_num 1 sends the gift to the big display, as one running text.
        giftFromOther(room, anchor, "g4", "空投", 1);
        LinearLayout big = live.findViewById(R.id.ll_gift_show_big);
        assertEquals("阿花  送了  主播  一个  空投", ((TextView) big.getChildAt(0)).getText().toString());
    }

    /** Pixels of the danmaku text colour (white) a view draws. */
    static int whitePixels(View view) {
        // Math.max keeps both sides at least 1, because createBitmap rejects a zero width or
        // height, which a GONE or unmeasured view has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int n = 0;
        // Only exact Color.WHITE pixels count; anti-aliased edges do not, so 0 means no solid
        // white text was drawn.
        for (int p : pixels) {
            n += p == Color.WHITE ? 1 : 0;
        }
        return n;
    }

    static void swipe(Activity a, float x, float fromY, float toY) {
        // All events share one down time. Equal fromY and toY send only down and up, which makes a
        // tap; the event times are set apart without any real waiting.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        if (toY != fromY) {
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        }
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void landscapeRunsDanmakuWithSettingsThatLastAndTakesGestures() throws Exception {
        String anchor = anchor("主播阿杰", true);
        String room = "live" + roomOf(anchor);
        // The controller is kept so that the configuration change can be replayed on the same
        // activity.
        ActivityController<LiveActivity> screen = Robolectric.buildActivity(LiveActivity.class, open(roomOf(anchor))).setup();
        LiveActivity live = screen.get();
        waitFor(() -> live.presenter.chatRoomJoined);
        View top = live.findViewById(R.id.top_view_container), full = live.findViewById(R.id.sv_danmaku),
                topDanmaku = live.findViewById(R.id.sv_danmaku_top);
        // After 3 s the top controls hide by themselves. In portrait, chat texts do not run as
        // danmaku: the full-screen view stays GONE.
        idleFor(3000);
        assertEquals(View.INVISIBLE, top.getVisibility());
        LocalImServer.chatRoomText(room, "77", "阿花", "", "竖屏不飘");
        idleFor(2000);
        assertEquals(View.GONE, full.getVisibility());

        // full screen: the system turns the screen; texts run as danmaku
        live.findViewById(R.id.iv_full_screen).performClick();
        // The click only requests landscape. Robolectric does not turn the screen, so the test
        // switches the qualifiers and replays the configuration change itself.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        idle();
        assertEquals(View.VISIBLE, full.getVisibility());
        View screenView = live.getWindow().getDecorView(), controls = live.findViewById(R.id.bottom_landscape_container);
        int[] at = new int[2];
        controls.getLocationOnScreen(at);
        // In landscape both the player and the landscape controls must fit inside the window.
        assertTrue(live.findViewById(R.id.layout_player).getHeight() <= screenView.getHeight());
        assertTrue(at[1] + controls.getHeight() <= screenView.getHeight());
        LocalImServer.chatRoomText(room, "77", "阿花", "", "前方高能");
        waitFor(() -> whitePixels(full) > 0);

        // settings: 30 % see-through, small, at the top
        live.findViewById(R.id.bt_setting).performClick();
        idleFor(300);
        assertTrue(live.settingPanelShown);
        ((SeekBar) live.findViewById(R.id.seekbar_danmaku_alpha)).setProgress(30);
        live.findViewById(R.id.tv_live_danmuku_size_small).performClick();
        live.findViewById(R.id.iv_danmaku_location_top).performClick();
        assertEquals(0.7f, full.getAlpha(), 0.001);
        idleFor(4000);
        LocalImServer.chatRoomText(room, "77", "阿花", "", "上面见");
        // With the place set to top, texts draw in sv_danmaku_top and nothing white appears in the
        // full view.
        waitFor(() -> whitePixels(topDanmaku) > 0);
        assertEquals(0, whitePixels(full));
        ((Switch) live.findViewById(R.id.sw_danmuku)).setChecked(false);
        idleFor(4000);
        LocalImServer.chatRoomText(room, "77", "阿花", "", "关了");
        idleFor(2000);
        assertEquals(0, whitePixels(topDanmaku));

        // gestures: a tap outside the panel closes it; right half up = louder, left half up = brighter; a tap shows the controls
        swipe(live, 10, 10, 10);
        idleFor(300);
        assertFalse(live.settingPanelShown);
        int width = live.getWindow().getDecorView().getWidth();
        AudioManager audio = (AudioManager) live.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A 100 px upward swipe on the right half raises the music volume by 3 steps. The same
        // swipe on the left half sets brightness progress 43 and a window brightness of 0.43.
        swipe(live, width - 100, 250, 150);
        assertEquals(volume + 3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        swipe(live, 100, 250, 150);
        assertEquals(43, ((SeekBar) live.findViewById(R.id.seekbar_danmaku_light)).getProgress());
        assertEquals(0.43f, live.getWindow().getAttributes().screenBrightness, 0.001);
        // A tap in the middle shows the top controls again.
        swipe(live, width / 2, 150, 150);
        idle();
        assertEquals(View.VISIBLE, top.getVisibility());
        // Back in landscape returns to portrait instead of leaving the room.
        live.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());

        // another visit keeps alpha, size, place and brightness; the danmaku switch starts on again
        RuntimeEnvironment.setQualifiers("+port");
        LiveActivity again = enter(roomOf(anchor));
        waitFor(() -> again.presenter.chatRoomJoined);
        // Alpha, brightness, size and place survive into a new activity, while the danmaku switch
        // starts on again.
        assertEquals(30, ((SeekBar) again.findViewById(R.id.seekbar_danmaku_alpha)).getProgress());
        assertEquals(0.7f, again.findViewById(R.id.sv_danmaku).getAlpha(), 0.001);
        assertEquals(43, ((SeekBar) again.findViewById(R.id.seekbar_danmaku_light)).getProgress());
        assertEquals(R.drawable.shape_live_common_selected_button_bg,
                shadowOf(again.findViewById(R.id.tv_live_danmuku_size_small).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_danmaku_top_selected,
                shadowOf(((ImageView) again.findViewById(R.id.iv_danmaku_location_top)).getDrawable()).getCreatedFromResId());
        assertTrue(((Switch) again.findViewById(R.id.sw_danmuku)).isChecked());
    }

    @Test
    public void anchorCardFollowsAndShares() throws Exception {
        String anchor = anchor("主播阿杰", true);
        String roomid = roomOf(anchor);
        LiveActivity live = enter(roomid);
        waitFor(() -> live.presenter.chatRoomJoined);
        assertEquals("主播阿杰的直播间", text(live, R.id.tv_live_desc));
        // An anchor with no history shows zero for both the drive count and the drive time.
        assertEquals("开车0次", text(live, R.id.tv_live_drive_car_count));
        assertEquals("开车时长0小时", text(live, R.id.tv_live_drive_car_time));
        // The avatar opens DetailActivity with the anchor's id in the "userId" extra.
        live.findViewById(R.id.iv_live_anchor_avatar).performClick();
        Intent detail = shadowOf(live).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(anchor, detail.getStringExtra("userId"));

        // follow, said in the chat; unfollow
        live.findViewById(R.id.bt_focus).performClick();
        waitFor(() -> "已关注".equals(text(live, R.id.bt_focus)));
        idle();
        assertEquals("我关注了主播", row(live.messageRecycler, 1));
        assertTrue(backend.userJson(me).contains("\"focus_num\":\"1\""));
        live.findViewById(R.id.bt_focus).performClick();
        waitFor(() -> "+关注".equals(text(live, R.id.bt_focus)));
        assertTrue(backend.userJson(me).contains("\"focus_num\":\"0\""));

        // share: the dialog's first target (WeChat) gets the room's title and link
        live.findViewById(R.id.iv_live_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        Intent wx = shadowOf(live).getNextStartedActivity();
        assertEquals(SharedWXActivity.class.getName(), wx.getComponent().getClassName());
        assertEquals("主播阿杰的直播间", wx.getStringExtra("shareTitle"));
        assertEquals("https://share.live.example/allstar/pubgLive.html?id=" + roomid, wx.getStringExtra("shareUrl"));

        // Weibo: the logo is loaded, then the share is sent; the stand-in answers that it failed
        live.findViewById(R.id.iv_live_share).performClick();
        share = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(4).performClick();
        Robolectric.buildActivity(SharedWeiBoActivity.class, shadowOf(live).getNextStartedActivity()).create();
        waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
