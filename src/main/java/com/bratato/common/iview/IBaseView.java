/*
 * Contract for views that show and hide a loading indicator, given a message.
 */
package com.bratato.common.iview;

public interface IBaseView {

    /*** 显示加载框* */
    void showLoadingView(String msg);

    /*** 隐藏加载框* */
    void hiddenLoadingView(String msg);
}
