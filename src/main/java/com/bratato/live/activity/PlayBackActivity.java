/*
 * Plays back a recorded replay passed in the launch intent, lists its comments with
 * push-to-load-more paging, lets the user post comments, share the replay and switch between
 * portrait and full-screen landscape. initViews reads the replay bean, and initListeners finds the
 * views, binds the player controller and wires listeners. Only when the network is available does
 * it build the comment adapter and start the detail and first-page comment requests. The detail
 * response creates the player through the controller and hands it and the details to the
 * presenter, adapter and title bar. The comment list and commentIndex form shared paging state,
 * reset on a new intent and after a comment is posted, while a Handler hides the controls three
 * seconds after the last interaction.
 */
package com.bratato.live.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratato.common.base.CommonActivity;
import com.bratato.common.util.NetworkUtil;
import com.bratato.common.util.Logger;
import com.bratato.common.util.TextLimitWatcher;
import com.bratato.common.util.UiUtils;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.CustomRefreshLayout;
import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.componentservice.live.PlayerServices;
import com.bratato.componentservice.share.ShareService;
import com.bratato.live.R;
import com.bratato.live.adapter.PlayBackCommentAdapter;
import com.bratato.live.api.LiveApi;
import com.bratato.live.model.CommentData;
import com.bratato.live.model.CommentList;
import com.bratato.live.model.ReplayDetailsBean;
import com.bratato.live.model.ReplayListResult;
import com.bratato.live.presenter.LiveUiHelper;
import com.bratato.live.view.PlayBackBarView;
import com.bratato.live.view.PlayBackPlayerController;

import java.util.ArrayList;
import java.util.List;

public class PlayBackActivity extends CommonActivity implements View.OnClickListener {
    private boolean hasInitialized = false;
    private PlayBackBarView playBackBar;

    /**
     * 下拉刷新控件
     **/
    private CustomRefreshLayout refreshLayout;

    /**
     * 评论列表
     **/
    private RecyclerView commentList;

    /**
     * 全屏按钮
     **/
    private ImageView fullscreenButton;

    /**
     * 分享按钮
     **/
    private ImageView shareButton;

    /**
     * 评论输入框
     **/
    private EditText commentInput;

    private ProgressBar footProgress;

    private TextView footText;

    /**
     * 竖屏高度
     **/
    private int portraitHeight;

    /**
     * 播放器控制器
     **/
    private PlayBackPlayerController controller;

    /**
     * 控制栏
     **/
    private View controllerView;

    /**
     * 通用交互界面
     **/
    private LiveUiHelper presenter;

    /**
     * 播放器
     **/
    private PlayerServices.PlayerInterface player;

    /**
     * 接口api
     **/
    private LiveApi api;

    /**
     * 评论列表适配器
     **/
    private PlayBackCommentAdapter commentAdapter;

    /**
     * 回放信息
     **/
    private ReplayListResult.ReplayBean replayBean;

    /**
     * 评论偏移量
     **/
    private int commentIndex;

    /**
     * 评论列表数据
     **/
    private List<CommentData> comments;

    /**
     * 回放详情
     **/
    private ReplayDetailsBean replayDetails;

    /**
     * 隐藏控制器Handler
     **/
    private Handler hideHandler = new Handler();

    /**
     * 当前屏幕方向
     **/
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * 启动方法
     *
     * @param context    上下文
     * @param replayBean 回访信息
     */
    public static void start(Context context, ReplayListResult.ReplayBean replayBean) {
        // Plain start never adds the clear-top flag, so the existing back stack is kept.
        startClearTop(context, replayBean, false);
    }

