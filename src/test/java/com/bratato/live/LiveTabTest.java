/*
 * Drives the main screen's live tab against the local backend. A fresh tab shows its empty view.
 * After banners and anchors are added and the list is pulled down, it shows rooms in pages of ten,
 * with the live room ahead of replays, and each room, the banner and the title bar's first button
 * start the matching screen. A second test runs under the German locale and asserts the exact
 * watcher texts in the list and in a room. Both tests log in through the base class before
 * building MainActivity, then click the live tab before looking up the fragment tagged "live".
 */
package com.bratato.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bratato.live.activity.LiveActivity;
import com.bratato.live.activity.LiveSearchActivity;
import com.bratato.live.activity.PlayBackActivity;
import com.bratato.live.model.ReplayListResult;
import com.bratato.pubg.AppTestCase;
import com.bratato.pubg.activity.MainActivity;
import com.bratato.pubg.activity.WapActivity;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;


/** The live tab of the main screen, behind the login. */
public class LiveTabTest extends AppTestCase {

    @Test
    public void liveTabShowsEmptyViewThenBannersAndRoomsThatOpen() throws Exception {
        // A null phone creates a user with only a nickname. The session is stored before
        // MainActivity is built, so the screen starts logged in.
        loginAs(null, "我");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.bratato.pubg.R.id.main_nv_live).performClick();
        // Runs the work the tab click posted, so the tab switch has happened before the fragment
        // is looked up by tag.
        idle();
        View tab = main.getSupportFragmentManager().findFragmentByTag("live").getView();
        assertEquals(View.VISIBLE, tab.getVisibility());
        View empty = tab.findViewById(R.id.empty_layout);
        View banners = tab.findViewById(R.id.bannerContainer);
        // Nothing exists on the backend yet, so the tab must settle on its empty view with the
        // banner area gone.
        waitFor(() -> empty.getVisibility() == View.VISIBLE && banners.getVisibility() == View.GONE);

        // the operator adds banners; one anchor streams, eleven have streamed once (a replay each)
        backend.addBanner("1", "新赛季", "", "http://127.0.0.1/season");
        // The dot row later counts one, so only the first of these two banners ends up in this
        // tab's pager.
        backend.addBanner("2", "别处的", "", "http://127.0.0.1/other");
        String live = anchor(null, "小白");
        backend.setStreaming(live, true);
        // One live room plus eleven replays makes twelve rooms, so a first page of ten leaves two
        // for the next page.
        for (int i = 0; i < 11; i++) {
            String past = anchor(null, "阿杰" + i);
            backend.setStreaming(past, true);
            backend.setStreaming(past, false);
        }
        // Calls the tab's refresh listener directly, which reloads banners and rooms from the
        // backend.
        pullDown(tab.findViewById(R.id.swipeRefresh));
        RecyclerView rooms = tab.findViewById(R.id.baseRecyclerView);
        // Waiting for at least two laid-out rows matters because getChildAt(1) below would
        // otherwise return null.
        waitFor(() -> rooms.getAdapter().getItemCount() == 10 && rooms.getChildCount() > 1 && banners.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(1, ((ViewGroup) tab.findViewById(R.id.ll_dot)).getChildCount());
        assertEquals("小白", text(rooms.getChildAt(0), R.id.tv_live_nickname));
        assertEquals(View.VISIBLE, rooms.getChildAt(1).findViewById(R.id.tv_live_replay_label).getVisibility());
        // Scrolling past the end asks for the next page, which adds the remaining two rooms (10 +
        // 2 = 12).
        rooms.scrollBy(0, 5000);
        waitFor(() -> rooms.getAdapter().getItemCount() == 12);
        // Scrolls back to the top because findViewHolderForAdapterPosition only finds rows that
        // are laid out, and positions 0 and 1 were scrolled off.
        rooms.scrollBy(0, -5000);
        idle();

        rooms.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so each following check sees the
        // next start in order.
        assertEquals(LiveActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        rooms.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent replay = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), replay.getComponent().getClassName());
        // The replay screen gets the room's bean as a serializable extra under "play_bean", and
        // that bean must carry a replay id.
        assertFalse(((ReplayListResult.ReplayBean) replay.getSerializableExtra("play_bean")).getReplay_id().isEmpty());
        ((ViewPager) tab.findViewById(R.id.liveViewPager)).getChildAt(0).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(WapActivity.class.getName(), link.getComponent().getClassName());
        // The pager's first page is the first banner, and its link travels to the web screen as
        // the "url" extra.
        assertEquals("http://127.0.0.1/season", link.getStringExtra("url"));
        // The title bar comes from the basic library's layout, so its button id lives in that
        // library's R class.
        tab.findViewById(R.id.live_title_bar).findViewById(com.bratato.component.basiclib.R.id.title_bar_first).performClick();
        assertEquals(LiveSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void watchCountsReadAlikeInALanguageWithADecimalComma() throws Exception {
        // Locale.setDefault is JVM-wide, so the old default is kept and restored in finally to
        // keep it from leaking into later tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            loginAs(null, "我");
            String live = anchor(null, "小白");
            backend.setStreaming(live, true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(com.bratato.pubg.R.id.main_nv_live).performClick();
            View tab = main.getSupportFragmentManager().findFragmentByTag("live").getView();
            RecyclerView rooms = tab.findViewById(R.id.baseRecyclerView);
            // No pull-down here: once shown, the tab loads its rooms on its own.
            waitFor(() -> rooms.getChildCount() > 0);
            assertEquals("0人观看", text(rooms.getChildAt(0), R.id.tv_live_watch_num));

            rooms.findViewHolderForAdapterPosition(0).itemView.performClick();
            // The room is built from the intent the click started, so it receives the same extras
            // the app sent.
            LiveActivity room = Robolectric.buildActivity(LiveActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            // The watcher number is only checked after the room's presenter reports that it has
            // joined the chat room.
            waitFor(() -> room.presenter.chatRoomJoined);
            // Delivers the count update posted after the join. The test's user is then the only
            // viewer, so the number reads 1.
            idle();
            assertEquals("1", text(room, R.id.tv_live_watch_number));
        } finally {
            Locale.setDefault(before);
        }
    }
}
