/*
 * Looks up LiveService in ServiceRegistry by its simple class name and, only if one is registered,
 * initialises it with the given Context; otherwise the call does nothing.
 */
package com.bratato.pubg.module.live;

import android.content.Context;

import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.componentservice.live.LiveService;

public class LiveServiceInitializer {

    public static void initLiveService(Context context){
        ServiceRegistry router = ServiceRegistry.getInstance();
        if (router.getService(LiveService.class.getSimpleName()) != null) {
            LiveService liveService = (LiveService)router.getService(LiveService.class.getSimpleName());
            liveService.init(context);
        }
    }

}
