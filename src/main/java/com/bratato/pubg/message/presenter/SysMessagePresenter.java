/*
 * Loads the system message list page by page into a RecyclerView and answers ride requests that
 * arrive as messages. One instance serves either the list screen (IMessageSysView) or a summary
 * screen (IMessageView), depending on the constructor; each public method checks its own view and
 * does nothing for the other kind. For the list, initSysView wires pull-to-refresh to a fresh load
 * and scrolling to a follow-on load, both through loadSysMessages. loadSysMessages tracks
 * pageIndex and lastCreated between requests and feeds results into the shared adapter.
 * acceptDriveCar sends the user's choice and marks the message answered once the server agrees.
 */
package com.bratato.pubg.message.presenter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.bratato.common.util.GsonHelper;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.util.UnreadManager;
import com.bratato.common.views.BaseRecyclerView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.MessageApi;
import com.bratato.pubg.api.OrderApi;
import com.bratato.pubg.message.eventbus.MessageEvent;
import com.bratato.pubg.message.model.SysMessage;
import com.bratato.pubg.message.model.SysMessageResult;
import com.bratato.pubg.message.view.adapter.SysMessageAdapter;
import com.bratato.pubg.message.view.iview.IMessageSysView;
import com.bratato.pubg.message.view.iview.IMessageView;
import com.bratato.pubg.order.activity.OrderMakeActivity;
import com.bratato.pubg.order.bean.AnchorAcceptMsg;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SysMessagePresenter {

    private Context context;

    /**
     * Next page to request; reset to 1 on a fresh load and advanced after each successful page.
     */
    private int pageIndex = 1;

    /**
     * Creation time of the first message of the last page received, sent with every request; 0 on
     * a fresh load. A presenter built with IMessageView never changes it, so loadLastMessage sends
     * 0 there.
     */
    private long lastCreated = 0;

    /**
     * Created in initSysView; appendMessages and updateAdapter rely on it, so initSysView must run
     * before any loadSysMessages.
     */
    private SysMessageAdapter adapter;

    private IMessageSysView sysView;
    private IMessageView msgView;

    public SysMessagePresenter(Context context, IMessageSysView sysView) {
        this.context = context;
        this.sysView = sysView;
    }

    public SysMessagePresenter(Context context, IMessageView msgView) {
        this.context = context;
        this.msgView = msgView;
    }

    public void initSysView() {
        if (sysView != null) {

            LinearLayoutManager manager = new LinearLayoutManager(context);

            adapter = new SysMessageAdapter(context, new SysMessageAdapter.OnSysMsgClickListener() {
                @Override
                public void onItemClick(SysMessage message, int position) {
                    if (message.isIs_jump()) {

                    }
                }

                @Override
                public void driveCar(int position, SysMessage message, boolean flag) {
                    acceptDriveCar(message, position, flag);
                }
            });

            sysView.getRecyclerView().setLayoutManager(manager);
            sysView.getRecyclerView().setLoadMoreDataListener(new BaseRecyclerView.LoadMoreDataListener() {
                @Override
                public void loadMoreData() {
                    loadSysMessages(true);
                }
            });

            sysView.getSwipeRefreshLayout().setColorSchemeColors(ContextCompat.getColor(context, R.color.color_f3d47d));
            sysView.getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadSysMessages(false);
                }
            });


            // The request is issued before the loading view is shown; onFinish or onError hides it
            // again.
            loadSysMessages(false);

            sysView.showLoadingView("");

        }
    }

    public void loadSysMessages(final boolean isCross) {
        if (sysView != null) {

            // isCross false means a fresh load from page 1; true continues from the stored
            // pageIndex and lastCreated.
            if (!isCross) {
                pageIndex = 1;
                lastCreated = 0;
            }

            MessageApi.requireInstance().fetchMessages(pageIndex, lastCreated, new RequestCallBack<SysMessageResult>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish(NetResponse<SysMessageResult> netResonse) {

                    sysView.getSwipeRefreshLayout().setRefreshing(false);
                    sysView.hiddenLoadingView("");
                    sysView.getRecyclerView().finishLoadMore();

                    // Runs before the response code is checked, so a fresh load clears the system
                    // unread flag in the cached MessageEvent, broadcasts it and clears the "sys"
                    // unread count even when the request then fails.
                    if (!isCross) {
                        MessageEvent event = new MessageEvent();
                        event.getDataFromCache();
                        event.setHasSys(false);
                        event.setMsgSys(null);
                        event.saveDataToCache();

                        EventBus.getDefault().post(event);

                        UnreadManager.getInstance().clear("sys");
                    }

                    if (netResonse.netMessage.code != 1) {
                        if (!isCross) {
                            ToastUtil.getInstance().showShortToast(netResonse.netMessage.msg);
                        } else {
                            ToastUtil.getInstance().showShortToastRes(R.string.http_no_more_data);
                        }
                        return;
                    }

                    // With no list, a fresh load still calls updateAdapter so the adapter is
                    // attached or redrawn with what it holds, while a follow-on load just reports
                    // no more data.
                    if (netResonse.data == null || netResonse.data.sys_msg == null) {

                        if (isCross) {
                            ToastUtil.getInstance().showShortToastRes(R.string.http_no_more_data);
                        } else {
                            updateAdapter();
                        }

                        return;
                    }

                    // Example: a fresh load returns 20 messages whose first has created value C;
                    // lastCreated becomes C and pageIndex goes from 1 to 2, so the next follow-on
                    // load asks for page 2 with C. An empty list leaves lastCreated unchanged but
                    // still advances pageIndex.
                    int acceptCount = netResonse.data.sys_msg.size();
                    if (acceptCount > 0) {
                        lastCreated = netResonse.data.sys_msg.get(0).getCreated();
                    }

                    appendMessages(isCross, netResonse.data.sys_msg);
                    pageIndex++;
                }

                @Override
                public void onError(String errMsg) {
                    sysView.getSwipeRefreshLayout().setRefreshing(false);
                    sysView.hiddenLoadingView("");
                    sysView.getRecyclerView().finishLoadMore();

                    ToastUtil.getInstance().showShortToast(errMsg);

                    if (!isCross) {
                        updateAdapter();
                    }
                }
            });
        }
    }

    public void loadLastMessage() {
        // Used in the IMessageView form: fetches page 1 and passes only its first message to
        // resultLastMsg; error codes, empty lists and request errors are dropped silently.
        if (msgView != null) {
            MessageApi.requireInstance().fetchMessages(1, lastCreated, new RequestCallBack<SysMessageResult>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish(NetResponse<SysMessageResult> netResonse) {

                    if (netResonse.netMessage.code != 1) {
                        return;
                    }

                    if (netResonse.data == null || netResonse.data.sys_msg == null) {

                        return;
                    }

                    int acceptCount = netResonse.data.sys_msg.size();
                    if (acceptCount > 0) {

                        SysMessage sysMessage = netResonse.data.sys_msg.get(0);
                        msgView.resultLastMsg(sysMessage);
                    }

                }

                @Override
                public void onError(String errMsg) {
                }
            });
        }
    }

    private void appendMessages(boolean isCross, List<SysMessage> messages) {
        // A fresh load replaces the list; a follow-on load appends to it.
        if (!isCross) {
            adapter.getMessages().clear();
        }
        adapter.getMessages().addAll(messages);
        updateAdapter();

        adapter.refreshTitleTimes();
    }

    private void updateAdapter() {
        // The first call attaches the adapter to the RecyclerView; later calls only redraw it.
        if (sysView.getRecyclerView().getAdapter() == null) {
            sysView.getRecyclerView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 同意或拒绝上车请求
     */
    public void acceptDriveCar(final SysMessage message, final int position, final boolean flag) {
        // Returns without a request when the message or its content_json is missing; content_json
        // is read as an AnchorAcceptMsg carrying the requester's user_id and duration.
        if (message == null || message.getContent_json() == null) return;
        final AnchorAcceptMsg anchorAcceptMsg = GsonHelper.getInstance().fromJson(message.getContent_json(), AnchorAcceptMsg.class);
        // flag maps to "yes" or "no". The reply updates the message object itself.
        OrderApi.getInstance().wannaDrive(anchorAcceptMsg.getUser_id(), (flag ? "yes" : "no"), new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<String> netResonse) {
                // Only code 1 marks the message as answered and stores the choice; the whole list
                // is redrawn rather than a single row.
                if (netResonse.netMessage.code == 1) {
                    message.setButton_pressed(true);
                    message.setIs_agree(flag);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.getInstance().showShortToastRes(R.string.http_do_error);
                }
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.getInstance().showShortToast(errMsg);
            }
        });
        // This runs as soon as the request is sent, not in its callback, so accepting opens the
        // order screen with the requester's id and duration whatever the server replies.
        if (flag)
            OrderMakeActivity.openWithDuration(context, anchorAcceptMsg.getDuration(), anchorAcceptMsg.getUser_id());
    }
}
