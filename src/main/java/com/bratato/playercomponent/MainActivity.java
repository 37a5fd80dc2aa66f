/*
 * Single screen that, on creation, plays one fixed video URL into the layout's SurfaceView through
 * ExoPlayerController, shows a long toast when playback completes and releases the controller when
 * the activity is destroyed.
 */
package com.bratato.playercomponent;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.widget.Toast;

import com.bratato.componentservice.live.PlayerServices;
import com.bratato.playercomponent.exoplayer.ExoPlayerController;
import com.google.android.exoplayer2.h.l;

public class MainActivity extends Activity {

    private Handler handler = new Handler();
    private static final l bandwidthMeter = new l();
    private SurfaceView surfaceView;
    private ExoPlayerController exoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        surfaceView = findViewById(R.id.surface);
        startPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exoPlayer.release();
    }

    /**
     * Order matters: setDisplay must come before setDataSource, because the controller attaches
     * the stored surface only while building its player inside setDataSource; swapping the two
     * leaves the video without a surface.
     */
    private void startPlayback() {
        exoPlayer = new ExoPlayerController(this);
        exoPlayer.setDisplay(surfaceView);
        exoPlayer.setDataSource("http://vod.example/video/sample-mix.flv");
        exoPlayer.setPlayerObserver(new PlayerServices.PlayerInterface.PlayerObserver() {

            @Override
            public void onError(int what, String extra) {

            }

            @Override
            public void onComplete() {
                Toast.makeText(getApplicationContext(),"播放完成",Toast.LENGTH_LONG).show();
            }
        });
    }
}
