/*
 * Callbacks for showing, hiding, and the step after hiding.
 */
package com.bratato.playercomponent.floatUtil;

interface LifecycleListener {

    void onShow();

    void onHide();

    void onPostHide();

}
