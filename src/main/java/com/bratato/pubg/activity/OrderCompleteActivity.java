/*
 * Shows a completed order's anchor profile and order summary, and lets the user give a 1 to 5 star
 * rating with a text comment. start packs both model objects into the intent, initViews reads them
 * back, and initListeners then sets up the title bar and text watcher and fills every view from
 * them. Because of that, initViews must run before initListeners. Star taps update the star field
 * and the five star images. Submit sends the order id, the star value and the trimmed text through
 * OrderApi, and the submitting flag blocks a repeat send while a request is pending.
 */
package com.bratato.pubg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratato.common.base.ActivityStackManager;
import com.bratato.common.util.DistanceUtil;
import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.util.UiUtils;
import com.bratato.common.views.CircleImageView;
import com.bratato.common.views.TitleBarView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.OrderApi;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.mode.AnchorInfo;
import com.bratato.pubg.mode.PlayerOrder;
import com.bratato.pubg.mode.Server;
import com.bumptech.glide.Glide;

public class OrderCompleteActivity extends BaseActivity {
    @BindView(R.id.titleBar_view)
    TitleBarView titleBarView;
    @BindView(R.id.iv_avator)
    CircleImageView ivAvator;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.iv_sex)
    ImageView ivSex;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_dist)
    TextView tvDist;
    @BindView(R.id.tv_skill_one)
    TextView tvSkillOne;
    @BindView(R.id.tv_skill_two)
    TextView tvSkillTwo;
    @BindView(R.id.tv_skill_three)
    TextView tvSkillThree;
    @BindView(R.id.orders_duration)
    TextView tvOrdersDuration;
    @BindView(R.id.orders_num)
    TextView tvOrdersNum;
    @BindView(R.id.orders_evaluate_num)
    TextView tvOrdersEvaluateNum;
    @BindView(R.id.tv_server)
    TextView tvServer;
    @BindView(R.id.tv_order_time)
    TextView tvTime;
    @BindView(R.id.tv_order_banana)
    TextView tvBanana;
    @BindView(R.id.et_evaluate)
    EditText etEvaluate;
    @BindView(R.id.star_five)
    ImageView ivStarFive;
    @BindView(R.id.star_four)
    ImageView ivStarFour;
    @BindView(R.id.star_one)
    ImageView ivStarOne;
    @BindView(R.id.star_three)
    ImageView ivStarThree;
    @BindView(R.id.star_two)
    ImageView ivStarTwo;
    @BindView(R.id.ll_skill)
    LinearLayout llSkill;
    /**
     * Both are null if the activity is opened without these extras, and the view-filling code then
     * fails on its first use of them.
     */
    private PlayerOrder playerOrder;
    private AnchorInfo anchorInfo;
    /**
     * The rating as a string from "1" to "5". It stays "5" if the user submits without tapping a
     * star.
     */
    private String star = "5";
    // 防止被连续点击
    private boolean submitting = false;

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // These keys must match the ones written in start, or both fields are left null.
        playerOrder = (PlayerOrder) getIntent().getSerializableExtra("player_order");
        anchorInfo = (AnchorInfo) getIntent().getSerializableExtra("anchor_info");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_complete_layout;
    }

    /**
     * Both objects go into the intent as Serializable extras, and initViews casts them back to
     * their types.
     */
    public static void start(Context context, PlayerOrder playerOrder, AnchorInfo anchorInfo) {
        Intent intent = new Intent(context, OrderCompleteActivity.class);
        intent.putExtra("player_order", playerOrder);
        intent.putExtra("anchor_info", anchorInfo);
        context.startActivity(intent);
    }

    @Override
    public void initListeners() {
        titleBarView.setTitle("订单完成");
        // The back arrow pops activities until MainActivity instead of calling finish, the same as
        // onBackPressed.
        titleBarView.setNavigationIcon(true, R.drawable.ic_arrow_back_white_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackManager.getInstance().popActivitiesUntil(MainActivity.class);
                UiUtils.recordEvent(OrderCompleteActivity.this, "2000012");
            }
        });
        titleBarView.setActionText(true, "投诉", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The complaint screen gets the anchor's user id, not the order id.
                ComplaintActivity.start(OrderCompleteActivity.this, anchorInfo.getUserid());
                UiUtils.recordEvent(OrderCompleteActivity.this, "2000011");
            }
        });
        etEvaluate.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only warns and never trims the text. It fires on every edit once the length
                // reaches 50, for example when the 50th character gives 50 > 49.
                if (s.length() > 49) {
                    ToastUtil.getInstance().showShortToast("最多可输入50个字~");
                }
            }

        });
        // Fills every profile and order view from anchorInfo and playerOrder, so both must be set
        // by this point.
        registerReceivers();

    }

    private void registerReceivers() {
        Glide.with(this).load(anchorInfo.getAvatar()).centerCrop().dontAnimate().placeholder(R.drawable.order_item_bg).into(ivAvator);
        tvNick.setText(anchorInfo.getName());
        // Only "1" and "2" get an icon, and any other value hides it. A null gender would throw
        // here.
        if (anchorInfo.getGender().equals("1")) {
            ivSex.setImageResource(R.drawable.order_complete_sex_boy);
        } else if (anchorInfo.getGender().equals("2")) {
            ivSex.setImageResource(R.drawable.girl_gender);
        } else {
            ivSex.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(anchorInfo.getCity())) {
            tvCity.setText(anchorInfo.getCity());
        } else {
            tvCity.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(anchorInfo.getDist())) {
            tvDist.setText(DistanceUtil.format(anchorInfo.getDist()));
        } else {
            tvDist.setVisibility(View.GONE);
        }
        // The first tag is always shown. A size of 2 or 3 reveals the second or third slot, and a
        // size above 3 matches no case, so only the first tag appears. A size of 1 leaves slots
        // two and three as the layout set them.
        if (anchorInfo.getTags() != null && anchorInfo.getTags().size() > 0) {
            tvSkillOne.setText(anchorInfo.getTags().get(0));
            switch (anchorInfo.getTags().size()) {
                case 2:
                    tvSkillTwo.setVisibility(View.VISIBLE);
                    tvSkillTwo.setText(anchorInfo.getTags().get(1));
                    break;
                case 3:
                    tvSkillTwo.setVisibility(View.VISIBLE);
                    tvSkillThree.setVisibility(View.VISIBLE);
                    tvSkillTwo.setText(anchorInfo.getTags().get(1));
                    tvSkillThree.setText(anchorInfo.getTags().get(2));
                    break;
            }

        } else {
            llSkill.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(anchorInfo.getCar_duration())) {
            // The value is in minutes. Under 60 it shows as minutes, otherwise as whole hours by
            // integer division, so 150 gives "2小时" and the remainder is dropped. Text that is not
            // a number makes parseInt throw.
            if (Integer.parseInt(anchorInfo.getCar_duration()) < 60) {
                tvOrdersDuration.setText(anchorInfo.getCar_duration() + "分钟");
            } else {
                tvOrdersDuration.setText(Integer.parseInt(anchorInfo.getCar_duration()) / 60 + "小时");
            }
        } else {
            tvOrdersDuration.setText("0小时");
        }

        tvOrdersNum.setText(anchorInfo.getCount() + "次");
        // Parsing and reprinting normalizes the number, so "4" shows as "4.0".
        tvOrdersEvaluateNum.setText(TextUtils.isEmpty(anchorInfo.getStars()) ? "0.0" : String.valueOf(Float.valueOf(anchorInfo.getStars())));  //订单评价数
        tvServer.setText(playerOrder.getServer_name());
        //订单时间
        if (!TextUtils.isEmpty(playerOrder.getDuration())) {
            // This follows the same minutes-or-whole-hours rule as the anchor duration above.
            if (Integer.parseInt(playerOrder.getDuration()) < 60) {
                tvTime.setText(playerOrder.getDuration() + "分钟");
            } else {
                tvTime.setText(Integer.parseInt(playerOrder.getDuration()) / 60 + "小时");
            }
        } else {
            tvTime.setText("0小时");
        }
        //订单费用
        if (!TextUtils.isEmpty(playerOrder.getAmount())) {
            // With an empty amount, the view keeps whatever text the layout gave it.
            tvBanana.setText(playerOrder.getAmount() + "香蕉");
        }
    }

    @OnClick({R.id.tv_submit, R.id.star_one, R.id.star_two, R.id.star_three, R.id.star_four, R.id.star_five})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // The flag is set after the request is started, and the callback resets it. The
                // analytics event is recorded on every tap, including taps ignored while a request
                // is pending.
                if (!submitting) {
                    submitEvaluation(playerOrder.getId(), star, initIntentData());
                    submitting = true;
                }
                UiUtils.recordEvent(this, "2000013");
                break;
            case R.id.star_one:
                // Each star tap replaces the previous choice and lights stars one through n, so
                // tapping the third star lights stars one to three and greys the rest.
                star = "1";
                updateStars(R.drawable.order_complete_star, R.drawable.order_star_gray, R.drawable.order_star_gray, R.drawable.order_star_gray, R.drawable.order_star_gray);
                break;
            case R.id.star_two:
                star = "2";
                updateStars(R.drawable.order_complete_star, R.drawable.order_complete_star, R.drawable.order_star_gray, R.drawable.order_star_gray, R.drawable.order_star_gray);
                break;
            case R.id.star_three:
                star = "3";
                updateStars(R.drawable.order_complete_star, R.drawable.order_complete_star, R.drawable.order_complete_star, R.drawable.order_star_gray, R.drawable.order_star_gray);
                break;
            case R.id.star_four:
                star = "4";
                updateStars(R.drawable.order_complete_star, R.drawable.order_complete_star, R.drawable.order_complete_star, R.drawable.order_complete_star, R.drawable.order_star_gray);
                break;
            case R.id.star_five:
                star = "5";
                updateStars(R.drawable.order_complete_star, R.drawable.order_complete_star, R.drawable.order_complete_star, R.drawable.order_complete_star, R.drawable.order_complete_star);
                break;
        }
    }

    private void submitEvaluation(String order_id, String star, String content) {
        // The reply arrives through the callback, which decides whether the screen closes and when
        // the submitting flag is cleared.
        OrderApi.getInstance().commentOrder(order_id, star, content, new RequestCallBack<Server>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<Server> netResonse) {
                Logger.log("BaseActivity", "====" + netResonse.netMessage.code + "====" + netResonse.netMessage.msg);
                // Code 1 counts as success and returns the stack to MainActivity. Any other code
                // only shows a failure toast and leaves the screen open.
                if (netResonse.netMessage.code == 1) {
                    ToastUtil.getInstance().showShortToast("评价完成");
                    ActivityStackManager.getInstance().popActivitiesUntil(MainActivity.class);
                } else {
                    ToastUtil.getInstance().showShortToast("提交失败,请稍后再试!");
                }


                // After any reply, the guard stays up for another 2000 ms, so a quick second tap
                // cannot send a duplicate comment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitting = false;
                    }
                }, 2000);
            }

            @Override
            public void onError(String errMsg) {
                // On a transport error the guard is cleared at once, so the user can retry
                // immediately.
                submitting = false;
                ToastUtil.getInstance().showShortToast(errMsg);
                Logger.log("BaseActivity", "====" + errMsg);
            }
        });
    }

    /**
     * The five arguments are drawable ids for stars one to five, in that order.
     */
    private void updateStars(int one, int two, int three, int four, int five) {
        ivStarOne.setImageResource(one);
        ivStarTwo.setImageResource(two);
        ivStarThree.setImageResource(three);
        ivStarFour.setImageResource(four);
        ivStarFive.setImageResource(five);
    }

    private String initIntentData() {
        // Trimming turns a whitespace-only comment into an empty string, which is sent as it is.
        String comment = etEvaluate.getText().toString().trim();
        return comment;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key also pops to MainActivity instead of just closing
        // this screen.
        ActivityStackManager.getInstance().popActivitiesUntil(MainActivity.class);
    }
}
