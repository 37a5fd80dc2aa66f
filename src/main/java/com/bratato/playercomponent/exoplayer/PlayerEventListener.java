/*
 * Logs player events and turns raw state reports into one-off prepared, start and complete calls
 * on a PlayerObserver. Three fields remember the past. prepared holds until the player goes idle,
 * playing holds while ready and set to play, and state keeps the last playback state. Each
 * callback therefore fires on the change into its condition, not on every repeated report. Errors
 * reach the observer with code 0; load errors are only logged.
 */
package com.bratato.playercomponent.exoplayer;

import android.util.Log;

import com.bratato.componentservice.live.PlayerServices;
import com.google.android.exoplayer2.g.c;
import com.google.android.exoplayer2.r;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;

/**
 * 播放器事件监听：记录播放器事件，并把就绪、开始、结束、出错转给PlayerObserver
 */
public class PlayerEventListener implements r.a_2, com.google.android.exoplayer2.metadata.e,
        com.google.android.exoplayer2.a.e, com.google.android.exoplayer2.video.e, MediaSourceEventListener {

    private static final String TAG = "PlayerEventListener";
    private final c trackSelector;
    private PlayerServices.PlayerInterface.PlayerObserver observer;
    private int state = r.STATE_IDLE;
    private boolean prepared;
    private boolean playing;

    public PlayerEventListener(c trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void setPlayerObserver(PlayerServices.PlayerInterface.PlayerObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "state [" + playWhenReady + ", " + playbackState + "]");
        // Going idle clears prepared, so the next READY after a new prepare calls onPrepared
        // again.
        if (playbackState == r.STATE_IDLE) {
            prepared = false;
        }
        // 首次就绪 = 准备完成；就绪且要播放 = 开始；进入结束 = 播放完成
        boolean firstReady = playbackState == r.STATE_READY && !prepared;
        prepared |= firstReady;
        // Example: READY with playWhenReady true, reported twice, calls onStart once. A report
        // with playWhenReady false resets playing, so resuming calls onStart again.
        boolean started = playWhenReady && playbackState == r.STATE_READY && !playing;
        playing = playWhenReady && playbackState == r.STATE_READY;
        // A repeated ENDED report is ignored; ENDED reached from any other state fires again.
        boolean ended = playbackState == r.STATE_ENDED && state != r.STATE_ENDED;
        state = playbackState;
        // The flags are updated before this check, so reports that arrive with no observer set
        // still count and are not replayed once one is set.
        if (observer == null) {
            return;
        }
        // When one report is both the first ready and a start, onPrepared comes before onStart.
        if (firstReady) {
            observer.onPrepared();
        }
        if (started) {
            observer.onStart();
        }
        if (ended) {
            observer.onComplete();
        }
    }

    @Override
    public void onPlayerError(Exception error) {
        Log.e(TAG, "playerFailed", error);
        if (observer != null) {
            // 0: 数据源错误
            observer.onError(0, error.getMessage());
        }
    }

    /** 加载出错也会经onPlayerError报给观察者，这里只记录 */
    @Override
    public void onLoadError(IOException error) {
        Log.e(TAG, "loadError", error);
    }
}
