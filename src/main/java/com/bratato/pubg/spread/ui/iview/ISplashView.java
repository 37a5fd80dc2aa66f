/*
 * Callbacks a splash view receives: the login status with its user, and an ad screen to show.
 */
package com.bratato.pubg.spread.ui.iview;

import com.bratato.common.model.User;
import com.bratato.pubg.spread.mode.AdScreen;

public interface ISplashView {
    void onGetLoginStatusResult(boolean result, User user);

    void getAdInfoToShowResult(AdScreen adScreen);
}
