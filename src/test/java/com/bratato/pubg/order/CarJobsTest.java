/*
 * Plays the car (fleet) feature end to end under Robolectric, from both the rider's and the
 * anchor's side. Each test first builds its world through the static backend and the api calls:
 * accounts with bananas, cars, orders, boardings, drives. It then signs one user in, builds the
 * activities the app asks for, clicks their views and checks screen texts, dialogs and toasts. It
 * also reads the backend back (car info, comments, gold) to prove what the clicks did. The helpers
 * at the end wrap the endpoint sequences the tests repeat, and every test uses its own phone
 * numbers so their accounts never collide.
 */
package com.bratato.pubg.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.content.ClipboardManager;
import android.net.Uri;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.model.User;
import com.bratato.common.util.GsonHelper;
import com.bratato.live.activity.LiveActivity;
import com.bratato.pubg.AppTestCase;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.MainActivity;
import com.bratato.pubg.activity.OrderCompleteActivity;
import com.bratato.pubg.activity.PaymentOrderActivity;
import com.bratato.pubg.message.eventbus.MessageEvent;
import com.bratato.pubg.order.activity.AnchorGetRequestActivity;
import com.bratato.pubg.order.activity.GameOrderDialogActivity;
import com.bratato.pubg.order.activity.OrderMakeActivity;
import com.bratato.pubg.order.activity.OrderWatingActivity;
import com.bratato.pubg.order.activity.OrderWatingPlayerActivity;
import com.bratato.pubg.order.activity.SelectOrderActivity;
import com.bratato.pubg.order.Fragment.ChatRoomFragment;
import com.bratato.pubg.order.dialog.OrderShowImageDialog;
import com.bratato.pubg.order.dialog.OrderUserInfoDialog;
import com.bratato.pubg.personal.ui.activity.CarLabelActivity;
import com.google.gson.JsonObject;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Cars, the rider's and the anchor's side, from the app's start behind the login. */
public class CarJobsTest extends AppTestCase {

