/*
 * Runs the main screen and the screens and services around it against the local backend and the
 * local IM server from AppTestCase. The tests cover splash ads, tabs and the update dialog, home
 * banners and the drive-a-car flow, anchor search, rankings, system messages, pushed notices and
 * their notifications, the web screen, and the heartbeat with the network watcher. Each test
 * creates backend users or logs in first, then builds activities with Robolectric. Screen starts
 * are followed through the base class's started, which hands out each start once and oldest first.
 * Other users act through the backend API, and the helpers at the end click and idle, gather
 * texts, cache ads and place paid drive orders.
 */
package com.bratato.pubg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.service.MapLocationService;
import com.bratato.common.util.PrefUtil;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.pubg.activity.MainActivity;
import com.bratato.pubg.activity.SearchActivity;
import com.bratato.pubg.activity.WapActivity;
import com.bratato.pubg.fragment.EatChickenFragment;
import com.bratato.pubg.fragment.FleetFragment;
import com.bratato.pubg.message.eventbus.MessageEvent;
import com.bratato.pubg.message.view.activity.MessageSysActivity;
import com.bratato.pubg.ranking.activity.RankingListActivity;
import com.bratato.pubg.service.GetAdService;
import com.bratato.pubg.service.HeartBeatService;
import com.bratato.pubg.spread.ui.activity.AdActivity;
import com.bratato.pubg.spread.ui.activity.AdVideoPlayActivity;
import com.bratato.pubg.spread.ui.activity.SplashActivity;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

/** The main screen and what surrounds it, from the app's start, against LocalBackend and the IM stand-in. */
public class MainScreenJobsTest extends AppTestCase {

    @Test
    public void splashShowsTheCachedAdOpensItsPageAndNeverHangs() throws Exception {
        // This user has a phone, and the session is stored before the splash is built.
        loginAs("13800000001", "玩家");
        // No ad cached; left during the animation and back: it still goes on to the main screen.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash is paused and stopped during its animation, and three seconds pass while it
        // is stopped. After the restart, another three seconds must still lead to the main screen.
        splash.pause().stop();
        idleFor(3000);
        splash.restart().start().resume();
        idleFor(3000);
        // started waits for the main screen's start and removes it from the queue.
        started(MainActivity.class);
        assertTrue(splash.get().isFinishing());
        // The runtime config that the app fetches during start must have arrived before the test
        // goes on.
        waitFor(() -> BaseApplication.getRuntimeConfig() != null);

        // addAd returns the ad's id, which later forms the page URL. With second argument "1" the
        // cached file is a .jpg; with "2" below it is a .mp4.
        String image = backend.addAd("1", "1", "新赛季开车", true);
        String cached = fetchAds();
        assertTrue(cached.endsWith(".jpg"));
        // the operator's picture (4x4), not an error answer
        Bitmap picture = BitmapFactory.decodeFile(cached);
        assertEquals(4, picture.getWidth());
        assertEquals(4, picture.getHeight());
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // After 300 ms on the clock the cached ad is showing on the splash.
        idleFor(300);
        assertEquals(View.VISIBLE, splash.get().findViewById(R.id.ad_image).getVisibility());
        // The skip label counts down from 3; one second on the clock later it reads 2.
        assertEquals("跳过 3", text(splash.get(), R.id.ad_skip_btn));
        idleFor(1000);
        assertEquals("跳过 2", text(splash.get(), R.id.ad_skip_btn));
        click(splash.get().findViewById(R.id.ad_layout));
        Intent adPage = started(AdActivity.class);
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, adPage).setup().get();
        // The ad page URL is built as baseUrl + "ad/" + id + ".html".
        assertEquals(backend.baseUrl() + "ad/" + image + ".html", shadowOf((WebView) ad.findViewById(R.id.ad_webview)).getLastLoadedUrl());
        assertEquals("新赛季开车", text(ad, R.id.title_bar_title));
        // The title bar's right button opens a dialog.
        click(ad.findViewById(R.id.layout_right));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Back on the ad page continues to the main screen, since the splash is already gone.
        ad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        started(MainActivity.class);

