/*
 * Lifecycle callbacks for a component; ServiceRegistry.loadApplicationLike creates implementations
 * by class name and calls onCreate.
 */
package com.bratato.component.componentlib.applicationlike;

public interface IApplicationLike {

    // 生命周期相关函数
    public void onCreate();

    public void onStop();
}
