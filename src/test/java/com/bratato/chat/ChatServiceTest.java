/*
 * Robolectric tests of the chat component through its ChatService, run against LocalImServer,
 * whose accounts, messages and pushes the tests set up directly. setUp creates two accounts and
 * starts the component the way the app does. It records what the service reports in shared lists:
 * unread counts, custom notification contents, login statuses and login results. Each test logs in
 * through login(), which drains the main looper so callbacks have landed before the asserts.
 * tearDown stops the component again.
 */
package com.bratato.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratato.chat.applike.ChatAppLike;
import com.bratato.chat.im.activity.ChatActivity;
import com.bratato.common.views.RoundDrawable;
import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.componentservice.chat.ChatService;
import com.bratato.componentservice.chat.attachment.CustomAttachParser;
import com.bratato.componentservice.chat.attachment.LiveRoomAttachment;
import com.bratato.componentservice.chat.attachment.RawJsonAttachment;
import com.bratato.componentservice.chat.callback.CommonCallBack;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the observers passed in setUp and login, in arrival order; tests read the last
     * entry as the current value.
     */
    private final List<Integer> unread = new ArrayList<>();
    private final List<String> pushes = new ArrayList<>();
    private final List<StatusCode> statuses = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    private ChatService service;

    @Before
    public void setUp() {
        // Reset first so accounts and messages from an earlier test cannot leak in. Account 1002
        // also gets the display name that the chat title and the recent list show.
        LocalImServer.reset();
        LocalImServer.registerAccount("1001", "t1");
        LocalImServer.registerAccount("1002", "t2");
        LocalImServer.putUserInfo("1002", "小红", null);
        // as the app starts: ChatAppLike registers the service, then init without a stored login
        new ChatAppLike().onCreate();
        service = ServiceRegistry.getInstance().getService(ChatService.class.getSimpleName());
        // unread::add records each unread total the service reports, and the Observer records the
        // content of each custom notification.
        service.init(app, "", "", 0, FragmentActivity.class, unread::add, new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification notification) {
                pushes.add(notification.getContent());
            }
        });
    }

    @After
    public void tearDown() {
        new ChatAppLike().onStop();
    }

    @Test
    public void logsInAndOutWithoutLoggingBackIn() {
        // A wrong token fails and leaves the client unlogged. results is indexed by call order, so
        // the good login's result sits at index 1.
        login("1001", "wrong");
        assertEquals("failed", results.get(0));
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());

        login("1001", "t1");
        assertEquals("success", results.get(1));
        assertEquals(StatusCode.LOGINED, statuses.get(statuses.size() - 1));

        // The size is taken before logout so the last assert can show that logout added no status
        // at all.
        int heard = statuses.size();
        service.logout();
        idle();
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        // no UNLOGIN reaches the app's observer, which would log straight back in
        assertEquals(heard, statuses.size());
    }

    @Test
    public void customNotificationsReachTheInitObserver() {
        login("1001", "t1");
        LocalImServer.pushCustomNotification("admin", "1001", "{\"msg\":\"a\"}");
        idle();
        // The observer stores the raw content string, so the list prints it unchanged.
        assertEquals("[{\"msg\":\"a\"}]", pushes.toString());

        // pushed while logged out: delivered once after the next login
        service.logout();
        LocalImServer.pushCustomNotification("admin", "1001", "{\"msg\":\"b\"}");
        idle();
        login("1001", "t1");
        // b appears exactly once and after a, so the push sent while offline is neither lost nor
        // doubled by the new login.
        assertEquals("[{\"msg\":\"a\"}, {\"msg\":\"b\"}]", pushes.toString());
    }

    @Test
    public void chatsOneToOneWithProfileShown() throws Exception {
        login("1001", "t1");
        File avatar = new File(app.getCacheDir(), "me.png");
        // A real 60x60 PNG file gives the avatar loader something to decode.
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", avatar);
        service.updateUserInfo("小明", avatar.getPath(), 1, 0);
        idle();

        Bundle bundle = new Bundle();
        bundle.putString("account", "1002");
        assertTrue(UiRouter.getInstance().openUri(app, "chat://p2p", bundle));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // openUri was given the Application context, which has no task, and the test requires the
        // router to add NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity chat = controller.get();
        idle();
        // The title comes from the profile stored for 1002 in setUp.
        assertEquals("小红", text(chat.findViewById(com.bratato.component.basiclib.R.id.title_bar_title)));

        ((EditText) chat.findViewById(R.id.chat_input)).setText("你好");
        chat.findViewById(R.id.chat_send).performClick();
        idle();
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.chat_message_list);
        View mine = row(list, 0);
        assertEquals("小明", text(mine.findViewById(R.id.chat_msg_name)));
        assertEquals("你好", text(mine.findViewById(R.id.chat_msg_content)));
        // The sent text must also reach the server's 1002-1001 conversation, not only the local
        // list.
        assertEquals("你好", LocalImServer.p2pMessages("1002", "1001").get(0).getContent());
        ImageView avatarView = (ImageView) mine.findViewById(R.id.chat_msg_avatar);
        // The avatar is not ready after a single idle, so the loop sleeps and drains the looper up
        // to 100 times, about five seconds, until a RoundDrawable is set.
        for (int i = 0; !(avatarView.getDrawable() instanceof RoundDrawable); i++) {
            assertTrue("avatar not shown", i < 100);
            Thread.sleep(50);
            idle();
        }

        // away from the screen, the peer's message is shown and counted unread until read
        controller.pause();
        LocalImServer.receiveText("1002", "1001", "在吗");
        idle();
        assertEquals("在吗", text(row(list, 1).findViewById(R.id.chat_msg_content)));
        assertEquals(1, NIMClient.getService(MsgService.class).getTotalUnreadCount());
        controller.resume();
        // Resuming alone, with no further idle, brings the count back to 0.
        assertEquals(0, NIMClient.getService(MsgService.class).getTotalUnreadCount());
    }

    @Test
    public void recentContactsListConversationsAndOpenThem() {
        login("1001", "t1");
        LocalImServer.receiveText("1002", "1001", "晚上开黑");
        idle();
        // A plain FragmentActivity hosts the list, so the fragment is tested without the app's own
        // screens.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = service.getChatListFragment();
        // commitNow attaches the fragment synchronously, so its view exists for the asserts below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        assertEquals(Integer.valueOf(1), unread.get(unread.size() - 1));

        LocalImServer.receiveText("1002", "1001", "来不来");
        idle();
        // The fragment's root view is the RecyclerView itself.
        RecyclerView list = (RecyclerView) fragment.getView();
        View item = row(list, 0);
        assertEquals("小红", text(item.findViewById(R.id.recent_name)));
        assertEquals("来不来", text(item.findViewById(R.id.recent_content)));
        // Two messages from 1002 give one conversation row that shows the latest text and an
        // unread badge of 2, and the observer's last total matches it.
        assertEquals("2", text(item.findViewById(R.id.recent_unread)));
        assertEquals(Integer.valueOf(2), unread.get(unread.size() - 1));

        item.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // Tapping the row opens the chat with that peer, passed as the account extra.
        assertEquals("1002", intent.getStringExtra("account"));
    }

    @Test
    public void customAttachmentsArriveRebuilt() {
        login("1001", "t1");
        final List<ChatRoomMessage> received = new ArrayList<>();
        NIMClient.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData("room1"));
        // The observer is registered before the messages are pushed, so both land in received in
        // push order.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(received::addAll, true);
        JSONObject data = new JSONObject();
        data.put("gift_info", "{\"gift_id\":\"3\"}");
        // Type 102 must come back as a LiveRoomAttachment that keeps its type and gift_info
        // string; type 7 is expected to arrive as a RawJsonAttachment instead.
        LocalImServer.chatRoomCustom("room1", "anchor", CustomAttachParser.packData(102, data));
        LocalImServer.chatRoomCustom("room1", "anchor", CustomAttachParser.packData(7, data));
        idle();
        LiveRoomAttachment gift = (LiveRoomAttachment) received.get(0).getAttachment();
        assertEquals(102, gift.getType());
        assertEquals("{\"gift_id\":\"3\"}", gift.getGiftInfo());
        assertTrue(received.get(1).getAttachment() instanceof RawJsonAttachment);
    }

    private void login(String account, String token) {
        service.login(app, account, token, new CommonCallBack() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailed() {
                results.add("failed");
            }
        }, statuses::add);
        // Draining the looper here means results and statuses already hold this login's callbacks
        // when login() returns.
        idle();
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 480x800 makes the RecyclerView bind its visible rows;
        // without this, findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted callbacks and UI updates happen
        // before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
