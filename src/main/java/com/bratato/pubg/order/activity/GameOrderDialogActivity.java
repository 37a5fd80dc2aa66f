/*
 * Full-screen dialog with two modes picked by the "tag" extra. In mode 0, set by startFromAnchor,
 * the anchor answers a player's request to continue. In mode 1, set by startFromCar, the user is
 * asked at the end of a car whether to keep driving. onCreate and onNewIntent read the extras, and
 * initViews binds the views and shows the dialog panel with text for the mode. In mode 0, confirm
 * or cancel sends acceptDriving "yes" or "no", posts OrderCarFreshEvent and closes. In mode 1,
 * cancel sends needCar "no" and closes, while confirm sends "yes" and switches to a duration
 * picker. The picker's pay button calls continueDriving and, on success, opens
 * PaymentOrderActivity. The activity stays registered on the default EventBus until onDestroy and
 * closes when an OrderDialogFinishEvent arrives.
 */
package com.bratato.pubg.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratato.common.util.Logger;
import com.bratato.common.util.UiUtils;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.PaymentOrderActivity;
import com.bratato.pubg.api.OrderApi;
import com.bratato.pubg.mode.Server;
import com.bratato.pubg.order.bean.AnchorGetContunePlayer;
import com.bratato.pubg.order.bean.CarBean;
import com.bratato.pubg.order.bean.OrderCarFreshEvent;
import com.bratato.pubg.order.bean.OrderDialogFinishEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拼车弹窗页面
 */
public class GameOrderDialogActivity extends Activity implements View.OnClickListener {

    private RelativeLayout rootView;
    private RelativeLayout dialogView;
    private LinearLayout userEditLayout;

    private CheckBox timeOneBox;
    private CheckBox timeTwoBox;
    private CheckBox timeThreeBox;
    private TextView closeView;
    private TextView payView;

    private TextView cancelView;
    private TextView confirmView;
    private TextView titleView;
    private TextView contentView;
    /**
     * Set from the intent in mode 0; replies in that mode use its user id.
     */
    private AnchorGetContunePlayer anchorPlayer;
    /**
     * Set from the intent in mode 1.
     */
    private CarBean car;
    /**
     * 0 is an anchor reply, 1 is the end-of-car prompt, and -1 means no tag was passed. With -1,
     * initViews sets no text and confirm, cancel and Back do nothing.
     */
    private int mode;

    private String logTag = GameOrderDialogActivity.class.getSimpleName();
    /**
     * Sent with continueDriving as a string. It defaults to "60", which matches the first
     * checkbox, and each checkbox overwrites it.
     */
    private String duration = "60";

    /**
     * 打开弹窗
     *
     * @param context
     */
    public static void startFromAnchor(Context context, AnchorGetContunePlayer msg) {
        Intent toPlay = new Intent(context, GameOrderDialogActivity.class);
        toPlay.putExtra("AnchorGetContunePlayer", msg);
        // Tag 0 selects the anchor-reply mode.
        toPlay.putExtra("tag", 0);
        toPlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(toPlay);
    }

