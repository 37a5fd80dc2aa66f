/*
 * Registers a PlayerServicesImpl in the shared ServiceRegistry on onCreate and removes it on
 * onStop. Both calls use PlayerServices' simple class name as the key, so lookups must use that
 * same key.
 */
package com.bratato.playercomponent.applike;

import com.bratato.component.componentlib.applicationlike.IApplicationLike;
import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.componentservice.live.PlayerServices;
import com.bratato.playercomponent.service.PlayerServicesImpl;

public class PlayerAppLike implements IApplicationLike {
    ServiceRegistry router;

    public PlayerAppLike() {
        router = ServiceRegistry.getInstance();
    }

    @Override
    public void onCreate() {
        router.registerService(PlayerServices.class.getSimpleName(), new PlayerServicesImpl());
    }

    @Override
    public void onStop() {
        router.unregisterService(PlayerServices.class.getSimpleName());
    }
}
