/*
 * An overlay layout for the live screen that turns vertical drags into media volume changes on the
 * right half of the screen and brightness changes on the left half. It shows a progress bar for
 * whichever value is changing. Touches are handled only when the host is a LiveActivity whose
 * orientation field equals 2 and the stored live_gesture_switch preference is true (true by
 * default). ACTION_DOWN records the start point and starting values. Each move picks a direction
 * once travel passes 20 px and applies one step per 30 px of vertical travel. UP and CANCEL hide
 * the overlay after two seconds.
 */
package com.bratato.live.helper;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.util.DensityUtil;
import com.bratato.common.util.PrefUtil;
import com.bratato.live.R;
import com.bratato.live.activity.LiveActivity;

/**
 * <p>类描述： 系统音量及屏幕亮度控制的Layout
 */

public class LiveGestureHelper extends FrameLayout {

    private View volumeContainer;
    private View lightContainer;
    private ProgressBar volumeProgress;
    private ProgressBar lightProgress;

    private AudioManager audioManager;

    private LiveActivity activity;

    private float downX, downY;
    private int startBrightness;
    private int startVolume;
    /**
     * maxVolume is the top of the music stream range. It sets the volume bar's maximum and the
     * upper clamp for new volumes.
     */
    private int maxVolume;

    // 0: 无，1: 音量（屏幕右半边），2: 亮度（屏幕左半边）
    private int gestureType = 0;

    // 0: 未判断，1: 纵向，2: 横向
    private int scrollDirection = 0;
    private boolean gestureActive = false;
    private Context context;

    public LiveGestureHelper(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public LiveGestureHelper(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public LiveGestureHelper(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    public LiveGestureHelper(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init(context);
    }

    // 初始化,拿到Activity实例
    private void init(Context context) {

        // The activity is set only for a LiveActivity context. In any other host it stays null,
        // and onTouchEvent returns false for every event.
        if (activity == null && context instanceof LiveActivity) {
            activity = (LiveActivity) context;
        }
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        View view = View.inflate(context, R.layout.live_gesture_volume_light_progress, null);
        volumeContainer = view.findViewById(R.id.pb_volume_container);
        lightContainer = view.findViewById(R.id.pb_light_container);
        volumeProgress = (ProgressBar) view.findViewById(R.id.pb_volume);
        lightProgress = (ProgressBar) view.findViewById(R.id.pb_light);
        volumeProgress.setMax(maxVolume);
        // The brightness bar runs from 0 to 100, the same range that brightness values are clamped
        // to in ACTION_MOVE.
        lightProgress.setMax(100);
        this.addView(view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean intercept = false;

        // Returning false here on ACTION_DOWN means the view receives no more events from that
        // gesture.
        if (activity == null || activity.orientation != 2)
            return false;

        //设置支持系统音量和屏幕亮度调节
        if (!((boolean) PrefUtil.get(activity, "live_gesture_switch", true))) {
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指再次按下 取消隐藏音量和亮度的runnable
                BaseApplication.getHandler().removeCallbacks(hideOverlayRunnable);

                float x = ev.getX();
                float y = ev.getY();
                downX = x;
                downY = y;

                // Presses right of half the screen width control volume. For example, on a 1920 px
                // wide screen, x = 1000 selects volume. Only the other bar is hidden here; the
                // chosen bar appears on the first vertical move.
                gestureType = x > DensityUtil.getScreenWidth(context) / 2 ? 1 : 2;

                if (gestureType == 1) {
                    lightContainer.setVisibility(INVISIBLE);
                } else {
                    volumeContainer.setVisibility(INVISIBLE);
                }

                // Both starting values are read whichever half was pressed, so the bar starts at
                // the current value when it appears.
                startBrightness = activity.brightnessSeek.getProgress();
                lightProgress.setProgress(startBrightness);

                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeProgress.setProgress(startVolume);

                intercept = true;

                break;

            case MotionEvent.ACTION_MOVE:

                float currentY = ev.getY();
                float currentX = ev.getX();

                // The direction is worked out again on every move past the threshold, so a drag
                // can switch between vertical and horizontal partway through.
                if (Math.abs(currentY - downY) > 20.0F ||
                        Math.abs(currentX - downX) > 20.0F) {
                    //若y轴或x轴上移动的距离大于20, 判断方向。
                    scrollDirection = Math.abs(currentY - downY) >= Math.abs(currentX - downX) ? 1 : 2;
                }

                if (scrollDirection == 0) {
                    intercept = false;
                    break;
                }

                // Horizontal drags are consumed but change nothing.
                if (scrollDirection == 2) {
                    //横向移动
                    intercept = true;
                    break;
                }

                if (gestureType == 1) {
                    if (volumeContainer.getVisibility() != VISIBLE) {
                        volumeContainer.setVisibility(VISIBLE);
                    }
                    // The change is measured from the down point and the starting value, not from
                    // the last move. Upward travel counts as positive and is truncated toward
                    // zero. For example, with a start volume of 5, a 95 px upward drag gives delta
                    // 3 and volume 8, capped at maxVolume, while a 40 px downward drag gives 4.
                    int delta = (int) ((float) ((downY - currentY)) / 30.0F);
                    int vol = startVolume + delta;
                    if (vol > maxVolume) {
                        vol = maxVolume;
                    } else if (vol < 0) {
                        vol = 0;
                    }

                    if (vol != startVolume) {
                        volumeProgress.setProgress(vol);
                        // Flags of 0 mean the system volume panel is not shown; only this
                        // overlay's bar changes.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
                    }

                } else {
                    if (lightContainer.getVisibility() != VISIBLE) {
                        lightContainer.setVisibility(VISIBLE);
                    }
                    int delta = (int) ((float) ((downY - currentY)) / 30.0F);
                    int light = startBrightness + delta;
                    if (light > 100) {
                        light = 100;
                    } else if (light < 0) {
                        light = 0;
                    }
                    if (light != startBrightness) {
                        lightProgress.setProgress(light);
                        // Brightness is applied by moving activity.brightnessSeek, the same seek
                        // bar that startBrightness was read from.
                        activity.brightnessSeek.setProgress(light);
                    }
                }

                intercept = true;
                break;

            case MotionEvent.ACTION_UP:

                // scrollDirection is reset here and on cancel. A touch that never decided a direction
                // counts as a tap.
                gestureType = 0;

                if (scrollDirection != 0) {
                    scrollDirection = 0;
                    intercept = true;
                } else {
                    // A tap returns false from here. A drag that picked a direction returns true.
                    activity.registerReceivers();
                }

                // 隐藏系统音量和屏幕亮度
                BaseApplication.getHandler().postDelayed(hideOverlayRunnable, 2000);
                break;

            case MotionEvent.ACTION_CANCEL:
                gestureType = 0;
                scrollDirection = 0;
                // A cancel resets the state and hides the overlay, but unlike a tap it never calls
                // registerReceivers.
                BaseApplication.getHandler().postDelayed(hideOverlayRunnable, 2000);
                break;
        }

        return intercept;
    }

    // 隐藏音量和亮度
    private Runnable hideOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            // This runs on the app-wide handler two seconds after a touch ends. The next
            // ACTION_DOWN removes it, so a new touch within that time keeps the overlay visible.
            volumeContainer.setVisibility(INVISIBLE);
            lightContainer.setVisibility(INVISIBLE);
        }
    };

}
