/*
 * Supplies the splash screen with a randomly chosen cached ad, the login state and the runtime
 * config. loadAd and checkLogin read only local state and answer through the ISplashView callbacks
 * before they return, so the view has its ad and login flag as soon as each call ends.
 * fetchRuntimeConfig reports only to AppApplication, never to the view. detach drops the context
 * and view, so loadAd and checkLogin must not be called after it.
 */
package com.bratato.pubg.spread.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.bratato.common.model.AppRuntimeConfigData;
import com.bratato.common.model.User;
import com.bratato.common.util.GsonHelper;
import com.bratato.common.util.PrefUtil;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.api.SpreadApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.spread.mode.AdScreen;
import com.bratato.pubg.spread.ui.iview.ISplashView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 启动页presenter
 */
public class SplashPresenter {
    /**
     * 当前上下文
     */
    private Context context;
    /**
     * 分离标志
     */
    private boolean detached;
    private SpreadApi configHelper;
    /**
     * iview视图
     */
    private ISplashView view;


    public SplashPresenter(Context mContext, ISplashView iView) {
        this.context = mContext;
        this.detached = false;
        this.view = iView;
        configHelper = SpreadApi.requireInstance();
    }

    public void loadAd() {
        AdScreen mWantToShowAdScreen = null;
        // The ad list is kept as a JSON string under this preference key; with the empty default
        // nothing is parsed and the view receives null.
        String str = (String) PrefUtil.get(context, "SHARE_DATA_KEY_AD", "");
        if (!TextUtils.isEmpty(str)) {
            List<AdScreen> adScreens = (List<AdScreen>) GsonHelper.getInstance().fromJson(str,
                    new TypeToken<List<AdScreen>>() {
                    }.getType());
            if (adScreens != null && adScreens.size() > 0) {
                // Every parsed entry is copied, so the pick is spread evenly over the whole cached
                // list.
                List<AdScreen> willShowList = new ArrayList<>();
                for (int i = 0; i < adScreens.size(); i++) {
                    final AdScreen ad = adScreens.get(i);
                    willShowList.add(ad);
                }
                if (willShowList.size() > 0) {
                    mWantToShowAdScreen = pickRandomAd(willShowList);
                }
            }
        }
        view.getAdInfoToShowResult(mWantToShowAdScreen);
    }

    /**
     * nextInt(size) returns a value from 0 to size-1, so with three ads each has a one-in-three
     * chance; nextInt rejects zero, which is why callers pass only a non-empty list.
     */
    private AdScreen pickRandomAd(List<AdScreen> list) {
        int size = list.size();
        Random random = new Random();
        int i = random.nextInt(size);
        if (i >= 0 && i < size)
            return list.get(i);
        return null;
    }

    public void checkLogin() {
        boolean isLogin = AppApplication.isLoggedIn();
        User loginUser = null;
        // The user is looked up only when logged in; otherwise the view receives false and null.
        if (isLogin) {
            loginUser = AppApplication.getLoginUser();
        }
        view.onGetLoginStatusResult(isLogin, loginUser);
    }


    /**
     * 分离presenter
     */
    public void detach() {
        context = null;
        detached = true;
        view = null;
    }

    /**
     * 拉取系统配置
     */
    public void fetchRuntimeConfig() {
        PersonalApi.requireInstance().fetchRuntimeConfig(new RequestCallBack<AppRuntimeConfigData>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<AppRuntimeConfigData> netResonse) {
                // Only a response whose code is 1 replaces the runtime config; other codes and
                // errors leave the stored config as it was.
                if (netResonse.netMessage.code == 1)
                    AppApplication.setRuntimeConfig(netResonse.data);
            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }
}
