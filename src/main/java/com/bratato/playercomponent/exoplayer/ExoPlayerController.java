/*
 * Wraps a player built from the library's factories behind the PlayerServices.PlayerInterface
 * contract and keeps a coarse PlayState that callers can read. The constructor builds the track
 * selector, event listener and data source factory once; each setDataSource call then discards any
 * existing player, builds a new one, attaches the stored surface and the listener, and hands it a
 * media source chosen from the URI. Transport methods act only once a player exists and record the
 * matching state, while listener events reach the caller's observer through observerForwarder,
 * which updates playState first.
 */
package com.bratato.playercomponent.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.bratato.componentservice.live.PlayerServices;
import com.google.android.exoplayer2.d.c_2;
import com.google.android.exoplayer2.d_2;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.g.c;
import com.google.android.exoplayer2.g.f;
import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.h.g;
import com.google.android.exoplayer2.h.l;
import com.google.android.exoplayer2.h.n;
import com.google.android.exoplayer2.h.p;
import com.google.android.exoplayer2.i.v;
import com.google.android.exoplayer2.metadata.e;
import com.google.android.exoplayer2.r;
import com.google.android.exoplayer2.source.b.j;
import com.google.android.exoplayer2.source.i;
import com.google.android.exoplayer2.source.smoothstreaming.d;
import com.google.android.exoplayer2.w;

public class ExoPlayerController implements PlayerServices.PlayerInterface {

    /**
     * Built once in initPlayer and shared by every media source; DASH and SmoothStreaming also get
     * a separate factory from createDataSourceFactory as their first data source argument.
     */
    private g.a_2 mediaDataSourceFactory;
    private SurfaceView surface;
    /**
     * Null until the first setDataSource, and every transport method checks it, so calls made
     * earlier are ignored.
     */
    private w player;
    private c trackSelector;
    private f.a_2 trackSelectionFactory = new com.google.android.exoplayer2.g.a_2.a_3(bandwidthMeter);
    private PlayerServices.PlayerInterface.PlayerObserver observer;
    private PlayerEventListener eventListener;
    private Handler mainHandler = new Handler();
    private static final l bandwidthMeter = new l();
    private Context context;
    /**
     * Written both by the transport methods and by observerForwarder, so it holds whichever of the
     * two ran last.
     */
    private PlayState playState;

    public ExoPlayerController(Context context) {
        this.context = context;
        this.playState = PlayState.NONE;
        initPlayer();
    }

    /**
     * Runs once from the constructor, so trackSelector and eventListener are reused by every
     * player that setDataSource builds later.
     */
    private void initPlayer() {

        // 1. 创建一个默认的 TrackSelector
           trackSelector = new c(trackSelectionFactory);

        //自定义事件监听
        eventListener = new PlayerEventListener(this.trackSelector);

        // 创建数据源工厂
        mediaDataSourceFactory = createDataSourceFactory(false);

    }

    @Override
    public void setDisplay(SurfaceView sh) {
        this.surface = sh;
    }

    @Override
    public void setDataSource(String path) {
        // Every call starts from a new player; the empty extension passed next makes
        // createMediaSource derive the type from the URI alone.
        recreatePlayer();
        i  videoSource = createMediaSource(Uri.parse(path), "");
        player.a(videoSource, true, true);
    }


