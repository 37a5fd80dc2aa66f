/*
 * Extends the single-router contract so other routers can be registered and removed, optionally
 * with an integer priority; the constants define low, normal and high levels.
 */
package com.bratato.component.componentlib.router.ui;

public interface IUIRouter extends IComponentRouter {

    void registerUI(IComponentRouter uiRouter);

    void registerUI(IComponentRouter uiRouter, int priority);

    void unregisterUI(IComponentRouter uiRouter);

    int PRIORITY_LOW = -1000;
    int PRIORITY_NORMAL = 0;
    int PRIORITY_HEIGHT = 1000;

}
