/*
 * Runs the waiting screen for a published order until someone accepts it or it is cancelled. A
 * 10-minute CountDownTimer cancels the order if it is still pending, and a Handler loop grows one
 * of three dots in turn every 600 ms. EventBus events drive the flow: OrderNoifyEvent opens an
 * OrderPublishDialog, and OrderPublishEvent either sends an accept request through chooseCar or
 * drops the offered order. A successful accept, a cancel, or a failed cancel all stop the dot loop
 * with message 2, and a cancel also clears the app-wide order info. Three boolean flags share
 * state between these paths: notifyEnabled, pendingOrder and accepting.
 */
package com.bratato.pubg.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratato.common.base.ActivityStackManager;
import com.bratato.common.util.DensityUtil;
import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.util.UiUtils;
import com.bratato.common.views.TitleBarView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.OrderApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.dialog.OrderPublishDialog;
import com.bratato.pubg.event.OrderNoifyEvent;
import com.bratato.pubg.event.OrderPublishEvent;
import com.bratato.pubg.mode.NotifyOrderInfo;
import com.bratato.pubg.mode.Server;
import com.bratato.pubg.order.activity.OrderWatingPlayerActivity;
import com.bratato.pubg.order.bean.CarBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 呼叫中页面
 */

public class OrderPublishActivity extends BaseActivity {

    @BindView(R.id.titleBar_view)
    TitleBarView titleBarView;
    @BindView(R.id.tv_cancel_order)
    TextView tvCancelOrder;
    @BindView(R.id.ll_point)
    LinearLayout llPoint;

    private String anchorId;
    private String orderId;
    /**
     * Goes up by one on each animation step; refreshPoints takes it mod 3, so the first step moves
     * the big dot from image 0 to image 1.
     */
    private int pointIndex = 0;

