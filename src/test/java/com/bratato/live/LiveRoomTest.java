package com.bratato.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.live.activity.LiveActivity;
import com.bratato.pubg.AppTestCase;
import com.bratato.pubg.message.chat.ChatUtil;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The live room's jobs, entered as the app enters it (live://live with the room id), behind the login. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveRoomTest extends AppTestCase {
    String me;

    /** Lets background answers in (in real time) and runs what they post, the clock advancing as it goes. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            idleFor(10);
        }
        assertTrue(done.call());
    }

    /** As waitFor, without moving the clock (for timed retries). */
    static void waitStill(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.call());
    }

    /** An approved anchor (streaming or not); returns the user id. */
    static String anchor(String nick, boolean streaming) {
        String id = backend.createUser(null, nick);
        backend.approveAnchor(id);
        if (streaming) {
            backend.setStreaming(id, true);
        }
        return id;
    }

    static String roomOf(String anchor) {
        return new JsonParser().parse(backend.userJson(anchor)).getAsJsonObject().get("carid").getAsString();
    }

    /** Logged in (and into IM, as after a login), asks the router for the room: the screen it starts. */
    Intent open(String roomid) {
        if (me == null) {
            me = loginAs("13800000001", "我");
            ChatUtil.login(RuntimeEnvironment.getApplication(), true);
            idle();
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("roomid", roomid);
        UiRouter.getInstance().openUri(host, "live://live", extras);
        return shadowOf(host).getNextStartedActivity();
    }

    LiveActivity enter(String roomid) {
        return Robolectric.buildActivity(LiveActivity.class, open(roomid)).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void entersPlaysSwitchesQualityAndRetriesAStreamThatFails() throws Exception {
        String anchor = anchor("主播阿杰", true);
        LiveActivity live = enter(roomOf(anchor));
        waitFor(() -> live.presenter.chatRoomJoined && live.liveMask.getVisibility() == View.GONE);
        assertEquals("主播阿杰", text(live, R.id.tv_live_anchor_nick));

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
        live.findViewById(R.id.tv_s_quality).performClick();
        assertEquals("标清", live.qualityButton.getText().toString());
        waitStill(() -> live.presenter.getPlayerInterface() == null);
        assertEquals(View.VISIBLE, live.liveMask.getVisibility());
        idleFor(4990);
        assertNull(live.presenter.getPlayerInterface());
        idleFor(10);
        assertNotNull(live.presenter.getPlayerInterface());
        waitStill(() -> live.presenter.getPlayerInterface() == null);
        idleFor(9990);
        assertNull(live.presenter.getPlayerInterface());
        backend.setStreaming(anchor, true);
        idleFor(10);
        waitFor(() -> live.liveMask.getVisibility() == View.GONE);
    }

    @Test
    public void aRoomNotLiveAsksToRetryAndMobileDataWaitsForConsent() throws Exception {
        String anchor = anchor("主播小白", false);
        ActivityController<LiveActivity> screen = Robolectric.buildActivity(LiveActivity.class, open(roomOf(anchor))).create();
        LiveActivity live = screen.get();
        // the network state as the system hands it over on registering (sticky), on mobile data
        live.new NetworkConnectChangedReceiver().onReceive(live, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        screen.start().resume().visible();
        AlertDialog mobile = live.networkDialog;
        assertTrue(mobile.isShowing());
        waitFor(() -> ShadowDialog.getLatestDialog() != mobile);
        android.app.AlertDialog retry = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("进入房间失败，是否重试？", shadowOf(retry).getMessage().toString());

        backend.setStreaming(anchor, true);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> live.presenter.chatRoomJoined);
        assertEquals("主播小白", text(live, R.id.tv_live_anchor_nick));
        assertNull(live.presenter.getPlayerInterface());
        mobile.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> live.liveMask.getVisibility() == View.GONE);
    }
}