    /**
     * The rider boards an open four-seat car from the car list, pays, waits in the car, leaves
     * once it has been driven and rates it.
     */
    @Test
    public void riderBrowsesCarsBoardsASeatPaysAndWaitsInTheCar() throws Exception {
        String anchor = anchor("13800000001", "老司机");
        // Arguments are seats, minutes, intro and live: four seats, 120 minutes, not live.
        car(anchor, "4", "120", "上分车队", "0");
        String rider = rich("13900000002", "乘客");
        signIn(rider);

        // Page 1 of the main pager holds the car list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp_main_pager_fragment)).setCurrentItem(1);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The list fills asynchronously, so the test waits until the first row is bound, which is
        // when its board button exists.
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_aboard) != null);
        View row = list.getChildAt(0);
        assertEquals("上分车队", text(row, R.id.tv_fleet_title));
        // The anchor's own seat counts as taken, so a new four-seat car reads 1 of 4.
        assertEquals("1/4", text(row, R.id.tv_num));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_chartered_bus).getVisibility());

        row.findViewById(R.id.tv_aboard).performClick();
        // Robolectric only records the started intent, so the payment screen is built by hand from
        // it.
        Intent pay = started(PaymentOrderActivity.class);
        PaymentOrderActivity payment = Robolectric.buildActivity(PaymentOrderActivity.class, pay).setup().get();
        assertEquals("30香蕉", text(payment.getWindow().getDecorView(), R.id.tv_order_money));
        payment.findViewById(R.id.tv_pay).performClick();
        Intent wait = started(OrderWatingPlayerActivity.class);
        // The waiting room learns whose car it is from the ownerID extra.
        assertEquals(anchor, wait.getStringExtra("ownerID"));

        OrderWatingPlayerActivity room = Robolectric.buildActivity(OrderWatingPlayerActivity.class, wait).setup().get();
        View screen = room.getWindow().getDecorView();
        RecyclerView seats = room.findViewById(R.id.rcl_player);
        // All four seats are drawn, and seat 1 holds a player view.
        waitFor(() -> seats.getChildCount() == 4 && seats.getChildAt(1).findViewById(R.id.tv_player_name) != null);
        assertEquals("老司机", text(seats.getChildAt(0), R.id.tv_player_name));
        assertEquals("乘客", text(seats.getChildAt(1), R.id.tv_player_name));
        assertEquals("开车等候区", text(screen, R.id.title_bar_title));

        // Within ten minutes of boarding, leaving only gives the rule.
        seats.getChildAt(1).findViewById(R.id.cb_out).performClick();
        // Only the opening of the rule text is compared.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("您的队友正火速赶来支援，若"));

        // The anchor drives (the room hears 113); two hours later the drive ends (112) and the rider rates it.
        api(anchor, "POST api/v1/car/driving");
        // The title change is the room's visible reaction to the drive starting.
        waitFor(() -> "开车中".equals(text(screen, R.id.title_bar_title)));
        // 7200 seconds is the car's 120 minutes, so the drive runs out.
        backend.advanceTime(7200);
        OrderCompleteActivity done = open(OrderCompleteActivity.class);
        // The waiting room closes itself when the rating screen opens.
        assertTrue(room.isFinishing());
        assertEquals("老司机", text(done.getWindow().getDecorView(), R.id.tv_nick));
        // Four stars here is the "4" read back from the backend below.
        done.findViewById(R.id.star_four).performClick();
        // Lets the star click settle before the comment is typed.
        idle();
        ((EditText) done.findViewById(R.id.et_evaluate)).setText("车技很稳");
        done.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "评价完成".equals(ShadowToast.getTextOfLatestToast()));
        // The new comment is the first entry on the first page of the anchor's comments.
        JsonObject comment = api(anchor, "GET api/v1/anchor/order/comments", "anchor_id", anchor, "page", "1", "size", "10")
                .getAsJsonObject("data").getAsJsonArray("order_comments").get(0).getAsJsonObject();
        assertEquals("4", comment.get("star").getAsString());
        assertEquals("车技很稳", comment.get("content").getAsString());
    }

    /**
     * The anchor sets up a car with a label and the live option, filters the open orders by
     * gender, offers the car to one player, then breaks the car up.
     */
    @Test
    public void anchorCreatesACarWithLabelAndLiveCheckThenPicksAnOrderByGender() throws Exception {
        String anchor = anchor("13800000003", "车王");
        String him = rich("13900000004", "小明"), her = rich("13900000005", "小红");
        // Only she gets gender "2", and the gender filter later tells the two orders apart.
        api(her, "POST api/v1/user/info/edit", "nick_name", "小红", "gender", "2");
        // An empty anchor makes these open orders: four seats, 60 minutes, already paid.
        order(him, "4", "60", "");
        String herOrder = order(her, "4", "60", "");
        signIn(anchor);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_main_pager_fragment);
        // The drive button is pressed only once the logged-in user is known.
        waitFor(() -> BaseApplication.getLoginUserInfo() != null);
        pager.setCurrentItem(1);
        main.findViewById(R.id.iv_drive_car).performClick();
        OrderMakeActivity make = open(OrderMakeActivity.class);
        View form = make.getWindow().getDecorView();
        // A push name longer than five characters shows the form's stream data has arrived.
        waitFor(() -> text(form, R.id.tv_push_name).length() > 5);
        // The room number is 900000 plus the numeric user id; an anchor id of 7 would read
        // 房间号：900007.
        assertEquals("房间号：" + (900000 + Integer.parseInt(anchor)), text(form, R.id.tv_room_id));
        make.findViewById(R.id.tv_copy_url).performClick();
        ClipboardManager clip = (ClipboardManager) make.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the stream address on the clipboard.
        assertEquals("rtmp://127.0.0.1/live", clip.getText().toString());

        // Not streaming: "live" is refused and asked again; once the room streams it can be ticked.
        CheckBox live = make.findViewById(R.id.cb_living);
        // With no stream the tick is undone and a dialog explains why.
        live.performClick();
        assertFalse(live.isChecked());
        assertEquals("您还没有开通直播，暂时无法直播开车", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Setting the stream lets the live option be ticked.
        backend.setStreaming(anchor, true);
        // The click is repeated on every poll until the tick sticks, as the form may only see the
        // stream on a later check.
        waitFor(() -> {
            if (!live.isChecked()) live.performClick();
            return live.isChecked();
        });

        // Four seats and two hours.
        make.findViewById(R.id.cb_game_four).performClick();
        make.findViewById(R.id.cb_time_two).performClick();
        ((EditText) make.findViewById(R.id.et_order_desc)).setText("四排娱乐车");
        make.findViewById(R.id.tv_go_select).performClick();
        // Without a label the form refuses to go on.
        assertEquals("请添加标签", ShadowToast.getTextOfLatestToast());
        // The label picked at index 1 shows up as the first child of the label row.
        pickCarLabel(make, 1);
        assertEquals("娱乐车", ((TextView) ((ViewGroup) make.findViewById(R.id.fv_label)).getChildAt(0)).getText().toString());

        make.findViewById(R.id.tv_go_select).performClick();
        SelectOrderActivity select = open(SelectOrderActivity.class);
        // The form closes once the order picker opens.
        assertTrue(make.isFinishing());
        RecyclerView orders = select.findViewById(R.id.rcl_order);
        // Both paid open orders are listed.
        waitFor(() -> orders.getChildCount() == 2);
        // The right title button opens a sheet; item 2 narrows the list to one order, which the
        // steps below show is hers.
        select.findViewById(R.id.layout_right).performClick();
        ListView sheet = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        shadowOf(sheet).performItemClick(2);
        waitFor(() -> orders.getChildCount() == 1);
        // Offering the car to that order opens the anchor's waiting room.
        orders.getChildAt(0).findViewById(R.id.tv_select_order).performClick();
        Intent waiting = started(OrderWatingActivity.class);

        // The player heard the offer: taking it puts her in the car, and the IM (1052) refreshes the room.
        OrderWatingActivity room = Robolectric.buildActivity(OrderWatingActivity.class, waiting).setup().get();
        RecyclerView seats = room.findViewById(R.id.rcl_player);
        // Seat 1 shows the select placeholder until a player takes it.
        waitFor(() -> seats.getChildCount() == 4 && seats.getChildAt(1).findViewById(R.id.ll_go_select) != null);
        settle(); // the room asks twice (create, resume): a late first answer would undo the refresh below
        // She accepts through the API, as the player's app would.
        api(her, "POST api/v1/car/choice", "order_id", herOrder, "anchor_id", anchor, "oper", "yes");
        // Seat 1 is rebound with her name once the room refreshes.
        waitFor(() -> seats.getChildAt(1).findViewById(R.id.tv_player_name) != null);
        assertEquals("小红", text(seats.getChildAt(1), R.id.tv_player_name));

        // Breaking up the waiting car is confirmed and refunds the player.
        room.findViewById(R.id.layout_left).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要解散车队吗？", shadowOf(confirm).getMessage());
        // Confirming the break-up closes the room.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(room::isFinishing);
        // 1980 means her whole order payment came back.
        assertEquals(1980, gold(her), 0);
    }

    /**
     * The anchor returns to a waiting car, follows the rider, chats, drives, accepts an extension
     * and, after the drive, continues into a new car.
     */
    @Test
    public void anchorBackInTheCarChatsFollowsDrivesAndAfterTheDriveCanContinue() throws Exception {
        String anchor = anchor("13800000006", "大司机");
        // Two seats, 60 minutes, not live.
        car(anchor, "2", "60", "双排上分", "0");
        String rider = rich("13900000007", "阿飞");
        // Game id and picture feed the rider's card and the screenshot checked below.
        api(rider, "POST api/v1/user/info/edit", "nick_name", "阿飞", "game_id", "feifei", "img", "http://127.0.0.1/x.png");
        // The rider is already aboard before the anchor signs in.
        api(rider, "POST api/v1/player/car/geton", "anchor_id", anchor, "discount_card_id", "0");
        signIn(anchor);

        // Opening the app reopens the anchor's waiting room.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The controller is kept so the room can be paused and resumed later.
        ActivityController<OrderWatingActivity> roomController = Robolectric.buildActivity(OrderWatingActivity.class, started(OrderWatingActivity.class)).setup();
        OrderWatingActivity room = roomController.get();
        View screen = room.getWindow().getDecorView();
        RecyclerView seats = room.findViewById(R.id.rcl_player);
        // Waits until both seats are drawn and the rider's follow button exists.
        waitFor(() -> seats.getChildCount() == 2 && seats.getChildAt(1).findViewById(R.id.cb_focus) != null);
        assertEquals("开车等候区", text(screen, R.id.title_bar_title));
        assertEquals("阿飞", text(seats.getChildAt(1), R.id.tv_player_name));

        // Follow the rider; his card shows his game id and opens his screenshot.
        seats.getChildAt(1).findViewById(R.id.cb_focus).performClick();
        // The follow button's text turns to 已关注 once the follow succeeds.
        waitFor(() -> "已关注".equals(text(seats.getChildAt(1), R.id.cb_focus)));
        seats.getChildAt(1).findViewById(R.id.iv_player).performClick();
        idle();
        // The card is found under the empty tag it is shown with.
        OrderUserInfoDialog card = (OrderUserInfoDialog) room.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(text(card.getView(), R.id.tv_game_id).contains("feifei"));
        card.getView().findViewById(R.id.iv_prt).performClick();
        idle();
        // The screenshot opens as an image dialog tagged with the activity's name.
        assertTrue(room.getSupportFragmentManager().findFragmentByTag("OrderWatingActivity") instanceof OrderShowImageDialog);

        // The car's chat room: the rider's text arrives, the anchor's goes out.
        String imId = api(rider, "POST api/v1/car/info", "anchor", anchor).getAsJsonObject("data").getAsJsonObject("car").get("im_id").getAsString();
        // The chat list of the car's chat room; the room id comes from the car info above.
        RecyclerView chat = room.findViewById(R.id.rcl_chat);
        // Injects the rider's message as the IM server would deliver it.
        LocalImServer.chatRoomText(imId, rider, "阿飞", "", "主播带我飞");
        waitFor(() -> chat.getChildCount() == 1);
        // Incoming lines read as nickname, a full-width colon, then the text.
        assertEquals("阿飞：主播带我飞", text(chat.getChildAt(0), R.id.msg_text_content));
        room.findViewById(R.id.tv_chat_msg).performClick();
        ((ChatRoomFragment) room.getSupportFragmentManager().findFragmentById(R.id.fl_content)).onSoftKeyboardOpened(600);
        idleFor(100);
        EditText input = room.findViewById(R.id.et_chat_msg_true);
        // The input must hold focus in the view and in the activity's shadow before Enter sends.
        assertTrue(input.requestFocus());
        shadowOf(room).setCurrentFocus(input);
        input.setText("马上开车");
        // Enter's key-up sends the text, which becomes the last entry of the room's history.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> chat.getChildCount() == 2);
        assertEquals("马上开车", LocalImServer.chatRoomHistory(imId).get(LocalImServer.chatRoomHistory(imId).size() - 1).getContent());
        // An empty temp file stands for the picked picture.
        File shot = File.createTempFile("shot", ".png");
        room.findViewById(R.id.iv_chat_send_img).performClick();
        Intent pickImage = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickImage.getAction());
        // Answers the pick intent with the file's uri, which sends an image message.
        shadowOf(room).receiveResult(pickImage, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        waitFor(() -> chat.getChildCount() == 3);
        assertEquals(MsgTypeEnum.image, LocalImServer.chatRoomHistory(imId).get(LocalImServer.chatRoomHistory(imId).size() - 1).getMsgType());

        // Start driving (confirmed); the room hears 113 and shows the drive.
        room.findViewById(R.id.layout_right).performClick();
        // Starting the drive asks for confirmation first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "开车中".equals(text(screen, R.id.title_bar_title)));
        // While driving, the right button only toasts that the game is not over.
        room.findViewById(R.id.layout_right).performClick();
        assertEquals("游戏尚未结束", ShadowToast.getTextOfLatestToast());
        // The anchor cannot leave with Back during a drive.
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("主播暂时不能退出", ShadowToast.getTextOfLatestToast());

        // The rider asks to go on an hour and pays; back in the room the anchor accepts.
        api(rider, "POST api/v1/car/needcar", "oper", "yes");
        // The rider asks for 60 more minutes, which creates a new player order, and pays it.
        String extra = api(rider, "POST api/v1/car/driving/continue", "game_duration", "60")
                .getAsJsonObject("data").getAsJsonObject("player_order").get("id").getAsString();
        api(rider, "POST api/v1/player/order/pay", "order_id", extra, "discount_card_id", "");
        // Pausing and resuming makes the room check again and open the request dialog.
        roomController.pause().resume();
        GameOrderDialogActivity ask = open(GameOrderDialogActivity.class);
        assertEquals("阿飞申请继续开车60分钟", text(ask.getWindow().getDecorView(), R.id.tv_content));
        ask.findViewById(R.id.tv_confirm).performClick();
        assertTrue(ask.isFinishing());

        // Two hours on: 112 finishes the drive, "完成" offers to continue, which opens a new car.
        waitFor(() -> "120".equals(api(rider, "POST api/v1/car/info", "anchor", anchor).getAsJsonObject("data")
                .getAsJsonObject("car").get("duration").getAsString()));
        // 7200 seconds covers the full 120 minutes.
        backend.advanceTime(7200);
        // The right button is pressed on each poll until the v7 dialog appears, as the drive may
        // not have ended yet.
        room.findViewById(R.id.layout_right).performClick();
        waitFor(() -> {
            if (!(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog)) room.findViewById(R.id.layout_right).performClick();
            return ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog;
        });
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming opens a new car form and closes the room.
        started(OrderMakeActivity.class);
        assertTrue(room.isFinishing());
    }

    /**
     * The rider returns to a car already driving, is asked to continue near the end, pays for two
     * more hours, and the anchor accepts.
     */
    @Test
    public void riderBackInTheCarIsAskedToContinuePicksHoursPaysAndTheAnchorAccepts() throws Exception {
        String anchor = anchor("13800000008", "夜车");
        // This car is live ("1").
        car(anchor, "2", "60", "夜猫车", "1");
        String rider = rich("13900000009", "夜猫");
        api(rider, "POST api/v1/player/car/geton", "anchor_id", anchor, "discount_card_id", "0");
        // The drive starts before the rider signs in, so the room opens while driving.
        api(anchor, "POST api/v1/car/driving");
        signIn(rider);

        // Opening the app reopens the rider's waiting room.
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<OrderWatingPlayerActivity> room =
                Robolectric.buildActivity(OrderWatingPlayerActivity.class, started(OrderWatingPlayerActivity.class)).setup();
        View screen = room.get().getWindow().getDecorView();
        waitFor(() -> "开车中".equals(text(screen, R.id.title_bar_title)));
        // While driving the left title offers 进入房间.
        assertEquals("进入房间", text(screen, R.id.title_bar_left_text));
        room.get().findViewById(R.id.layout_left).performClick();
        // It opens the live room, whose id is 900000 plus the anchor's numeric id.
        assertEquals(String.valueOf(900000 + Integer.parseInt(anchor)), started(LiveActivity.class).getStringExtra("roomid"));

        // Five minutes before the end the rider is asked, when he looks at the room again.
        backend.advanceTime(3300);
        // 3300 seconds is 55 of the car's 60 minutes; pause and resume make the room look again.
        room.pause().resume();
        GameOrderDialogActivity ask = open(GameOrderDialogActivity.class);
        assertEquals("本次开车即将结束，是否要继续开车？", text(ask.getWindow().getDecorView(), R.id.tv_content));
        ask.findViewById(R.id.tv_confirm).performClick();
        // Confirming shows the duration and pay panel.
        assertEquals(View.VISIBLE, ask.findViewById(R.id.ll_user_edit).getVisibility());
        ask.findViewById(R.id.cb_time_two).performClick();
        ask.findViewById(R.id.tv_pay).performClick();
        Intent pay = started(PaymentOrderActivity.class);
        // The extra "4" marks this payment as coming from the continue dialog.
        assertEquals("4", pay.getStringExtra("from"));
        PaymentOrderActivity payment = Robolectric.buildActivity(PaymentOrderActivity.class, pay).setup().get();
        assertEquals("2小时", text(payment.getWindow().getDecorView(), R.id.tv_order_duration));
        // Two more hours cost 40 bananas, the same amount subtracted from the balance below.
        assertEquals("40香蕉", text(payment.getWindow().getDecorView(), R.id.tv_order_money));
        payment.findViewById(R.id.tv_pay).performClick();
        // The payment screen closes once the payment is done.
        waitFor(payment::isFinishing);

        // The anchor accepts: the rider's drive goes on two more hours.
        api(anchor, "POST api/v1/car/driving/accept", "user_id", rider, "oper", "yes");
        // An hour on, past the first 60 minutes, the car's status still reads "2".
        backend.advanceTime(3600);
        assertEquals("2", api(anchor, "POST api/v1/car/info", "anchor", anchor).getAsJsonObject("data")
                .getAsJsonObject("car").get("status").getAsString());

        // Leaving while driving is confirmed (no refund) and ends in the rating.
        room.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Leaving while driving warns that nothing is refunded.
        assertEquals("退出后费用不退还哟", shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(OrderCompleteActivity.class);
        assertTrue(room.get().isFinishing());
        // 1980 minus 20 for the seat minus 40 for the two extra hours: nothing came back.
        assertEquals(1980 - 20 - 40, gold(rider), 0);
    }

    /**
     * The rider sits in a waiting car when the anchor breaks it up: the room closes with a toast
     * and the fare is refunded.
     */
    @Test
    public void riderHearsTheAnchorBreakUpTheCarAndIsRefunded() throws Exception {
        String anchor = anchor("13800000018", "散伙");
        car(anchor, "4", "60", "临时车", "0");
        String rider = rich("13900000019", "路人");
        api(rider, "POST api/v1/player/car/geton", "anchor_id", anchor, "discount_card_id", "0");
        signIn(rider);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The room here is the one the main screen opened for the boarded rider.
        OrderWatingPlayerActivity room = open(OrderWatingPlayerActivity.class);
        RecyclerView seats = room.findViewById(R.id.rcl_player);
        waitFor(() -> seats.getChildCount() == 4);

        // The anchor leaving his own car breaks it up.
        api(anchor, "POST api/v1/player/car/exit", "anchor_id", anchor);
        waitFor(room::isFinishing);
        assertEquals("车队已解散", ShadowToast.getTextOfLatestToast());
        // Back to 1980, so the fare was fully refunded.
        assertEquals(1980, gold(rider), 0);
    }

    /**
     * Two ride requests reach the same anchor; the second waits behind the first, the first is
     * refused and refunded, and the second becomes a two-seat car.
     */
    @Test
    public void rideRequestsQueueForTheAnchorWhoRefusesOneAndDrivesTheOther() throws Exception {
        String anchor = anchor("13800000010", "专车");
        String first = rich("13900000011", "甲"), second = rich("13900000012", "乙");
        signIn(anchor);
        Robolectric.buildActivity(MainActivity.class).setup();
        // the main screen's last system message, answered after the requests, would mark them read
        settle();
        // A non-empty anchor makes these requests: two seats, 120 and 60 minutes.
        order(first, "2", "120", anchor);
        order(second, "2", "60", anchor);

        // Each request (IM 1050) opens the dialog or queues in it, and is kept as a system message.
        ActivityController<AnchorGetRequestActivity> asks =
                Robolectric.buildActivity(AnchorGetRequestActivity.class, started(AnchorGetRequestActivity.class)).setup();
        // The second request arrives as a new intent to the same dialog activity, not a second
        // dialog.
        asks.newIntent(started(AnchorGetRequestActivity.class));
        View dialog = asks.get().getWindow().getDecorView();
        // The dialog still shows the first request.
        assertEquals("甲请你开车2小时", text(dialog, R.id.tv_content));
        MessageEvent unread = new MessageEvent();
        // The cached system message is the latest request, the second.
        unread.getDataFromCache();
        assertTrue(unread.isHasSys());
        assertEquals("乙请你开车1小时", unread.getMsgSys().getContent());

        double before = gold(first);
        // Refusing shows the queued request next.
        asks.get().findViewById(R.id.tv_cancel).performClick();
        assertEquals("乙请你开车1小时", text(dialog, R.id.tv_content));
        // The refused 120-minute, two-seat request returns 40 bananas to the first player.
        waitFor(() -> gold(first) == before + 40);
        asks.get().findViewById(R.id.tv_confirm).performClick();
        Intent make = started(OrderMakeActivity.class);
        assertEquals("60", make.getStringExtra("duration"));
        // The form carries the accepted request's minutes and player.
        assertEquals(second, make.getStringExtra("playerID"));

        // The car for the request: two seats and the hour are fixed.
        OrderMakeActivity form = Robolectric.buildActivity(OrderMakeActivity.class, make).setup().get();
        // Two seats and one hour are ticked and cannot be changed.
        assertTrue(((CheckBox) form.findViewById(R.id.cb_game_two)).isChecked());
        assertTrue(((CheckBox) form.findViewById(R.id.cb_time_one)).isChecked());
        assertFalse(form.findViewById(R.id.cb_game_four).isClickable());
        assertFalse(form.findViewById(R.id.cb_time_two).isClickable());
        pickCarLabel(form, 0);
        ((EditText) form.findViewById(R.id.et_order_desc)).setText("专属车队");
        form.findViewById(R.id.tv_go_select).performClick();
        started(OrderWatingActivity.class);
        JsonObject car = api(second, "POST api/v1/car/info", "anchor", anchor).getAsJsonObject("data").getAsJsonObject("car");
        // The created car has the request's two seats and 60 minutes.
        assertEquals("2", car.get("position").getAsString());
        assertEquals("60", car.get("duration").getAsString());
    }

    /**
     * The car list pages ten at a time, shows the newest car first, refuses boarding into a full
     * or departed car, and charters a four-seat car.
     */
    @Test
    public void fleetPagesAndTellsAFullOrDepartedCarAndCharters() throws Exception {
        // Nine filler cars plus the two below make eleven, one more than the first page.
        for (int i = 0; i < 9; i++) car(anchor("1370000000" + i, "车主" + i), "4", "60", "四排车" + i, "0");
        String full = anchor("13800000013", "满员"), gone = anchor("13800000014", "已走");
        car(full, "2", "60", "双排车", "0");
        car(gone, "4", "60", "已走车", "0");
        String rider = rich("13900000015", "包车人");
        signIn(rider);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp_main_pager_fragment)).setCurrentItem(1);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The first page holds ten cars; the last car created comes first.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && list.getChildAt(1) != null);
        assertEquals("已走车", text(list.getChildAt(0), R.id.tv_fleet_title));

        // Meanwhile one car fills up and another leaves: boarding is refused as written.
        api(rich("13900000016", "先到"), "POST api/v1/player/car/geton", "anchor_id", full, "discount_card_id", "0");
        api(rich("13900000017", "早到"), "POST api/v1/player/car/geton", "anchor_id", gone, "discount_card_id", "0");
        // The other car gets a boarder and leaves.
        api(gone, "POST api/v1/car/driving");
        // The list still shows the old state, so the server's refusal is what appears.
        list.getChildAt(1).findViewById(R.id.tv_aboard).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && "车队已满".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content)));
        list.getChildAt(0).findViewById(R.id.tv_aboard).performClick();
        waitFor(() -> "车队已开车".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content)));

        // Chartering a four-seat car costs three seats.
        list.getChildAt(2).findViewById(R.id.tv_chartered_bus).performClick();
        // Chartering opens the payment screen directly.
        PaymentOrderActivity pay = open(PaymentOrderActivity.class);
        assertEquals("45香蕉（包车）", text(pay.getWindow().getDecorView(), R.id.tv_order_money));
        pay.findViewById(R.id.tv_pay).performClick();
        // Paying puts the charterer into the car's waiting room.
        started(OrderWatingPlayerActivity.class);

        // The next pages follow until there are no more.
        waitFor(() -> {
            if (!"没有更多数据了~".equals(ShadowToast.getTextOfLatestToast())) list.scrollBy(0, 10000);
            return "没有更多数据了~".equals(ShadowToast.getTextOfLatestToast());
        });
        // The eleventh car arrived on the next page.
        assertTrue(list.getAdapter().getItemCount() > 10);
    }

    // ---- helpers: the other account plays through the backend's endpoints ----

    /** A user who bought 1980 bananas (the provider's paid notice comes from the test). */
    static String rich(String phone, String nick) throws Exception {
        // The new user's id is the value every other call uses for that account.
        String id = backend.createUser(phone, nick);
        buy(id, "p4");
        return id;
    }

    /** A paid order of this player: open ("我要吃鸡", anchor "") or a request to one anchor ("请TA开车"). */
    static String order(String player, String seats, String minutes, String anchor) throws Exception {
        // Creates the order on a fixed server and then pays it without a discount card; the id
        // returned is the new order's.
        String id = api(player, "POST api/v1/player/order/create", "server_id", "101", "server_name", "亚服", "seats", seats,
                "game_duration", minutes, "title", "一起吃鸡", "requirement", "", "anchor_id", anchor)
                .getAsJsonObject("data").getAsJsonObject("player_order").get("id").getAsString();
        api(player, "POST api/v1/player/order/pay", "order_id", id, "discount_card_id", "");
        return id;
    }

    /**
     * Each car gets the same label and tag id; live is "1" or "0".
     */
    static void car(String anchor, String seats, String minutes, String intro, String live) throws Exception {
        api(anchor, "POST api/v1/car/create", "position", seats, "game_duration", minutes, "intro", intro,
                "tags", "吃鸡车", "tag_id", "24", "is_live", live, "user_id", "0");
    }

    /**
     * Reads the balance straight from the backend's stored user, without any screen.
     */
    static double gold(String user) {
        return Double.parseDouble(GsonHelper.getInstance().fromJson(backend.userJson(user), User.class).getGold());
    }

    /** Picks one car label in the label screen the form opens, and comes back. */
    void pickCarLabel(OrderMakeActivity make, int index) throws Exception {
        ((ViewGroup) make.findViewById(R.id.fv_label)).getChildAt(0).performClick();
        // The label screen is opened with type 1.
        Intent pick = started(CarLabelActivity.class);
        assertEquals(1, pick.getIntExtra("type", 0));
        CarLabelActivity labels = Robolectric.buildActivity(CarLabelActivity.class, pick).setup().get();
        ViewGroup ring = labels.findViewById(R.id.car_label_rl);
        // Labels are tagged with their index and load asynchronously, so the test waits for the
        // one it wants.
        waitFor(() -> ring.findViewWithTag(index) != null);
        ring.findViewWithTag(index).performClick();
        // Going back hands the pick to the form, as the label row check after this call shows.
        labels.onBackPressed();
    }
}
