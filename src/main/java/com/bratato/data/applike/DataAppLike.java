/*
 * Registers a DataServiceImpl in the shared ServiceRegistry when the component is created, and
 * removes it again on stop, both times keyed by the simple name of the DataService interface.
 */
package com.bratato.data.applike;

import com.bratato.component.componentlib.applicationlike.IApplicationLike;
import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.componentservice.data.DataService;
import com.bratato.data.service.DataServiceImpl;

public class DataAppLike implements IApplicationLike {

    ServiceRegistry router = ServiceRegistry.getInstance();

    @Override
    public void onCreate() {
        router.registerService(DataService.class.getSimpleName(), new DataServiceImpl());
    }

    @Override
    public void onStop() {
        // The key must match the one used in onCreate, or the registration stays behind.
        router.unregisterService(DataService.class.getSimpleName());
    }
}
