/*
 * Full-screen dialog where the user picks one of three durations and pays to continue. The three
 * checkboxes work as a single radio group that writes 60, 120 or 180 into duration. The pay button
 * sends that value through OrderApi.continueDriving and closes the dialog. A response with code 1
 * opens the payment screen with the order data the server returned. Tapping the backdrop or the
 * cancel text only closes the dialog.
 */
package com.bratato.pubg.order.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratato.common.util.Logger;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.PaymentOrderActivity;
import com.bratato.pubg.api.OrderApi;
import com.bratato.pubg.mode.Server;
import com.bratato.pubg.order.bean.CarBean;

public class OrderEditOrderDialog extends DialogFragment implements View.OnClickListener {
    String logTag = "OrderEditOrderDialog";
    private TextView payView;

    private RelativeLayout rootLayout;

    private CheckBox timeOneCheck;

    private CheckBox timeTwoCheck;

    private CheckBox timeThreeCheck;

    private Context context;
    private String userId;

    private CarBean carBean;
    private TextView cancelView;

    /**
     * This value is sent to continueDriving unchanged. Only the three checkbox handlers change it,
     * so it always holds 60, 120 or 180.
     */
    private String duration = "60";//默认1个小时

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them, userId and carBean stay null.
        if (getArguments() != null) {
            userId = getArguments().getString("user_id");
            carBean = (CarBean) getArguments().getSerializable("carBean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // Removing the title, the background and the window padding, and sizing the window
        // MATCH_PARENT, lets the inflated layout fill the whole screen.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        final Window dialogWindow = getDialog().getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        //隐藏底部虚拟按键
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        dialogWindow.setAttributes(params);

        View view = inflater.inflate(R.layout.order_dialog_edit_order, container);
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
        timeOneCheck = (CheckBox) view.findViewById(R.id.cb_time_one);
        timeTwoCheck = (CheckBox) view.findViewById(R.id.cb_time_two);
        timeThreeCheck = (CheckBox) view.findViewById(R.id.cb_time_three);
        cancelView = (TextView) view.findViewById(R.id.tv_cancle);
        payView = (TextView) view.findViewById(R.id.tv_pay);

        // Every clickable view is routed to the single onClick below, which switches on the view
        // id.
        rootLayout.setOnClickListener(this);
        timeOneCheck.setOnClickListener(this);
        timeTwoCheck.setOnClickListener(this);
        timeThreeCheck.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        payView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // submitOrder only issues the request and dismiss runs straight after it. The outcome
            // is handled only in the callback, which uses the context captured in onCreateView.
            case R.id.tv_pay:
                submitOrder();
                dismiss();
                break;
            case R.id.cb_time_one:
                // The checkbox has already toggled by the time onClick runs, so tapping the
                // selected box would uncheck it. Re-checking it keeps exactly one option selected:
                // with one checked, tapping one again leaves it checked and duration at 60.
                if (! timeOneCheck.isChecked()) {
                    timeOneCheck.setChecked(true);
                }
                timeTwoCheck.setChecked(false);
                timeThreeCheck.setChecked(false);
                duration = "60";
                break;
            case R.id.cb_time_two:
                if (! timeTwoCheck.isChecked()) {
                    timeTwoCheck.setChecked(true);
                }
                timeOneCheck.setChecked(false);
                timeThreeCheck.setChecked(false);
                duration = "120";
                break;
            case R.id.cb_time_three:
                if (! timeThreeCheck.isChecked()) {
                    timeThreeCheck.setChecked(true);
                }
                timeTwoCheck.setChecked(false);
                timeOneCheck.setChecked(false);
                duration = "180";
                break;
            // rl_root and tv_cancle both close the dialog without sending anything.
            case R.id.rl_root:
                dismiss();
                break;
            case R.id.tv_cancle:
                dismiss();
                break;
        }
    }

    private void submitOrder() {
        // Only the duration is sent, and the callback logs the code and message the server
        // returns.
        OrderApi.getInstance().continueDriving(
                duration,
                new RequestCallBack<Server>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish(NetResponse<Server> netResonse) {
                        Logger.log(logTag, "====" + netResonse.netMessage.code + "===" + netResonse.netMessage.msg);
                        // Only code 1 moves on to payment, passing "4" and the returned
                        // player_order and order_profile. Any other code, like onError, is only
                        // logged and nothing is shown to the user.
                        if (netResonse.netMessage.code == 1) {
                            PaymentOrderActivity.startForOrder(context, "4", netResonse.data.getPlayer_order(), netResonse.data.getOrder_profile());
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        Logger.log(logTag, "====" + errMsg);
                    }
                }
        );
    }
}
