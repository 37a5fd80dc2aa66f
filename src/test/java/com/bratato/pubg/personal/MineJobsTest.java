/*
 * Robolectric tests of the main screen's "Me" tab and the profile screens it leads to, against the
 * local backend. A test logs in, calls `openMeTab` to wait for the profile and its list, and then
 * drives screens built from the intents the app started. Test data is set up through `api` calls
 * and backend controls: follows, anchor approval, rides and streaming. The helpers read and click
 * list rows by their title, pick from the bottom picker, and feed picture and crop results back to
 * the edit screen. The tall screen qualifier lays out more rows at once, since the row helpers see
 * only rows that are laid out.
 */
package com.bratato.pubg.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ToggleButton;
import android.widget.TextView;

import com.bratato.common.model.FocusEvent;
import com.bratato.common.model.User;
import com.bratato.common.util.GsonHelper;
import com.bratato.chat.im.activity.ChatActivity;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.live.activity.LiveActivity;
import com.bratato.pubg.AppTestCase;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.MainActivity;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.personal.ui.activity.BindingPhoneActivity;
import com.bratato.live.activity.BackAndSearchDetailActivity;
import com.bratato.pubg.personal.ui.activity.CarLabelActivity;
import com.bratato.pubg.personal.ui.activity.CardActivity;
import com.bratato.pubg.personal.ui.activity.CertificationActivity;
import com.bratato.pubg.personal.ui.activity.ContactsActivity;
import com.bratato.pubg.personal.ui.activity.DetailActivity;
import com.bratato.pubg.personal.ui.activity.EditGameIdActivity;
import com.bratato.pubg.personal.ui.activity.EditNicknameActivity;
import com.bratato.pubg.personal.ui.activity.InformationEditActivity;
import com.bratato.pubg.personal.ui.activity.GiftActivity;
import com.bratato.pubg.personal.ui.activity.MyWalletActivity;
import com.bratato.pubg.personal.ui.activity.RecordActivity;
import com.bratato.pubg.personal.ui.activity.OrderActivity;
import com.bratato.pubg.personal.ui.activity.SettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The "Me" tab and the profile screens behind it, from the app's main screen, against LocalBackend. */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1000dp")
public class MineJobsTest extends AppTestCase {


    /** Logs in, opens the main screen and its "Me" tab; waits for the profile. */
    static ActivityController<MainActivity> openMeTab(String nick) throws Exception {
        // The main screen is fully set up before the tab is clicked, because the tab's view is
        // looked up in it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_nv_mine).performClick();
        // The wait lasts until the profile answer has filled in the nickname and the list has at
        // least one laid-out row.
        waitFor(() -> nick.equals(text(main.get(), R.id.mine_nickName_tv)) && rows(main.get()).size() > 0);
        return main;
    }

