/*
 * Shows the header of a user's replay page: avatar, nickname with a gender icon, city and
 * distance, labels, and two tinted values from the replay info. bindDetails fills these views and
 * keeps the replay info for the click handler. There, "more" opens the user's replay list and the
 * avatar opens the user's detail page. Nothing is filled when the details carry no replay info,
 * and clicks made then only log an error.
 */
package com.bratato.live.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.util.DistanceUtil;
import com.bratato.common.util.Logger;
import com.bratato.common.util.TextDrawableUtil;
import com.bratato.common.util.UiUtils;
import com.bratato.common.views.CircleImageView;
import com.bratato.common.views.FlowLayoutV2;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.live.R;
import com.bratato.live.activity.BackAndSearchDetailActivity;
import com.bratato.live.helper.ImageLoader;
import com.bratato.live.model.ReplayDetailsBean;
import com.bratato.live.model.ReplayListResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ViewHolderPlayBackHeader extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context context;

    public TextView nickNameText;
    private TextView addressText;
    private TextView numbersText;
    private TextView timeText;
    public CircleImageView avatarImage;
    private TextView moreText;
    public View contentView;
    private FlowLayoutV2 flowLayout;

    /**
     * Set on each bind and read by onClick; null until a bind whose details carry replay info.
     */
    private ReplayDetailsBean.ReplayinfoBean replayInfo;
    private String tag = "ViewHolderPlayBackHeader";

    public ViewHolderPlayBackHeader(View view, Context context) {
        super(view);
        this.context = context;
        avatarImage = view.findViewById(R.id.iv_meet_item_icon);
        nickNameText = view.findViewById(R.id.tv_player_item_nick_name);
        contentView = view.findViewById(R.id.content_view);
        addressText = view.findViewById(R.id.tv_player_item_address);
        numbersText = view.findViewById(R.id.tv_player_item_numbers);
        timeText = view.findViewById(R.id.tv_player_item_time);
        moreText = view.findViewById(R.id.play_back_video_more);
        flowLayout = view.findViewById(R.id.flow_layout);
        setClickListeners();
    }

    public void bindDetails(ReplayDetailsBean details) {

        replayInfo = details.getReplayinfo();

        // Without replay info the views keep what the previous bind put in them, while replayInfo
        // is now null.
        if (replayInfo != null) {

            List<ReplayListResult.ReplayBean> replayBeanList = details.getReplayinfo().getReplays();
            // The "more" link shows only with four or more replays. Three replays, or none, hide
            // it while it still takes its space.
            if (replayBeanList != null && replayBeanList.size() >= 4) {
                moreText.setVisibility(View.VISIBLE);
            } else {
                moreText.setVisibility(View.INVISIBLE);
            }

            ImageLoader.load(context, replayInfo.getAvatar(), avatarImage);
            nickNameText.setText(replayInfo.getNick_name());
            int drawRes;
            if (replayInfo.isMan()) {
                drawRes = R.drawable.boy_gender;
            } else if (replayInfo.isWoman()) {
                drawRes = R.drawable.girl_gender;
            } else {
                drawRes = -1;
            }
            // A drawRes of -1 means no gender icon; 3 is passed only when an icon is set.
            TextDrawableUtil.setLeftDrawable(context, nickNameText, drawRes, drawRes != -1 ? 3 : 0);
            // The city gets two trailing spaces only when present. An empty city leaves the
            // distance alone, and a distance that is empty or "0" leaves the city alone.
            addressText.setText(formatCity(replayInfo.getCity()) + formatDistance(replayInfo.getDistance()));
            setLabels(replayInfo.getLabel());
            String carNum = replayInfo.getCar_num();
            String numbers = context.getString(R.string.play_back_drive_numbers, carNum);

            SpannableStringBuilder builder = new SpannableStringBuilder(numbers);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(UiUtils.getColor(R.color.color_bba361));
            // Tints the first place carNum appears in the formatted text. With carNum "12", only
            // the first "12" in the string is colored.
            builder.setSpan(colorSpan, numbers.indexOf(carNum), numbers.indexOf(carNum) + carNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            numbersText.setText(builder);

            // formatDuration turns the raw value into its integer quotient by 60. The result is
            // then placed and tinted the same way as the count above.
            String carDuration = formatDuration(replayInfo.getCar_duration());
            String duration = context.getString(R.string.play_back_drive_time, carDuration);
            SpannableStringBuilder durationBuilder = new SpannableStringBuilder(duration);
            ForegroundColorSpan durationColorSpan = new ForegroundColorSpan(UiUtils.getColor(R.color.color_bba361));
            durationBuilder.setSpan(durationColorSpan, duration.indexOf(carDuration), duration.indexOf(carDuration) + carDuration.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeText.setText(durationBuilder);
        }
    }

    /**
     * Removes the old label views and rebuilds them on every bind.
     */
    private void setLabels(List<String> searchLabels) {

        if (searchLabels != null && searchLabels.size() > 0) {
            flowLayout.setVisibility(View.VISIBLE);
        } else {
            // With no labels, one label of fixed text is still added while the layout is
            // INVISIBLE, so the header keeps the room of one label.
            searchLabels = new ArrayList<>();
            searchLabels.add("占位");
            flowLayout.setVisibility(View.INVISIBLE);
        }
        flowLayout.removeAllViews();

        for (int i = 0; i < searchLabels.size(); i++) {
            // Inflated with a null parent, so layout parameters set on the XML root are not kept.
            TextView searchLabel = (TextView) View.inflate(context, R.layout.playback_label_layout, null);
            //设置标签的值
            searchLabel.setText(searchLabels.get(i));
            //添加到父View
            flowLayout.addView(searchLabel);
        }
    }

    /**
     * Both clicks go to onClick, which tells them apart by view id.
     */
    private void setClickListeners() {
        moreText.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Event "5200003" is recorded first. The detail screen opens with mode 1 for one's own
        // replays and mode 2 otherwise.
        if (view.getId() == R.id.play_back_video_more) {
            if (replayInfo != null) {
                UiUtils.recordEvent(context, "5200003");
                BackAndSearchDetailActivity.launchForUser(context, replayInfo.getUser_id(), replayInfo.getUser_id().equals(BaseApplication.getLoginUser().getId()) ? 1 : 2);
            } else {
                Logger.e(tag, "to replay error replayinfoBean is null");
            }
        } else if (view.getId() == R.id.iv_meet_item_icon) {
            if (replayInfo != null) {
                // The user id travels under the key "userId" to the detail page that UiRouter
                // opens.
                Bundle bundle = new Bundle();
                bundle.putString("userId", replayInfo.getUser_id());
                UiRouter.getInstance().openUri(context, "pubg://detail", bundle);
            } else {
                Logger.e(tag, "to detail error replayinfoBean is null");
            }
        }
    }

    /**
     * Returns "" for an empty value or "0", otherwise the text DistanceUtil produces for the
     * value.
     */
    private String formatDistance(String distance) {
        if (TextUtils.isEmpty(distance) || "0".equals(distance)) {
            return "";
        } else {
            return String.format(Locale.CHINA, "%s", DistanceUtil.format(distance));
        }
    }

    private String formatCity(String city) {
        if (TextUtils.isEmpty(city)) {
            return "";
        } else {
            return city + "  ";
        }
    }

    /**
     * Divides by 60 with integer division after trimming spaces, so "125" gives "2" and "59" gives
     * "0". Empty, blank or non-digit input such as "1.5" or "-3" gives "0".
     */
    private String formatDuration(String duration) {
        String target = "0";
        if (!TextUtils.isEmpty(duration) && !TextUtils.isEmpty(duration.trim()) && TextUtils.isDigitsOnly(duration.trim())) {
            int t = Integer.parseInt(duration.trim());
            target = "" + t / 60;
        }
        return target;
    }
}
