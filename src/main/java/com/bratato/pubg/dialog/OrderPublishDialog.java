/*
 * Shows an incoming order notification as a modal dialog that closes only through its two buttons.
 * The constructor stores the order and a type value. onCreateView turns off cancel, outside-touch
 * dismissal and the back key, inflates the layout, and runs bindViews, populateViews and
 * setClickListeners in that order, since filling and wiring need the bound views. Each button
 * posts an OrderPublishEvent on the default EventBus with accept or refuse, the same order and the
 * type, then dismisses the dialog.
 */
package com.bratato.pubg.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratato.common.util.DistanceUtil;
import com.bratato.common.views.CircleImageView;
import com.bratato.pubg.R;
import com.bratato.pubg.event.OrderPublishEvent;
import com.bratato.pubg.mode.NotifyOrderInfo;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

/**
 * 发单页面
 *
 */

@SuppressLint("ValidFragment")
public class OrderPublishDialog extends DialogFragment {


    /**
     * Set in onCreateView from getContext and used by Glide to load the avatar.
     */
    private Context context;

    private NotifyOrderInfo orderInfo;

    /**
     * Not read in this class, only copied unchanged into each posted OrderPublishEvent.
     */
    private int type;

    private CircleImageView avatarView;

    private TextView nickView;

    private ImageView sexView;

    private TextView fansNumView;

    private TextView cityView;

    private TextView distanceView;

    private TextView durationView;

    private TextView orderNumView;

    private TextView evaluateView;

    private TextView acceptButton;

    private TextView refuseButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Colour 0 is fully transparent, so only the inflated layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Returning true for KEYCODE_BACK consumes it so the back key cannot close the dialog;
        // every other key gets default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        final View view = inflater.inflate(R.layout.dialog_order_publish_layout, container);
        bindViews(view);
        populateViews();
        setClickListeners();
        return view;
    }

    /**
     * Order and type are kept in fields and are only read once the view is built in onCreateView.
     */
    public OrderPublishDialog(NotifyOrderInfo orderInfo, int type) {
        this.orderInfo = orderInfo;
        this.type = type;
    }

    private void bindViews(View view) {
        avatarView = (CircleImageView) view.findViewById(R.id.iv_avator);
        nickView = (TextView) view.findViewById(R.id.tv_nick);
        sexView = (ImageView) view.findViewById(R.id.iv_sex);
        fansNumView = (TextView) view.findViewById(R.id.tv_fans_num);
        cityView = (TextView) view.findViewById(R.id.tv_city);
        distanceView = (TextView) view.findViewById(R.id.tv_distance);
        durationView = (TextView) view.findViewById(R.id.tv_order_duration);
        orderNumView = (TextView) view.findViewById(R.id.tv_order_num);
        evaluateView = (TextView) view.findViewById(R.id.tv_order_evaluate);
        acceptButton = (TextView) view.findViewById(R.id.tv_accept_order);
        refuseButton = (TextView) view.findViewById(R.id.tv_refuse_order);
    }

    private void populateViews() {
        Glide.with(context).load(orderInfo.getOwner_avatar()).dontAnimate().centerCrop().into(avatarView);
        nickView.setText(orderInfo.getOwner_name());
        //car_gender== '1'表示男、=='2'表示女
        if (orderInfo.getCar_gender().equals("1")) {
            sexView.setImageResource(R.drawable.order_complete_sex_boy);
        } else if (orderInfo.getCar_gender().equals("2")) {
            sexView.setImageResource(R.drawable.girl_gender);
        } else {
            sexView.setVisibility(View.GONE);
        }
        fansNumView.setText(orderInfo.getFans() + "粉丝");
        cityView.setText(orderInfo.getCity());
        // An empty or null distance hides the view rather than passing it to
        // DistanceUtil.formatDistance.
        if (!TextUtils.isEmpty(orderInfo.getDist())) {
            distanceView.setText(DistanceUtil.formatDistance(orderInfo.getDist()));
        } else {
            distanceView.setVisibility(View.GONE);
        }
        // car_duration is treated as minutes, and integer division drops the remainder, so "90"
        // shows 1小时 and "30" shows 0小时; a non-numeric string makes parseInt throw
        // NumberFormatException.
        durationView.setText(Integer.parseInt(orderInfo.getCar_duration()) / 60 + "小时");
        orderNumView.setText(orderInfo.getOwner_count() + "次");
        // Going through Float normalises the rating text, so "4" shows as "4.0"; an empty or null
        // value shows "0.0".
        evaluateView.setText(TextUtils.isEmpty(orderInfo.getStars()) ? "0.0" : String.valueOf(Float.valueOf(orderInfo.getStars())));
    }


    private void setClickListeners() {
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before dismiss, so subscribers get the order and type as the
                // dialog closes.
                EventBus.getDefault().post(new OrderPublishEvent(true, orderInfo, type));
                dismiss();
            }
        });
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OrderPublishEvent(false, orderInfo, type));
                dismiss();
            }
        });
    }


}
