/*
 * Plugs the chat module into the component framework. onCreate registers the ChatUriRouter
 * singleton with UiRouter and a ChatServiceImpl with ServiceRegistry, and onStop removes both
 * using the same router instance and the same key.
 */
package com.bratato.chat.applike;

import com.bratato.chat.router.ChatUriRouter;
import com.bratato.chat.service.ChatServiceImpl;
import com.bratato.component.componentlib.applicationlike.IApplicationLike;
import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.componentservice.chat.ChatService;

public class ChatAppLike implements IApplicationLike {

    ServiceRegistry serviceRouter = ServiceRegistry.getInstance();
    UiRouter uiRouter = UiRouter.getInstance();
    ChatUriRouter chatRouter = ChatUriRouter.getInstance();

    @Override
    public void onCreate() {
        uiRouter.registerUI(chatRouter);
        // The key is ChatService's simple name, so lookups and unregisterService must use that
        // same string; each onCreate builds a new ChatServiceImpl.
        serviceRouter.registerService(ChatService.class.getSimpleName(), new ChatServiceImpl());
    }

    @Override
    public void onStop() {
        uiRouter.unregisterUI(chatRouter);
        serviceRouter.unregisterService(ChatService.class.getSimpleName());
    }
}
