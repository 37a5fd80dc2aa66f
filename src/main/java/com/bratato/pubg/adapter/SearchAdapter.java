/*
 * Lists anchors in a RecyclerView, or a single placeholder row when the list is empty.
 * getItemViewType returns 1 for every row when there are anchors, and onCreateViewHolder maps that
 * to the anchor layout and any other type to the empty holder, which is left unbound. Binding
 * fills car status, city, avatar, tag chips and drive statistics from the anchor's car info,
 * falling back to zero statistics when there is no car info. Nickname, gender and distance come
 * from the anchor itself. The searchAnchor flag, set by the caller, decides whether the first row
 * carries the recommendation label, and tapping a row opens DetailActivity for that anchor's id.
 */
package com.bratato.pubg.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratato.common.util.DistanceUtil;
import com.bratato.common.util.StatusBarUtils;
import com.bratato.common.util.TextDrawableUtil;
import com.bratato.common.views.CircleImageView;
import com.bratato.pubg.R;
import com.bratato.pubg.mode.RecommendAnchor;
import com.bratato.pubg.personal.ui.activity.DetailActivity;
import com.bratato.pubg.personal.ui.holder.EmptyViewHolder;
import com.bumptech.glide.Glide;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter {
    private Context context;

    private LayoutInflater inflater;

    private List<RecommendAnchor.SAnchorsBean> anchors;

    /**
     * False by default, so the first row shows the recommendation label until
     * setSearchAnchor(true) is called.
     */
    private boolean searchAnchor = false;

    public SearchAdapter(Context context, List<RecommendAnchor.SAnchorsBean> list) {
        this.context = context;
        this.anchors = list;
        inflater = LayoutInflater.from(context);
    }

    public boolean getSearchAnchor() {
        return searchAnchor;
    }

    public void setSearchAnchor(boolean searchAnchor) {
        this.searchAnchor = searchAnchor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 1 ? new SearchViewHolder(inflater.inflate(R.layout.item_search_layout, parent, false))
                : new EmptyViewHolder(inflater.inflate(R.layout.item_empty_view_holder, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchViewHolder) {
            SearchViewHolder viewHolder = (SearchViewHolder) holder;
            // Anchor positions equal list indices, because the placeholder appears only when the
            // list is empty.
            final RecommendAnchor.SAnchorsBean anchorsBean = anchors.get(position);
            RecommendAnchor.SAnchorsBean.CarInfoBean carInfo = anchorsBean.getCar_info();
            if (carInfo != null) {
                if (!TextUtils.isEmpty(carInfo.getStatus())) {
                    // "1" and "2" each show the status label with its own text and color, drawn by
                    // TextDrawableUtil; any other non-empty value hides the label.
                    switch (carInfo.getStatus()) {
                        case "1":
                            viewHolder.carStatusText.setVisibility(View.VISIBLE);
                            TextDrawableUtil.setTextDrawable(context, viewHolder.carStatusText, "等待", R.color.color_bba361, R.color.white, 2, 1,
                                    R.color.color_bba361);
                            break;
                        case "2":
                            viewHolder.carStatusText.setVisibility(View.VISIBLE);
                            TextDrawableUtil.setTextDrawable(context, viewHolder.carStatusText, "开车中", R.color.color_61bb68, R.color.white, 2, 1,
                                    R.color.color_61bb68);
                            break;
                        default:
                            viewHolder.carStatusText.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    viewHolder.carStatusText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(carInfo.getOwer_city())) {
                    viewHolder.placeText.setVisibility(View.VISIBLE);
                    viewHolder.placeText.setText(carInfo.getOwer_city());
                } else {
                    viewHolder.placeText.setVisibility(View.GONE);
                }

                // The context is cast to Activity here and in the row's click handler, so the
                // adapter expects an Activity. The avatar load is skipped while that Activity is
                // finishing.
                if (context != null && !((Activity) context).isFinishing()) {
                    Glide.with(context).load(carInfo.getOwer_avatar()).asBitmap()
                            .placeholder(R.drawable.placeholder).into(viewHolder.anchorIcon);
                }
                // bindTags removes the previous chips before adding new ones, because a recycled
                // holder still holds the last row's tags.
                bindTags(viewHolder, carInfo);

                // An empty drive count shows "0"; otherwise DistanceUtil.formatCount formats the
                // raw string.
                if (!TextUtils.isEmpty(carInfo.getTotal_drive_count())) {
                    TextDrawableUtil.setTextDrawable(context, viewHolder.driveCarNum, "开车数",
                            DistanceUtil.formatCount(carInfo.getTotal_drive_count()), "次", R.color.color_afafaf, R.color.color_bba361, R.color.color_afafaf);

                } else {
                    TextDrawableUtil.setTextDrawable(context, viewHolder.driveCarNum, "开车数", "0", "次", R.color.color_afafaf, R.color.color_bba361, R.color.color_afafaf);
                }
                // A missing or "0" duration shows 0 hours; the drive count set above stays.
                if (!TextUtils.isEmpty(carInfo.getTotal_duration()) && !"0".equals(carInfo.getTotal_duration())) {
                    // The duration string is parsed with Double.valueOf and formatted with the
                    // "%.0f" pattern.
                    TextDrawableUtil.setTextDrawable(context, viewHolder.driveCarDuration, "开车时长",
                            DistanceUtil.formatNumber("%.0f", Double.valueOf(carInfo.getTotal_duration()).doubleValue()), "小时", R.color.color_afafaf, R.color.color_bba361, R.color.color_afafaf);
                } else {
                    TextDrawableUtil.setTextDrawable(context, viewHolder.driveCarDuration, "开车时长", "0", "小时", R.color.color_afafaf, R.color.color_bba361, R.color.color_afafaf);
                }
            } else {
                // Without car info, both statistics show zeros and the status, tag and city views
                // hide, so nothing from a recycled row stays visible.
                bindDefaultCarInfo(viewHolder);
                viewHolder.carStatusText.setVisibility(View.GONE);
                viewHolder.labelLayout.setVisibility(View.GONE);
                viewHolder.placeText.setVisibility(View.GONE);
            }
            // In search mode no row is labelled; otherwise only position 0 shows the
            // recommendation label.
            if (getSearchAnchor()) {
                viewHolder.recommendText.setVisibility(View.GONE);
            }else{
                viewHolder.recommendText.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
            if (!TextUtils.isEmpty(anchorsBean.getNick_name())) {
                viewHolder.nickName.setText(anchorsBean.getNick_name());
            } else {
                // Set explicitly to empty so that a recycled holder does not keep an earlier
                // nickname.
                viewHolder.nickName.setText("");
            }

            TextDrawableUtil.setGenderIcon(viewHolder.genderIcon, anchorsBean.getGender());

            // The raw distance string goes through DistanceUtil.formatDistance, and the label
            // hides when the anchor has no distance.
            if (!TextUtils.isEmpty(anchorsBean.getDist())) {
                viewHolder.distanceText.setVisibility(View.VISIBLE);
                viewHolder.distanceText.setText(DistanceUtil.formatDistance(anchorsBean.getDist()));
            } else {
                viewHolder.distanceText.setVisibility(View.GONE);
            }

            // anchorsBean is final and captured, so the handler opens the detail screen with the
            // id of the anchor bound here.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DetailActivity.start((Activity) context, anchorsBean.getId());
                }
            });
        } else if (holder instanceof EmptyViewHolder) {
            // The empty holder is left with its layout defaults; nothing is bound to it.
            EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
        }
    }

    /**
     * Sets both statistic labels to zero with the same colors as the filled case; used when an
     * anchor has no car info.
     */
    private void bindDefaultCarInfo(SearchViewHolder viewHolder) {
        TextDrawableUtil.setTextDrawable(context, viewHolder.driveCarNum, "开车数", "0", "次", R.color.color_afafaf, R.color.color_bba361, R.color.color_afafaf);
        TextDrawableUtil.setTextDrawable(context, viewHolder.driveCarDuration, "开车时长", "0", "小时", R.color.color_afafaf, R.color.color_bba361, R.color.color_afafaf);
    }

    // 0: empty placeholder, 1: anchor item
    @Override
    public int getItemViewType(int position) {
        return anchors.size() == 0 ? 0 : 1;
    }

    /**
     * Rebuilds the tag row by making it visible, removing the old chips, and then inflating one
     * text view per tag. A null or empty tag list leaves the row visible but with no chips.
     */
    private void bindTags(SearchViewHolder viewHolder, RecommendAnchor.SAnchorsBean.CarInfoBean carInfo) {
        viewHolder.labelLayout.setVisibility(View.VISIBLE);
        viewHolder.labelLayout.removeAllViews();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A single LayoutParams with a 2 dp end margin is shared by every chip added in this call.
        layoutParams.setMarginEnd(StatusBarUtils.dp2px(context, 2));

        if (carInfo.getTags() != null && carInfo.getTags().size() > 0) {
            List<String> tags = carInfo.getTags();
            for (int i = 0; i < tags.size(); i++) {
                TextView textView = (TextView) View.inflate(context, R.layout.item_search_label_text, null);
                TextDrawableUtil.setTextDrawable(context, textView, tags.get(i), R.color.white, R.color.color_bba361, 2);
                viewHolder.labelLayout.addView(textView, layoutParams);
            }
        }
    }


    @Override
    public int getItemCount() {
        // Returns at least 1, so an empty list still has a row for the placeholder.
        return anchors.size() > 0 ? anchors.size() : 1;
    }

    /**
     * Holds the views of one anchor row, found once per holder so that binding only sets them.
     */
    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView recommendText;
        TextView distanceText;
        TextView placeText;
        TextView carStatusText;
        TextView nickName;
        TextView driveCarNum;
        TextView driveCarDuration;
        CircleImageView anchorIcon;

        LinearLayout labelLayout;
        ImageView genderIcon;

        public SearchViewHolder(View itemView) {
            super(itemView);
            recommendText = itemView.findViewById(R.id.recommend_text);
            distanceText = itemView.findViewById(R.id.distance_text);
            placeText = itemView.findViewById(R.id.place_text);
            carStatusText = itemView.findViewById(R.id.car_status);
            nickName = itemView.findViewById(R.id.nick_name);
            driveCarNum = itemView.findViewById(R.id.drive_car_num);
            driveCarDuration = itemView.findViewById(R.id.drive_car_duration);
            anchorIcon = itemView.findViewById(R.id.anchor_icon);
            labelLayout = itemView.findViewById(R.id.search_label_llt);
            genderIcon = itemView.findViewById(R.id.gender_iv);
        }
    }
}
