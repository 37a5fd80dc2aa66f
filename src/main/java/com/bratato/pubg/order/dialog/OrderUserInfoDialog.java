/*
 * Full-screen profile card for a game player. newInstance packs the player and an anchor flag into
 * the arguments, onCreate unpacks them, and initViews fills the views once. It shows name, city,
 * distance, hours, order count, rating, game id, avatar, game picture, gender badge and up to
 * three tags, hiding views whose data is missing. The anchor flag only swaps the two stat
 * captions. Tapping the backdrop closes the card, and tapping the game picture passes its URL to
 * onShowImage of the listener set through setClickListener.
 */
package com.bratato.pubg.order.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratato.common.util.DistanceUtil;
import com.bratato.common.views.CircleImageView;
import com.bratato.pubg.R;
import com.bratato.pubg.order.bean.GamePlayer;
import com.bumptech.glide.Glide;

public class OrderUserInfoDialog extends DialogFragment implements View.OnClickListener {

    private CircleImageView avatarView;
    private RelativeLayout rootLayout;
    private TextView nickView;
    private ImageView sexView;
    private TextView cityView;
    private TextView distanceView;
    private TextView orderTimeView;
    private TextView orderNumView;
    private TextView evaluateView;
    private TextView gameIdView;
    private ImageView prtView;
    private LinearLayout skillLayout;
    private TextView skillOneView;
    private TextView skillTwoView;
    private TextView skillThreeView;


    private Context context;

    private GamePlayer player;

    private TextView durationView;
    private TextView countView;

    /**
     * This chooses the caption pair in initViews and stays false when no arguments are given.
     */
    private boolean anchor = false;

    /**
     * This must be set before the game picture can be tapped, because onClick calls it without a
     * null check.
     */
    private OnDialogClickListener clickListener;

    public static OrderUserInfoDialog newInstance(GamePlayer gp, boolean isAnchor) {
        OrderUserInfoDialog fragment = new OrderUserInfoDialog();
        Bundle args = new Bundle();
        args.putSerializable("gp", gp);
        args.putBoolean("isAnchor", isAnchor);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // player is read with the untyped get and then cast. It must be present, because
            // initViews dereferences it without a check.
            player = (GamePlayer) getArguments().get("gp");
            anchor = getArguments().getBoolean("isAnchor");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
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
        View view = inflater.inflate(R.layout.order_dialog_chat_user, container);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);

        avatarView = (CircleImageView) view.findViewById(R.id.civ_user_icon);
        nickView = (TextView) view.findViewById(R.id.tv_nick);
        sexView = (ImageView) view.findViewById(R.id.iv_sex);
        cityView = (TextView) view.findViewById(R.id.tv_city);
        distanceView = (TextView) view.findViewById(R.id.tv_distance);
        orderTimeView = (TextView) view.findViewById(R.id.tv_order_time);
        orderNumView = (TextView) view.findViewById(R.id.tv_order_num);
        evaluateView = (TextView) view.findViewById(R.id.tv_order_evaluate);
        gameIdView = (TextView) view.findViewById(R.id.tv_game_id);
        prtView = (ImageView) view.findViewById(R.id.iv_prt);
        skillLayout = (LinearLayout) view.findViewById(R.id.ll_skill);

        skillOneView = (TextView) view.findViewById(R.id.tv_skill_one);
        skillTwoView = (TextView) view.findViewById(R.id.tv_skill_two);
        skillThreeView = (TextView) view.findViewById(R.id.tv_skill_three);

        durationView = (TextView) view.findViewById(R.id.duration);
        countView = (TextView) view.findViewById(R.id.num);


        // Only the caption texts differ between the two modes; the numbers below come from the
        // same player fields in both.
        if (anchor) {
            //从主播那里来
            durationView.setText("开车时长");
            countView.setText("开车数");
        } else {
            durationView.setText("上车时长");
            countView.setText("上车数");
        }

        //设置数据
        nickView.setText(player.getName());

        // A null or empty distance hides the view instead of formatting a blank value.
        if (!TextUtils.isEmpty(player.getDist())) {
            distanceView.setText(DistanceUtil.formatDistance(player.getDist()));
        } else {
            distanceView.setVisibility(View.GONE);
        }

        cityView.setText(player.getCity());
        // car_duration is parsed as an int and divided by 60 with integer division, so "150" shows
        // 2 and "59" shows 0. A non-numeric or empty value throws NumberFormatException.
        orderTimeView.setText(Integer.parseInt(player.getCar_duration()) / 60 + "小时");
        orderNumView.setText(player.getCount() + "次");
        // Parsing through Float normalises the rating text: "4" shows as "4.0" and "4.50" as
        // "4.5", while an empty value shows "0.0".
        evaluateView.setText(TextUtils.isEmpty(player.getStars()) ? "0.0" : String.valueOf(Float.valueOf(player.getStars
                ())));
        if (!TextUtils.isEmpty(player.getGame_id())) {
            gameIdView.setVisibility(View.VISIBLE);
            gameIdView.setText("游戏ID：" + player.getGame_id());
        } else {
            gameIdView.setVisibility(View.GONE);
        }

        loadImage(avatarView, player.getAvatar());
        String prt = player.getGame_img();
        // The game picture is optional. When it is absent, its view is set to GONE, so it cannot
        // be tapped either.
        if (prt == null || prt.length() == 0) {
            prtView.setVisibility(View.GONE);

        } else {
            prtView.setVisibility(View.VISIBLE);
            loadImage(prtView, prt);
        }
        // Gender is compared as a string: "1" and "2" each pick a badge, and any other value hides
        // the badge. A null gender throws here.
        if (player.getGender().equals("1")) {
            sexView.setImageResource(R.drawable.label_boy);
        } else if (player.getGender().equals("2")) {
            sexView.setImageResource(R.drawable.label_woman);
        } else {
            sexView.setVisibility(View.GONE);
        }
        // The first tag always fills skillOneView, and the switch reveals the second and third
        // views only for exactly two or three tags. One tag, or more than three, matches no case,
        // so only the first is set: tags [a, b, c, d] show just a.
        if (player.getTags() != null && player
                .getTags().size() > 0) {
            skillOneView.setText(player.getTags().get(0));
            switch (player
                    .getTags().size()) {
                case 2: {
                    skillTwoView.setVisibility(View.VISIBLE);
                    skillTwoView.setText(player.getTags().get(1));
                    break;
                }
                case 3: {
                    skillTwoView.setVisibility(View.VISIBLE);
                    skillThreeView.setVisibility(View.VISIBLE);
                    skillTwoView.setText(player.getTags().get(1));
                    skillThreeView.setText(player.getTags().get(2));
                    break;
                }
            }
        } else {
            skillLayout.setVisibility(View.GONE);
        }

        // Only the backdrop and the game picture are wired, so other taps inside the card do
        // nothing here.
        rootLayout.setOnClickListener(this);
        prtView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_root:
                dismiss();
                break;
            case R.id.iv_prt:
                clickListener.onShowImage(player.getGame_img());
                break;
        }
    }

    private void loadImage(ImageView iv, String url) {
        // order_item_bg is shown while the URL loads, and both the avatar and the game picture are
        // cropped to fill their views.
        Glide.with(context).load(url).centerCrop().placeholder(R.drawable.order_item_bg).into(iv);
    }

    public void setClickListener(OnDialogClickListener onDialogClickListener) {
        this.clickListener = onDialogClickListener;
    }

    public interface OnDialogClickListener {
        void onShowImage(String path);
    }

}