    public static void startFromCar(Context context, CarBean carBean) {
        Intent toPlay = new Intent(context, GameOrderDialogActivity.class);
        toPlay.putExtra("CarBean", carBean);
        // Tag 1 selects the end-of-car mode.
        toPlay.putExtra("tag", 1);
        toPlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(toPlay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the null check below, so the early finish still reaches
        // onDestroy, which unregisters.
        EventBus.getDefault().register(this);
        // A missing extra gives -1, which matches neither case, so no bean is read.
        mode = getIntent().getIntExtra("tag", -1);
        switch (mode) {
            case 0:
                anchorPlayer = (AnchorGetContunePlayer) getIntent().getSerializableExtra("AnchorGetContunePlayer");
                // finish only schedules closing, so return to skip the setup below.
                if (anchorPlayer == null) {
                    finish();
                    return;
                }
                break;
            case 1:
                car = (CarBean) getIntent().getSerializableExtra("CarBean");
                break;
        }

        setContentView(R.layout.order_game_dialog);
        getWindow().setLayout(-1, -1);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Hides the navigation bar; the immersive flag keeps it hidden until the user swipes it
        // back.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().setAttributes(params);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Both extras are read each time, so whichever bean the new intent lacks becomes null.
        mode = getIntent().getIntExtra("tag", -1);
        anchorPlayer = (AnchorGetContunePlayer) getIntent().getSerializableExtra("AnchorGetContunePlayer");
        car = (CarBean) getIntent().getSerializableExtra("CarBean");
        if (mode == 0 && anchorPlayer == null) {
            finish();
            return;
        }
        // Rebinds the views and resets the screen to the dialog panel, so a duration picker opened
        // earlier is hidden again.
        initViews();

    }

    private void initViews() {

        rootView = (RelativeLayout) findViewById(R.id.rl_root);
        dialogView = (RelativeLayout) findViewById(R.id.ll_dialog);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        confirmView = (TextView) findViewById(R.id.tv_confirm);

        timeOneBox = (CheckBox) findViewById(R.id.cb_time_one);
        timeTwoBox = (CheckBox) findViewById(R.id.cb_time_two);
        timeThreeBox = (CheckBox) findViewById(R.id.cb_time_three);
        closeView = (TextView) findViewById(R.id.tv_cancle);
        payView = (TextView) findViewById(R.id.tv_pay);

        userEditLayout = (LinearLayout) findViewById(R.id.ll_user_edit);

        rootView.setOnClickListener(this);
        timeOneBox.setOnClickListener(this);
        timeTwoBox.setOnClickListener(this);
        timeThreeBox.setOnClickListener(this);
        closeView.setOnClickListener(this);
        payView.setOnClickListener(this);
        dialogView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        switch (mode) {
            case 0:

                // In mode 0, anchorPlayer is non-null here because both entry points finish before
                // reaching initViews when it is null.
                contentView.setText("" + anchorPlayer.getShow());
                break;
            case 1:
                contentView.setText(getEndOfDriveMessage());
                break;
        }


        // Every call shows the question panel and hides the duration picker.
        dialogView.setVisibility(View.VISIBLE);
        userEditLayout.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay:
                requestPayment();
                break;
            case R.id.tv_cancel:
                cancel();
                break;
            case R.id.rl_root:
                cancel();
                break;
            case R.id.tv_confirm:
                confirm();
                break;
            case R.id.cb_time_one:
                // A click toggles the box before this runs, so a tap on the checked box re-checks
                // it and exactly one option stays checked, like radio buttons. For example,
                // tapping the second box sets "120" and unchecks the other two.
                if (!timeOneBox.isChecked())
                    timeOneBox.setChecked(true);
                timeTwoBox.setChecked(false);
                timeThreeBox.setChecked(false);
                duration = "60";
                break;
            case R.id.cb_time_two:
                if (!timeTwoBox.isChecked())
                    timeTwoBox.setChecked(true);
                timeOneBox.setChecked(false);
                timeThreeBox.setChecked(false);
                duration = "120";
                break;
            case R.id.cb_time_three:
                if (!timeThreeBox.isChecked())
                    timeThreeBox.setChecked(true);
                timeTwoBox.setChecked(false);
                timeOneBox.setChecked(false);
                duration = "180";
                break;
            // tv_cancle is the picker's close button: it finishes without sending anything, unlike
            // tv_cancel.
            case R.id.tv_cancle:
                finish();
                break;
        }
    }

    private void confirm() {
        switch (mode) {
            case 0:
                // Replies and posts the refresh event before recording and closing.
                replyOrder(anchorPlayer.getUser_id(), "yes");
                UiUtils.recordEvent(this, "4000003");
                finish();
                break;
            case 1:
                // Mode 1 keeps the screen open and swaps to the picker, where payment is started.
                replyCar("yes");
                dialogView.setVisibility(View.GONE);
                userEditLayout.setVisibility(View.VISIBLE);
                break;
        }
    }


    private void cancel() {
        switch (mode) {
            case 0:
                replyOrder(anchorPlayer.getUser_id(), "no");
                finish();
                break;
            case 1:
                replyCar("no");
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void requestPayment() {
        // Sends whatever duration the last checkbox tap selected.
        OrderApi.getInstance().continueDriving(duration, new RequestCallBack<Server>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<Server> netResonse) {
                Logger.log(logTag, "====" + netResonse.netMessage.code + "===" + netResonse.netMessage.msg);
                // Only code 1 opens payment and closes. Other codes leave the picker open, while
                // onError closes the screen.
                if (netResonse.netMessage.code == 1) {
                    // Passes the player order and order profile returned in data on to the payment
                    // screen.
                    PaymentOrderActivity.startForOrder(GameOrderDialogActivity.this, "4", netResonse.data.getPlayer_order(), netResonse.data.getOrder_profile());
                    finish();
                }
            }

            @Override
            public void onError(String errMsg) {
                Logger.log(logTag, "====" + errMsg);
                finish();
            }
        });
    }


    private String getEndOfDriveMessage() {
        return "本次开车即将结束，是否要继续开车？";
    }


    public void replyOrder(String userId, String state) {
        OrderApi.getInstance().acceptDriving(userId, state, null);
        // Posted on the default bus, which this activity is also on; it only subscribes to
        // OrderDialogFinishEvent, so it does not receive this event itself.
        EventBus.getDefault().post(new OrderCarFreshEvent(1));
    }

    public void replyCar(String state) {
        // The null callback means the reply is sent without handling its result.
        OrderApi.getInstance().needCar(state, null);
    }

    /**
     * MAIN delivery runs finish on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFinishMsg(OrderDialogFinishEvent odfe) {
        finish();
    }

}
