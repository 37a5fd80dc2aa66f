/*
 * Runs the live-room screen: a player surface, a chat list with text and image input, gift
 * containers, three danmaku overlay views and a settings panel for quality, danmaku opacity, size
 * and position, screen brightness and a gesture switch. initViews creates the handler, the
 * presenters and the connectivity receiver; initListeners then binds the views, enters the room
 * through LivePresenter and builds the chat list. Setting values are saved with PrefUtil and
 * applied again in showRoomInfo, which also fills in the anchor's details. The static
 * ActivityHandler shows and hides the top and bottom bars on a timer and slides the settings
 * panel, and settingPanelShown tells taps whether they may toggle the bars. Rotation swaps the
 * portrait and landscape layouts, and the danmaku views are made visible only in landscape; a
 * connectivity receiver releases the player on mobile data and asks before playing again.
 */
package com.bratato.live.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.base.CommonActivity;
import com.bratato.common.config.AppConfig;
import com.bratato.common.util.DensityUtil;
import com.bratato.common.util.DistanceUtil;
import com.bratato.common.util.Logger;
import com.bratato.common.util.PrefUtil;
import com.bratato.common.util.SoftKeyboardStateWatcher;
import com.bratato.common.util.TextDrawableUtil;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.util.UiUtils;
import com.bratato.common.views.FixedFramelayout;
import com.bratato.common.views.SpaceItemDecoration;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.live.R;
import com.bratato.live.adapter.LiveChatAdapter;
import com.bratato.live.api.LiveApi;
import com.bratato.live.danmaku.DanmakuXmlParser;
import com.bratato.live.dialog.LiveShowImageDialog;
import com.bratato.live.helper.ChatRoomMessageList;
import com.bratato.live.model.LiveRoom;
import com.bratato.live.presenter.ChatRoomPresenter;
import com.bratato.live.presenter.GiftPresenter;
import com.bratato.live.presenter.LivePresenter;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import master.flame.danmaku.a.f;
import master.flame.danmaku.b.b.a.b;
import master.flame.danmaku.b.b.a.k;
import master.flame.danmaku.b.b.c;
import master.flame.danmaku.b.b.d;
import master.flame.danmaku.b.b.l;

/**
 * 类  名: com.bratato.live.activity.LiveActivity
 * 描  述: 直播页面
 */
