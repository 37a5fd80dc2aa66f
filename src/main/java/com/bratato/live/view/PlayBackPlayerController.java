/*
 * Drives the replay player's bottom bar. After bindView finds the controls inside a given root
 * view, taps on play, the seek bar and the video surface become calls on a player obtained lazily
 * from the service registry. Loading a URL depends on Wi-Fi: off Wi-Fi the cover stays up until
 * the user confirms in a dialog. A self-rescheduling runnable polls the player every 100 ms to
 * move the seek bar and time text, and release stops both that polling and the player.
 */
package com.bratato.live.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratato.common.util.NetworkUtil;
import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.componentservice.live.PlayerServices;
import com.bratato.live.R;
import com.bratato.live.activity.PlayBackActivity;

import java.util.Locale;

/**
 * Not a View itself; it holds references into a layout owned by the caller.
 */
public class PlayBackPlayerController implements View.OnClickListener {

    private Context context;
    private View rootView;
    private ImageView playButton;//播放按钮
    private TextView currentTimeView;//当前时间
    private SeekBar seekBar;//进度管理
    private TextView totalTimeView;//总时间
    private SurfaceView surfaceView;//surface view
    private ImageView fullScreenButton;//全屏按钮
    private ImageView coverView;
    /** 底部播放控制*/
    private LinearLayout playBar;

    private PlayBackActivity.HideControlListener hideControlListener;//隐藏ui控制监听
    private PlayerServices.PlayerInterface player;

    /**
     * Created on the constructing thread's looper, so the progress polling runs on that thread.
     */
    private Handler handler;

    /**
     * True while the user drags the thumb, so polling does not pull the thumb back to the playing
     * position.
     */
    private boolean userSeeking;//用于判断是否为拖动
    /**
     * Last URL passed to setDataSource, reused by the play tap, the Wi-Fi dialog and the reload
     * after completion.
     */
    private String dataUrl;

    public PlayBackPlayerController(Context context) {
        this.context = context;
        handler = new Handler();
    }

    /**
     * Must run before any method that touches views, because findView returns null while the root
     * is null. It also starts the progress polling loop.
     */
    public void bindView(View parentView) {
        rootView = parentView;
        playButton = findView(R.id.imv_c_play);
        currentTimeView = findView(R.id.tv_time_current);
        seekBar = findView(R.id.seek_bar);
        totalTimeView = findView(R.id.tv_time_total);
        surfaceView = findView(R.id.video_view);
        fullScreenButton = findView(R.id.imv_c_full);

        coverView = findView(R.id.imv_cover);
        playBar = findView(R.id.ll_back_play_bar);
        initListeners();
        updateProgress();
    }


