/*
 * Shows the message tab: a system-message summary row on top and a chat-list child fragment below.
 * The summary is driven by MessageEvent objects from three sources: the cache in initView and
 * onResume, EventBus posts, and the presenter's resultLastMsg. All of them go through
 * refreshSysMessage. When an event carries no system message, refreshSysMessage asks the presenter
 * for the latest one, and resultLastMsg saves that to the cache before redrawing. Tapping the row
 * opens MessageSysActivity.
 */
package com.bratato.pubg.message.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratato.common.util.GsonHelper;
import com.bratato.common.util.Logger;
import com.bratato.common.util.TimeUtil;
import com.bratato.pubg.R;
import com.bratato.pubg.base.BaseFragment;
import com.bratato.pubg.message.chat.ChatUtil;
import com.bratato.pubg.message.eventbus.MessageEvent;
import com.bratato.pubg.message.model.SysMessage;
import com.bratato.pubg.message.presenter.SysMessagePresenter;
import com.bratato.pubg.message.view.activity.MessageSysActivity;
import com.bratato.pubg.message.view.iview.IMessageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseFragment implements IMessageView {
    @BindView(R.id.ll_message_sys)
    LinearLayout mLlSys;//系统消息
    @BindView(R.id.tv_sys_number)
    ImageView mIvSysNum;//系统消息数量
    @BindView(R.id.tv_sys_content)
    TextView mTvSysContent;//系统消息内容
    @BindView(R.id.tv_sys_time)
    TextView mTvSysTime;//系统消息时间
    /**
     * Last fragment returned by ChatUtil.getChatListFragment; an earlier one is kept if a later
     * call returns null.
     */
    private Fragment childFragment;
    private SysMessagePresenter messagePresenter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The fragment is passed to the presenter as its IMessageView, so loadLastMessage results
        // come back through resultLastMsg.
        messagePresenter = new SysMessagePresenter(activity, this);
    }

    @Override
    public void initView() {
        showTitleBar();
        getTitleBar().setTitle(R.string.message_title);
        // Registered here and unregistered only in onDestroy; EventBus throws when the same
        // subscriber registers twice, so initView must not run again without an unregister.
        EventBus.getDefault().register(this);
        // Adds the chat-list child fragment into ll_message_layout.
        initArguments();
        MessageEvent messageEvent = new MessageEvent();
        // Starts from the cached event so the summary row has content before any post arrives.
        messageEvent.getDataFromCache();
        refreshSysMessage(messageEvent);
    }

    /**
     * 刷新 系统消息
     */
    private void refreshSysMessage(MessageEvent mMessageEvent) {
        Logger.info("通知", GsonHelper.getInstance().toJson(mMessageEvent));
        // A null event leaves the row untouched and triggers no load.
        if (mMessageEvent != null) {
            boolean isNeedGetLastSysMsg = false;
            // hasSys controls only the badge; when it is false, the content and time views keep
            // whatever visibility they had.
            if (mMessageEvent.isHasSys()) {
                mIvSysNum.setVisibility(View.VISIBLE);
                mTvSysContent.setVisibility(View.VISIBLE);
                mTvSysTime.setVisibility(View.VISIBLE);
            } else {
                mIvSysNum.setVisibility(View.GONE);
            }

            if (mMessageEvent.getMsgSys() != null) {
                mTvSysContent.setVisibility(View.VISIBLE);
                mTvSysTime.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mMessageEvent.getMsgSys().getContent())) {
                    mTvSysContent.setText(mMessageEvent.getMsgSys().getContent());//系统消息内容
                } else {
                    mTvSysContent.setText(R.string.message_no_sys);//系统消息内容
                }
                //系统消息时间
                if (!TextUtils.isEmpty(mMessageEvent.getMsgSys().getTitle_time())) {
                    mTvSysTime.setText(mMessageEvent.getMsgSys().getTitle_time());
                } else if (mMessageEvent.getMsgSys().getCreated() > 0L) {
                    mTvSysTime.setText(TimeUtil.formatTime(mMessageEvent.getMsgSys().getCreated() * 1000L));
                } else {
                    mTvSysTime.setText("");
                }

            } else {
                mTvSysContent.setText(R.string.message_no_sys);
                // No message is known yet, so the placeholder is shown and the presenter is asked
                // for the latest one, which returns through resultLastMsg.
                isNeedGetLastSysMsg = true;
            }
            if (isNeedGetLastSysMsg) {
                messagePresenter.loadLastMessage();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the cache on every resume so a message saved by resultLastMsg while the
        // fragment was hidden is shown.
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.getDataFromCache();
        refreshSysMessage(messageEvent);
    }

    @Override
    public void showLoadingView(String msg) {

    }

    @Override
    public void hiddenLoadingView(String msg) {

    }

    @OnClick({R.id.ll_message_sys})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.ll_message_sys:
                //系统消息
                getContext().startActivity(new Intent(getContext(), MessageSysActivity.class));
                break;
        }
    }

    /**
     * Posted events are delivered on the main thread, so refreshSysMessage can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent mMessageEvent) {
        //收到通知
        refreshSysMessage(mMessageEvent);
    }

    @Override
    public void resultLastMsg(SysMessage message) {
        // The loaded message is stored with hasSys false, which keeps the badge hidden, and is
        // saved to the cache that initView and onResume read.
        MessageEvent eventMessage = new MessageEvent();
        eventMessage.setHasSys(false);
        eventMessage.setMsgSys(message);
        eventMessage.saveDataToCache();
        refreshSysMessage(eventMessage);
    }

    //加载fragment
    public void initArguments() {
        // When getChatListFragment returns null, the previously held childFragment is added again
        // instead.
        Fragment fragment = ChatUtil.getChatListFragment();
        if (fragment != null) {
            childFragment = fragment;
        }
        // The child fragment manager ties the chat list's lifecycle to this fragment.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.ll_message_layout, childFragment).show(childFragment).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; without it EventBus would keep referencing the
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