        // Replaces the image ad with a video ad, so the next fetch caches a different file.
        backend.removeAd(image);
        backend.addAd("1", "2", "开车视频", false);
        String clip = fetchAds();
        assertTrue(clip.endsWith(".mp4"));
        // The whole video was downloaded: 4096 bytes, as the backend serves it.
        assertEquals(4096, new File(clip).length());
        // The image no ad uses any more is deleted from the cache.
        waitFor(() -> new File(clip).getParentFile().list().length == 1);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Two seconds after the splash starts, it opens the video player with the cached file's
        // path.
        idleFor(2000);
        Intent video = started(AdVideoPlayActivity.class);
        assertEquals(clip, video.getStringExtra("video_path"));
        AdVideoPlayActivity player = Robolectric.buildActivity(AdVideoPlayActivity.class, video).setup().get();
        // The video's skip label reads 3 seconds; after four seconds on the clock the main screen
        // starts.
        assertEquals("跳过3s", text(player, R.id.ad_skip_btn));
        idleFor(4000);
        started(MainActivity.class);
    }

    @Test
    public void mainScreenHasFourTabsRedDotUpdateServicesAndDoubleBack() throws Exception {
        // A newer version published on the backend makes the main screen show its update dialog.
        backend.publishVersion("1.2.0", backend.baseUrl() + "app.apk", "修复问题");
        String me = loginAs("13800000002", "玩家");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本1.2.0", text(update, R.id.hint_header));
        // The dialog's foot opens the apk link with ACTION_VIEW and closes the dialog.
        click(update.findViewById(R.id.hint_foot));
        assertEquals(backend.baseUrl() + "app.apk", started(Intent.ACTION_VIEW).getDataString());
        assertFalse(update.isShowing());
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder services = new StringBuilder();
        // Drains every started service, joining their class names so each expected service can be
        // found by substring.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) services.append(s.getComponent().getClassName());
        assertTrue(services.toString().contains(HeartBeatService.class.getName()));
        assertTrue(services.toString().contains(MapLocationService.class.getName()));

        String[] tags = {"main", "live", "message", "mine"};
        int[] tabs = {R.id.main_nv_home, R.id.main_nv_live, R.id.main_nv_im, R.id.main_nv_mine};
        // Walks from the last tab down to the first, so each tab is selected coming from a
        // different one. Each time, exactly one tab is selected and only its fragment, matched by
        // the tags array, is not hidden.
        for (int t = 3; t >= 0; t--) {
            click(main.findViewById(tabs[t]));
            idle();
            for (int i = 0; i < 4; i++) {
                assertEquals(i == t, main.findViewById(tabs[i]).isSelected());
                assertEquals(i == t, !main.getSupportFragmentManager().findFragmentByTag(tags[i]).isHidden());
            }
        }

        View dot = main.findViewById(R.id.tv_sys_msg_view);
        // IM must be logged in before a message can reach this user.
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        assertEquals(View.GONE, dot.getVisibility());
        // A chat text from a new user turns on the red dot.
        LocalImServer.receiveText(backend.createUser(null, "好友"), me, "在吗");
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        // The first back press only warns; the second, with the clock not moved, finishes the
        // screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeTabPagesButtonsDriveCarAndBanners() throws Exception {
        // The two banners differ in the fourth argument: the one added with true opens with a
        // share title, and the one added with false opens with none.
        String banner = backend.addAd("2", "1", "吃鸡活动", true);
        backend.addAd("3", "1", "车队活动", false);
        loginAs(null, "玩家");
        // The controller is kept so this screen can be torn down before the login changes.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment home = first.get().getSupportFragmentManager().findFragmentByTag("main");
        ViewPager pager = home.getView().findViewById(R.id.vp_main_pager_fragment);
        ViewGroup radio = home.getView().findViewById(R.id.home_radio);
        assertEquals("我要吃鸡", ((TextView) radio.getChildAt(0)).getText());
        assertEquals("吃鸡车队", ((TextView) radio.getChildAt(1)).getText());
        click(home.getView().findViewById(R.id.iv_main_search));
        started(SearchActivity.class);
        click(home.getView().findViewById(R.id.iv_main_order));
        started(RankingListActivity.class);

        // Finds the pager's two child fragments by type, since they are not looked up by tag.
        Fragment eat = null, fleet = null;
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof EatChickenFragment) eat = f;
            if (f instanceof FleetFragment) fleet = f;
        }
        View eatAd = eat.getView().findViewById(R.id.iv_ad), fleetAd = fleet.getView().findViewById(R.id.iv_ad);
        // The banner image is shown only after its load, so the click waits for it.
        waitFor(() -> eatAd.isShown());
        click(eatAd);
        Intent page = started(WapActivity.class);
        assertEquals(backend.baseUrl() + "ad/" + banner + ".html", page.getStringExtra("url"));
        assertEquals("吃鸡活动", page.getStringExtra("shareTitle"));

        idleFor(1000);
        click(radio.getChildAt(1));
        idle();
        assertEquals(1, pager.getCurrentItem());
        // On the second page the home screen hides its search icon.
        assertEquals(View.GONE, home.getView().findViewById(R.id.iv_main_search).getVisibility());
        waitFor(() -> fleetAd.isShown());
        click(fleetAd);
        page = started(WapActivity.class);
        assertEquals("车队活动", page.getStringExtra("title"));
        assertEquals(null, page.getStringExtra("shareTitle"));

        // Drive a car: no phone → bind it; a phone but no certified car → certification; once
        // certified (the Me tab reloads the user's info on return) → create the car.
        click(home.getView().findViewById(R.id.iv_drive_car));
        // A user without a phone is sent to bind one, and the intent marks where it came from.
        assertEquals("mine_fragment", started(com.bratato.pubg.personal.ui.activity.BindingPhoneActivity.class)
                .getStringExtra("activity_from"));
        // The first screen is destroyed before the login switches to a user who has a phone.
        first.pause().stop().destroy();
        String anchor = loginAs("13800000003", "主播");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View drive = main.get().getSupportFragmentManager().findFragmentByTag("main").getView().findViewById(R.id.iv_drive_car);
        // The new screen must have stored this user's info before the click, so the check runs
        // against the current user.
        waitFor(() -> String.valueOf(PrefUtil.get(main.get(), "CURRENT_LOGIN_USER_INFO", "")).contains(anchor));
        click(drive);
        // The user has a phone but no certified car, so the click leads to certification.
        started(com.bratato.pubg.personal.ui.activity.CertificationActivity.class);
        backend.approveAnchor(anchor);
        // Pausing and resuming the screen is how the test returns to it after certification.
        main.pause().resume();
        // After approval, the reloaded user info carries is_car "1", and the next click creates
        // the car.
        waitFor(() -> String.valueOf(PrefUtil.get(main.get(), "CURRENT_LOGIN_USER_INFO", "")).contains("\"is_car\":\"1\""));
        click(drive);
        started(com.bratato.pubg.order.activity.OrderMakeActivity.class);
    }

    @Test
    public void anchorSearchRecommendsPagesFiltersSearchesAndOpensProfiles() throws Exception {
        String[] anchors = new String[12];
        for (int i = 0; i < anchors.length; i++) {
            // Phones are built as "1390000" + (1000 + i), so anchor 0 gets 13900001000; the first
            // three anchors get gender "2".
            anchors[i] = anchor("1390000" + (1000 + i), "主播" + i);
            api(anchors[i], "POST api/v1/user/info/edit", "gender", i < 3 ? "2" : "1");
        }
        loginAs("13800000004", "玩家");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.baseRecyclerView);
        // The first page holds ten recommended anchors, and scrolling to the end loads the other
        // two (10 + 2 = 12).
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.getChildAt(0).findViewById(R.id.recommend_text).isShown();
        list.scrollBy(0, 10000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        click(search.findViewById(R.id.layout_right));
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The sheet's list view sits two levels inside the dialog's content view.
        ListView sheet = (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // Item 2 of the sheet leaves the three anchors whose gender is "2", named with the digits
        // 0 to 2.
        shadowOf(sheet).performItemClick(2);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        for (int i = 0; i < 3; i++) assertTrue(text(list.getChildAt(i), R.id.nick_name).matches("主播[012]"));

        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("主播1");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("主播1", text(list.getChildAt(0), R.id.nick_name));
        // Search results carry no recommendation label.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.recommend_text).getVisibility());
        click(list.getChildAt(0));
        // The profile screen receives the row's user id, here the second anchor.
        assertEquals(anchors[1], started(com.bratato.pubg.personal.ui.activity.DetailActivity.class).getStringExtra("userId"));
    }

    @Test
    public void rankingsShowPodiumAndRowsFollowAndOpenProfiles() throws Exception {
        String anchor = anchor("13800000005", "主播");
        String[] rich = new String[4];
        for (int i = 0; i < 4; i++) {
            rich[i] = backend.createUser("1370000000" + i, "土豪" + i);
            // Minutes ordered per player: 180+60=240, 180+180=360, 60 and 60. So player 1 ranks
            // first, player 0 second, and players 2 and 3 come after them.
            requestDrive(rich[i], anchor, new int[][]{{180, 60}, {180, 180}, {60}, {60}}[i]);
        }
        String me = loginAs("13800000006", "玩家");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.main_nv_live));
        // The live tab's second title button opens the rankings.
        click(main.getSupportFragmentManager().findFragmentByTag("live").getView().findViewById(R.id.live_title_bar).findViewById(R.id.title_bar_second));
        RankingListActivity ranks = open(RankingListActivity.class);
        // The second title tab switches the pager to page 1.
        click(((ViewGroup) ranks.findViewById(R.id.title_rp)).getChildAt(1));
        ViewPager pager = ranks.findViewById(R.id.rankViewPager);
        assertEquals(1, pager.getCurrentItem());
        Fragment board = null;
        for (Fragment f : ranks.getSupportFragmentManager().getFragments()) {
            // Picks the board fragment whose "page" argument is 1, the page just selected.
            if (f instanceof com.bratato.pubg.ranking.fragment.RankingListFragment && f.getArguments().getInt("page") == 1) board = f;
        }
        RecyclerView list = board.getView().findViewById(R.id.baseRecyclerView);
        // The podium reads 2nd, 1st, 3rd; from the fourth on, rows below it.
        waitFor(() -> list.getAdapter().getItemCount() > 1 && list.getChildCount() > 1);
        RecyclerView podium = list.getChildAt(0).findViewById(R.id.ranking_llt);
        // The podium's left slot holds second place (player 0, 240 minutes) and the middle slot
        // holds first place (player 1, 360 minutes), shown as 120 bananas.
        assertEquals("土豪0", text(podium.getChildAt(0), R.id.nick_name));
        assertEquals("土豪1", text(podium.getChildAt(1), R.id.nick_name));
        assertEquals("120个香蕉", text(podium.getChildAt(1), R.id.rank_number_text));
        // Scrolls to the end so the fourth player's row is laid out below the podium.
        list.scrollBy(0, 10000);
        idle();
        View fourth = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("土豪3".equals(text(list.getChildAt(i), R.id.nick_name))) fourth = list.getChildAt(i);
        }

        TextView follow = fourth.findViewById(R.id.add_follow_text);
        // Following switches the label to "focused" and raises the user's focus count on the
        // backend to 1; a second click undoes both.
        click(follow);
        waitFor(() -> ranks.getString(R.string.focused).equals(follow.getText().toString()));
        assertTrue(backend.userJson(me).contains("\"focus_num\":\"1\""));
        click(follow);
        waitFor(() -> ranks.getString(R.string.add_focus).equals(follow.getText().toString()));
        assertTrue(backend.userJson(me).contains("\"focus_num\":\"0\""));
        click(fourth);
        assertEquals(rich[3], started(com.bratato.pubg.personal.ui.activity.DetailActivity.class).getStringExtra("userId"));
    }

    @Test
    public void messagesTabShowsLatestSystemMessageAndRecentChats() throws Exception {
        String me = loginAs("13800000007", "玩家");
        // The notice is sent before the screen is built, so the messages tab finds it on its first
        // load.
        backend.sendNotice(me, 2, "欢迎来到车队");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.main_nv_im));
        View tab = main.getSupportFragmentManager().findFragmentByTag("message").getView();
        waitFor(() -> "欢迎来到车队".equals(text(tab, R.id.tv_sys_content)));
        assertFalse(text(tab, R.id.tv_sys_time).isEmpty());
        // IM must be logged in before the chat text is sent.
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        LocalImServer.receiveText(backend.createUser(null, "好友"), me, "一起吃鸡吗");
        // Waits until both the text and the sender's nickname appear somewhere in the tab's view
        // tree.
        waitFor(() -> texts(tab).contains("一起吃鸡吗") && texts(tab).contains("好友"));
        click(tab.findViewById(R.id.ll_message_sys));
        started(MessageSysActivity.class);
    }

    @Test
    public void systemMessagesPageWithTimeHeadersClearUnreadAndAnswerRideRequests() throws Exception {
        String me = loginAs("13800000008", "主播");
        backend.approveAnchor(me);
        for (int i = 0; i < 12; i++) {
            // Notice types cycle through 1 to 9 (1 + i % 9). After notices 0, 4 and 8 the backend
            // clock moves 400 instead of 60.
            backend.sendNotice(me, 1 + i % 9, "通知" + i);
            backend.advanceTime(i % 4 == 0 ? 400 : 60);
        }
        // The two ride requests are the newest items, so they take rows 0 and 1, ahead of notices
        // 11 down to 4.
        requestDrive(backend.createUser("13700000010", "甲"), me, 60);
        requestDrive(backend.createUser("13700000011", "乙"), me, 120);
        com.bratato.pubg.message.chat.ChatUtil.login(RuntimeEnvironment.getApplication(), true);
        // Logs in to IM directly and waits until the cached message state reports unread system
        // messages.
        waitFor(() -> new MessageEvent() {{ getDataFromCache(); }}.isHasSys());

        MessageSysActivity sys = Robolectric.buildActivity(MessageSysActivity.class).setup().get();
        RecyclerView list = sys.getRecyclerView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Opening the system messages page clears the unread flag.
        assertFalse(new MessageEvent() {{ getDataFromCache(); }}.isHasSys());
        // Player 乙 asked for 120 minutes, shown as 2 hours.
        assertEquals("乙请你开车2小时", text(list.getChildAt(0), R.id.tv_msg_content));
        assertFalse(text(list.getChildAt(0), R.id.tv_show_time).isEmpty());
        // Newest first; a time header where more than 5 minutes lie between it and the last one.
        StringBuilder headers = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            headers.append(((com.bratato.pubg.message.view.adapter.SysMessageAdapter) list.getAdapter()).getMessages().get(i).isShowTitleTime() ? i : "");
        }
        // Rows 2 to 9 are notices 11 to 4. The 400 steps after notices 8 and 4 put a gap of over
        // five minutes above rows 5 and 9, and row 0 always gets a header: "059".
        assertEquals("059", headers.toString());

        // Declining row 0 (乙) turns its button into the declined label.
        click(list.getChildAt(0).findViewById(R.id.tv_kick));
        waitFor(() -> "已拒绝".equals(text(list.getChildAt(0), R.id.tv_kick)));
        click(list.getChildAt(1).findViewById(R.id.tv_accept));
        Intent make = started(com.bratato.pubg.order.activity.OrderMakeActivity.class);
        // Accepting row 1 (甲) opens the order screen with 甲's 60 minutes.
        assertEquals("60", make.getStringExtra("duration"));
        waitFor(() -> "已同意".equals(text(list.getChildAt(1), R.id.tv_kick)));
        // The answer is kept by the server; the result label sends nothing more.
        click(list.getChildAt(0).findViewById(R.id.tv_kick));
        idle();
        // The accept button stays hidden after the answer.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_accept).getVisibility());

        list.scrollBy(0, 20000);
        // Scrolling to the end loads the remaining items: 12 notices plus 2 requests.
        waitFor(() -> list.getAdapter().getItemCount() == 14);
    }

    @Test
    public void pushedNoticesBecomeSystemMessagesAndNotifyFromTheBackground() throws Exception {
        String me = loginAs("13800000009", "玩家");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        backend.sendNotice(me, 3, "订单已完成");
        waitFor(() -> main.findViewById(R.id.tv_sys_msg_view).isShown());
        assertEquals("订单已完成", new MessageEvent() {{ getDataFromCache(); }}.getMsgSys().getContent());
        // While the app is in front, a notice only updates the cached messages and raises no
        // notification.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(main.getPackageName(), 1, null);
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Marks the app's process as cached, so the app treats itself as being in the background.
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(away));
        backend.sendNotice(me, 9, "静默通知");
        // A type 9 notice is stored but raises no notification.
        waitFor(() -> "静默通知".equals(new MessageEvent() {{ getDataFromCache(); }}.getMsgSys().getContent()));
        backend.sendNotice(me, 5, "主播已开车");
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("主播已开车", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // Position 2 is the messages tab, the third entry in the main screen's tag order.
        assertEquals(2, open.getIntExtra("position", 0));

        // Opened after the app was closed: the cold start shows the messages tab and the list.
        main.finish();
        // The screen is built from the notification's saved intent to test the cold start.
        MainActivity cold = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        started(MessageSysActivity.class);
        assertTrue(cold.findViewById(R.id.main_nv_im).isSelected());
        assertFalse(cold.getSupportFragmentManager().findFragmentByTag("message").isHidden());
    }

    @Test
    public void webPageLoadsWithTitleShareUserIdBridgeAndHistory() throws Exception {
        String me = loginAs("13800000010", "玩家");
        Bundle b = new Bundle();
        b.putString("url", backend.baseUrl() + "ad/page.html");
        b.putString("title", "活动");
        b.putString("shareUrl", backend.baseUrl() + "ad/share.html");
        b.putString("shareTitle", "一起来");
        // Opens the web screen through the router URI with the bundle as extras; open then builds
        // the started screen.
        UiRouter.getInstance().openUri(RuntimeEnvironment.getApplication(), "pubg://wap_web_view", b);
        WapActivity wap = open(WapActivity.class);
        WebView web = wap.findViewById(R.id.webView);
        assertEquals(backend.baseUrl() + "ad/page.html", shadowOf(web).getLastLoadedUrl());
        View bar = wap.findViewById(R.id.titleBarView);
        assertEquals("活动", text(bar, R.id.title_bar_title));
        click(bar.findViewById(R.id.layout_right));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Gets the object the page registered under the name "xingxingH5" and calls its getUserId
        // through reflection.
        Object bridge = shadowOf(web).getJavascriptInterface("xingxingH5");
        java.lang.reflect.Method getUserId = bridge.getClass().getMethod("getUserId");
        getUserId.setAccessible(true);
        getUserId.invoke(bridge);
        idle();
        // The bridge answers by loading a javascript: URL that passes this user's id to the page.
        assertEquals("javascript:postUserId('" + me + "')", shadowOf(web).getLastLoadedUrl());

        // A link followed inside the page; back returns through the history, then closes.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend.baseUrl() + "ad/next.html");
        assertEquals(backend.baseUrl() + "ad/next.html", shadowOf(web).getLastLoadedUrl());
        // Two history entries are pushed so the WebView can go back once.
        shadowOf(web).pushEntryToHistory(backend.baseUrl() + "ad/page.html");
        shadowOf(web).pushEntryToHistory(backend.baseUrl() + "ad/next.html");
        Thread.sleep(600);
        wap.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press goes back in the history instead of closing. The shadow's goBack
        // pops the entry, so the second press closes the screen.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(wap.isFinishing());
        wap.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(wap.isFinishing());
    }

    @Test
    public void heartbeatSendsStoredLocationRefreshesUserAndNetworkWatcherSwitchesLayoutAndIm() throws Exception {
        String me = loginAs("13800000011", "玩家");
        Application app = RuntimeEnvironment.getApplication();
        // Grants the location permission and sets a last known GPS fix, which the location service
        // reads.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(121.47);
        here.setLatitude(31.23);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.buildService(MapLocationService.class).create().startCommand(0, 1);
        idle();
        // Changes the local nickname, so the heartbeat's reload of the user shows up as the name
        // returning to the backend's value.
        BaseApplication.getLoginUser().setNickName("旧名字");
        org.robolectric.android.controller.ServiceController<HeartBeatService> beat = Robolectric.buildService(HeartBeatService.class).create();
        waitFor(() -> "玩家".equals(BaseApplication.getLoginUser().getNickName()));
        // The heartbeat sent the stored coordinates, which the backend now keeps for this user.
        waitFor(() -> backend.userJson(me).contains("\"location_x\":\"121.47\",\"location_y\":\"31.23\""));
        beat.destroy();
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED);

        Fragment home = main.getSupportFragmentManager().findFragmentByTag("main");
        View form = null;
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof EatChickenFragment) form = f.getView();
        }
        View offline = form.findViewById(R.id.empty_layout);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // IM is logged out first, so the later wait proves that regaining the network logs it in
        // again.
        NIMClient.getService(AuthService.class).logout();
        idle();
        // Calls onLost on every registered network callback, then onAvailable below, to play a
        // dropped connection and its return.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onLost(null);
        idle();
        assertEquals(View.VISIBLE, offline.getVisibility());
        // While offline, the home form shows its empty layout with the busy-network tip.
        assertEquals("网络繁忙,请稍后再试", text(form, R.id.tv_not_data_tip));
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(null);
        idle();
        assertEquals(View.GONE, offline.getVisibility());
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED);
    }

    // ---- helpers ----

    /** Runs GetAdService and waits until the splash ads it caches are stored; returns the cached file. */
    private static String fetchAds() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The value before the fetch is kept, so the wait ends only when the service has stored a
        // new ad list.
        String before = String.valueOf(PrefUtil.get(app, "SHARE_DATA_KEY_AD", ""));
        Robolectric.buildService(GetAdService.class).create().startCommand(0, 1);
        waitFor(() -> !before.equals(PrefUtil.get(app, "SHARE_DATA_KEY_AD", "")));
        // The cached path is read from the first ad in the stored JSON list.
        String path = new org.json.JSONArray((String) PrefUtil.get(app, "SHARE_DATA_KEY_AD", "")).getJSONObject(0).getString("localPath");
        assertTrue(new File(path).isFile());
        return path;
    }

    /**
     * Idles after each click so the work it posts has already run when the test checks.
     */
    private static void click(View v) {
        v.performClick();
        idle();
    }

    /**
     * Each TextView's text is followed by "|", collected depth first across the whole tree.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** A player buys 300 bananas (paid by the test) and asks the anchor to drive, once per given minutes. */
    private static void requestDrive(String player, String anchor, int... minutes) {
        // Pays for bananas once per player, however many orders follow.
        buy(player, "p2");
        for (int min : minutes) {
            // Each minutes value creates an order for the anchor as the player, and the next call
            // pays for it; api asserts that every call succeeds.
            String order = api(player, "POST api/v1/player/order/create", "seats", "2", "server_id", "101", "game_duration", String.valueOf(min),
                    "anchor_id", anchor).getAsJsonObject("data").getAsJsonObject("player_order").get("id").getAsString();
            api(player, "POST api/v1/player/order/pay", "order_id", order);
        }
    }
}
