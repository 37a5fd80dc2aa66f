/*
 * Plays a cached video ad full screen with a skip countdown, then moves to MainActivity. onCreate
 * reads the extras, shows the video and starts a once-a-second tick on countdownHandler; when the
 * count drops below zero, or the skip button is tapped, goToMain opens MainActivity and finishes.
 * Tapping the ad area opens AdActivity with the ad link. The destroyed and paused flags and
 * playPosition tie the handler and player to the lifecycle: onPause stops the ticks and remembers
 * the position, and onResume seeks back and restarts the count where it stopped.
 */
package com.bratato.pubg.spread.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratato.common.util.ActivityLauncher;
import com.bratato.common.views.FullScreenVideoView;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.MainActivity;

/**
 * 广告视频播放页
 */

public class AdVideoPlayActivity extends Activity implements View.OnClickListener {
    private String adLink;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String adId;
    private String videoPath;
    private ImageView splashImage;
    private ImageView adImage;
    private FullScreenVideoView videoView;
    private TextView skipButton;
    private View adLayout;
    /**
     * Set in onDestroy; from then on the handler drops every tick that arrives.
     */
    private boolean destroyed = false;
    private boolean paused = false;
    /**
     * Seconds left before the automatic move; readIntent replaces the default with the skip_time
     * extra.
     */
    private int skipCountdown = 5;
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg) {
            // Ticks are dropped once the handler is cleared, the screen is destroyed or it is
            // paused, so a stale message cannot restart the count.
            if (countdownHandler == null || destroyed || paused)
                return;
            switch (msg.what) {
                case 0:
                    // The label shows the value before the decrement: with skip_time 3 the ticks
                    // show 3, 2, 1 and 0 one second apart, and the tick that shows 0 takes the
                    // count to -1 and opens MainActivity.
                    skipButton.setText(String.format("跳过%ds", skipCountdown));
                    skipCountdown--;
                    if (skipCountdown < 0) {
                        goToMain();
                    } else {
                        countdownHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
            }
        }
    };
    private int playPosition = 0;

    /**
     * skipTime travels as a string and has to parse as an integer in readIntent; the caller is
     * finished, so this screen replaces it.
     */
    public static void start(Activity activity, String videPath, String adLink, String shareTitle, String shareContent, String shareUrl, String id, String skipTime) {
        Intent intent = new Intent(activity, AdVideoPlayActivity.class);
        intent.putExtra("video_path", videPath);
        intent.putExtra("ad_link", adLink);
        intent.putExtra("share_title", shareTitle);
        intent.putExtra("share_content", shareContent);
        intent.putExtra("share_url", shareUrl);
        intent.putExtra("ad_id", id);
        intent.putExtra("skip_time", skipTime);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the splash layout, whose ad view ids initViews looks up.
        setContentView(R.layout.activity_splash);
        readIntent();
        initViews();
        startVideo();
    }

    private void initViews() {
        videoView = (FullScreenVideoView) findViewById(R.id.ad_video);
        adImage = (ImageView) findViewById(R.id.ad_image);
        skipButton = (TextView) findViewById(R.id.ad_skip_btn);
        splashImage = (ImageView) findViewById(R.id.ad_splash_iv);
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        // Only the ad area and the video stay visible; the splash and still-image views of the
        // shared layout are hidden.
        adLayout.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        splashImage.setVisibility(View.GONE);
        adImage.setVisibility(View.GONE);
    }

    private void readIntent() {
        Intent intent = getIntent();
        videoPath = getIntent().getStringExtra("video_path");
        adLink = intent.getStringExtra("ad_link");
        shareTitle = intent.getStringExtra("share_title");
        shareContent = intent.getStringExtra("share_content");
        shareUrl = intent.getStringExtra("share_url");
        adId = intent.getStringExtra("ad_id");
        // A missing or non-numeric skip_time makes parseInt throw here, before any view is set up.
        skipCountdown = Integer.parseInt(intent.getStringExtra("skip_time"));
    }

    private void startVideo() {
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(videoPath);
        // Playback starts only once the player reports that it is prepared.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
            }
        });
        // Returning true marks the error as handled, so a playback failure shows no default error
        // dialog and the countdown still carries the user to MainActivity.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                return true;
            }
        });
        // The first tick runs at once; each later tick is scheduled 1000 ms after the one before
        // it.
        countdownHandler.sendEmptyMessage(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_layout:
                openAdLink();
                break;
            case R.id.ad_skip_btn:
                // Playback is stopped before leaving so the sound ends together with the screen.
                pauseVideo();
                goToMain();
                break;
        }
    }

    private void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
        }
    }

    private void openAdLink() {
        if (!TextUtils.isEmpty(adLink)) {
            // AdActivity.start finishes this screen, and onDestroy then removes the pending ticks.
            AdActivity.start(this, adLink, shareTitle, shareContent, shareUrl, adId);
        }
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        ActivityLauncher.launch(this, intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // The handler field is nulled after its ticks are removed, and handleMessage checks for
        // that null first.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(0);
            countdownHandler = null;
        }
        pauseVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (countdownHandler != null && countdownHandler.hasMessages(0)) {
            countdownHandler.removeMessages(0);
        }
        // The position is saved only while the video is playing; otherwise the earlier value is
        // kept.
        if (videoView != null && videoView.isPlaying()) {
            playPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // paused starts false, so the onResume that follows onCreate does nothing and the tick
        // chain begun by startVideo is not doubled; only a real pause and resume restarts it, from
        // the count it had reached.
        if (countdownHandler != null && videoView != null && paused) {
            paused = false;
            videoView.seekTo(playPosition);
            countdownHandler.sendEmptyMessage(0);
        }
    }
}