    /**
     * 启动方法
     *
     * @param context    上下文
     * @param replayBean 回放信息
     * @param isCleanTop 是否清空任务栈顶部
     */
    public static void startClearTop(Context context, ReplayListResult.ReplayBean replayBean, boolean isCleanTop) {
        Intent newActivity = new Intent(context, PlayBackActivity.class);
        newActivity.putExtra("play_bean", replayBean);
        if (isCleanTop) {
            // Clear-top is opt-in through the flag argument.
            newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(newActivity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_play_back;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // May be null; registerReceivers checks it and finishes the activity in that case.
        replayBean = (ReplayListResult.ReplayBean) getIntent().getSerializableExtra("play_bean");
        api = LiveApi.getInstance();

        presenter = new LiveUiHelper(this);
        presenter.setStatusBarColor();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new bean replaces the old one, and dropping the list and resetting the offset makes
        // the next comment request start from the first page instead of appending to the previous
        // replay's comments.
        replayBean = (ReplayListResult.ReplayBean) intent.getSerializableExtra("play_bean");
        comments = null;
        commentIndex = 0;
        loadReplayDetails(replayBean.getRoomid(), replayBean.getReplay_id());
        loadComments(replayBean.getReplay_id(), false);

        super.onNewIntent(intent);
    }

    @Override
    public void initListeners() {
        // Keeps the screen awake for the whole time this activity is shown, since playback has no
        // other wake handling here.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setLayoutFitsSystemWindows(true);
        setPageName("回放播放页面");

        // The controller exists before bindView is called on the inflated controller layout, and
        // it shares the single hide listener with the title bar, so either can reset or cancel the
        // same hide timer.
        controller = new PlayBackPlayerController(this);
        controller.setHideControlListener(hideControlListener);
        refreshLayout = findViewById(R.id.video_play_back_refresh);
        // Pull-to-refresh is disabled; only the push-up load-more path and its footer are used.
        refreshLayout.setCanRefresh(false);
        refreshLayout.setFooterView(createFootView());
        commentList = findViewById(R.id.play_back_comment);
        playBackBar = findViewById(R.id.titleBarView);
        playBackBar.setHideControlListener(hideControlListener);

        fullscreenButton = findViewById(R.id.imv_c_full);
        controllerView = findViewById(R.id.include_play_controller);
        shareButton = findViewById(R.id.iv_play_back_share);

        commentInput = findViewById(R.id.et_input_comment);
        controller.bindView(controllerView);
        initIntentData();

        // Without a network the adapter is never created and no details or comments load; only the
        // toast is shown.
        if (NetworkUtil.isNetworkAvailable(this)) {
            registerReceivers();
        } else {
            ToastUtil.getInstance().showShortToastRes(R.string.play_back_none_network);
        }
    }

    /**
     * 监听设置
     */
    private void registerReceivers() {
        // Starts the auto-hide timer, so the controls disappear 3000 ms after the screen opens
        // unless an interaction reschedules it.
        scheduleHideController();

        // This check runs after initIntentData has already wired listeners that read replayBean;
        // finishing here prevents the loads below from dereferencing it.
        if (replayBean == null) {
            Logger.e(CommonActivity.class.getSimpleName(), "replay bean is null!!!");
            finish();
            return;
        }

        GridLayoutManager commentManager = new GridLayoutManager(this, 1);
        commentAdapter = new PlayBackCommentAdapter(this);
        commentList.setItemAnimator(new DefaultItemAnimator());
        commentList.setLayoutManager(commentManager);
        commentList.setAdapter(commentAdapter);

        // Details and comments are requested in parallel; whichever arrives second finds the
        // other's data already stored.
        loadReplayDetails(replayBean.getRoomid(), replayBean.getReplay_id());
        loadComments(replayBean.getReplay_id(), false);
        presenter.showLoading();
    }

    private void initIntentData() {
        refreshLayout.setOnPushLoadMoreListener(new CustomRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onPushEnable(boolean enable) {
            }

            @Override
            public void onPushDistance(int distance) {
            }

            @Override
            public void onLoadMore() {
                // Shows the footer spinner; loadComments clears it on every outcome, success or
                // error.
                refreshLayout.setLoadMore(true);
                loadComments(replayBean.getReplay_id(), true);
            }
        });

        commentInput.setOnKeyListener((v, keyCode, event) -> {
            // Acts only on key-up of Enter or D-pad center. Empty input consumes the event after a
            // toast, non-empty input is sent and the field cleared, and the listener then returns
            // false so the key continues to other handlers.
            if (event.getAction() == KeyEvent.ACTION_UP
                    && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                String content = commentInput.getText().toString();
                UiUtils.recordEvent(activity, "5200004");
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.getInstance().showShortToastRes(R.string.play_back_attention_none);
                    return true;
                }
                sendComment(replayBean.getReplay_id(), commentInput.getText().toString());
                commentInput.setText("");
            }
            return false;
        });
        commentInput.addTextChangedListener(new TextLimitWatcher(30, commentInput));

        fullscreenButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation field is updated only after enter/exit run, so their guards compare the
        // new configuration against the previous one.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterLandscape();
        } else {
            exitLandscape();
        }
        orientation = newConfig.orientation;
    }

    @SuppressLint("WrongConstant")
    private void enterLandscape() {
        // Skipped when already in landscape, so a repeated call does not overwrite the saved
        // height or reapply the flags.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams params = controllerView.getLayoutParams();
            // The portrait height is captured only on the first landscape entry and reused
            // afterwards; once MATCH_PARENT is applied, reading it again would lose the original
            // value.
            if (portraitHeight == 0) {
                portraitHeight = params.height;
            }
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            controllerView.setLayoutParams(params);
            playBackBar.showControls();
            commentInput.setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

    }

    private void exitLandscape() {
        // Does nothing until a portrait height has been saved, so calling it before any landscape
        // entry leaves the layout as it is.
        if (orientation != Configuration.ORIENTATION_PORTRAIT && portraitHeight != 0) {
            ViewGroup.LayoutParams params = controllerView.getLayoutParams();
            params.height = portraitHeight;
            controllerView.setLayoutParams(params);
            playBackBar.hideAllControls();
            commentInput.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Switching to the sensor orientation lets the device's rotation decide between
            // portrait and reverse portrait, as enterLandscape does for landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    private View createFootView() {
        // Inflated without a parent because the refresh layout attaches it as its footer.
        View footView = LayoutInflater.from(this).inflate(R.layout.recycler_load_more_layout, null);
        footProgress = footView.findViewById(R.id.bar);
        footText = footView.findViewById(R.id.tv_rv_foot_item);
        return footView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imv_c_full) {
            UiUtils.recordEvent(this, "5200001");
            // The toggle reads the orientation field, which changes only in
            // onConfigurationChanged, so it acts on the last reported configuration rather than
            // the requested one.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                exitLandscape();
            } else {
                enterLandscape();
            }
        } else if (v.getId() == R.id.iv_play_back_share) {
            UiUtils.recordEvent(activity, "5200002");
            share();
        }
    }

    /**
     * 横竖屏分享
     */
    private void share() {
        ServiceRegistry router = ServiceRegistry.getInstance();
        // Sharing needs both a registered share service and loaded details, because the logo and
        // fallback title come from replayDetails.
        if (router.getService(ShareService.class.getSimpleName()) == null || replayDetails == null) {
            ToastUtil.getInstance().showShortToastRes(R.string.play_back_share_data_error);
            return;
        }

        String shareText;
        // An empty replay description falls back to a formatted string built from the host's
        // nickname.
        if (TextUtils.isEmpty(replayBean.getDesc())) {
            shareText = getString(R.string.play_back_share_desc_null, replayDetails.getReplayinfo().getNick_name());
        } else {
            shareText = replayBean.getDesc();
        }

        ShareService service = ((ShareService) router.getService(ShareService.class.getSimpleName()));
        Bundle bundle = new Bundle();
        bundle.putString("shareTitle", shareText);
        bundle.putString("logo", replayDetails.getReplayinfo().getAvatar());
        // The share link is formed by inserting the replay id into a fixed page address.
        bundle.putString("shareUrl",
                String.format("https://share.videoapp.example/playback.html?id=%s", replayBean.getReplay_id()));
        bundle.putString("description", getString(R.string.play_back_share_desc));
        // The dialog style follows the current orientation so it fits the full-screen layout.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            service.showLandscapeShareDialog(this, bundle);
        } else {
            service.showPortraitShareDialog(this, bundle);
        }
    }

    /**
     * 加载评论列表
     *
     * @param playBackId 回放ID
     */
    private void loadComments(String playBackId, boolean isLoadMore) {
        // Sends the stored commentIndex as the paging offset, so a load-more continues from where
        // the last response left off.
        api.getComments(new RequestCallBack<CommentList>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<CommentList> netResonse) {
                if (netResonse.netMessage.code == 1) {
                    if (comments == null) {
                        comments = new ArrayList<>();
                    }
                    // An index of 255 leaves the stored offset unchanged; any other value becomes
                    // the next offset, e.g. 20 makes the next request start from 20.
                    commentIndex = netResonse.data.getIndex() != 255 ? netResonse.data.getIndex() : commentIndex;
                    List<CommentData> commentDataList = netResonse.data.getComments();
                    // Reads as (non-empty list) or (not load-more). A first load with a null or
                    // empty list adds nothing and shows no toast, while a load-more with no items
                    // shows the no-more-data toast.
                    if (commentDataList != null && !commentDataList.isEmpty() || !isLoadMore) {
                        if (commentDataList != null) {
                            comments.addAll(commentDataList);
                        }
                    } else {
                        ToastUtil.getInstance().showShortToastRes(R.string.search_no_more_data);
                    }
                    // The adapter is null when registerReceivers did not run, so the data is kept
                    // but not displayed.
                    if (commentAdapter != null) {
                        commentAdapter.setComments(comments);
                        commentAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.getInstance().showShortToast(netResonse.netMessage.msg);
                }
                // Runs on both success and failure so the footer never stays in the loading state.
                refreshLayout.setLoadMore(false);
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.getInstance().showShortToast(errMsg);
                refreshLayout.setLoadMore(false);
            }
        }, playBackId, commentIndex);
    }

    /**
     * 发表评论
     *
     * @param playBackId  回放id
     * @param commentText 评论文字
     */
    private void sendComment(String playBackId, String commentText) {
        // Position is divided by 1000 and truncated, e.g. 75500 becomes 75. It is 0 until the
        // detail response has created the player.
        int position = player != null ? (int) (player.getCurrentPosition() / 1000) : 0;
        api.sendComment(new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<String> netResonse) {
                if (netResonse.netMessage.code == 1) {
                    // On success the list is emptied and reloaded from offset 0, so the new
                    // comment appears in its server position rather than being appended locally.
                    if (comments != null) {
                        comments.clear();
                    }
                    commentIndex = 0;
                    loadComments(playBackId, false);
                } else {
                    ToastUtil.getInstance().showShortToast(netResonse.netMessage.msg);
                }
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.getInstance().showShortToast(errMsg);
            }
        }, playBackId, commentText, position);
    }

    /**
     * 加载回放详情
     *
     * @param roomId     房间号
     * @param playBackId 回放ID
     */
    private void loadReplayDetails(String roomId, String playBackId) {
        api.getReplayDetails(new RequestCallBack<ReplayDetailsBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<ReplayDetailsBean> netResonse) {
                if (netResonse.netMessage.code == 1) {
                    // The details are stored before creating the player, and share needs this
                    // field.
                    PlayBackActivity.this.replayDetails = netResonse.data;
                    // The controller builds the player from the replay URL, and the same interface
                    // is passed to the presenter and used by sendComment for the position.
                    player = controller.setDataSource(replayDetails.getReplayinfo().getReplay_url());
                    presenter.setPlayerInterface(player);
                    // The adapter may not exist yet if registerReceivers was skipped; the bar
                    // check guards the same way.
                    if (commentAdapter != null && replayDetails != null) {
                        commentAdapter.setDetails(replayDetails);
                    }
                    if (playBackBar != null) {
                        playBackBar.bindDetails(replayDetails);
                    }
                } else {
                    ToastUtil.getInstance().showShortToast(netResonse.netMessage.msg);
                }
                // Hides the loading view shown in registerReceivers whether the request succeeded
                // or failed.
                presenter.hideLoading();
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.getInstance().showShortToast(errMsg);
                presenter.hideLoading();
            }
        }, roomId, playBackId);
    }

    private void scheduleHideController() {
        // Removing before posting keeps only one pending hide, so each call restarts the full 3000
        // ms countdown.
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, 3000);
    }

    private HideControlListener hideControlListener = new HideControlListener() {
        @Override
        public void refreshHideTime() {
            scheduleHideController();
        }

        @Override
        public void hideController() {
            // Cancels the pending hide as well as hiding now, so a late timer cannot act after an
            // explicit hide.
            hideHandler.removeCallbacks(hideRunnable);
            controller.setControllerVisibility(View.GONE);
            playBackBar.setVisibility(View.GONE);
        }

        @Override
        public void showController() {
            controller.setControllerVisibility(View.VISIBLE);
            playBackBar.setVisibility(View.VISIBLE);
            // Showing the controls restarts the countdown, so they auto-hide again after 3000 ms.
            scheduleHideController();
        }
    };

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides the player controls and the title bar together, matching hideController
            // without touching the timer.
            controller.setControllerVisibility(View.GONE);
            playBackBar.setVisibility(View.GONE);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Lets the presenter consume touches that dismiss the comment input before the normal
        // dispatch runs.
        if (presenter.hideInputOnTouch(ev, commentInput)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        // Playback follows the activity lifecycle: resumed here and paused in onPause.
        controller.play();
        super.onResume();
    }

    @Override
    protected void onPause() {
        controller.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back leaves full screen instead of closing the activity.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            exitLandscape();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        // The pending hide is removed before the controller is released, so the runnable cannot
        // touch released views afterwards.
        hideHandler.removeCallbacks(hideRunnable);
        if (controller != null) {
            controller.release();
        }
        super.onDestroy();
    }

    /**
     * Shared by the controller and title bar: refreshHideTime restarts the countdown,
     * hideController hides at once and cancels it, and showController shows the controls and
     * restarts it.
     */
    public interface HideControlListener {
        void refreshHideTime();

        void hideController();

        void showController();
    }
}