    private OrderCountDownTimer countDownTimer;
    /**
     * A snapshot of the app-wide order map, rebuilt on each type-1 notification.
     */
    private List<NotifyOrderInfo> orderInfoList = new ArrayList<>();
    /**
     * Allows only one matching-order dialog at a time. It is cleared when that dialog is shown,
     * and set again by removeOrder, a failed accept, or a request error.
     */
    private boolean notifyEnabled = true;
    /**
     * Stays true until an accept succeeds or a cancel finishes; the timer cancels the order
     * automatically only while it is true.
     */
    private boolean pendingOrder = true;
    /**
     * Stops duplicate chooseCar requests. It is set when a request goes out, cleared 2 s after a
     * response, and cleared at once on error.
     */
    private boolean accepting = false;
    private WeakActivityHandler handler;


    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroy; the two subscriber methods
        // below receive nothing without it.
        EventBus.getDefault().register(this);
        anchorId = getIntent().getStringExtra("anchor_id");
        orderId = getIntent().getStringExtra("order_id");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_publish_layout;
    }

    /**
     * The extra keys written here are the ones initViews reads back.
     */
    public static void start(Context context, String anchor_id, String order_id) {
        Intent intent = new Intent(context, OrderPublishActivity.class);
        intent.putExtra("anchor_id", anchor_id);
        intent.putExtra("order_id", order_id);
        context.startActivity(intent);
    }


    @Override
    public void initListeners() {
        // 10 * 60 * 1000 = 600000 ms, so the order waits 10 minutes; the 1 s ticks only log.
        countDownTimer = new OrderCountDownTimer(10 * 60 * 1000, 1 * 1000);
        handler = new WeakActivityHandler(this);
        titleBarView.setTitle("示例应用");
        // With the title bar's left view hidden and the back key swallowed in onKeyDown, the
        // screen offers no back navigation.
        titleBarView.getLeftView().setVisibility(View.GONE);

        // refreshPoints expects exactly these three children, at indexes 0 to 2.
        for (int i = 0; i < 3; i++) {
            ImageView civ = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = DensityUtil.dp2px(5.0F, this);
            layoutParams.leftMargin = DensityUtil.dp2px(5.0F, this);
            layoutParams.gravity = Gravity.CENTER;
            civ.setLayoutParams(layoutParams);
            civ.setScaleType(ImageView.ScaleType.CENTER_CROP);
            civ.setImageResource(i == 0 ? R.drawable.order_publish_point_big : R.drawable.order_publish_point_small);
            llPoint.addView(civ);
        }
        countDownTimer.start();
        // The first dot step comes after 1 s; after that, message 1 reschedules itself until
        // message 2 or onDestroy removes it.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns the app-wide notification flag back on each time the screen resumes; an accept of
        // type 1 and a cancel turn it off.
        AppApplication.orderNotifyEnabled = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noifyOrder(OrderNoifyEvent orderNoifyEvent) {
        // isShow 1 re-scans the app map for the entry whose order id equals orderId, and does so
        // only while the gate is open. isShow 2 shows the order carried by the event, with no
        // gate. Any other value is ignored.
        if (orderNoifyEvent.getIsShow() == 1) {
            orderInfoList.clear();
            orderInfoList = new ArrayList<>(AppApplication.getInstance().getOrderInfoMap().values());
            if (notifyEnabled && orderInfoList != null && orderInfoList.size() > 0) {
                for (int i = 0; i < orderInfoList.size(); i++) {
                    if (orderInfoList.get(i).getOrder_id().equals(orderId)) {
                        showOrderDialog(orderInfoList.get(i), 1);
                        notifyEnabled = false;
                        // At most one dialog is shown per event.
                        break;
                    }
                }
            }
        } else if (orderNoifyEvent.getIsShow() == 2) {
            NotifyOrderInfo orderInfo = orderNoifyEvent.getOrderInfo();
            showNewOrder(orderInfo);
        }
    }

    private void showNewOrder(NotifyOrderInfo orderInfo) {
        showOrderDialog(orderInfo, 2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptState(OrderPublishEvent event) {
        if (event.isAccept()) {
            acceptOrder(event.getInfo(), event.getType());
        } else {
            removeOrder(event.getInfo());
        }
    }

    private void acceptOrder(NotifyOrderInfo info, int type) {
        if (!accepting) {
            requestAccept(info.getOwner_id(), info.getOrder_id(), type);
            accepting = true;
        }
    }

    /**
     * Drops the order from the local list and the app map and opens the gate again. One second
     * later it posts OrderNoifyEvent(1), so noifyOrder scans again and can show the next matching
     * order.
     */
    private void removeOrder(NotifyOrderInfo info) {
        orderInfoList.remove(info);
        AppApplication.getInstance().removeOrderInfo(info);
        notifyEnabled = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new OrderNoifyEvent(1));
            }
        }, 1 * 1000);
    }

    /**
     * The anchorId parameter hides the field; callers pass the owner id of the notified order.
     */
    private void requestAccept(final String anchorId, String orderId, final int type) {
        OrderApi.getInstance().chooseCar(anchorId, orderId, "yes", new RequestCallBack<Server>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<Server> netResonse) {
                Logger.debug("OrderPublishActivity", "====" + netResonse.netMessage.code + "===" + netResonse.netMessage.msg);
                // Code 1 means success. Type 1 also turns off app notifications and clears the
                // order map and the local list, while type 2 leaves them as they are. Both types
                // stop the dots, open the waiting-player screen with the car owner id, and finish.
                if (netResonse.netMessage.code == 1) {
                    //接单成功
                    CarBean car = netResonse.data.getCar();
                    if (type == 1) {
                        pendingOrder = false;
                        orderInfoList.clear();
                        AppApplication.orderNotifyEnabled = false;
                        AppApplication.getInstance().clearOrderInfo();
                        notifyEnabled = true;
                        if (handler != null) {
                            handler.sendEmptyMessage(2);
                        }
                        OrderWatingPlayerActivity.start(OrderPublishActivity.this, car.getOwer_id());
                        OrderPublishActivity.this.finish();
                    } else if (type == 2) {
                        pendingOrder = false;
                        if (handler != null) {
                            handler.sendEmptyMessage(2);
                        }
                        OrderWatingPlayerActivity.start(OrderPublishActivity.this, car.getOwer_id());
                        OrderPublishActivity.this.finish();
                    }
                } else {
                    // On failure the gate reopens, but accepting stays true until the delayed
                    // reset below runs.
                    notifyEnabled = true;
                    ToastUtil.getInstance().showShortToast("接单失败!");
                }

                // The reset runs 2 s after any response, so an accept event that arrives in that
                // window is ignored by acceptOrder.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        accepting = false;
                    }
                }, 2 * 1000);


            }

            @Override
            public void onError(String errMsg) {
                accepting = false;
                notifyEnabled = true;
                Logger.debug("OrderPublishActivity", "====" + errMsg);
            }
        });
    }

    /**
     * flag 0 is a cancel the user confirmed and shows toasts; flag 1 comes from the timeout, which
     * shows its own toast. Success, failure and error all tear the screen down the same way.
     */
    private void cancelOrder(final int flag) {
        OrderApi.getInstance().cancelOrder(orderId, new RequestCallBack<Server>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<Server> netResonse) {
                Logger.debug("OrderPublishActivity", "====" + netResonse.netMessage.code + "===" + netResonse.netMessage.msg);
                if (netResonse.netMessage.code == 1) {
                    if (flag == 0) {
                        ToastUtil.getInstance().showShortToast("您已取消订单!");
                    }
                } else {
                    if (flag == 0) {
                        ToastUtil.getInstance().showShortToast("取消订单失败!");
                    }
                }
                pendingOrder = false;
                AppApplication.orderNotifyEnabled = false;
                AppApplication.getInstance().clearOrderInfo();

                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }

                // Returns to MainActivity through the activity stack manager, then stops the timer
                // so onFinish cannot cancel a second time.
                ActivityStackManager.getInstance().popActivitiesUntil(MainActivity.class);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onError(String errMsg) {
                if (flag == 0) {
                    ToastUtil.getInstance().showShortToast("取消订单失败!");
                }
                pendingOrder = false;
                AppApplication.orderNotifyEnabled = false;
                AppApplication.getInstance().clearOrderInfo();

                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }

                ActivityStackManager.getInstance().popActivitiesUntil(MainActivity.class);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                Logger.debug("OrderPublishActivity", "====" + errMsg);
            }
        });
    }

    /**
     * pos % 3 picks the big dot; for example, pos 4 gives 4 % 3 = 1, so the middle image is large.
     */
    private void refreshPoints(int pos) {
        for (int i = 0; i < 3; i++) {
            ImageView child = (ImageView) llPoint.getChildAt(i);
            child.setImageResource(pos % 3 == i ? R.drawable.order_publish_point_big : R.drawable.order_publish_point_small);
        }
    }

    /**
     * A static class holding only a weak reference, so delayed messages still queued do not keep
     * the activity alive.
     */
    private static class WeakActivityHandler extends Handler {
        private WeakReference<OrderPublishActivity> activityRef;

        WeakActivityHandler(OrderPublishActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderPublishActivity tempActivity = activityRef.get();
            switch (msg.what) {
                case 1:
                    tempActivity.pointIndex++;
                    tempActivity.refreshPoints(tempActivity.pointIndex);
                    // Rescheduling from inside the handler makes a loop every 600 ms.
                    sendEmptyMessageDelayed(1, 600);
                    break;
                case 2:
                    // tempActivity.handler is this same handler, so message 2 clears its own
                    // queued dot steps.
                    tempActivity.handler.removeMessages(1);
                    break;
            }
        }
    }

    /**
     * An inner class, so onFinish can read pendingOrder and call cancelOrder on the activity.
     */
    private class OrderCountDownTimer extends CountDownTimer {

        OrderCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Logger.debug("OrderPublishActivity", "==剩余==" + (millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // After an accept or a cancel, pendingOrder is false and the timeout does nothing.
            // cancelOrder(1) shows no toasts of its own, so only "无人接单!" appears.
            if (pendingOrder) {
                ToastUtil.getInstance().showShortToast("无人接单!");
                cancelOrder(1);
            }
        }
    }

    /**
     * Only the cancel view is handled: it opens the confirm dialog and records an analytics event
     * with a fixed id.
     */
    @OnClick({R.id.tv_cancel_order})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_order:
                showCancelDialog();
                UiUtils.recordEvent(this, "2000010");
                break;
        }
    }

    /**
     * The dialog cannot be closed by touching outside it. "是" runs cancelOrder(0) and "否" only
     * dismisses.
     */
    void showCancelDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogAlert);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_credit_low_layout, null);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvEnter = (TextView) view.findViewById(R.id.tv_enter);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvCancel.setText("否");
        tvEnter.setText("是");
        tvContent.setText("是否取消订单?");
        dialog.setContentView(view);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder(0);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * type is 1 for the order matching orderId and 2 for a new-order notification; requestAccept
     * later branches on the type that comes back in OrderPublishEvent.
     */
    private void showOrderDialog(NotifyOrderInfo notifyOrderInfo, int type) {
        OrderPublishDialog orderDialog = new OrderPublishDialog(notifyOrderInfo, type);
        orderDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 禁用返回键
        return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onFinish from calling cancelOrder after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        AppApplication.getInstance().removeActivity(this);
        // Removes every queued message, including the dot loop. Setting handler to null makes the
        // callbacks' null checks skip sending message 2.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