public class LiveActivity extends CommonActivity implements View.OnClickListener,
        SoftKeyboardStateWatcher.SoftKeyboardStateListener {

    @Override
    protected boolean isCustomLayout() {
        return true;
    }

    /**
     * 用于发送跳转数据
     */
    public static void start(Context context, String roomid) {
        // The "roomid" extra is read back by initViews. FLAG_ACTIVITY_CLEAR_TOP means that if an
        // instance of this activity is already in the task, the activities above it are cleared
        // instead of another copy being stacked on top.
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("roomid", roomid);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private InputMethodManager inputMethodManager;
    public SurfaceView surfaceView;
    private View rootView;
    private View statusBarBg;
    private View bottomLayout;
    private TextView commentButton;

    private LinearLayout giftShowLayout;
    private LinearLayout giftShowBigLayout;
    private View giftShowBigContainer;

    public View settingPanel;
    public View qualityPanelBg;

    public TextView qualityText;//超清
    public TextView sQualityText;//高清
    public TextView hQualityText;//标清

    public SeekBar brightnessSeek;
    public TextView brightnessText;

    public TextView qualityButton;//清晰度按钮
    private ImageView fullScreenButton;//全屏按钮

    private FixedFramelayout playerLayout;
    private TextView watchNumber;

    private View bottomLandscapeContainer;
    private View bottomViewContainer;
    private View topViewContainer;
    private View bottomPortraitContainer;
    private View topButtonContainer;
    private View settingButton;

    public View liveMask;

    public RecyclerView messageRecycler;

    public EditText inputEdit;
    public TextView newMessageHint;
    private View inputContainer;
    private View selectImageButton;

    private TextView focusButton;
    private ImageView anchorAvatar;
    private TextView anchorNick;
    private ImageView anchorGender;
    private TextView anchorCity;
    private TextView driveCarCount;
    private TextView driveCarTime;
    private TextView liveDesc;
    private TextView sizeSmallText;
    private TextView sizeLargeText;

    private ImageView locationTopIcon;
    private ImageView locationBottomIcon;
    private ImageView locationFullIcon;

    private SeekBar danmakuAlphaSeek;
    private TextView danmakuAlphaText;

    private Switch danmakuSwitch;
    private Switch gestureSwitch;

    /**
     * The view that sendDanmaku posts to. It is set only by updateDanmakuLocation to one of
     * danmakuViews, so it stays null until showRoomInfo has run, and any danmaku sent before then
     * is dropped.
     */
    private f currentDanmakuView;
    /**
     * Holds the top, bottom and full-screen danmaku views in that order; updateDanmakuLocation
     * picks from them by index 0, 1 and 2. controlDanmaku(3) sets it to null in onDestroy.
     */
    private f[] danmakuViews;
    private LinearLayout labelContainer;

    /**
     * Static, so the presenters and other objects can post to it. Each initViews call replaces it
     * with a handler bound to the newest instance.
     */
    public static ActivityHandler uiHandler;
    public LivePresenter presenter;
    public ChatRoomPresenter chatPresenter;
    public GiftPresenter giftPresenter;
    public String roomId;
    public LiveChatAdapter chatAdapter;
    private master.flame.danmaku.b.c.a_2 danmakuParser;
    private master.flame.danmaku.b.b.a.d danmakuContext;

    private BroadcastReceiver networkReceiver;
    public AlertDialog networkDialog;

    /**
     * Set to true when the slide-in animation ends and false when the slide-out animation ends.
     * While true, registerReceivers ignores taps so the bars don't toggle under the open panel.
     */
    public boolean settingPanelShown = false;

    boolean unusedFlag = false;

    /**
     * One list shared by the chat adapter and the new-message hint, which scrolls to index size()
     * - 1.
     */
    public ChatRoomMessageList chatMessages = new ChatRoomMessageList();
    /**
     * Tracked from the keyboard watcher callbacks. dispatchTouchEvent reads it to close the
     * keyboard when the user taps above the input bar.
     */
    private boolean keyboardOpen = false;
    /**
     * Copied from the configuration in onConfigurationChanged. onSoftKeyboardOpened and
     * updateLayoutRules read it to choose their layout.
     */
    public int orientation = Configuration.ORIENTATION_PORTRAIT;

    private int initialLocation = c.a;
    /**
     * Danmaku text size before density scaling: 16 for the large setting and 12 for the small one,
     * as set by updateDanmakuSize.
     */
    private int danmakuTextSize = 16;
    /**
     * Type code passed to the danmaku context's factory in sendDanmaku. updateDanmakuLocation sets
     * it to 5 for top, 4 for bottom and 1 for full screen.
     */
    public int danmakuLocationType = 1;
    /**
     * Follows the danmaku switch. When it is false, sendDanmaku returns before building anything.
     * The value is not saved, so each new instance starts with it enabled.
     */
    private boolean danmakuEnabled = true;

    /**
     * Runs the timed UI messages: 101 shows the bars and queues 102 three seconds later, 102 hides
     * the bars, 103 slides the settings panel in and 104 slides it out. It holds the activity
     * through a WeakReference so delayed messages don't keep a finished activity in memory.
     */
    public static class ActivityHandler extends Handler {

        private WeakReference<LiveActivity> activityRef;

        ActivityHandler(LiveActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            // If the activity has already been collected, the message is dropped so no view is
            // touched.
            final LiveActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // Showing the bars always queues an automatic hide 3000 ms later.
                // registerReceivers removes pending 101 and 102 messages first, so repeated taps
                // restart this timer instead of stacking hides.
                case 101: {
                    activity.topViewContainer.setVisibility(View.VISIBLE);
                    activity.bottomViewContainer.setVisibility(View.VISIBLE);

                    sendEmptyMessageDelayed(102, 3000);
                    break;
                }

                case 102: {
                    activity.topViewContainer.setVisibility(View.INVISIBLE);
                    activity.bottomViewContainer.setVisibility(View.INVISIBLE);
                    break;
                }

                case 103: {
                    // The bars are hidden first so they don't overlap the panel. The panel starts
                    // one full width to the right and slides to translationX 0 over 200 ms; it is
                    // made visible when the animation starts, and settingPanelShown becomes true
                    // only at the end.
                    sendEmptyMessage(102);
                    final ObjectAnimator anim = ObjectAnimator.ofFloat(activity.settingPanel, "translationX", activity.settingPanel.getWidth(), 0);
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            activity.settingPanel.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            activity.settingPanelShown = true;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    anim.setDuration(200).start();
                    break;
                }

                case 104: {
                    // The reverse slide from 0 to the panel's width. Visibility and
                    // settingPanelShown are cleared only after the animation ends, so taps keep
                    // being ignored during the 200 ms slide.
                    final ObjectAnimator anim = ObjectAnimator.ofFloat(activity.settingPanel, "translationX", 0, activity.settingPanel.getWidth());
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            activity.settingPanel.setVisibility(View.INVISIBLE);
                            activity.settingPanelShown = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    anim.setDuration(200).start();
                    break;
                }
            }

        }
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // The screen is kept on while the activity is shown. The connectivity receiver registered
        // here is unregistered in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 注册网络变化的广播
        networkReceiver = new NetworkConnectChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
        // Key must match the extra written by start. A missing extra leaves roomId null.
        roomId = getIntent().getStringExtra("roomid");
        // The handler has to exist before initIntentData runs, because that method queues the
        // first hide message on it.
        uiHandler = new ActivityHandler(this);
        //创建直播presenter
        presenter = new LivePresenter(this, roomId);
        //创建礼物信息presenter
        giftPresenter = new GiftPresenter(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    public void initListeners() {
        // initIntentData binds statusBarBg and the other views, so it must run before the status
        // bar height is set on them. This method also uses presenter and giftPresenter, so it
        // assumes initViews has already created them.
        initIntentData();

        // 设置状态栏的高度
        ViewGroup.LayoutParams param = statusBarBg.getLayoutParams();
        param.height = DensityUtil.getStatusBarHeight(this);
        statusBarBg.setLayoutParams(param);
        //注册软键盘状态监听
        SoftKeyboardStateWatcher watcher = new SoftKeyboardStateWatcher(rootView, this);
        watcher.addListener(this);

        //初始化礼物布局
        giftPresenter.setGiftShowContainer(giftShowLayout);
        giftPresenter.setBigGiftContainer(giftShowBigLayout);
        //进入直播间
        presenter.enterRoom();
        //设置聊天界面
        setupChatList();

    }

    /**
     * 初始化界面数据
     */
    private void initIntentData() {
        //绑定布局
        statusBarBg = findViewById(R.id.statusBarBg);
        // Binds every view field from the layout and attaches the click, key and text listeners.
        // Many later methods rely on these fields being non-null.
        bottomLayout = findViewById(R.id.ll_bottom);
        commentButton = (TextView) findViewById(R.id.bt_comment);
        settingButton = findViewById(R.id.bt_setting);

        // 礼物界面的初始化
        giftShowLayout = (LinearLayout) findViewById(R.id.ll_gift_show);
        giftShowBigLayout = ((LinearLayout) findViewById(R.id.ll_gift_show_big));
        giftShowBigContainer = findViewById(R.id.ll_gift_show_big_container);

        surfaceView = (SurfaceView) findViewById(R.id.liveSurfaceView);
        rootView = findViewById(R.id.rootView);

        fullScreenButton = (ImageView) findViewById(R.id.iv_full_screen);
        bottomLandscapeContainer = findViewById(R.id.bottom_landscape_container);

        qualityPanelBg = findViewById(R.id.live_quality_panel_bg);

        bottomViewContainer = findViewById(R.id.bottom_view_container);
        topViewContainer = findViewById(R.id.top_view_container);
        bottomPortraitContainer = findViewById(R.id.bottom_portrait_container);
        topButtonContainer = findViewById(R.id.top_button_container);

        playerLayout = (FixedFramelayout) findViewById(R.id.layout_player);
        settingPanel = findViewById(R.id.ll_setting_panel);
        messageRecycler = (RecyclerView) findViewById(R.id.msgRecyclerView);
        newMessageHint = (TextView) findViewById(R.id.tv_party_notice_new_message);
        inputEdit = (EditText) findViewById(R.id.et_input_comment);
        inputContainer = findViewById(R.id.input_container);
        selectImageButton = findViewById(R.id.iv_party_select_image);

        anchorAvatar = (ImageView) findViewById(R.id.iv_live_anchor_avatar);
        anchorNick = (TextView) findViewById(R.id.tv_live_anchor_nick);
        anchorGender = (ImageView) findViewById(R.id.iv_live_anchor_gender);
        anchorCity = (TextView) findViewById(R.id.tv_live_anchor_city);
        driveCarCount = (TextView) findViewById(R.id.tv_live_drive_car_count);
        driveCarTime = (TextView) findViewById(R.id.tv_live_drive_car_time);
        liveDesc = (TextView) findViewById(R.id.tv_live_desc);
        watchNumber = (TextView) findViewById(R.id.tv_live_watch_number);
        labelContainer = (LinearLayout) findViewById(R.id.ll_live_label_container);
        focusButton = (TextView) findViewById(R.id.bt_focus);
        qualityText = (TextView) findViewById(R.id.tv_quality);
        sQualityText = (TextView) findViewById(R.id.tv_s_quality);
        hQualityText = (TextView) findViewById(R.id.tv_h_quality);

        danmakuAlphaSeek = (SeekBar) findViewById(R.id.seekbar_danmaku_alpha);
        danmakuAlphaText = (TextView) findViewById(R.id.tv_danmaku_alpha);
        brightnessSeek = (SeekBar) findViewById(R.id.seekbar_danmaku_light);
        brightnessText = (TextView) findViewById(R.id.tv_danmaku_light);

        sizeLargeText = (TextView) findViewById(R.id.tv_live_danmuku_size_large);
        sizeSmallText = (TextView) findViewById(R.id.tv_live_danmuku_size_small);

        locationTopIcon = (ImageView) findViewById(R.id.iv_danmaku_location_top);
        locationBottomIcon = (ImageView) findViewById(R.id.iv_danmaku_location_bottom);
        locationFullIcon = (ImageView) findViewById(R.id.iv_danmaku_location_full);

        danmakuSwitch = (Switch) findViewById(R.id.sw_danmuku);
        gestureSwitch = (Switch) findViewById(R.id.switch_gesture);

        qualityButton = (TextView) findViewById(R.id.bt_quality);
        liveMask = findViewById(R.id.iv_live_mask);

        // The array order (top, bottom, full) must match the indices that updateDanmakuLocation
        // uses.
        danmakuViews = new f[]{(f) findViewById(R.id.sv_danmaku_top),
                (f) findViewById(R.id.sv_danmaku_bottom),
                (f) findViewById(R.id.sv_danmaku)};

        // Enter on the input sends the chat text, and the watcher trims the text to 30 characters.
        inputEdit.setOnKeyListener(keyListener);
        inputEdit.addTextChangedListener(textWatcher);

        //点击事件
        qualityButton.setOnClickListener(this);
        findViewById(R.id.tv_landscape_input).setOnClickListener(this);
        findViewById(R.id.bt_focus).setOnClickListener(this);
        findViewById(R.id.iv_send_gift).setOnClickListener(this);
        findViewById(R.id.iv_live_send_gift).setOnClickListener(this);
        findViewById(R.id.iv_party_select_image2).setOnClickListener(this);
        findViewById(R.id.iv_live_share).setOnClickListener(this);
        findViewById(R.id.iv_live_back).setOnClickListener(this);
        selectImageButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        qualityPanelBg.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        focusButton.setOnClickListener(this);
        qualityText.setOnClickListener(this);
        sQualityText.setOnClickListener(this);
        hQualityText.setOnClickListener(this);
        sizeSmallText.setOnClickListener(this);
        sizeLargeText.setOnClickListener(this);
        locationTopIcon.setOnClickListener(this);
        locationBottomIcon.setOnClickListener(this);
        locationFullIcon.setOnClickListener(this);
        anchorAvatar.setOnClickListener(this);
        newMessageHint.setOnClickListener(this);
        liveDesc.setOnClickListener(this);

        // Gives the player surface focus so the input field does not start focused.
        surfaceView.requestFocus();

        // Each setupDanmakuView call also builds a fresh danmakuContext, so after the loop the
        // field holds the one built for the last view, and that context is the one sendDanmaku
        // uses.
        for (int i = 0; i < danmakuViews.length; i++) {
            setupDanmakuView(danmakuViews[i]);
        }

        setupSeekBars();

        //3秒后隐藏顶部和底部控件
        uiHandler.sendEmptyMessageDelayed(102, 3000);
    }

    /**
     * Wires the settings panel controls. The two seek bars save their value and apply it at once;
     * showRoomInfo reads the saved values back to position them.
     */
    private void setupSeekBars() {
        //添加监听事件
        danmakuAlphaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar measures transparency, so the value is inverted: progress 30 gives alpha
                // 0.7, which is saved and set on all three danmaku views, and the label reads
                // "30%".
                float alpha = 1 - progress / 100.0f;
                PrefUtil.put(LiveActivity.this, "live_danmaku_alpha", alpha);
                for (int i = 0; i < danmakuViews.length; i++) {
                    ((View) danmakuViews[i]).setAlpha(alpha);
                }
                danmakuAlphaText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps straight to a 0 to 1 brightness, so 40 gives 0.4, which is also
                // the default showRoomInfo uses when nothing is saved.
                float light = progress / 100.0f;
                PrefUtil.put(LiveActivity.this, "live_screen_lighteness", light);
                presenter.setWindowBrightness(LiveActivity.this, light);
                brightnessText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        danmakuSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UiUtils.recordEvent(LiveActivity.this, "5100011");
                // Only the in-memory flag and the thumb drawable change. Danmaku already on screen
                // are not removed; new sends are just skipped.
                danmakuEnabled = isChecked;
                danmakuSwitch.setThumbResource(isChecked ?
                        R.drawable.ic_live_danmuku_switch_thumb_checked :
                        R.drawable.ic_live_danmuku_switch_thumb_unchecked);
            }
        });
        gestureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The gesture switch only saves its state here; showRoomInfo reads it back with a
                // default of true.
                PrefUtil.put(LiveActivity.this, "live_gesture_switch", isChecked);
            }
        });
    }


    /**
     * 输入框回车键监听，发送聊天内容
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts only on key-up of Enter or D-pad center. Blank or whitespace-only text shows a
            // toast. Otherwise the text is sent only after checkBindPhone returns true: the field
            // is cleared, the keyboard is hidden and the message goes to chatPresenter, and the
            // send is skipped while chatPresenter is null.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                //修改回车键功能
                //先隐藏键盘
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    String text = inputEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        ToastUtil.getInstance().showShortToast("请输入聊天内容");
                    } else {
                        if (presenter.checkBindPhone(getString(R.string.chart_dialog_unbind_phone_text))) {
                            inputEdit.setText("");
                            if (inputMethodManager != null) {
                                inputMethodManager.hideSoftInputFromWindow(LiveActivity.this.getCurrentFocus().getWindowToken(), 0);
                            }
                            if (chatPresenter != null) {
                                chatPresenter.sendTextMessage(text);
                            }

                        }
                    }
                }
            }
            // Returning false leaves the key event unconsumed, so the EditText's default handling
            // still runs.
            return false;
        }
    };

    /**
     * 监听器 主要用于监听输入文本的Watcher对象，限制最多30个字符
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Caps the input at 30 characters. For example, pasting 35 characters replaces
            // positions 30 to 35 with nothing; the edit calls this method again with length 30,
            // which makes no further change.
            String inputStr = inputEdit.getText().toString();
            int count = inputStr.length();
            if (count > 30) {
                s.replace(30, count, "");
            }
        }
    };



    @Override
    public void onClick(View v) {
        // One handler for every clickable view, chosen by view id. Several branches record an
        // analytics event before they act.
        if (v.getId() == R.id.bt_setting) {
            UiUtils.recordEvent(activity, "5100010");
            uiHandler.sendEmptyMessage(103);
        } else if (v.getId() == R.id.tv_party_notice_new_message) {
            // Jumps to the last chat message. The scroll listener in setupChatList then hides the
            // hint once the list can no longer scroll down.
            messageRecycler.scrollToPosition(chatMessages.size() - 1);
        } else if (v.getId() == R.id.iv_live_anchor_avatar) {
            presenter.setNeedStopPlay(false);
            Bundle bundle = new Bundle();
            bundle.putString("userId", presenter.liveRoom.user_id);
            UiRouter.getInstance().openUri(this, "pubg://detail", bundle);
        } else if (v.getId() == R.id.bt_quality) {
            UiUtils.recordEvent(activity, "5100009");
            // Closes the settings panel (message 104), hides both bars and shows the full-screen
            // quality panel background; tapping that background hides it again.
            uiHandler.sendEmptyMessage(104);
            bottomViewContainer.setVisibility(View.INVISIBLE);
            topViewContainer.setVisibility(View.INVISIBLE);
            qualityPanelBg.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.live_quality_panel_bg) {
            qualityPanelBg.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.liveSurfaceView) {
            // Tapping the video toggles the top and bottom bars through registerReceivers.
            registerReceivers();
        } else if (v.getId() == R.id.iv_full_screen) {
            UiUtils.recordEvent(activity, "5100004");
            enterLandscape();
        } else if (v.getId() == R.id.bt_comment) {
            inputEdit.requestFocus();
            inputMethodManager.toggleSoftInput(0, 0);
        } else if (v.getId() == R.id.tv_landscape_input) {
            inputEdit.requestFocus();
            inputMethodManager.toggleSoftInput(0, 0);
        } else if (v.getId() == R.id.iv_send_gift) {
            UiUtils.recordEvent(activity, "5100007");
            giftPresenter.showGiftPanel();
        } else if (v.getId() == R.id.iv_live_send_gift) {
            UiUtils.recordEvent(activity, "5100007");
            giftPresenter.showGiftPanel();
        } else if (v.getId() == R.id.iv_party_select_image || v.getId() == R.id.iv_party_select_image2) {
            UiUtils.recordEvent(activity, "5100008");
            // The album is opened only after checkBindPhone passes. setRequestAlbumPage(true) is
            // passed to the presenter before the picker activity starts.
            if (presenter.checkBindPhone(getString(R.string.chart_dialog_unbind_phone_image))) {
                presenter.setRequestAlbumPage(true);
                pickImage();
            }
        } else if (v.getId() == R.id.bt_focus) {
            UiUtils.recordEvent(activity, "5100012");
            toggleFocus();
        } else if (v.getId() == R.id.tv_quality) {
            // Quality codes passed to the presenter: tv_quality gives 1, tv_h_quality gives 2 and
            // tv_s_quality gives 3.
            presenter.switchQuality(1);
        } else if (v.getId() == R.id.tv_h_quality) {
            presenter.switchQuality(2);
        } else if (v.getId() == R.id.tv_s_quality) {
            presenter.switchQuality(3);
        } else if (v.getId() == R.id.tv_live_danmuku_size_large) {
            // The size choice is saved as 1 (large) or 2 (small), and updateDanmakuSize then reads
            // it back to restyle the buttons and set the text size.
            PrefUtil.put(this, "live_danmaku_size", 1);
            updateDanmakuSize();
        } else if (v.getId() == R.id.tv_live_danmuku_size_small) {
            PrefUtil.put(this, "live_danmaku_size", 2);
            updateDanmakuSize();
        } else if (v.getId() == R.id.iv_danmaku_location_top) {
            // Location choices are saved as 1 (top), 2 (bottom) or 3 (full); updateDanmakuLocation
            // turns them into a view and a type code.
            PrefUtil.put(this, "live_danmaku_location", 1);
            updateDanmakuLocation();
        } else if (v.getId() == R.id.iv_danmaku_location_bottom) {
            PrefUtil.put(this, "live_danmaku_location", 2);
            updateDanmakuLocation();
        } else if (v.getId() == R.id.iv_danmaku_location_full) {
            PrefUtil.put(this, "live_danmaku_location", 3);
            updateDanmakuLocation();
        } else if (v.getId() == R.id.iv_live_share) {
            UiUtils.recordEvent(activity, "5100005");
            presenter.share();
        } else if (v.getId() == R.id.iv_live_back || v.getId() == R.id.tv_live_desc) {
            // Both the back icon and the description text go through onBackPressed, so in
            // landscape they return to portrait instead of closing the screen.
            onBackPressed();
        }

    }

    private void updateDanmakuSize() {
        // The default is 1 (large, size 16). A saved value other than 1 or 2 changes neither the
        // buttons nor danmakuTextSize.
        int danmukuSizeFlag = (int) PrefUtil.get(this, "live_danmaku_size", 1);
        if (danmukuSizeFlag == 1) {
            sizeLargeText.setBackground(UiUtils.getDrawable(R.drawable.shape_live_common_selected_button_bg));
            sizeLargeText.setTextColor(UiUtils.getColor(R.color.common_colorAccent));
            sizeSmallText.setBackground(UiUtils.getDrawable(R.drawable.shape_live_common_button_bg));
            sizeSmallText.setTextColor(UiUtils.getColor(R.color.color_white));
            // 初始化弹幕的大小
            danmakuTextSize = 16;
        } else if (danmukuSizeFlag == 2) {
            sizeSmallText.setBackground(UiUtils.getDrawable(R.drawable.shape_live_common_selected_button_bg));
            sizeSmallText.setTextColor(UiUtils.getColor(R.color.common_colorAccent));
            sizeLargeText.setBackground(UiUtils.getDrawable(R.drawable.shape_live_common_button_bg));
            sizeLargeText.setTextColor(UiUtils.getColor(R.color.color_white));
            // 初始化弹幕的大小
            danmakuTextSize = 12;
        }
    }

    private void updateDanmakuLocation() {

        // All three icons are reset first, so only the chosen one ends up highlighted. Any saved
        // value other than 1 or 2, including the default 3, selects the full-screen view with type
        // 1.
        locationTopIcon.setImageResource(R.drawable.ic_danmaku_top_default);
        locationBottomIcon.setImageResource(R.drawable.ic_danmaku_bottom_default);
        locationFullIcon.setImageResource(R.drawable.ic_danmaku_full_default);

        int currentLocationType = (int) PrefUtil.get(this, "live_danmaku_location", 3);
        if (currentLocationType == 1) {
            locationTopIcon.setImageResource(R.drawable.ic_danmaku_top_selected);
            danmakuLocationType = 5;
            currentDanmakuView = danmakuViews[0];
        } else if (currentLocationType == 2) {
            locationBottomIcon.setImageResource(R.drawable.ic_danmaku_bottom_selected);
            danmakuLocationType = 4;
            currentDanmakuView = danmakuViews[1];
        } else {
            locationFullIcon.setImageResource(R.drawable.ic_danmaku_full_selected);
            danmakuLocationType = 1;

            currentDanmakuView = danmakuViews[2];
        }
    }

    private void toggleFocus() {
        // The button is disabled until the request returns, so repeated taps can't start
        // overlapping requests. The tag "1" marks the followed state written by updateFocusButton,
        // and the inverse of that state is passed to the request.
        focusButton.setClickable(false);
        Object tag = focusButton.getTag();
        final boolean is_focus = "1".equals(tag) ? true : false;
        String user_id = null;
        if (presenter.liveRoom != null) {
            user_id = presenter.liveRoom.user_id;
        }
        // Without a room owner id there is nothing to send, so the button is re-enabled right
        // away.
        if (!TextUtils.isEmpty(user_id)) {
            LiveApi.getInstance().toggleFocus(is_focus ? false : true, user_id, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish(NetResponse<String> netResonse) {
                    // Any finished response flips the button, re-enables it and posts a follow
                    // message for the anchor's nickname to the chat.
                    Logger.log("LiveActivity", "-----关注成功");
                    updateFocusButton(!is_focus);
                    focusButton.setClickable(true);
                    chatPresenter.sendAttentionMessage(presenter.liveRoom.nick_name);
                }

                @Override
                public void onError(String errMsg) {
                    Logger.log("LiveActivity", "-----关注失败-errMsg=" + errMsg);
                    focusButton.setClickable(true);
                }
            });
        } else {
            focusButton.setClickable(true);
        }
    }

    public void showRoomInfo(LiveRoom liveRoom) {
        // 更新弹幕的透明度
        float danmukuAlpha = (float) PrefUtil.get(this, "live_danmaku_alpha", 1.0f);
        for (int i = 0; i < danmakuViews.length; i++) {
            ((View) danmakuViews[i]).setAlpha(danmukuAlpha);
        }
        danmakuAlphaSeek.setProgress((int) ((1 - danmukuAlpha) * 100));
        // 更新屏幕亮度
        float screenLight = (float) PrefUtil.get(this, "live_screen_lighteness", 0.4f);
        presenter.setWindowBrightness(this, screenLight);
        // Brightness is applied through the presenter and mirrored on the bar as a percentage, so
        // 0.4 shows as 40.
        brightnessSeek.setProgress((int) (screenLight * 100));
        // 更新弹幕的大小
        updateDanmakuSize();
        // 更新弹幕的位置
        updateDanmakuLocation();

        danmakuSwitch.setChecked(danmakuEnabled ? true : false);
        gestureSwitch.setChecked((boolean) PrefUtil.get(this, "live_gesture_switch", true));

        if (liveRoom != null) {
            // The follow button is hidden when the room owner id equals the logged-in user's id.
            focusButton.setVisibility(liveRoom.user_id.equals(BaseApplication.getLoginUser().getId()) ? View.GONE : View.VISIBLE);
            com.bumptech.glide.Glide.with(this).load(liveRoom.avatar).asBitmap().placeholder(R.drawable.placeholder).into(anchorAvatar);
            anchorNick.setText(liveRoom.nick_name);

            // Gender "1" and "2" pick the two label drawables; any other value hides the icon.
            if ("1".equals(liveRoom.gender)) {
                anchorGender.setImageResource(R.drawable.label_boy);
            } else if ("2".equals(liveRoom.gender)) {
                anchorGender.setImageResource(R.drawable.label_girl);
            } else {
                anchorGender.setVisibility(View.INVISIBLE);
            }

            // The distance string is divided by 1000 and rounded to two decimals. For example
            // "12345" gives 12.345, Math.round(1234.5) is 1235, and 1235 / 100f is 12.35, so the
            // city line reads "<city> 12.35km". An empty string gives 0.0km.
            float distance = TextUtils.isEmpty(liveRoom.distance) ? 0 : (Float.valueOf(liveRoom.distance) / 1000);

            anchorCity.setText(liveRoom.city + " " + Math.round(distance * 100f) / 100f + "km");
            TextDrawableUtil.setSpannableText(this, driveCarCount, "开车",
                    liveRoom.car_num, "次", R.color.color_afafaf,
                    R.color.color_bba361, R.color.color_afafaf);

            // An empty car_duration counts as 0, and "%.0f" prints the value with no decimals.
            TextDrawableUtil.setSpannableText(this, driveCarTime, "开车时长",
                    DistanceUtil.format("%.0f", TextUtils.isEmpty(liveRoom.car_duration) ? 0d : Double.valueOf(liveRoom.car_duration).doubleValue()), "小时", R.color.color_afafaf,
                    R.color.color_bba361, R.color.color_afafaf);



            liveDesc.setText(TextUtils.isEmpty(liveRoom.desc) ? "" : liveRoom.desc);

            // An empty count is parsed as "0". setWatchCount stores this raw number as the label's
            // tag for the later increments.
            double realNumber = Double.parseDouble(TextUtils.isEmpty(liveRoom.number) ? "0" : liveRoom.number);
            setWatchCount(realNumber);
            updateFocusButton("1".equals(liveRoom.is_focus) ? true : false);

            List<String> labels = liveRoom.label;
            if (labels != null && labels.size() > 0) {
                for (int i = 0; i < labels.size(); i++) {
                    // At most three labels are shown; the rest are ignored.
                    if (i >= 3) {
                        break;
                    }
                    TextView tv = new TextView(this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.rightMargin = DensityUtil.dp2px(5);
                    tv.setLayoutParams(lp);
                    tv.setTextColor(UiUtils.getColor(R.color.color_white));
                    tv.setTextSize(8);
                    tv.setGravity(Gravity.CENTER);
                    tv.setText(labels.get(i));
                    tv.setBackground(UiUtils.getDrawable(R.drawable.shape_live_label_bg));
                    tv.setPadding(DensityUtil.dp2px(5), DensityUtil.dp2px(2), DensityUtil.dp2px(5), DensityUtil.dp2px(2));
                    labelContainer.addView(tv);
                }
            }
        }
    }

    public void updateWatchCount(boolean enterRoom) {
        double number;
        if (enterRoom) {
            // Reads back the raw count that setWatchCount stored as the tag, so setWatchCount must
            // have run first. Entering adds 3 and leaving subtracts 1, and the result is clamped
            // at 0.
            number = (double) watchNumber.getTag() + 3;
        } else {
            number = (double) watchNumber.getTag() - 1;
        }
        number = Math.max(number, 0.0);
        setWatchCount(number);
    }

    public void adjustWatchCount(String type, double num) {
        double number = 0;
        if ("add".equals(type)) {
            // Adds or subtracts num from the stored count. Any type other than "add" or "minus"
            // leaves number at 0, which resets the display to 0.
            number = (double) watchNumber.getTag() + num;
        } else if ("minus".equals(type)) {
            number = (double) watchNumber.getTag() - (num);
        }
        number = Math.max(number, 0.0);
        setWatchCount(number);
    }

    private void setWatchCount(double realNumber) {

        // Counts of 10000 or more are shown in units of 10000 with a "W" suffix. For example,
        // 12345 becomes 1.2345, is formatted as "1.23" and shown as "1.23W". Locale.US keeps "."
        // as the decimal separator, which the trimming loop below depends on.
        String number = String.format(Locale.US, "%.2f", realNumber >= 10000 ? (realNumber / 10000) : realNumber);

        // 去掉小数末尾多余的0和小数点
        while (number.endsWith("0") && number.contains(".")) {
            // Trailing zeros are stripped only while a decimal point remains, so integer zeros
            // survive. For example "2.00" becomes "2.0", then "2." and then "2", while "100.00"
            // ends as "100". Counts of 10000 or more are still shown with the "W" suffix, so 20000
            // displays as "2W".
            number = number.substring(0, number.length() - 1);
            if (number.endsWith(".")) {
                number = number.substring(0, number.length() - 1);
            }
        }

        watchNumber.setText(realNumber >= 10000 ? (number + "W") : number);
        // The unrounded count is kept as the tag so that increments don't build up rounding error
        // from the displayed text.
        watchNumber.setTag(realNumber);
    }


    private void updateFocusButton(boolean is_focus) {
        // Sets the text, colors and background for the given state. The tag "1" or "0" written
        // here is what toggleFocus reads to learn the current state.
        focusButton.setText(is_focus ? "已关注" : "+关注");
        focusButton.setTextColor(UiUtils.getColor(is_focus ? R.color.color_181927 : R.color.color_white));
        focusButton.setBackground(UiUtils.getDrawable(is_focus ?
                R.drawable.shape_live_focused_button_bg :
                R.drawable.shape_live_common_button_bg));
        focusButton.setTag(is_focus ? "1" : "0");
    }

    /**
     * 配置聊天recycler
     */
    private void setupChatList() {
        // The adapter shares the chatMessages list. A tap on an image in the chat opens it in
        // LiveShowImageDialog.
        messageRecycler.setLayoutManager(new LinearLayoutManager(this));
        messageRecycler.addItemDecoration(new SpaceItemDecoration(3));

        chatAdapter = new LiveChatAdapter(this, chatMessages);
        chatAdapter.setRoomId(roomId);
        //Image点击事件处理
        chatAdapter.setOnMessageChangeListener((imagePath) -> {
            showImageDialog(imagePath);
        });
        messageRecycler.setAdapter(chatAdapter);
        messageRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 是否滑倒底部
                if (!messageRecycler.canScrollVertically(1)) {
                    // Once the list can't scroll further down, the user has reached the newest
                    // message, so the new-message hint is hidden.
                    newMessageHint.setVisibility(View.INVISIBLE);
                }
            }
        });
        messageRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void showImageDialog(String imagePath) {
        LiveShowImageDialog dialog = new LiveShowImageDialog();
        dialog.setImagePath(imagePath);
        // The class's simple name is used as the fragment tag.
        dialog.show(getSupportFragmentManager(), getClass().getSimpleName());

    }

    /**
     * 选择图片intent
     */
    private void pickImage() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        // Request code 201 is the one onActivityResult checks before sending the picked image.
        startActivityForResult(i, 201);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 201: {
                // The branch runs whenever data is non-null; resultCode is not checked. The image
                // Uri is handed to chatPresenter.
                if (data != null) {
                    Uri uri = data.getData();
                    chatPresenter.sendImageMessage(uri);
                    // On one specific device model and display build, playback is restarted with
                    // playUrl(null) after returning from the picker.
                    if ("M5 Note".equals(Build.MODEL) && "Flyme 5.2.11.5A".equals(Build.DISPLAY)) {
                        presenter.playUrl(null);
                    }
                }

                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    //软件盘相关处理 Start

    /**
     * 软键盘打开处理
     *
     * @param keyboardHeightInPx 软键盘高度
     */
    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        // Places the input bar just above the keyboard. For example, with a 1920 px screen, an 800
        // px keyboard and a 120 px bar, topMargin is 1000 in landscape; in portrait the navigation
        // bar height is added to that.
        keyboardOpen = true;
        //软键盘开启后重新设置输入布局位置
        RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) inputContainer.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            inputParams.topMargin = DensityUtil.getScreenHeight(this) - keyboardHeightInPx - inputContainer.getHeight();
        } else {
            inputParams.topMargin = DensityUtil.getScreenHeight(this) - keyboardHeightInPx - inputContainer.getHeight() + DensityUtil.getNavigationBarHeight(this);
        }

        inputContainer.setLayoutParams(inputParams);
        // The bar becomes visible 50 ms later rather than at once, after the new margin has been
        // applied.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputContainer.setVisibility(View.VISIBLE);
            }
        }, 50);
    }

    /**
     * 软键盘关闭处理
     */
    @Override
    public void onSoftKeyboardClosed() {
        keyboardOpen = false;

        // Hiding the bar here is undone by the next keyboard open. The chat list then jumps to its
        // last item when it has any.
        inputContainer.setVisibility(View.INVISIBLE);

        if (messageRecycler == null || chatAdapter == null) {
            return;
        }
        if (chatAdapter.getItemCount() > 0) {
            messageRecycler.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    //软件盘相关处理 End

    /**
     * 设置面板未显示时，切换顶部和底部控件的显示
     */
    public void registerReceivers() {
        // Despite its name, this toggles the bars: any pending show or hide message is removed,
        // then 101 is sent if the top bar is not visible and 102 if it is. Taps are ignored while
        // the settings panel is open.
        if (!settingPanelShown) {
            uiHandler.removeMessages(102);
            uiHandler.removeMessages(101);
            uiHandler.sendEmptyMessage(topViewContainer.getVisibility() != View.VISIBLE ? 101 : 102);
        }
    }


    private master.flame.danmaku.b.c.a_2 createDanmakuParser(InputStream stream) {

        // With a null stream, an anonymous parser is returned whose b() builds a new, empty
        // instance. Otherwise the stream is loaded, a load exception is only printed, and a
        // DanmakuXmlParser is given the loader's data.
        if (stream == null) {
            return new master.flame.danmaku.b.c.a_2() {

                @Override
                protected master.flame.danmaku.b.b.a.f b() {
                    return new master.flame.danmaku.b.b.a.f();
                }
            };
        }

        master.flame.danmaku.b.a.a_2 loader = master.flame.danmaku.b.a.a.c.a(master.flame.danmaku.b.a.a.c.a);

        try {
            loader.a(stream);
        } catch (master.flame.danmaku.b.a.b e) {
            e.printStackTrace();
        }

        master.flame.danmaku.b.c.a_2 parser = new DanmakuXmlParser();
        master.flame.danmaku.b.c.b<?> dataSource = loader.a();
        parser.a(dataSource);
        return parser;

    }

    /**
     * 根据传入的文字发送弹幕
     *
     * @param text   弹幕文字
     * @param islive 是否是直播弹幕
     */
    public void sendDanmaku(String text, boolean islive) {
        // Does nothing when the danmaku switch is off. An object is taken from the context's
        // factory for danmakuLocationType, with a second factory call as fallback, and nothing is
        // sent if both return null.
        if (!danmakuEnabled) {
            return;
        }

        d danmaku = danmakuContext.t.a(danmakuLocationType);
        if (danmaku == null) {
            danmaku = danmakuContext.t.a(danmakuLocationType, danmakuContext);
            if (danmaku == null) {
                return;
            }
        }

        // Nothing is sent before updateDanmakuLocation has chosen a view. The text and islive flag
        // go into the object, and its time is set to getCurrentTime() of the current view plus
        // 1200.
        if (currentDanmakuView != null) {
            danmaku.b = text;
            danmaku.m = 5;
            danmaku.n = 0;
            danmaku.x = islive;
            danmaku.d(currentDanmakuView.getCurrentTime() + 1200);
            // The text size is scaled by screen density. For example, the large setting of 16 on a
            // density-3.0 screen gives 48.
            danmaku.k = danmakuTextSize * DensityUtil.getDensity(LiveActivity.this);
            danmaku.f = Color.WHITE;

            final d finalDanmaku = danmaku;
            // The finished object is passed to currentDanmakuView.b on the shared thread pool
            // rather than on the UI thread.
            AppConfig.threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    currentDanmakuView.b(finalDanmaku);
                }
            });
        }
    }

    /**
     * 初始化弹幕配置，并设置弹幕View的解析器、回调和点击监听
     *
     * @param danmakuView 弹幕View
     */
    private void setupDanmakuView(final f danmakuView) {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Keys 1 and 5 in these maps are the same codes that updateDanmakuLocation sets for the
        // full-screen and top positions.
        maxLinesPair.put(1, 5);
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        // A new context is built and assigned to the shared field for each view, replacing the one
        // built for the previous view.
        danmakuContext = master.flame.danmaku.b.b.a.d.a();
        danmakuContext.a(2, new float[]{3.0f})
                .a(false)
                .c(1.2f)
                .b(1.2f)
                .a(new k(), danmakuListener)
                .a(maxLinesPair)
                .b(overlappingEnablePair)
                .a(40);

        if (danmakuView != null) {
            // Each view is given an empty parser, built from a null stream, so it starts with no
            // danmaku.
            danmakuParser = createDanmakuParser(null);
            danmakuView.setCallback(new master.flame.danmaku.a.c.a_2() {
                @Override
                public void a(master.flame.danmaku.b.b.f timer) {
                }

                @Override
                public void a() {
                }

                @Override
                public void a(d danmaku) {
                }

                @Override
                public void b() {
                    danmakuView.e();
                }
            });
            danmakuView.setOnDanmakuClickListener(new f.a_2() {

                @Override
                public boolean a(l danmakus) {
                    // Tapping danmaku only logs the count and the latest item's text, and it
                    // reports the tap as handled when an item exists.
                    Log.d("DFM", "-----onDanmakuClick: danmakus size:" + danmakus.a());
                    d latest = danmakus.d();
                    if (null != latest) {
                        Log.d("DFM", "-----onDanmakuClick: text of latest danmaku:" + latest.b);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean b(l danmakus) {
                    return false;
                }

                @Override
                public boolean a(f view) {
                    // A tap on the danmaku view itself toggles the bars, like a tap on the video,
                    // and returns false.
                    registerReceivers();
                    return false;
                }
            });
            danmakuView.a(danmakuParser, danmakuContext);
            danmakuView.a(true);
            // The views start hidden; applyOrientationLayout shows them when the screen enters
            // landscape. Each call hides all entries in the array, which is already filled before
            // the setup loop runs.
            setDanmakuVisible(false);
        }
    }

    /**
     * Passed to the context with a new k instance. Both callbacks have no effect beyond reading
     * the text.
     */
    private b.a_2 danmakuListener = new b.a_2() {

        @Override
        public void a(d danmaku, boolean fromWorkerThread) {
            CharSequence text = danmaku.b;
            if (text instanceof Spanned) {
            }

        }

        @Override
        public void a(d danmaku) {
        }

    };


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Until the presenter reports the chat room as joined, every touch is consumed without
        // being dispatched, so no view receives it.
        boolean dispatch = true;
        if (!presenter.chatRoomJoined) {
            return dispatch;
        }

        // 如果键盘处于开启状态，并且点击位置在输入容器上方,那么就结束键盘输入状态
        if (keyboardOpen && ev.getY() < inputContainer.getY() && inputMethodManager != null) {
            // With the keyboard open, a touch above the input bar only closes the keyboard and is
            // not passed on to the views.
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            dispatch = super.dispatchTouchEvent(ev);
        }
        return dispatch;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //新的方向信息
        orientation = newConfig.orientation;

        // orientation is updated before updateLayoutRules runs, because that method reads the
        // field rather than the new configuration.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //无状态栏
            statusBarBg.setVisibility(View.GONE);
            //修改播放窗口大小
            ViewGroup.LayoutParams params = playerLayout.getLayoutParams();

            params.height = DensityUtil.getScreenHeight(this);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            // In landscape the player fills the screen height, and its ratio is screen height over
            // screen width minus the navigation bar height, as DensityUtil reports them after the
            // rotation.
            playerLayout.setRatio(DensityUtil.getScreenHeight(this) / (float) (DensityUtil.getScreenWidth(this) - DensityUtil.getNavigationBarHeight(this)));
            giftPresenter.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            updateLayoutRules();
            applyOrientationLayout(true);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //有状态栏
            statusBarBg.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = playerLayout.getLayoutParams();
            //修改播放窗口大小
            params.width = DensityUtil.getScreenWidth(this);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Portrait returns the player to full screen width at a 16:9 ratio, with the status
            // bar shown again.
            playerLayout.setRatio(16f / 9f);
            giftPresenter.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            updateLayoutRules();
            applyOrientationLayout(false);

        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {

        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

        }
    }

    private void updateLayoutRules() {
        // Portrait places both gift containers below the player; landscape drops that rule and
        // centers the small gift layout vertically. Each branch removes the rule the other branch
        // adds, so repeated rotations don't leave conflicting rules behind.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((RelativeLayout.LayoutParams) giftShowBigContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.layout_player);
            ((RelativeLayout.LayoutParams) giftShowLayout.getLayoutParams()).removeRule(RelativeLayout.CENTER_VERTICAL);
            ((RelativeLayout.LayoutParams) giftShowLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.layout_player);

        } else {
            ((RelativeLayout.LayoutParams) giftShowBigContainer.getLayoutParams()).removeRule(RelativeLayout.BELOW);

            ((RelativeLayout.LayoutParams) giftShowLayout.getLayoutParams()).removeRule(RelativeLayout.BELOW);
            ((RelativeLayout.LayoutParams) giftShowLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        }
    }

    /**
     * Only requests the orientation. The layout changes happen in onConfigurationChanged when the
     * new configuration arrives.
     */
    private void enterLandscape() {
        //强制在在直播页面横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void exitLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void applyOrientationLayout(boolean isLandscape) {

        // The margin set by onSoftKeyboardOpened is reset to 0 so an old keyboard offset doesn't
        // carry over after rotation.
        RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) inputContainer.getLayoutParams();
        inputParams.topMargin = 0;
        inputContainer.setLayoutParams(inputParams);

        topButtonContainer.setVisibility(isLandscape ? View.VISIBLE : View.INVISIBLE);
        bottomPortraitContainer.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        bottomLandscapeContainer.setVisibility(isLandscape ? View.VISIBLE : View.GONE);

        if (isLandscape) {
            // Landscape shows the danmaku views and hides the input bar. Portrait hides the
            // danmaku views, closes the settings panel with message 104 and hides the quality
            // panel background.
            setDanmakuVisible(true);
            inputContainer.setVisibility(View.INVISIBLE);
        } else {
            setDanmakuVisible(false);
            uiHandler.sendEmptyMessage(104);
            qualityPanelBg.setVisibility(View.GONE);
        }

    }

    private void setDanmakuVisible(boolean visible) {
        // Calls i() on each view when showing it and j() when hiding it, along with the visibility
        // change.
        for (f danmakuView : danmakuViews) {
            if (visible) {
                danmakuView.setVisibility(View.VISIBLE);
                danmakuView.i();
            } else {
                danmakuView.setVisibility(View.GONE);
                danmakuView.j();
            }
        }
    }

    @Override
    public void onBackPressed() {

        Configuration configuration = getResources().getConfiguration();
        // In landscape, back requests portrait instead of leaving. Only other orientations reach
        // super.onBackPressed.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            exitLandscape();
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onBackPressed();
        } else if (configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            super.onBackPressed();
        } else if (configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            super.onBackPressed();
        }
    }

    /**
     * 控制弹幕：1 暂停，2 恢复，3 释放
     */
    private void controlDanmaku(int which) {
        // Does nothing once the views have been released. Cases 1 and 2 act only on views whose
        // c() is true, and case 2 also needs d() to be true.
        if (danmakuViews == null) {
            return;
        }
        switch (which) {
            case 1:
                for (f danmakuView : danmakuViews) {
                    if (danmakuView != null && danmakuView.c()) {
                        danmakuView.f();
                    }
                }
                break;
            case 2:
                for (f danmakuView : danmakuViews) {
                    if (danmakuView != null && danmakuView.c()) {
                        if (danmakuView.d()) {
                            danmakuView.g();
                        }
                    }
                }
                break;
            case 3:
                for (f danmakuView : danmakuViews) {
                    if (danmakuView != null) {
                        danmakuView.h();
                    }
                }
                // Clearing the array makes any later call to this method return at once.
                danmakuViews = null;
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Danmaku are handled before the presenter on both pause and resume.
        controlDanmaku(1);
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controlDanmaku(2);
        presenter.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the danmaku views, unregisters the connectivity receiver that initViews
        // registered, stops the gift loop, leaves the chat room and stops playback.
        controlDanmaku(3);
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (giftPresenter != null) {
            giftPresenter.stopLoop();
        }
        if (chatPresenter != null) {
            chatPresenter.leaveRoom();
        }
        presenter.stopPlay();
    }

    /**
     * Reacts only to connectivity broadcasts. Wi-Fi and lost connections are only logged. On
     * mobile data the player is released, if one exists, and a confirm dialog is shown.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(CONNECTIVITY_SERVICE);
                Log.i("LiveActivity", "CONNECTIVITY_ACTION");
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                if (netInfo != null) {
                    //有网络连接
                    if (netInfo.isConnected()) {
                        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            Log.e("LiveActivity", "当前WiFi连接可用 ");

                        } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            if (presenter != null && presenter.getPlayerInterface() != null) {
                                presenter.releasePlayer();
                            }

                            // The dialog is built once and reused, and it is shown only if it
                            // isn't already visible, so repeated broadcasts don't stack dialogs.
                            // It can't be dismissed by touching outside.
                            if (networkDialog == null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(com.bratato.component.basiclib.R.string.Reminder);
                                builder.setMessage("当前正在使用移动流量，是否继续播放？");
                                builder.setCancelable(false);
                                builder.setNegativeButton(context.getString(com.bratato.component.basiclib.R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Declining mobile data closes the live screen.
                                        finish();
                                    }
                                });
                                builder.setPositiveButton(context.getString(com.bratato.component.basiclib.R.string.sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Confirming restarts playback through the presenter with
                                        // playUrl(null).
                                        presenter.playUrl(null);
                                    }
                                });
                                networkDialog = builder.create();
                            }
                            if (!networkDialog.isShowing()) {
                                networkDialog.show();
                            }
                            Log.e("LiveActivity", "当前移动网络连接可用 ");
                        }
                    } else {
                        Log.e("LiveActivity", "当前没有网络连接，请确保你已经打开网络 ");
                    }
                    Log.e("LiveActivity", "info.getTypeName()" + netInfo.getTypeName());
                    Log.e("LiveActivity", "getSubtypeName()" + netInfo.getSubtypeName());
                    Log.e("LiveActivity", "getState()" + netInfo.getState());
                    Log.e("LiveActivity", "getDetailedState()" + netInfo.getDetailedState().name());
                    Log.e("LiveActivity", "getDetailedState()" + netInfo.getExtraInfo());
                    Log.e("LiveActivity", "getType()" + netInfo.getType());
                } else {
                    Log.e("LiveActivity", "当前没有网络连接，请确保你已经打开网络 ");
                }
            }
        }
    }
}
