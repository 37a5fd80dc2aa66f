/*
 * Drives the live module's screens and LiveApi against the backend inherited from AppTestCase,
 * signed in as a freshly created user. It covers searching lives and replays with paged "more"
 * results, listing a user's replays with delete offered only on one's own, and playing a replay
 * with its comment list, seeking and posting. Helpers seed anchors with a given number of replays,
 * open activities from intents, simulate a pull-up that loads the next page, and send one API
 * request and wait for its answer. Results arrive asynchronously, so checks go through the
 * inherited waitFor.
 */
package com.bratato.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratato.common.views.CustomRefreshLayout;
import com.bratato.common.views.FlowLayoutV2;
import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.componentservice.live.LiveService;
import com.bratato.live.activity.BackAndSearchDetailActivity;
import com.bratato.live.activity.LiveSearchActivity;
import com.bratato.live.activity.LiveSearchResultActivity;
import com.bratato.live.activity.PlayBackActivity;
import com.bratato.live.api.LiveApi;
import com.bratato.live.model.ReplayListResult;
import com.bratato.pubg.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;


/** The live module's jobs behind the login, against LocalBackend, in the app as AppApplication wires it. */
public class LiveJobsTest extends AppTestCase {

    Application app;
    String me;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test runs as this newly created user. Its id is the one whose own replays may be
        // deleted.
        me = loginAs(null, "我");
    }

    /** An anchor whose room has streamed {@code times} times, 30 s each: that many replays. */
    String anchor(String nick, int times) {
        String id = anchor(null, nick);
        for (int i = 0; i < times; i++) {
            // Each start-advance-stop cycle gives one 30-second replay, so times = 12 yields 12
            // replays.
            backend.setStreaming(id, true);
            backend.advanceTime(30);
            backend.setStreaming(id, false);
        }
        return id;
    }


    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass points the intent at type but keeps its extras, so intents captured from
        // started activities can be opened here. setup takes the activity through create, start
        // and resume.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Pushes the list up past the threshold and lets go, as a finger does at the list's end. */
    static void pullUp(CustomRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        // Down at y=800 and up at y=0 fifty milliseconds later, with no move events in between.
        // That is an 800-pixel upward drag, which the layout must recognise from these two events
        // alone.
        layout.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 800, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void searchShowsLivesAndReplaysAndPagesTheMore() throws Exception {
        anchor("车神阿杰", 12);
        String live = anchor("车神小白", 0);
        // One anchor has twelve replays and one is live now. Both nicknames contain the keyword
        // searched below.
        backend.setStreaming(live, true);

        LiveSearchActivity search = open(LiveSearchActivity.class, new Intent());
        EditText edit = search.findViewById(com.bratato.component.basiclib.R.id.search_edit);
        edit.setText("车神");
        // The search action starts the result screen. The started intent is captured rather than
        // run.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals("车神", results.getStringExtra("searchKey"));
        // A second search screen shows the saved keyword as the first history chip, so the history
        // outlives the first screen.
        FlowLayoutV2 history = open(LiveSearchActivity.class, new Intent()).findViewById(R.id.flow_layout);
        assertEquals("车神", ((TextView) history.getChildAt(0)).getText().toString());

        LiveSearchResultActivity result = open(LiveSearchResultActivity.class, results);
        RecyclerView sections = result.findViewById(R.id.rv_back_search_result);
        // Two sections, lives then replays, appear once both requests have answered.
        waitFor(() -> sections.getChildCount() == 2);
        View lives = sections.getChildAt(0), replays = sections.getChildAt(1);
        assertEquals("相关直播", text(lives, R.id.tv_search_item_title));
        assertEquals(1, ((RecyclerView) lives.findViewById(R.id.rv_live_search_result)).getAdapter().getItemCount());
        assertEquals("相关回放", text(replays, R.id.tv_search_item_title));
        // Twelve replays match but the section shows four. The more button leads to the full list.
        assertEquals(4, ((RecyclerView) replays.findViewById(R.id.rv_live_search_result)).getAdapter().getItemCount());
        replays.findViewById(R.id.tv_search_live_more).performClick();

        Intent more = shadowOf(result).getNextStartedActivity();
        // The more button passes launch mode 3, and the detail screen is opened from that same
        // intent.
        assertEquals(3, more.getIntExtra("LAUNCH_MODE", 0));
        BackAndSearchDetailActivity detail = open(BackAndSearchDetailActivity.class, more);
        RecyclerView.Adapter<?> page = ((RecyclerView) detail.findViewById(R.id.rv_play_back)).getAdapter();
        // Pages load ten at a time. The first page shows 10 of 12, a pull-up loads the last 2, and
        // a further pull-up finds nothing and only shows a toast.
        waitFor(() -> page.getItemCount() == 10);
        pullUp(detail.findViewById(R.id.video_play_back_refresh));
        waitFor(() -> page.getItemCount() == 12);
        pullUp(detail.findViewById(R.id.video_play_back_refresh));
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        LiveSearchResultActivity none = open(LiveSearchResultActivity.class, new Intent().putExtra("searchKey", "无此人"));
        RecyclerView empty = none.findViewById(R.id.rv_back_search_result);
        // A keyword matching nobody leaves a single row carrying the no-data tip.
        waitFor(() -> empty.getChildCount() == 1 && "暂无数据".equals(text(empty.getChildAt(0), com.bratato.component.basiclib.R.id.tv_not_data_tip)));
    }

    @Test
    public void aUsersReplaysPageAndOnlyOnesOwnDelete() throws Exception {
        String other = anchor("阿杰", 12);
        // Once approved as an anchor, one stream started and stopped at once leaves exactly one
        // replay of my own.
        backend.approveAnchor(me);
        backend.setStreaming(me, true);
        backend.setStreaming(me, false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveService service = (LiveService) ServiceRegistry.getInstance().getService(LiveService.class.getSimpleName());

        service.startPlayBack(host, other);
        BackAndSearchDetailActivity theirs = open(BackAndSearchDetailActivity.class, shadowOf(host).getNextStartedActivity());
        RecyclerView list = theirs.findViewById(R.id.rv_play_back);
        waitFor(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        // Rows for someone else's replays hide the delete control. The list still pages from 10 to
        // 12.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ll_back_detail_delete).getVisibility());
        pullUp(theirs.findViewById(R.id.video_play_back_refresh));
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        service.startPlayBack(host, me);
        BackAndSearchDetailActivity mine = open(BackAndSearchDetailActivity.class, shadowOf(host).getNextStartedActivity());
        RecyclerView own = mine.findViewById(R.id.rv_play_back);
        // View type 2 marks a replay row. After the delete, view type 1 marks the placeholder row
        // that replaces it.
        waitFor(() -> own.getChildCount() == 1 && own.getAdapter().getItemViewType(0) == 2);
        View delete = own.getChildAt(0).findViewById(R.id.ll_back_detail_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // removed once the server answered code 1: the placeholder row takes its place
        waitFor(() -> own.getAdapter().getItemViewType(0) == 1);
        // Fetched through LiveApi directly, at offset 0, to get a real replay of the other anchor
        // for the delete attempt.
        ReplayListResult.ReplayBean theirFirst = LiveJobsTest.<ReplayListResult>call(cb -> LiveApi.getInstance().getReplayList(cb, other, 0)).data.getreplayList().get(0);
        // The refusal comes back through onFinish as a NetResponse, and its message is what the
        // test checks.
        assertEquals("只能删除自己的回放", LiveJobsTest.<String>call(cb -> LiveApi.getInstance()
                .deleteReplay(cb, theirFirst.getRoomid(), theirFirst.getReplay_id())).netMessage.msg);
    }

    /** Sends one request through the app's API and waits for its answer. */
    static <T> NetResponse<T> call(java.util.function.Consumer<RequestCallBack<T>> request) throws Exception {
        // Collects answers from onFinish only. onError adds nothing, so a failed request never
        // satisfies the wait below.
        List<NetResponse<T>> answer = new ArrayList<>();
        request.accept(new RequestCallBack<T>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<T> data) {
                answer.add(data);
            }

            @Override
            public void onError(String errMsg) {
            }
        });
        waitFor(() -> !answer.isEmpty());
        return answer.get(0);
    }

    @Test
    public void replayPlaysAndTakesComments() throws Exception {
        String other = anchor("阿杰", 2);
        LiveApi api = LiveApi.getInstance();
        List<ReplayListResult.ReplayBean> replays = LiveJobsTest.<ReplayListResult>call(cb -> api.getReplayList(cb, other, 0)).data.getreplayList();
        ReplayListResult.ReplayBean replay = replays.get(0);
        // Eleven comments on the first replay, one more than a page of ten, so the paging can be
        // observed below.
        for (int i = 1; i <= 11; i++) {
            String text = "评论" + i;
            LiveJobsTest.<String>call(cb -> api.sendComment(cb, replay.getReplay_id(), text, 0));
        }

        ActivityController<PlayBackActivity> screen = Robolectric.buildActivity(PlayBackActivity.class,
                new Intent(app, PlayBackActivity.class).putExtra("play_bean", replay)).setup();
        PlayBackActivity play = screen.get();
        waitFor(() -> "阿杰".equals(((TextView) play.findViewById(R.id.tv_back_nick_name)).getText().toString()));
        RecyclerView comments = play.findViewById(R.id.play_back_comment);
        // The 11 rows are the header plus the first page of ten comments. After the pull-up, 12
        // rows include the eleventh comment.
        waitFor(() -> comments.getAdapter().getItemCount() == 11);
        // the header, on the first open: the publisher's card and the publisher's replays
        RecyclerView others = comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play_back_video);
        // Three items: the publisher's card followed by the two replays seeded above.
        waitFor(() -> others.getAdapter() != null && others.getAdapter().getItemCount() == 3);
        assertEquals("阿杰", text(others.findViewHolderForAdapterPosition(0).itemView, R.id.tv_player_item_nick_name));
        pullUp(play.findViewById(R.id.video_play_back_refresh));
        waitFor(() -> comments.getAdapter().getItemCount() == 12);

        // not on Wi-Fi (Robolectric's network is mobile): play asks first, then the player loads the replay
        play.findViewById(R.id.imv_c_play).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks posted by the dialog's positive button before the cover is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, play.findViewById(R.id.imv_cover).getVisibility());
        SeekBar bar = play.findViewById(R.id.seek_bar);
        // The seek bar counts milliseconds, so a 30-second replay gives a maximum of 30000 and a
        // total time of 00:30.
        waitFor(() -> bar.getMax() == 30000);
        assertEquals("00:30", text(play, R.id.tv_time_total));
        // paused, the position stays; a seek moves it; played on, it ends at 30 s and restarts once
        play.findViewById(R.id.imv_c_play).performClick();
        idleFor(200);
        // Progress is read after a short run. Two more seconds while paused must leave it
        // unchanged.
        int at = bar.getProgress();
        idleFor(2000);
        assertEquals(at, bar.getProgress());
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(29000);
        // A tracked drag around setProgress makes the listener seek the player to 29 s, and the
        // position holds there.
        drag.onStopTrackingTouch(bar);
        idleFor(200);
        assertEquals(29000, bar.getProgress());
        play.findViewById(R.id.imv_c_play).performClick();
        // Counts the player listener's log lines that mark the end. Exactly one, with progress
        // back between zero and 29000, shows the replay ended and started over.
        Callable<Long> ends = () -> ShadowLog.getLogsForTag("PlayerEventListener").stream().filter(l -> l.msg.equals("state [true, 4]")).count();
        waitFor(() -> ends.call() == 1 && bar.getProgress() > 0 && bar.getProgress() < 29000);
        // Three more seconds with still only one end line show it restarted only once.
        idleFor(3000);
        assertEquals(1, (long) ends.call());
        assertTrue(ShadowLog.getLogsForTag("PlayerEventListener").stream().noneMatch(l -> l.type == android.util.Log.ERROR));

        EditText input = play.findViewById(R.id.et_input_comment);
        input.setText("好看");
        // The key-up of Enter sends the typed comment.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> {
            // Scrolling first binds the row at position 1 so its holder can be found. The newest
            // comment sits just below the header.
            comments.scrollToPosition(1);
            RecyclerView.ViewHolder newest = comments.findViewHolderForAdapterPosition(1);
            return newest != null && "好看".equals(text(newest.itemView, R.id.tv_back_content));
        });

        // another of the publisher's replays, opened on top (clear-top): only its own comments
        screen.newIntent(new Intent(app, PlayBackActivity.class).putExtra("play_bean", replays.get(1)));
        waitFor(() -> comments.getAdapter().getItemCount() == 1);
    }
}
