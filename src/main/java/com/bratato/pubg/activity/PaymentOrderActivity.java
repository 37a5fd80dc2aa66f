/*
 * Shows a payment screen for one of two kinds of purchase and sends the matching payment request.
 * startForOrder launches the player-order flow (from "1", "3" or "4"), and startForCar launches
 * the car flow (from "2", with a mode). initViews reads the extras, and initListeners fills the
 * labels and starts a countdown. onActivityResult takes the card chosen in UseCardActivity, and
 * the pay button compares the balance with totalFee before calling one of three OrderApi methods.
 * The paying flag blocks repeat requests. showTimeoutTip decides whether the countdown ending
 * shows a timeout toast; the back paths and every server answer clear it.
 */
package com.bratato.pubg.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.bratato.pubg.mode.OrderProfile;
import com.bratato.pubg.mode.PlayerOrder;
import com.bratato.pubg.mode.Server;
import com.bratato.pubg.order.activity.OrderWatingPlayerActivity;
import com.bratato.pubg.order.bean.CarBean;
import com.bratato.pubg.personal.ui.activity.MyWalletActivity;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class PaymentOrderActivity extends BaseActivity {
    @BindView(R.id.titleBar_view)
    TitleBarView titleBarView;
    @BindView(R.id.tv_card)
    TextView tvOrderCard;
    @BindView(R.id.tv_order_duration)
    TextView tvOrderDuration;
    @BindView(R.id.tv_order_type)
    TextView tvOrderType;
    @BindView(R.id.tv_order_price)
    TextView tvOrderPrice;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.tv_order_money)
    TextView tvOrderMoney;

    @BindView(R.id.tv_tip)
    TextView tvTip;

    //  所选优惠券 id，空表示不使用
    private String expCardId = "";
    /**
     * Card id sent with car-flow payments. It stays "0" when no card is chosen, and
     * onActivityResult puts "0" back when an empty selection is returned.
     */
    private String cardId = "0";
    /**
     * Created in initListeners only for known from values, so it can stay null; onDestroy checks
     * for that before cancelling.
     */
    private OrderCountDownTimer countDownTimer;
    private PlayerOrder playerOrder;
    private OrderProfile orderProfile;
    private String from;
    private CarBean carBean;
    /**
     * Amount compared with the truncated balance before paying. The order flow copies it from
     * total_fee. The car flow computes it in showCarInfo. A type "2" card sets it to 0.
     */
    private int totalFee;
    /**
     * Payment window in minutes, parsed from the order profile; only the order flow uses it.
     */
    private int payDuration;
    private String mode;
    private String cardName;
    private String cardNum;
    private String cardType;
    /**
     * Set after a pay request is sent and checked before sending another. Response handlers clear
     * it 2 s later, and error handlers clear it at once.
     */
    private boolean paying=false;
    //结束时是否显示超时提示
    private boolean showTimeoutTip=true;

    /**
     * Only reads extras. startForOrder fills player_order and order_profile, while startForCar
     * fills mode and car, so the fields of the other flow stay null.
     */
    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        from = getIntent().getStringExtra("from");
        mode = getIntent().getStringExtra("mode");
        carBean = (CarBean) getIntent().getSerializableExtra("car");
        playerOrder = (PlayerOrder) getIntent().getSerializableExtra("player_order");
        orderProfile = (OrderProfile) getIntent().getSerializableExtra("order_profile");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_order_layout;
    }

    /**
     * Both clicks share this handler. rl_card opens the card picker with request code 1 and the
     * current expCardId as select_id; only from "1" with seats "2" also passes isExperUse true.
     */
    @OnClick({R.id.rl_card, R.id.tv_pay})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.rl_card:
                if (from.equals("1")) {
                    if (playerOrder.getSeats().equals("2")) {
                        Intent intent = new Intent(PaymentOrderActivity.this, UseCardActivity.class);
                        intent.putExtra("isExperUse", true);
                        intent.putExtra("select_id", expCardId);
                        startActivityForResult(intent, 1);
                    }else {
                        Intent intent = new Intent(PaymentOrderActivity.this, UseCardActivity.class);
                        intent.putExtra("select_id", expCardId);
                        startActivityForResult(intent, 1);
                    }
                }else {
                    Intent intent = new Intent(PaymentOrderActivity.this, UseCardActivity.class);
                    intent.putExtra("select_id", expCardId);
                    startActivityForResult(intent, 1);
                }
                break;

            case R.id.tv_pay:
                // Order flow: with no card chosen, the truncated balance must cover totalFee. For
                // example, gold "12.9" becomes 12, so a totalFee of 13 opens the low-balance
                // dialog instead of paying.
                if (from.equals("1")|| from.equals("3")|| from.equals("4")) {
                    if (TextUtils.isEmpty(expCardId)) {
                        //余额不足
                        int balance = (int)Float.parseFloat( AppApplication.getLoginUser().getGold());
                        if (balance < totalFee) {
                            showLowBalanceDialog();
                        } else {
                            if (paying==false) {
                                payOrder(playerOrder.getId(), expCardId);
                                paying=true;
                            }
                        }
                    } else {
                        //  使用优惠券时不检查余额
                        if (paying==false) {
                            payOrder(playerOrder.getId(), expCardId);
                            paying=true;
                        }
                    }
                } else if (from.equals("2")) {
                    //  余额不足
                    int balance = (int)Float.parseFloat( AppApplication.getLoginUser().getGold());
                    if (balance < totalFee) {
                        showLowBalanceDialog();
                    } else {
                        // Car flow checks the balance even when a card is chosen. Mode "1" pays
                        // per person, mode "2" pays for the whole package, and any other mode
                        // sends nothing.
                        if (mode.equals("1")) {
                            if (paying==false) {
                                payForAnchor(carBean.getOwer_id(), cardId);
                                paying=true;
                            }
                        } else if (mode.equals("2")) {
                            if (paying==false) {
                                payAnchorPackage(carBean.getOwer_id(), cardId);
                                paying=true;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Launches the order flow; source becomes the from extra and must be "1", "3" or "4" for the
     * labels and timer to be set up.
     */
    public static void startForOrder(Context context, String source, PlayerOrder playerOrder, OrderProfile orderProfile) {
        Intent intent = new Intent(context, PaymentOrderActivity.class);
        intent.putExtra("from", source);
        intent.putExtra("player_order", playerOrder);
        intent.putExtra("order_profile", orderProfile);
        context.startActivity(intent);
    }

    /**
     * Launches the car flow with source "2"; mode picks both the price formula in showCarInfo and
     * the API used on pay.
     */
    public static void startForCar(Context context, String source, String mode, CarBean carBean) {
        Intent intent = new Intent(context, PaymentOrderActivity.class);
        intent.putExtra("from", source);
        intent.putExtra("mode", mode);
        intent.putExtra("car", carBean);
        context.startActivity(intent);
    }

    /**
     * Sets the title and back button, then builds the timer before the label setup, because
     * initIntentData and showCarInfo both start it.
     */
    @Override
    public void initListeners() {
        titleBarView.setTitle("支付订单");
        titleBarView.showBackButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by choice must not show the timeout toast when onFinish runs.
                showTimeoutTip=false;
                finish();
            }
        });

        if (from.equals("1")|| from.equals("3")|| from.equals("4")){
            payDuration = Integer.parseInt(orderProfile.getPay_duration());
            // Minutes become milliseconds ticking once a second; for example, pay_duration "15"
            // gives 15 × 60 × 1000 = 900000 ms.
            countDownTimer = new OrderCountDownTimer(payDuration * 60 * 1000, 1000);
            initIntentData();
        }else if (from.equals("2")){
            // The car flow has a fixed three-minute window of 180000 ms, matching the label set in
            // showCarInfo.
            countDownTimer = new OrderCountDownTimer(3 * 60 * 1000, 1000);
            showCarInfo();
        }
    }


    /**
     * Fills the order-flow labels from the order and its profile. Seats "2" uses price2 and seats
     * "4" uses price4; any other seats value leaves the type and price labels untouched.
     */
    private void initIntentData() {
        //订单费用
        if (playerOrder.getSeats().equals("2")) {
            tvOrderType.setText(playerOrder.getServer_name() + "/双排");
            tvOrderPrice.setText(orderProfile.getPrice2() + "香蕉/人/小时");
        } else if (playerOrder.getSeats().equals("4")) {
            tvOrderType.setText(playerOrder.getServer_name() + "/四排");
            tvOrderPrice.setText(orderProfile.getPrice4() + "香蕉/人/小时");
        }
        tvOrderCard.setText("不使用");
        tvOrderTime.setText("待支付时间：" + orderProfile.getPay_duration() + "分钟");
        // Duration is divided by 60 with integer division, so "120" shows 2 hours and "90" shows
        // 1.
        tvOrderDuration.setText(Integer.valueOf(playerOrder.getDuration()) / 60 + "小时");
        tvOrderMoney.setText(playerOrder.getTotal_fee() + "香蕉");
        tvBalance.setText(AppApplication.getLoginUser().getGold() + "香蕉");
        // The fee is taken from the server-supplied total, not recomputed from price and hours.
        totalFee = Integer.parseInt(playerOrder.getTotal_fee());
        //开始计时
        countDownTimer.start();
    }

    /**
     * Computes the car-flow totalFee as hourly fee × whole hours. For example, fee4 "10" with
     * duration "120" gives durat 2 and a total of 20 in mode "1". Any other mode multiplies by a
     * further 3, giving 60, and shows the tip. Positions other than "2" or "4" leave totalFee at
     * 0.
     */
    private void showCarInfo() {
        int durat = Integer.valueOf(carBean.getDuration()) / 60;
        if (carBean.getPosition().equals("2")) {
            tvOrderType.setText("双排");
            tvOrderPrice.setText(carBean.getFee2() + "香蕉/人/小时");
            totalFee = Integer.parseInt(carBean.getFee2())*durat;
            tvOrderMoney.setText(totalFee + "香蕉");
        } else if (carBean.getPosition().equals("4")) {
            tvOrderType.setText("四排");
            tvOrderPrice.setText(carBean.getFee4() + "香蕉/人/小时");
            int price = Integer.parseInt(carBean.getFee4());
            if (mode.equals("1")) {
                totalFee = price*durat;
                tvOrderMoney.setText(totalFee + "香蕉");
            } else {
                tvTip.setVisibility(View.VISIBLE);
                totalFee = price*durat*3;
                tvOrderMoney.setText(totalFee + "香蕉（包车）");
            }
        }
        tvOrderCard.setText("不使用");
        tvOrderTime.setText("待支付时间：3分钟");
        tvOrderDuration.setText(Integer.valueOf(carBean.getDuration()) / 60 + "小时");

        tvBalance.setText(AppApplication.getLoginUser().getGold() + "香蕉");
        countDownTimer.start();
    }


    /**
     * Inner class, so it can update tvOrderTime and finish the activity directly.
     */
    private class OrderCountDownTimer extends CountDownTimer {
        OrderCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Runs about once a second and rewrites the remaining time as mm:ss.
            tvOrderTime.setText("待支付时间：" + formatTime(millisUntilFinished));
            Logger.log("PaymentOrderActivity", "==剩余==" + millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // The timeout toast only appears if no back press and no server answer came first; the
            // screen closes either way.
            if (showTimeoutTip){
                ToastUtil.getInstance().showShortToast("支付超时!");
            }
            finish();
        }
    }

    /**
     * Treats the remaining milliseconds as an instant after the epoch in UTC and prints minutes
     * and seconds. For example, 125000 ms gives "02:05". Using UTC keeps a local zone offset from
     * shifting the minutes, and whole hours are dropped.
     */
    private String formatTime(long ms) {
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = formatter.format(ms);
        return time;
    }

    /**
     * 支付订单
     */
    private void payOrder(String order_id, String discount_card_id) {
        // Pays a player order, with discount_card_id possibly empty. Result code 1 counts as
        // success. From "1" or "3" then opens OrderPublishActivity with the anchor id and order id
        // of the returned order, and from "4" just closes. Any other code shows the server message
        // and keeps the screen open.
        OrderApi.getInstance().payOrder(order_id, discount_card_id, new RequestCallBack<Server>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<Server> netResonse) {
                Logger.log("PaymentOrderActivity", "====" + netResonse.netMessage.code + "===" + netResonse.netMessage.msg);
                // Once the server has answered, a later countdown expiry closes the screen without
                // the timeout toast.
                showTimeoutTip=false;
                if (netResonse.netMessage.code == 1) {
                    if (from.equals("1")|| from.equals("3")){
                        PlayerOrder orderInfo = netResonse.data.getPlayer_order();
                        OrderPublishActivity.start(PaymentOrderActivity.this,orderInfo.getAnchor_id(),orderInfo.getId());
                        finish();
                    }else if (from.equals("4")){
                        finish();
                    }

                } else {
                    ToastUtil.getInstance().showShortToast(netResonse.netMessage.msg);
                }
                // The 2-second delay keeps a quick second tap after a failure from sending another
                // request at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paying=false;
                    }
                },2000);
            }

            @Override
            public void onError(String errMsg) {
                showTimeoutTip=false;
                // Network errors release the guard immediately so the user can retry.
                paying=false;
                ToastUtil.getInstance().showShortToast(errMsg);
                Logger.log("PaymentOrderActivity", "====" + errMsg);
            }
        });
    }

    /**
     * 按人支付主播车队
     */
    private void payForAnchor(String anchor_id, String discount_card_id) {
        // Per-person car payment via getOn. On code 1 it opens the waiting screen for the anchor
        // returned in the response. The "" + msg concatenation turns a null message into the text
        // "null".
        OrderApi.getInstance().getOn(anchor_id, discount_card_id, new RequestCallBack<Server>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<Server> netResonse) {
                Logger.log("PaymentOrderActivity", "====" + netResonse.netMessage.code + "===" + netResonse.netMessage.msg);
                showTimeoutTip=false;
                if (netResonse.netMessage.code == 1) {
                    OrderWatingPlayerActivity.start(PaymentOrderActivity.this, netResonse.data.getAnchor());
                    finish();
                } else {
                    ToastUtil.getInstance().showShortToast("" + netResonse.netMessage.msg);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paying=false;
                    }
                },2000);
            }

            @Override
            public void onError(String errMsg) {
                showTimeoutTip=false;
                paying=false;
                ToastUtil.getInstance().showShortToast(errMsg);
                Logger.log("PaymentOrderActivity", "====" + errMsg);
            }
        });
    }

    /**
     * 整车支付主播车队
     */
    private void payAnchorPackage(String anchor_id, String discount_card_id) {
        // Whole-package car payment via getOnAll. Its callbacks follow the same success, failure
        // and guard rules as payForAnchor.
        OrderApi.getInstance().getOnAll(anchor_id, discount_card_id, new RequestCallBack<Server>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<Server> netResonse) {
                Logger.log("PaymentOrderActivity", "====" + netResonse.netMessage.code + "===" + netResonse.netMessage.msg);
                showTimeoutTip=false;
                if (netResonse.netMessage.code == 1) {
                    OrderWatingPlayerActivity.start(PaymentOrderActivity.this, netResonse.data.getAnchor());
                    finish();
                } else {
                    ToastUtil.getInstance().showShortToast("" + netResonse.netMessage.msg);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paying=false;
                    }
                },2000);
            }

            @Override
            public void onError(String errMsg) {
                showTimeoutTip=false;
                paying=false;
                ToastUtil.getInstance().showShortToast(errMsg);
                Logger.log("PaymentOrderActivity", "====" + errMsg);
            }
        });
    }

    /**
     * Modal dialog that can't be dismissed by touching outside it. Confirm opens MyWalletActivity
     * and closes the dialog; this screen and its timer keep running behind the wallet.
     */
    void showLowBalanceDialog() {
        Dialog dialog = new Dialog(this, R.style.DialogAlert);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_credit_low_layout, null);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvEnter = (TextView) view.findViewById(R.id.tv_enter);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setText("您的香蕉余额不足,是否前去充值");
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
                startActivity(new Intent(PaymentOrderActivity.this, MyWalletActivity.class));
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Handles the card picker result (request code 1) only when RESULT_OK; a cancelled picker
     * leaves the current card and fee unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    /**
                     * 返回所选优惠券的名称、类型、数量和 id
                     */
                    cardName = data.getStringExtra("selectCardName");
                    cardType = data.getStringExtra("selectCardType");
                    cardNum = data.getStringExtra("selectCardNum");
                    // Order flow: a type "2" card sets totalFee to 0 and greys the duration, so no
                    // balance check applies. Other card types only change the label. Clearing the
                    // card restores the full total_fee and the dark duration colour.
                    if (from.equals("1")|| from.equals("3")|| from.equals("4")) {
                        expCardId = data.getStringExtra("selectCardId");
                        if (!TextUtils.isEmpty(expCardId)) {
                            tvOrderCard.setText(cardName);
                            if (cardType.equals("2")) {
                                tvOrderMoney.setText("0香蕉");
                                totalFee=0;
                                tvOrderDuration.setTextColor(UiUtils.getColor(R.color.color_afafaf,this));
                            }
                        } else {
                            // 不使用
                            tvOrderCard.setText("不使用");
                            tvOrderMoney.setText(playerOrder.getTotal_fee() + "香蕉");
                            totalFee = Integer.parseInt(playerOrder.getTotal_fee());
                            tvOrderDuration.setTextColor(UiUtils.getColor(R.color.color_181927,this));
                        }

                    } else if (from.equals("2")) {
                        // Car flow keeps the id in cardId and leaves totalFee unchanged, so the
                        // balance check still uses the full price.
                        cardId = data.getStringExtra("selectCardId");
                        if (!TextUtils.isEmpty(cardId)) {
                            tvOrderCard.setText(cardName);
                        } else {
                            cardId = "0";
                            tvOrderCard.setText("不使用");
                        }
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Skips super and finishes directly, clearing the toast flag like the title-bar back button.
     */
    @Override
    public void onBackPressed() {
        showTimeoutTip=false;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from toasting or calling finish after the activity is gone.
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
        AppApplication.getInstance().removeActivity(this);
    }


}
