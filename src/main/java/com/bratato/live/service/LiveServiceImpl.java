/*
 * Implements the live module's service entry points: it returns a new LiveFragment on each call,
 * initializes LiveApi with a context, and opens the playback screen for a user.
 */
package com.bratato.live.service;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.bratato.common.base.BaseApplication;
import com.bratato.componentservice.live.LiveService;
import com.bratato.live.activity.BackAndSearchDetailActivity;
import com.bratato.live.api.LiveApi;
import com.bratato.live.fragment.LiveFragment;

public class LiveServiceImpl implements LiveService {

    @Override
    public Fragment getLiveFragment() {
        return new LiveFragment();
    }

    @Override
    public void init(Context context) {
        LiveApi.init(context);
    }

    @Override
    public void startPlayBack(Context context, String userId) {
        // 2: 查看他人，1: 查看自己
        int type = 2;
        String cur_uid = BaseApplication.getLoginUser().getId();
        // Type 1 is used only when both IDs are non-empty and userId equals the logged-in user's
        // ID. A missing ID on either side keeps type 2.
        if (!TextUtils.isEmpty(cur_uid) && !TextUtils.isEmpty(userId) && userId.equals(cur_uid)) {
            type = 1;
        }
        BackAndSearchDetailActivity.launchForUser(context, userId, type);
    }
}
