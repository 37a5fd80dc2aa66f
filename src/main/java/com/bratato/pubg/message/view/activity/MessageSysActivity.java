/*
 * Shows the system notification list in a swipe-to-refresh recycler view and hands the work to
 * SysMessagePresenter, which reaches the views and the loading tip through the IMessageSysView
 * methods here. The presenter is created in initViews and first used in initListeners, so
 * initViews must run first or initSysView hits a null presenter. An accepted drive-car request
 * reported through getApplyDriveCarResult opens the order page.
 */
package com.bratato.pubg.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.BindView;

import com.bratato.common.support.pictureselector.entities.ImageEntity;
import com.bratato.common.util.Logger;
import com.bratato.common.views.BaseRecyclerView;
import com.bratato.pubg.R;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.message.presenter.SysMessagePresenter;
import com.bratato.pubg.message.model.SysMessage;
import com.bratato.pubg.message.view.iview.IMessageSysView;
import com.bratato.pubg.order.activity.OrderMakeActivity;

import java.util.ArrayList;

/**
 * 注释：会话通知列表
 */
public class MessageSysActivity extends BaseActivity implements IMessageSysView {

    private SysMessagePresenter presenter;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.baseRecyclerView)
    BaseRecyclerView mRecyclerView;

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        presenter = new SysMessagePresenter(activity, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_sys;
    }

    @Override
    public void initListeners() {
        showTitleBar();
        getTitleBar().setTitle(R.string.message_sys);
        getTitleBar().setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageSysActivity.this.finish();
            }
        });
        presenter.initSysView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 1 is read, taking the picked images from the extra
        // key2; each path is only logged, and an empty list does nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                ArrayList<ImageEntity> result = data.getParcelableArrayListExtra("key2");
                if (result == null) {
                    return;
                }
                if (result.size() > 0) {
                    for (ImageEntity imageEntity : result) {
                        String path = imageEntity.getPath();
                        Logger.log("BaseActivity", "选择图片" + path);
                    }
                }

            }
        }
        // super is reached on every path except a null image list, which returns early above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public BaseRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    @Override
    public void showLoadingView(String errorMsg) {
        getLoadingView().setTipMsg(errorMsg);
        getLoadingView().show();
    }

    @Override
    public void hiddenLoadingView(String errorMsg) {
        // errorMsg is ignored; the loading view is simply hidden.
        getLoadingView().hide();
    }

    @Override
    public void getApplyDriveCarResult(final SysMessage msg, final int position, final boolean isAgree) {
        // A refusal leads to no navigation; an agreement opens the order page with the requested
        // duration and the requester's id.
        if (isAgree) {
            OrderMakeActivity.openWithDuration(activity, msg.getRequest_car_duration(), msg.getRequester_id());
        }

    }

}
