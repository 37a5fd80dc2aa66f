/*
 * Callbacks reporting whether opening a permission succeeded or failed.
 */
package com.bratato.playercomponent.floatUtil;

interface PermissionListener {

    /**
     * 成功打开权限.
     */
    void onSuccess();

    /**
     * 权限打开失败.
     */
    void onFail();
}
