/*
 * Component lifecycle hook for sharing. onCreate registers ShareRouter with UiRouter and a new
 * ShareServiceImpl under ShareService's simple name. onStop removes both using the same router and
 * key, so the two keys must stay equal.
 */
package com.bratato.share.applike;

import com.bratato.component.componentlib.applicationlike.IApplicationLike;
import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.componentservice.share.ShareService;
import com.bratato.share.router.ShareRouter;
import com.bratato.share.service.ShareServiceImpl;

/**
 * 分享组件的AppLike：注册分享路由和ShareService
 */
public class ShareApplike implements IApplicationLike {

    /**
     * The singletons are fetched when the object is built, so onCreate and onStop act on the same
     * instances.
     */
    ServiceRegistry serviceRouter = ServiceRegistry.getInstance();
    UiRouter uiRouter = UiRouter.getInstance();
    ShareRouter shareRouter = ShareRouter.getInstance();

    @Override
    public void onCreate() {
        uiRouter.registerUI(shareRouter);
        serviceRouter.registerService(ShareService.class.getSimpleName(), new ShareServiceImpl());
    }

    @Override
    public void onStop() {
        uiRouter.unregisterUI(shareRouter);
        serviceRouter.unregisterService(ShareService.class.getSimpleName());
    }
}
