/*
 * Sends a heartbeat once a minute while the service lives. onCreate starts a Timer that runs
 * sendHeartBeat at once and then every 60 000 ms, and onDestroy cancels it. On each beat, when
 * AppConfig.enabled is set, it logs in to chat, sends a heartbeat request whose result is ignored,
 * and refreshes the stored login user.
 */
package com.bratato.pubg.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.bratato.common.config.AppConfig;
import com.bratato.common.model.User;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.message.chat.ChatUtil;
import com.bratato.pubg.personal.mode.DataUser;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class HeartBeatService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and restarts the timer.
        return START_STICKY;
    }

    private Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so both requests are started from there.
                sendHeartBeat();
            }
        };
        timer = new Timer();
        timer.schedule(task, 0, 1000 * 60);
    }

    /**
     * 发心跳
     */
    private void sendHeartBeat() {
        if (AppConfig.enabled) {
            ChatUtil.login(getApplicationContext(), false);
            PersonalApi.requireInstance().sendHeartbeat(new RequestCallBack<DataUser>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish(NetResponse<DataUser> netResonse) {

                }

                @Override
                public void onError(String errMsg) {

                }
            });

            PersonalApi.requireInstance().updateUser(new RequestCallBack<DataUser>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish(NetResponse<DataUser> response) {
                    // A code other than 1, or a missing user, leaves the stored login user as it
                    // was.
                    if (response.netMessage.code != 1 || response.data == null || response.data.user == null) {
                        return;
                    }

                    User user = AppApplication.getLoginUser();
                    // The server's user replaces the stored one only when someone is already
                    // logged in, and chat profile data is then synced.
                    if (user != null) {
                        User newUser = response.data.user;
                        AppApplication.setLoginUser(newUser);

                        ChatUtil.syncUserInfo();
                    }
                }

                @Override
                public void onError(String errMsg) {
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        EventBus.getDefault().unregister(this);
    }
}