    private void initListeners() {
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userSeeking = true;
                if (hideControlListener != null) {
                    hideControlListener.refreshHideTime();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in the same units as the player position, because updateDuration
                // sets the bar's max to the duration.
                if (player != null) {
                    player.seekTo(seekBar.getProgress());
                }
                userSeeking = false;
            }
        });
        fullScreenButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (hideControlListener != null) {
                    hideControlListener.refreshHideTime();
                }
                // Returning false leaves the touch unconsumed, so the button's normal handling
                // still runs.
                return false;
            }
        });

        surfaceView.setOnClickListener(this);
    }

    public void setHideControlListener(PlayBackActivity.HideControlListener listener) {
        hideControlListener = listener;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imv_c_play) {
            // Nothing happens until setDataSource has created a player. PAUSE resumes and START
            // pauses. NONE, ERROR or IDLE means nothing is playing, so the URL is loaded again,
            // directly on Wi-Fi and otherwise after the dialog. Other states change nothing but
            // still refresh the hide timer.
            if(player!=null){
                PlayerServices.PlayerInterface.PlayState state = player.getPlayState();
                if(state == PlayerServices.PlayerInterface.PlayState.PAUSE){
                    player.start();
                    updatePlayButton(true);
                }else if(state == PlayerServices.PlayerInterface.PlayState.START){
                    player.pause();
                    updatePlayButton(false);
                }else if(state==PlayerServices.PlayerInterface.PlayState.NONE || state==PlayerServices.PlayerInterface.PlayState.ERROR || state == PlayerServices.PlayerInterface.PlayState.IDLE){
                    if(!NetworkUtil.isWifiConnected(context)){
                        showNonWifiDialog();
                    }else{
                        setDataSource(dataUrl,true);
                        updatePlayButton(true);

                    }
                }
                if (hideControlListener != null) {
                    hideControlListener.refreshHideTime();
                }
            }
        } else if (v.getId() == R.id.video_view) {
            if (hideControlListener != null) {
                // Tapping the video toggles the controls based on whether the play bar is showing
                // at that moment.
                if(playBar.getVisibility() == View.VISIBLE){
                    hideControlListener.hideController();
                }else{
                    hideControlListener.showController();
                }
            }
        }
    }
    /**
     * true shows the play_back_play image and false shows the play_back_pause image.
     */
    public void updatePlayButton(boolean isStart){
        if(isStart){
            playButton.setImageResource(R.drawable.play_back_play);
        }else{
            playButton.setImageResource(R.drawable.play_back_pause);
        }
    }

    public PlayerServices.PlayerInterface setDataSource(String url) {
        return setDataSource(url,false);
    }

    /**
     * The player is created once and reused. Off Wi-Fi without force, the URL is only stored, and
     * the cover and paused icon stay until a play tap confirms. force skips that check.
     */
    public PlayerServices.PlayerInterface setDataSource(String url, boolean force){
        dataUrl = url;
        if(player==null) {
            player = createPlayer();
        }
        if(NetworkUtil.isWifiConnected(context)){
            coverView.setVisibility(View.GONE);
            player.setDataSource(url);
        }else{
            if(force){
                coverView.setVisibility(View.GONE);
                player.setDataSource(url);
            }else {
                updatePlayButton(false);
                coverView.setVisibility(View.VISIBLE);
            }
        }
        return player;
    }

    private void showNonWifiDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("您当前在非WIFI环境下，继续播放会产生流量费用，是否继续？")
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setDataSource(dataUrl,true);
                        updatePlayButton(true);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
        ;
        builder.create().show();
    }

    private PlayerServices.PlayerInterface createPlayer(){
        ServiceRegistry router = ServiceRegistry.getInstance();
        // The service is looked up by the simple name of PlayerServices, so it must be registered
        // under that key.
        PlayerServices playerServices = (PlayerServices) router.getService(PlayerServices.class.getSimpleName());
        PlayerServices.PlayerInterface player = playerServices.getExoPlayer(context);
        player.setDisplay(surfaceView);
        player.setPlayerObserver(new PlayerServices.PlayerInterface.PlayerObserver() {
            @Override
            public void onComplete() {
                // Loads the last URL again when playback ends.
                player.setDataSource(dataUrl);
            }

            @Override
            public void onError(int what, String msgInfo) {

            }

            @Override
            public void onStart() {
                // The duration is read once playback starts, when the player can report it.
                updateDuration();
                super.onStart();
            }
        });
        return player;
    }


    public void play(){
        // Only resumes from PAUSE; a player that was never loaded or has failed is left alone.
        if (player != null && player.getPlayState() == PlayerServices.PlayerInterface.PlayState.PAUSE) {
            player.start();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void updateDuration() {
        if (player != null) {
            // A duration of zero or less leaves the bar's max unchanged, but the total time text
            // is still set.
            if (player.getDuration() > 0) {
                seekBar.setMax((int) player.getDuration());
            }
            totalTimeView.setText(formatTime(player.getDuration()));
        }
    }

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    public void updateProgress() {
        if (player != null && !userSeeking) {
            seekBar.setProgress((int) player.getCurrentPosition());
            currentTimeView.setText(formatTime(player.getCurrentPosition()));
        }
        // Removing the callback first keeps at most one runnable pending, so calls from bindView
        // and from the runnable itself never stack into parallel loops. The loop keeps running
        // until release, even with no player.
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 100);
    }

    private String formatTime(long timeMs) {
        // Treats the input as milliseconds and truncates to whole seconds, and shows hours only
        // when they are non-zero. For example, 3725000 gives 1 h, 2 min and 5 s, shown as
        // "01:02:05", while 65000 gives "01:05".
        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString()
                : String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }


    /**
     * 设置播放条显示状态
     */
    public void setControllerVisibility(int visibility) {
        if (playBar != null) {
            playBar.setVisibility(visibility);
        }
    }

    public void release(){
        // Polling is cancelled first so the runnable cannot read a player that is being released.
        // Setting the field to null makes a later setDataSource build a new player.
        handler.removeCallbacks(progressUpdater);
        if(player != null){
            player.stop();
            player.release();
            player = null;
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int resId) {
        return rootView != null ? (T) rootView.findViewById(resId) : null;
    }
}
