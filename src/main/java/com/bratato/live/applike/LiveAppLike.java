/*
 * Hooks the live component into the app's routers. onCreate registers a new LiveServiceImpl in the
 * ServiceRegistry under the LiveService simple name and adds the live UI router. onStop removes
 * both, using the same key and the same UI router instance.
 */
package com.bratato.live.applike;

import com.bratato.component.componentlib.applicationlike.IApplicationLike;
import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.componentservice.live.LiveService;
import com.bratato.live.router.LiveComponentRouter;
import com.bratato.live.service.LiveServiceImpl;

public class LiveAppLike implements IApplicationLike {
    ServiceRegistry router = ServiceRegistry.getInstance();
    UiRouter uiRouter = UiRouter.getInstance();
    LiveComponentRouter liveUi = LiveComponentRouter.getInstance();

    @Override
    public void onCreate() {
        router.registerService(LiveService.class.getSimpleName(), new LiveServiceImpl());
        uiRouter.registerUI(liveUi);
    }

    @Override
    public void onStop() {
        router.unregisterService(LiveService.class.getSimpleName());
        uiRouter.unregisterUI(liveUi);
    }
}