    /**
     * Releases any current player and returns a newly created one.
     */
    private f_2 recreatePlayer() {
        // Teardown exceptions are printed and swallowed, so a new player is still built
        // afterwards.
        if (this.player != null){
            try {
                this.player.a();
                this.player.b();
                this.player = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        boolean preferExtensionDecoders = false;
        // extension renderer mode: 0 off, 1 on, 2 prefer
        int extensionRendererMode =
                isExtensionsEnabled()
                        ? (preferExtensionDecoders
                        ? 2
                        : 1)
                        : 0;
        d_2 renderersFactory =
                new d_2(context, null, extensionRendererMode);

        player = g_2.a(renderersFactory,trackSelector);
        // The surface is attached only here, which is why setDisplay has to run before
        // setDataSource.
        if (this.surface != null)
            player.a(surface);

        player.a(true);
        // One eventListener object is registered under four listener types, cast to each interface
        // in turn.
        player.a((r.a_2) this.eventListener);
        player.a((e) this.eventListener);
        player.a((com.google.android.exoplayer2.a.e) this.eventListener);
        player.a((com.google.android.exoplayer2.video.e) this.eventListener);

        return player;
    }

    private i createMediaSource(Uri uri,String extensionn) {

        // With a non-empty extension, for example "m3u8", the type is looked up from ".m3u8" and
        // the URI is not consulted.
        int type = TextUtils.isEmpty(extensionn) ? v.b(uri)
                : v.i("." + extensionn);
        // Codes 0 to 3 pick the source kind; any other value throws IllegalStateException, so
        // setDataSource fails after the player was rebuilt but before it gets a source.
        switch (type) {
            case 0: // DASH
                return new com.google.android.exoplayer2.source.dash.c(uri, createDataSourceFactory(false),
                        new com.google.android.exoplayer2.source.dash.f.a_2(mediaDataSourceFactory), this.mainHandler, this.eventListener);

            case 1: // SmoothStreaming
                return new d(uri, createDataSourceFactory(false), new com.google.android.exoplayer2.source.smoothstreaming.a_2.a_3(mediaDataSourceFactory),
                        this.mainHandler, this.eventListener);
            case 2: // HLS
                return new j(uri, mediaDataSourceFactory, this.mainHandler, this.eventListener);

            case 3: // other
                return new com.google.android.exoplayer2.source.g(uri, mediaDataSourceFactory, new c_2(), this.mainHandler,
                        this.eventListener);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }

     }

    @Override
    public void prepare() {

    }

    /**
     * Sets START directly instead of waiting for observerForwarder.onStart.
     */
    @Override
    public void start() {
        if (player != null){
            playState = PlayState.START;
            player.a(true);
        }
    }

    @Override
    public void seekTo(long msec) {
        if(player != null){
            player.a(msec);
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            playState = PlayState.STOP;
            player.a();
        }
    }

    /**
     * Called from the activity's onDestroy; it leaves playState at IDLE, distinct from the STOP
     * that stop sets.
     */
    @Override
    public void release() {
        if(player != null) {
            playState = PlayState.IDLE;
            player.b();
        }
    }

    @Override
    public void pause() {
        if(player != null){
            playState = PlayState.PAUSE;
            player.a(false);
        }
    }

    @Override
    public long getCurrentPosition() {
        return (player != null) ? (int) player.f() : 0;
    }

    @Override
    public long getDuration() {
        return (player != null) ? (int) player.e() : 0;
    }

    @Override
    public void setPlayerObserver(final PlayerServices.PlayerInterface.PlayerObserver observer) {
        // The caller's observer is kept here, while the listener receives observerForwarder, so
        // every event updates playState before reaching the caller; eventListener is non-null
        // after construction, so the forwarder is always installed.
        this.observer = observer;
        if (eventListener != null) {
            eventListener.setPlayerObserver(this.observerForwarder);
        }
    }

    @Override
    public PlayState getPlayState() {
        return playState;
    }


    /**
     * Field initializers run before the constructor body, so this exists when setPlayerObserver
     * hands it on; it reads observer at each event, so a later replacement takes effect without
     * registering again.
     */
    private PlayerServices.PlayerInterface.PlayerObserver observerForwarder = new PlayerServices.PlayerInterface.PlayerObserver() {
        @Override
        public void onStart() {
            playState = PlayState.START;
            if (observer != null){
                observer.onStart();
            }
        }

        @Override
        public void onStop() {
            playState = PlayState.STOP;
            if (observer != null){
                observer.onStop();
            }
        }

        @Override
        public void onError(int what, String extra) {
            playState = PlayState.ERROR;
            if (observer != null){
                observer.onError(what,extra);
            }
        }

        @Override
        public void onPrepared() {
            // A prepared event maps to BUFFER, not START.
            playState = PlayState.BUFFER;
            if (observer != null){
                observer.onPrepared();
            }
        }

        @Override
        public void onComplete() {
            // Completion returns to NONE, the value the constructor starts with.
            playState = PlayState.NONE;
            if (observer != null){
                observer.onComplete();
            }
        }
    };

    public boolean isExtensionsEnabled() {
        return "".equals("withExtensions");
    }



    /** Returns a data source factory, optionally using the shared bandwidth meter. */
    public g.a_2 createDataSourceFactory(
            boolean useBandwidthMeter) {
        // With useBandwidthMeter false, as in every call in this class, both this factory and the
        // HTTP factory receive null instead of bandwidthMeter.
        return new n(this.context,
                useBandwidthMeter ? bandwidthMeter : null,
                createHttpDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null));
    }

    public com.google.android.exoplayer2.h.r.b createHttpDataSourceFactory(l bandwidthMeter) {
        //User-Agent 由 "ExoPlayerDemo" 生成
        return new p(v.a(context, "ExoPlayerDemo"), bandwidthMeter);
    }
}
