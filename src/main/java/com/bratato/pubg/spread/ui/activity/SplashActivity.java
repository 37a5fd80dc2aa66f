/*
 * Runs the launch screen: a two-second hold on the splash image, then a cached ad, then
 * MainActivity or LaunchActivity. initViews builds a SplashPresenter whose checkLogin and loadAd
 * answer at once, filling loggedIn and the static currentAd. When the hold ends, showAdOrSkip
 * picks the route: LaunchActivity when logged out, MainActivity when no usable ad exists,
 * otherwise an image ad or a video ad, played here or in AdVideoPlayActivity, with a countdown.
 * Moves go through handler messages 0 (tick), 2 (MainActivity) and 3 (LaunchActivity), gated by
 * the lifecycle flags.
 */
package com.bratato.pubg.spread.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.bratato.common.model.User;
import com.bratato.common.util.ActivityLauncher;
import com.bratato.common.util.DensityUtil;
import com.bratato.common.util.FileUtils;
import com.bratato.common.util.Logger;
import com.bratato.common.util.UiUtils;
import com.bratato.common.views.FullScreenVideoView;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.MainActivity;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.personal.ui.activity.LaunchActivity;
import com.bratato.pubg.spread.mode.AdScreen;
import com.bratato.pubg.spread.presenter.SplashPresenter;
import com.bratato.pubg.spread.ui.iview.ISplashView;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Locale;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity implements ISplashView {
    /**
     * 倒计时控件
     */
    private TextView skipButton;
    /**
     * 广告模型
     */
    private static AdScreen currentAd = null;
    /**
     * 广告布局
     */
    private RelativeLayout adLayout;
    /**
     * Created in initIntentData; onDestroy detaches it and drops the reference.
     */
    private SplashPresenter presenter;
    /**
     * 启动页控件
     */
    private ImageView splashImage;
    /**
     * 视频控件
     */
    private FullScreenVideoView videoView;
    /**
     * 广告控件
     */
    private ImageView adImage;
    /**
     * 网络可用标志
     */
    private boolean networkAvailable;
    /**
     * 登录标志
     */
    private boolean loggedIn;
    /**
     * 倒计时秒数
     */
    private int countdown = 5;
    /**
     * 毁灭标志符
     */
    private boolean destroyed = false;
    /**
     * 暂停标志
     */
    private boolean paused = false;
    /**
     * 播放位置
     */
    private int playPosition = 0;
    /**
     * Message 0 is the countdown tick, 2 moves to MainActivity and 3 to LaunchActivity; while
     * paused only ticks are ignored, so a move that is already queued still happens.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null || destroyed || (paused && msg.what == 0))
                return;
            switch (msg.what) {
                case 0:
                    // With skip_time 5 the ticks show 5 down to 0 one second apart; the tick that
                    // shows 0 leaves countdown at -1 and queues message 2.
                    skipButton.setText(String.format(Locale.CHINA, getResources().getString(R.string.skip), "" + countdown));
                    countdown--;
                    if (countdown < 0) {
                        // The hasMessages check keeps a skip tap and the last tick from queuing
                        // two moves to MainActivity.
                        if (!handler.hasMessages(2)) {
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                case 2:
                    goToMain();
                    break;
                case 3:
                    goToLaunch();
                    break;
            }
        }
    };

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Network state is read once at setup; later it decides whether a video ad opens
        // AdVideoPlayActivity or plays on this screen.
        networkAvailable = DensityUtil.isNetworkAvailable(this);
        initIntentData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    private void initIntentData() {
        // Both presenter calls answer before they return, so loggedIn and currentAd are set by the
        // time this method ends.
        presenter = new SplashPresenter(this, SplashActivity.this);
        presenter.checkLogin();
        presenter.loadAd();
    }

    @Override
    public void initListeners() {
        splashImage = (ImageView) findViewById(R.id.ad_splash_iv);
        videoView = (FullScreenVideoView) findViewById(R.id.ad_video);
        adImage = (ImageView) findViewById(R.id.ad_image);
        skipButton = (TextView) findViewById(R.id.ad_skip_btn);

        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);

        // Alpha stays at 1.0 the whole time, so the animation changes nothing visible and only
        // delays showAdOrSkip by two seconds.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runtime config is requested only for a logged-in user, before the route is
                // chosen.
                adLayout.setVisibility(View.VISIBLE);
                if (loggedIn) {
                    presenter.fetchRuntimeConfig();
                }
                showAdOrSkip();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ViewGroup.LayoutParams layoutParams = splashImage.getLayoutParams();
        layoutParams.width = AppApplication.screenWidth;
        // Height follows a fixed ratio to the screen width: a width of 1080 pixels gives a height
        // of 1920 after truncation, and the image's bottom is then set to the screen height.
        layoutParams.height = (int) (1.7786666f * layoutParams.width);
        splashImage.requestLayout();
        splashImage.setBottom(AppApplication.screenHeight);
        splashImage.startAnimation(alphaAnimation);
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        ActivityLauncher.launch(this, intent);
        finish();
    }

    private void goToLaunch() {
        Intent intent = new Intent(this, LaunchActivity.class);
        startActivity(intent);
        finish();
    }

    private void showAdOrSkip() {
        if (loggedIn) {
            // A logged-in user with no cached ad goes straight to MainActivity through message 2.
            if (currentAd == null) {
                if (!handler.hasMessages(2)) {
                    handler.sendEmptyMessage(2);
                }
            } else {
                // The ad is used only when its local path is set and the file exists there;
                // otherwise MainActivity opens at once, with no countdown.
                if (!TextUtils.isEmpty(currentAd.getLocalPath()) && FileUtils.fileExists(currentAd.getLocalPath())) {
                    // Type "2" is a video ad: with the network up it is handed to
                    // AdVideoPlayActivity, which finishes this screen, and otherwise the cached
                    // file plays here. Any other type is shown as an image.
                    if (currentAd.getType().equals("2")) {
                        if (networkAvailable) {
                            openVideoAd();
                        } else {
                            showVideoAd();
                        }
                    } else {
                        showImageAd();
                    }
                    // The countdown restarts from the ad's skip_time, which has to parse as an
                    // integer.
                    countdown = Integer.parseInt(currentAd.getSkip_time());
                    // A tick chain onResume started during the animation is replaced, not doubled.
                    handler.removeMessages(0);
                    handler.sendEmptyMessage(0);
                } else {
                    goToMain();
                }
            }
        } else {
            // A logged-out user goes to LaunchActivity; removing any message 3 already queued
            // keeps this to a single move.
            handler.removeMessages(3);
            handler.sendEmptyMessage(3);
        }
    }

    private void showImageAd() {
        Logger.log("SplashActivity", "显示广告图片" + currentAd.getLocalPath());
        adImage.setVisibility(View.VISIBLE);
        splashImage.setVisibility(View.GONE);
        // Glide loads the cached file from its local path into the ad view.
        Glide.with(activity).load(currentAd.getLocalPath()).into(adImage);
    }

    private void showVideoAd() {
        Logger.log("SplashActivity", "显示视频图片" + currentAd.getLocalPath());
        videoView.setVisibility(View.VISIBLE);
        splashImage.setVisibility(View.GONE);
        videoView.setVideoPath(currentAd.getLocalPath());
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // When playback ends the screen moves on to MainActivity, even if the countdown
                // still has time left.
                goToMain();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // A playback error moves on to MainActivity and deletes the cached file, so on the
                // next launch that ad has no file and showAdOrSkip goes straight to MainActivity.
                goToMain();
                FileUtils.deleteFile(currentAd.getLocalPath());
                return true;
            }
        });
    }

    private void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
        }
    }

    private void openAdLink() {
        // AdActivity.start finishes this screen, so tapping an ad with a link replaces the splash;
        // without a link the tap only records the event.
        if (currentAd != null && !TextUtils.isEmpty(currentAd.getSkip_link())) {
            AdActivity.start(this, currentAd.getSkip_link(), currentAd.getTitle(), currentAd.getInfo(), currentAd.getShare_url(), currentAd.getId());
        }
    }

    private void openVideoAd() {
        // Every field the video screen needs travels as an extra, skip_time included as a string.
        AdVideoPlayActivity.start(this, currentAd.getLocalPath(), currentAd.getSkip_link(), currentAd.getTitle(), currentAd.getInfo(), currentAd.getShare_url(), currentAd.getId(), currentAd.getSkip_time());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Ticks are removed and the handler nulled, so handleMessage drops anything still queued.
        if (handler != null) {
            handler.removeMessages(0);
            handler = null;
        }
        pauseVideo();
        if (presenter != null) {
            // Detaching clears the presenter's references to this context and view.
            presenter.detach();
            presenter = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (handler != null && handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        // Only video ads save a playback position, which onResume seeks back to.
        if (currentAd != null && currentAd.getType().equals("2")) {
            playPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after a real pause with an ad present, restarting the tick chain at the
        // current count and, for a video ad, the saved position.
        if (handler != null && currentAd != null && paused) {
            paused = false;
            if (currentAd.getType().equals("2")) {
                videoView.seekTo(playPosition);
            }
            handler.sendEmptyMessage(0);
        }
    }

    @OnClick({R.id.ad_layout, R.id.ad_skip_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ad_layout:
                // The tap is recorded with the ad's info text only when that text is not empty.
                if (currentAd != null && !TextUtils.isEmpty(currentAd.getInfo())) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("广告内容", currentAd.getInfo());
                    UiUtils.recordEvent(this, "1000005", map);
                }
                openAdLink();
                break;
            case R.id.ad_skip_btn:
                UiUtils.recordEvent(this, "1000006");
                // Video playback is stopped before the move; image ads have nothing to stop.
                if (currentAd != null && currentAd.getType().equals("2")) {
                    pauseVideo();
                }
                if (!handler.hasMessages(2)) {
                    handler.sendEmptyMessage(2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getAdInfoToShowResult(AdScreen bean) {
        // Called from loadAd before it returns; a null bean means no ad will be shown.
        currentAd = bean;
    }

    @Override
    public void onGetLoginStatusResult(boolean isLogin, User user) {
        // This flag decides in showAdOrSkip between LaunchActivity and the ad route, and whether
        // runtime config is fetched.
        loggedIn = isLogin;
    }
}
