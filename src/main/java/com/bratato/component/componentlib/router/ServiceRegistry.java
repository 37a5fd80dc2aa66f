/*
 * Process-wide lookup table reached through a lazily created singleton: components register
 * service objects under string names, and others fetch them by the same name. It also creates
 * component lifecycle classes from their class names and keeps each one, so loading the same name
 * twice runs onCreate only once.
 */
package com.bratato.component.componentlib.router;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bratato.component.componentlib.applicationlike.IApplicationLike;

import java.util.HashMap;

public class ServiceRegistry {

    private static volatile ServiceRegistry instance;

    private ServiceRegistry() {

    }

    private HashMap<String, Object> services = new HashMap<>();

    private static HashMap<String, IApplicationLike> applicationLikes = new HashMap<>();

    /**
     * Double-checked locking; the volatile field makes other threads see a fully constructed
     * instance.
     */
    public static ServiceRegistry getInstance() {
        if (instance == null) {
            synchronized (ServiceRegistry.class) {
                if (instance == null) {
                    instance = new ServiceRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * A null name or service is ignored; registering a name that already exists replaces the
     * previous service.
     */
    public synchronized void registerService(String name, Object service) {
        if (name == null || service == null) {
            return;
        }

        services.put(name, service);
    }

    /**
     * Unchecked cast to whatever type the caller assigns the result to, so a mismatch shows up as
     * a ClassCastException at the call site. Returns null for a null or unknown name.
     */
    public synchronized <T> T getService(String name) {
        if (name == null) {
            return null;
        }

        return (T) services.get(name);
    }

    public synchronized void unregisterService(String name) {
        if (name == null) {
            return;
        }

        services.remove(name);
    }

    /**
     * The named class needs a public no-argument constructor and must implement IApplicationLike.
     * onCreate runs before the instance is stored, so if it throws, the error is only printed and
     * a later call with the same name tries again.
     */
    public static void loadApplicationLike(@Nullable String name) {
        if (TextUtils.isEmpty(name) || applicationLikes.keySet().contains(name)) {
            return;
        }
        Class<?> clazz = null;
        try {
            clazz = Class.forName(name);
            IApplicationLike iApplicationLike = (IApplicationLike) clazz.newInstance();
            iApplicationLike.onCreate();
            applicationLikes.put(name, iApplicationLike);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
