/*
 * Keeps component routers in a list sorted by descending priority, with a parallel list holding
 * each router's priority at the same index, and sends each URI to the first router that accepts
 * it. Registration, removal and lookup share the instance lock, so the two lists change together.
 */
package com.bratato.component.componentlib.router.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide router: each module registers its IComponentRouter, and a URI goes to the first one,
 * highest priority first, whose verifyUri accepts it.
 */
public class UiRouter implements IUIRouter {

    private static volatile UiRouter instance;

    private final List<IComponentRouter> routers = new ArrayList<>();
    private final List<Integer> priorities = new ArrayList<>();

    private UiRouter() {
    }

    /**
     * Double-checked lazy creation; volatile makes the built instance visible to threads that skip
     * the lock.
     */
    public static UiRouter getInstance() {
        if (instance == null) {
            synchronized (UiRouter.class) {
                if (instance == null) {
                    instance = new UiRouter();
                }
            }
        }
        return instance;
    }

    @Override
    public void registerUI(IComponentRouter uiRouter) {
        registerUI(uiRouter, PRIORITY_NORMAL);
    }

    @Override
    public synchronized void registerUI(IComponentRouter uiRouter, int priority) {
        if (uiRouter == null) {
            return;
        }
        // Removing first means that registering the same router again moves it to the new priority
        // instead of adding a duplicate.
        unregisterUI(uiRouter);
        int i = 0;
        // Steps past entries of equal or higher priority, so equal priorities keep registration
        // order: with [10, 5, 5], a new 5 goes at index 3.
        while (i < priorities.size() && priorities.get(i) >= priority) {
            i++;
        }
        routers.add(i, uiRouter);
        priorities.add(i, priority);
    }

    @Override
    public synchronized void unregisterUI(IComponentRouter uiRouter) {
        int i = routers.indexOf(uiRouter);
        if (i >= 0) {
            routers.remove(i);
            // The int argument removes by index, not by value, so the matching priority slot is
            // dropped.
            priorities.remove(i);
        }
    }

    @Override
    public boolean verifyUri(Uri uri) {
        return find(uri) != null;
    }

    @Override
    public boolean openUri(Context context, Uri uri, Bundle params) {
        IComponentRouter router = find(uri);
        // If the matching router fails to open the URI, the result is false and no other router is
        // tried.
        return router != null && router.openUri(context, uri, params);
    }

    @Override
    public boolean openUri(Context context, String uriSpire, Bundle params) {
        if (TextUtils.isEmpty(uriSpire)) {
            return false;
        }
        return openUri(context, Uri.parse(uriSpire), params);
    }

    private synchronized IComponentRouter find(Uri uri) {
        if (uri == null) {
            return null;
        }
        for (IComponentRouter router : routers) {
            if (router.verifyUri(uri)) {
                return router;
            }
        }
        return null;
    }
}
