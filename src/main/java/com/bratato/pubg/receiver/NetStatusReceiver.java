/*
 * Posts a NetConnectedEvent to the default EventBus on each connectivity broadcast. It posts one
 * event for each of the mobile and Wi-Fi networks that is reported as connected, or a single false
 * event when there is no usable active network.
 */
package com.bratato.pubg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.event.NetConnectedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听网络状态的广播接受器
 */
public class NetStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager manager = (ConnectivityManager) AppApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // The active network must be both connected and available; otherwise the else branch
            // reports disconnection.
            if (info != null && info.isConnected() && info.isAvailable()) {
                NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo.State gprs = mobileInfo != null ? mobileInfo.getState() : null;
                // Mobile and Wi-Fi are checked independently. When both are connected, two events
                // are posted: mobile first, using the two-argument constructor, then Wi-Fi.
                if (NetworkInfo.State.CONNECTED == gprs) {
                    EventBus.getDefault().post(new NetConnectedEvent(true, 2));
                    Log.d(getClass().getSimpleName(), "==gprs=连接==");
                }
                NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
                if (NetworkInfo.State.CONNECTED == wifi) {
                    EventBus.getDefault().post(new NetConnectedEvent(true));
                    Log.d(getClass().getSimpleName(), "==wifi=连接==");
                }
            } else {
                EventBus.getDefault().post(new NetConnectedEvent(false));
                Log.d(getClass().getSimpleName(), "==断开==");
            }
        }
    }
}
