/*
 * Lifecycle hook that registers this module's PubgUriRouter with UiRouter in onCreate and
 * unregisters it in onStop.
 */
package com.bratato.pubg.applike;

import com.bratato.component.componentlib.applicationlike.IApplicationLike;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.pubg.router.PubgUriRouter;

public class AppLike implements IApplicationLike {

    UiRouter uiRouter;
    PubgUriRouter uiModule;

    public AppLike() {
        uiRouter = UiRouter.getInstance();
        uiModule = PubgUriRouter.getInstance();
    }

    @Override
    public void onCreate() {
        uiRouter.registerUI(uiModule);
    }


    @Override
    public void onStop() {
        uiRouter.unregisterUI(uiModule);
    }

}