    /**
     * Reads only the rows that are laid out now, in display order.
     */
    static List<String> rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.mine_item_rv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.mine_labelName_tv)).getText().toString());
        return titles;
    }

    /**
     * Clicks the button of every laid-out row with this title. It returns the next started intent,
     * or null if nothing was started.
     */
    static Intent clickRow(Activity a, String title) {
        RecyclerView rv = a.findViewById(R.id.mine_item_rv);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (title.equals(((TextView) rv.getChildAt(i).findViewById(R.id.mine_labelName_tv)).getText().toString()))
                rv.getChildAt(i).findViewById(R.id.mine_item_btn).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The profile shows a new user's counts. Sign-in succeeds once a day and refuses a second
     * time, and each of the six rows of a user who is not an anchor opens its own screen.
     */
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
        // The first sign-in grants 10 banana vouchers, shown in the dialog message.
        assertEquals("签到成功，获得10香蕉代金券", shadowOf(card).getMessage().toString());
        card.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        main.findViewById(R.id.mine_signIn_Btn).performClick();
        // Waits for a new dialog instance, not just any dialog, so the dismissed first dialog
        // cannot end the wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != card);
        assertEquals("今天已签到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(Arrays.asList("我的钱包", "我的卡包", "我的订单", "送出的礼物", "申请成为车主", "设置"), rows(main));
        Class<?>[] screens = {MyWalletActivity.class, CardActivity.class, OrderActivity.class, GiftActivity.class,
                BindingPhoneActivity.class, SettingActivity.class};
        for (int i = 0; i < screens.length; i++)
            assertEquals(screens[i].getName(), clickRow(main, rows(main).get(i)).getComponent().getClassName());
    }

    /**
     * A user with a phone applies to become an anchor. Real-name certification fails, and after
     * backend approval the certification screen and the Me tab switch to the anchor's view.
     */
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
        // The real-name service answers with an error, and the account stays a non-anchor.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("实名认证服务暂不可用"));
        assertTrue(backend.userJson(me).contains("\"is_anchor\":\"0\""));

        backend.approveAnchor(me);
        // Pausing and resuming makes the screen load its status again, so that it shows the
        // approval.
        cert.pause().resume();
        waitFor(() -> "已通过认证".equals(text(cert.get(), R.id.tv_certify_status)));
        assertFalse(cert.get().findViewById(R.id.btn_certify).isEnabled());
        main.pause().resume();
        // An anchor has eight rows, adding earnings, drive playback and received gifts.
        waitFor(() -> rows(main.get()).size() == 8);
        assertEquals(Arrays.asList("我的收益", "我的钱包", "我的卡包", "我的订单", "开车回看", "收到的礼物", "送出的礼物", "设置"),
                rows(main.get()));
        assertEquals("UID:" + me, text(main.get(), R.id.mine_uuid_tv));
        assertEquals(BackAndSearchDetailActivity.class.getName(), clickRow(main.get(), "开车回看").getComponent().getClassName());

        ToggleButton accept = main.get().findViewById(R.id.mine_label_switch);
        // The accept-car switch shows for the anchor and starts checked.
        assertTrue(accept.isShown() && accept.isChecked());
        accept.performClick();
        // Turning it off is saved on the server as is_accept_car "0".
        waitFor(() -> backend.userJson(me).contains("\"is_accept_car\":\"0\"") && !accept.isChecked());
    }

    /**
     * Returns the view of the contacts fragment whose "PAGE" argument matches. Page 0 is friends,
     * 1 is following and 2 is fans, as the tab titles below show.
     */
    static View page(ContactsActivity contacts, int page) {
        for (Fragment f : contacts.getSupportFragmentManager().getFragments())
            if (f.getArguments().getInt("PAGE") == page) return f.getView();
        throw new AssertionError("no page " + page);
    }

    /**
     * Contacts has three pages, each titling its tab from its own count. The fans list pages by 20
     * and reloads from the first page on pull-down, and a friend row opens that user's profile.
     */
    @Test
    public void contactsPagesRefreshLoadMoreCountTheirTitlesAndOpenProfiles() throws Exception {
        String me = loginAs(null, "小明");
        List<String> fans = new ArrayList<>();
        // 21 users follow the test user. The test user follows back only the first of them, which
        // makes exactly one friend and one followed user.
        for (int i = 0; i < 21; i++) {
            fans.add(backend.createUser(null, "粉丝" + i));
            api(fans.get(i), "POST api/v1/focus", "uid", me);
        }
        api(me, "POST api/v1/focus", "uid", fans.get(0));
        ActivityController<MainActivity> main = openMeTab("小明");
        main.get().findViewById(R.id.mine_fans_btn).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        // The fans button opens contacts on page 2.
        assertEquals(2, open.getIntExtra("page", -1));
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, open).setup().get();
        TabLayout tabs = contacts.findViewById(R.id.tab_contacts);
        // each page's own answer titles its tab, in no set order
        waitFor(() -> "粉丝 21".equals(tabs.getTabAt(2).getText().toString()) && "好友 1".equals(tabs.getTabAt(0).getText().toString())
                && "关注 1".equals(tabs.getTabAt(1).getText().toString()));

        View fansPage = page(contacts, 2);
        RecyclerView list = fansPage.findViewById(R.id.baseRecyclerView);
        // The first page holds 20 fans. Scrolling to the end loads the 21st, and a further scroll
        // reports that there is no more data.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        list.scrollBy(0, 100000);
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        api(backend.createUser(null, "新粉丝"), "POST api/v1/focus", "uid", me);
        pullDown(fansPage.findViewById(R.id.swipeRefresh));
        // Pull-down refresh reloads the first page of 20 and updates the tab to the new total of
        // 22.
        waitFor(() -> list.getAdapter().getItemCount() == 20 && "粉丝 22".equals(tabs.getTabAt(2).getText().toString()));

        RecyclerView friends = page(contacts, 0).findViewById(R.id.baseRecyclerView);
        friends.getChildAt(0).findViewById(R.id.ll_parent).performClick();
        Intent profile = shadowOf(contacts).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), profile.getComponent().getClassName());
        // The only friend is the followed-back first fan.
        assertEquals(fans.get(0), profile.getStringExtra("userId"));

        main.pause().resume();
        // Resuming the main screen reloads the counts: 22 fans, 1 friend, 1 followed.
        waitFor(() -> "22".equals(text(main.get(), R.id.mine_fans_tv)));
        assertEquals("1", text(main.get(), R.id.mine_friends_tv));
        assertEquals("1", text(main.get(), R.id.mine_attention_tv));
    }

    /** Picks a row of the bottom picker that is showing and confirms it. */
    static void pick(int index) {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Sets the wheel to the given row, and clicking the `ll` view confirms it.
        find(picker, NumberPicker.class).setValue(index);
        picker.findViewById(R.id.ll).performClick();
        idle();
    }

    /** Album or camera from the sheet, then the crop screen writes its square; waits for the upload. */
    static void pickPicture(InformationEditActivity edit, int row, int sheetItem, byte[] cropped) throws Exception {
        ShadowActivity.IntentForResult crop = openCrop(edit, row, sheetItem);
        // Acts as the crop screen: the cropped bytes are written to the file its intent names as
        // output, and then RESULT_OK is returned.
        Files.write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), cropped);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The upload starts on the crop result, and the wait lasts until the progress tip reports
        // success.
        waitFor(() -> "上传成功".equals(text(edit, R.id.tv_progressBar_tip)));
    }

    /** Album or camera from the sheet; returns the crop screen that the picture is handed to. */
    static ShadowActivity.IntentForResult openCrop(InformationEditActivity edit, int row, int sheetItem) throws Exception {
        // Clicking the row opens a sheet whose item 1 is the album and item 0 the camera.
        edit.findViewById(row).performClick();
        ListView sheet = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        sheet.performItemClick(sheet.getChildAt(sheetItem), sheetItem, sheetItem);
        // Runs the item click's posted work, so that the start for a result is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult source = shadowOf(edit).getNextStartedActivityForResult();
        Intent picked = new Intent();
        // For the album, a small file stands for the picked photo and is returned as the result
        // data. The camera returns no data and relies on the output URI it was given.
        if (sheetItem == 1) {
            File photo = new File(edit.getCacheDir(), "album.jpg");
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            picked.setData(Uri.fromFile(photo));
        }
        shadowOf(edit).receiveResult(source.intent, Activity.RESULT_OK, picked);
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // The crop takes the picked photo for the album, or the file the camera was asked to
        // write.
        assertEquals(sheetItem == 1 ? picked.getData() : source.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
        return crop;
    }

    /**
     * Reads the whole response from the URL one byte at a time.
     */
    static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b = in.read(); b >= 0; b = in.read()) out.write(b);
            return out.toByteArray();
        }
    }

    @Test
    public void aCropThatFailsIsReported() throws Exception {
        loginAs(null, "小红");
        ActivityController<MainActivity> main = openMeTab("小红");
        // The profile button on the Me tab opens the edit screen.
        main.get().findViewById(R.id.mine_mineInfo_btn).performClick();
        InformationEditActivity edit = Robolectric.buildActivity(InformationEditActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // the crop screen answers with its error code
        shadowOf(edit).receiveResult(openCrop(edit, R.id.rl_edit_avatar, 1).intent, 96, new Intent());
        assertEquals("图片裁剪失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Editing the profile: a picture from the album and one from the camera are uploaded, and the
     * text, picker and label fields are set. Leaving unsaved asks first, and saving reaches the
     * server and the Me tab.
     */
    @Test
    public void editingTheProfileUploadsPicturesSavesEveryFieldAndAsksBeforeLeavingUnsaved() throws Exception {
        String me = loginAs(null, "小红");
        // The camera item is used for the screenshot, so camera permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MainActivity> main = openMeTab("小红");
        main.get().findViewById(R.id.mine_mineInfo_btn).performClick();
        InformationEditActivity edit = Robolectric.buildActivity(InformationEditActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        pickPicture(edit, R.id.rl_edit_avatar, 1, "头像".getBytes(StandardCharsets.UTF_8));
        pickPicture(edit, R.id.rl_edit_printScreen, 0, "截图".getBytes(StandardCharsets.UTF_8));

        edit.findViewById(R.id.rl_edit_nickname).performClick();
        EditNicknameActivity nick = Robolectric.buildActivity(EditNicknameActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        ((EditText) nick.findViewById(R.id.et_nick)).setText("小红红");
        nick.findViewById(R.id.layout_right).performClick();
        edit.findViewById(R.id.rl_edit_game_id).performClick();
        EditGameIdActivity game = Robolectric.buildActivity(EditGameIdActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        ((EditText) game.findViewById(R.id.et_game_id)).setText("RedQueen");
        game.findViewById(R.id.layout_right).performClick();
        edit.findViewById(R.id.rl_edit_city).performClick();
        // Row 1 of the city picker is "上海", and row 2 of the gender picker is "女", which the
        // server stores as gender "2".
        pick(1);
        edit.findViewById(R.id.rl_edit_sex).performClick();
        pick(2);
        assertEquals(Arrays.asList("小红红", "RedQueen", "上海", "女"), Arrays.asList(text(edit, R.id.tv_nickname),
                text(edit, R.id.tv_game_id), text(edit, R.id.tv_home), text(edit, R.id.edit_gender)));

        edit.findViewById(R.id.rl_edit_game_label).performClick();
        CarLabelActivity labels = Robolectric.buildActivity(CarLabelActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        ViewGroup ring = labels.findViewById(R.id.car_label_rl);
        // More than eight children means the label choices have loaded into the ring.
        waitFor(() -> ring.getChildCount() > 8);
        for (String label : new String[]{"搞笑", "刚枪", "话痨", "萌新"})
            for (int i = 0; i < ring.getChildCount(); i++)
                if (ring.getChildAt(i) instanceof TextView && label.equals(((TextView) ring.getChildAt(i)).getText().toString()))
                    ring.getChildAt(i).performClick();
        // Four labels are clicked but at most three can be chosen, so the fourth is refused with a
        // toast.
        assertEquals("最多能选取3个标签", ShadowToast.getTextOfLatestToast());
        labels.onBackPressed();
        // Going back carries the three chosen labels to the edit screen.
        assertEquals(3, ((ViewGroup) edit.findViewById(R.id.ll_edit_game_label)).getChildCount());

        edit.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否放弃未保存的修改？", shadowOf(ask).getMessage().toString());
        // The negative button keeps the screen and its unsaved edits.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.layout_right).performClick();
        waitFor(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        User saved = GsonHelper.getInstance().fromJson(backend.userJson(me), User.class);
        // The uploaded avatar at the saved URL holds exactly the bytes the crop wrote.
        assertEquals("头像", new String(download(saved.getAvatar()), StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("小红红", "2", "上海"), Arrays.asList(saved.getNickName(), saved.getGender(), saved.getCity()));
        main.pause().resume();
        waitFor(() -> "小红红".equals(text(main.get(), R.id.mine_nickName_tv)));
        assertEquals(3, ((ViewGroup) main.get().findViewById(R.id.labelList_ll)).getChildCount());
        String info = api(me, "GET api/v1/user/info", "uid", me).toString();
        assertTrue(info, info.contains("\"player_name\":\"RedQueen\"") && info.contains("\"name\":\"刚枪\""));
        // Pulls the screenshot URL out of the user info JSON with a regex and checks that the file
        // holds the camera crop's bytes.
        assertEquals("截图", new String(download(info.replaceAll(".*\"game_screen\":\"([^\"]+)\".*", "$1")), StandardCharsets.UTF_8));
    }

    /** The rider buys bananas, then takes one-hour drives with the anchor and rates each. */
    static void ride(String anchor, String rider, int drives) throws Exception {
        // Each drive: the anchor opens a 60-minute car and the rider gets on. Driving starts, the
        // backend clock moves on one hour, and the rider rates the order read from the comment
        // endpoint with 5 stars. Eleven drives, for example, give 11 hours, 11 drives and a 5.0
        // score.
        buy(rider, "p4");
        for (int i = 0; i < drives; i++) {
            api(anchor, "POST api/v1/car/create", "position", "2", "intro", "上分", "game_duration", "60");
            api(rider, "POST api/v1/player/car/geton", "anchor_id", anchor);
            api(anchor, "POST api/v1/car/driving");
            backend.advanceTime(3600);
            // The regex keeps only the id of the rider's pending order from the comment answer.
            String order = api(rider, "GET api/v1/car/comment").toString().replaceAll(".*\"player_order\":\\{\"id\":\"([^\"]+)\".*", "$1");
            api(rider, "POST api/v1/player/order/comment", "order_id", order, "star", "5", "content", "车技好" + i);
        }
    }

    /**
     * Records each FocusEvent posted on the default EventBus while it is registered.
     */
    public static class FocusEvents {
        final List<FocusEvent> seen = new ArrayList<>();

        @Subscribe
        public void on(FocusEvent e) {
            seen.add(e);
        }
    }

    /**
     * Same as clickRow, but on the rows of another user's profile.
     */
    static Intent clickDetailRow(DetailActivity d, String title) {
        RecyclerView rv = d.findViewById(R.id.rv_detail);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (title.equals(((TextView) rv.getChildAt(i).findViewById(R.id.mine_labelName_tv)).getText().toString()))
                rv.getChildAt(i).findViewById(R.id.mine_item_btn).performClick();
        return shadowOf(d).getNextStartedActivity();
    }

    /**
     * Another user's profile shows the anchor's drive totals. Following and unfollowing each post
     * a FocusEvent, and message, live room and row clicks open their screens with this user's id.
     * Drive records page by 10, and a record opens the rider's profile.
     */
    @Test
    public void anotherUsersProfileFollowsMessagesOpensRoomRowsAndPagedDriveRecords() throws Exception {
        String anchor = anchor("13900000009", "车神"), rider = backend.createUser("13900000008", "乘客");
        ride(anchor, rider, 11);
        backend.setStreaming(anchor, true);
        String me = loginAs(null, "小明");
        MainActivity main = openMeTab("小明").get();
        Bundle args = new Bundle();
        args.putString("userId", anchor);
        UiRouter.getInstance().openUri(main, "pubg://detail", args);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // An anchor's profile has four rows.
        waitFor(() -> "车神".equals(text(detail, R.id.detail_nickName_tv)) && ((RecyclerView) detail.findViewById(R.id.rv_detail)).getChildCount() == 4);
        assertEquals(Arrays.asList("开车时长: 11小时", "开车数: 11次", "评价: 5.0", "+ 关注"), Arrays.asList(text(detail, R.id.detail_takeBusDuration_tv),
                text(detail, R.id.detail_takeBusTime_tv), text(detail, R.id.detail_score_tv), text(detail, R.id.detail_attention)));

        FocusEvents events = new FocusEvents();
        EventBus.getDefault().register(events);
        detail.findViewById(R.id.detail_attention).performClick();
        waitFor(() -> "已关注".equals(text(detail, R.id.detail_attention)));
        assertTrue(api(anchor, "GET api/v1/focus/fans", "ts", "0").toString().contains("\"user_id\":\"" + me + "\""));
        // The follow also updates the logged-in user's own follow count.
        assertEquals("1", AppApplication.getLoginUser().getFocus_num());
        idle();
        detail.findViewById(R.id.detail_attention).performClick();
        // The wait lasts until the follow and the unfollow have both posted a FocusEvent.
        waitFor(() -> "+ 关注".equals(text(detail, R.id.detail_attention)) && events.seen.size() == 2);
        EventBus.getDefault().unregister(events);

        detail.findViewById(R.id.tv_message).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(anchor, chat.getStringExtra("account"));
        idle();
        detail.findViewById(R.id.ll_driving).performClick();
        Intent room = shadowOf(detail).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        // The room id is 900000 plus the numeric user id: for user id "12", it would be "900012".
        assertEquals(String.valueOf(900000 + Integer.parseInt(anchor)), room.getStringExtra("roomid"));
        assertEquals(1, clickDetailRow(detail, "收到的礼物").getIntExtra("PAGE_TYPE", -1));
        assertEquals(anchor, clickDetailRow(detail, "回看").getStringExtra("USER_ID"));
        assertEquals(anchor, clickDetailRow(detail, "投诉").getStringExtra("transaction_id"));

        idle();
        detail.findViewById(R.id.ll_record).performClick();
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView list = records.findViewById(R.id.record_rv);
        // The first page holds 10 of the 11 records. The next scroll loads the last one, and a
        // further scroll reports no more data.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.scrollBy(0, 100000);
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        list.scrollToPosition(0);
        idle();
        // Opening a record shows the profile of the rider of that drive.
        list.getChildAt(0).performClick();
        assertEquals(rider, shadowOf(records).getNextStartedActivity().getStringExtra("userId"));
    }
}
