/*
 * Exercises the player that the player component exposes through PlayerServices. newPlayer
 * registers the component by loading its app-like class, fetches the service from ServiceRegistry
 * and binds a player to a new Activity and SurfaceView. listen turns each observer callback into a
 * word in the shared heard list. Because the reports are posted from a loader thread, awaitHeard
 * pumps the main looper until enough words arrive. One test plays a stream from an in-process
 * HttpServer that never ends and walks the play states through pause, seek, start, stop and
 * release. The other test points at a missing file and expects a single error.
 */
package com.bratato.playercomponent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceView;

import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.componentservice.live.PlayerServices;
import com.bratato.componentservice.live.PlayerServices.PlayerInterface;
import com.bratato.componentservice.live.PlayerServices.PlayerInterface.PlayState;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class PlayerServicesTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty in each one. It is only
     * appended to on the main looper, while the looper is idled.
     */
    private final List<String> heard = new ArrayList<>();

    private PlayerInterface newPlayer() {
        // Loads the component's app-like class by name, which registers its services. The
        // getService lookup on the next line depends on that registration.
        ServiceRegistry.loadApplicationLike("com.bratato.playercomponent.applike.PlayerAppLike");
        PlayerServices services = ServiceRegistry.getInstance().getService("PlayerServices");
        Activity activity = Robolectric.setupActivity(Activity.class);
        PlayerInterface player = services.getExoPlayer(activity);
        // The display surface is attached before any data source is set.
        player.setDisplay(new SurfaceView(activity));
        return player;
    }

    private void listen(PlayerInterface player) {
        player.setPlayerObserver(new PlayerInterface.PlayerObserver() {
            @Override
            public void onPrepared() {
                heard.add("prepared");
            }

            @Override
            public void onStart() {
                heard.add("started");
            }

            @Override
            public void onError(int code, String message) {
                heard.add("error");
            }

            @Override
            public void onComplete() {
                heard.add("complete");
            }
        });
    }

    /** Delivers the player's reports (posted from its loader thread) until n have arrived. */
    private void awaitHeard(int n) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms, about 5 s of real time, and stops early once n reports
        // are in. It never fails on its own; the caller's assert does.
        for (int i = 0; i < 500 && heard.size() < n; i++) {
            Thread.sleep(10);
            // Each idle delivers the reports the loader thread posted to the main looper since the
            // last round.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void playsUrlAndFollowsCommands() throws Exception {
        // a stream that keeps its connection open: the first bytes make it ready, it never ends
        CountDownLatch done = new CountDownLatch(1);
        // Port 0 lets the system choose a free port; it is read back after start.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/live.flv", exchange -> {
            // A length of 0 makes the JDK server send a chunked body of open length, so the client
            // keeps reading.
            exchange.sendResponseHeaders(200, 0);
            OutputStream body = exchange.getResponseBody();
            // These first bytes are enough for the player to report prepared and start.
            body.write(new byte[]{'F', 'L', 'V', 1});
            body.flush();
            try {
                // Holds the handler thread, and so the connection, open until finally counts down,
                // so playback never reaches its end.
                done.await();
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        server.start();
        try {
            PlayerInterface player = newPlayer();
            player.setDataSource("http://127.0.0.1:" + server.getAddress().getPort() + "/live.flv");
            // The observer is attached after the data source, and it still hears prepared, because
            // reports only arrive when the main looper is idled.
            listen(player);
            awaitHeard(2);
            // Playback starts by itself after preparing, without a start call.
            assertEquals(Arrays.asList("prepared", "started"), heard);
            assertEquals(PlayState.START, player.getPlayState());

            player.pause();
            assertEquals(PlayState.PAUSE, player.getPlayState());
            // A seek while paused keeps the PAUSE state, and the position reads back as exactly
            // 5000.
            player.seekTo(5000);
            assertEquals(5000, player.getCurrentPosition());
            assertEquals(PlayState.PAUSE, player.getPlayState());
            // This start reports a third "started", which reaches the list only at the idle below.
            player.start();
            assertEquals(PlayState.START, player.getPlayState());
            player.stop();
            assertEquals(PlayState.STOP, player.getPlayState());
            player.release();
            // Release brings the player back to IDLE rather than to a state of its own.
            assertEquals(PlayState.IDLE, player.getPlayState());
            shadowOf(Looper.getMainLooper()).idle();
            // No "complete" arrives because the stream never ends, and stop and release report
            // nothing.
            assertEquals(Arrays.asList("prepared", "started", "started"), heard);
        } finally {
            // Releasing the handler thread first lets stop(0) close the server without waiting on
            // the open exchange.
            done.countDown();
            server.stop(0);
        }
    }

    @Test
    public void missingFileEndsInError() throws Exception {
        PlayerInterface player = newPlayer();
        listen(player);
        // A file URI whose path does not exist.
        player.setDataSource(new File("/nonexistent/replay.mp4").toURI().toString());
        awaitHeard(1);
        // Exactly one report arrives: an error with no "prepared" before it.
        assertEquals(Arrays.asList("error"), heard);
        assertEquals(PlayState.ERROR, player.getPlayState());
    }
}
