/*
 * Lists gift transfers, each with an avatar, who gave to whom, what was given and when. A null or
 * empty list shows one empty-view row instead. The isGift flag fixed at construction picks the
 * viewpoint: when true, a row shows the sender's avatar and name and a "收到" content line;
 * otherwise it shows the recipient's avatar and a "from送给to" source line. Type 1 is the empty row
 * and type 2 is a detail row. A tap on the avatar passes the whole entry to the listener set
 * through setItemListener.
 */
package com.bratato.pubg.personal.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratato.common.holder.EmptyViewHolder;
import com.bratato.common.listener.ObjectRVItemOnClickListener;
import com.bratato.common.util.DateUtil;
import com.bratato.common.util.DistanceUtil;
import com.bratato.common.util.Logger;
import com.bratato.common.views.CircleImageView;
import com.bratato.pubg.R;
import com.bratato.pubg.personal.mode.GiftDetailBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.util.List;
import java.util.Locale;

public class GiftDetailAdapter extends RecyclerView.Adapter {

    private List<GiftDetailBean.GiftMovesEntity> gifts;
    private Context context;
    /**
     * Set only in the constructor; it picks which avatar, source text and content pattern each row
     * uses.
     */
    private boolean isGift = false;
    private ObjectRVItemOnClickListener itemListener;
    private LayoutInflater inflater;

    public GiftDetailAdapter(Context context, List<GiftDetailBean.GiftMovesEntity> giftDetails, boolean isGit) {
        this.context = context;
        this.isGift = isGit;
        inflater = LayoutInflater.from(this.context);
        this.gifts = giftDetails;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 builds the empty holder; any other type builds a detail holder.
        return viewType == 1 ? new EmptyViewHolder(inflater.inflate(R.layout.item_empty_view_holder, parent, false)) :
                new GiftDetailHolder(inflater.inflate(R.layout.item_gift_detail_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GiftDetailHolder) {
            GiftDetailBean.GiftMovesEntity itemData = gifts.get(position);
            GiftDetailHolder hold = (GiftDetailHolder) holder;
            // The avatar loads only when the context is an Activity that is not finishing. With
            // any other context no image is requested and the view keeps its current drawable.
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    Glide.with(context).load(isGift ? DistanceUtil.nullToEmpty(itemData.getFrom_user_avatar()) : DistanceUtil.nullToEmpty(itemData.getTo_user_avatar()))
                            .asBitmap().placeholder(R.drawable.placeholder)
                            .priority(Priority.HIGH).into(hold.iconView);
                }
            }
            String toUserName = DistanceUtil.nullToEmpty(itemData.getTo_user_name());
            String fromUserName = DistanceUtil.nullToEmpty(itemData.getFrom_user_name());

            // With from "A" and to "B", isGift shows "A" and the other mode shows "A送给B".
            hold.sourceText.setText(isGift ? fromUserName : String.format(Locale.CHINA, "%s送给%s", fromUserName, toUserName));
            String count = DistanceUtil.nullToEmpty(itemData.getCount());
            String giftName = DistanceUtil.nullToEmpty(itemData.getGift_name());
            // Only type "3" fills the content text, and getType() must not be null. With giftName
            // "X" and count "2", isGift gives "收到X2个".
            if (itemData.getType().equals("3")) {
                hold.contentText.setText
                        (String.format(Locale.CHINA, isGift ? "收到%s%s个" : "%s%s个", giftName, count));
            } else {
                // Holders are reused, so clearing the text keeps a non-type-3 row from showing the
                // text of an earlier type-3 entry.
                hold.contentText.setText("");
            }
            // A non-empty value is parsed with Long.parseLong, so anything other than digits
            // throws NumberFormatException while the row binds.
            String created = itemData.getUpdated();
            Logger.debug("GiftDetailAdapter", "created==>" + created);
            if (!TextUtils.isEmpty(created)) {
                String time = DateUtil.format("yyyy-MM-dd HH:mm", Long.parseLong(created));
                hold.dateText.setText(time);
            }
            // The listener is read at click time, so a listener set after binding still receives
            // taps.
            hold.iconView.setOnClickListener(view -> {
                if (itemListener != null && itemData != null) itemListener.itemOnClickListener(itemData);
            });
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder holder1 = (EmptyViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the empty view when there is no data
        return gifts != null && gifts.size() > 0 ? gifts.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Null and empty both give 1; any data gives 2 for every position.
        return gifts == null || gifts.size() == 0 ? 1 : 2;
    }

    public void setItemListener(ObjectRVItemOnClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Private, because only onCreateViewHolder builds it and only onBindViewHolder reads its
     * fields.
     */
    private class GiftDetailHolder extends RecyclerView.ViewHolder {
        private CircleImageView iconView;
        private TextView sourceText;
        private TextView dateText;
        private TextView contentText;

        private GiftDetailHolder(View itemView) {
            super(itemView);
            iconView = (CircleImageView) itemView.findViewById(R.id.gift_icon);
            sourceText = (TextView) itemView.findViewById(R.id.gift_source);
            dateText = (TextView) itemView.findViewById(R.id.gift_date);
            contentText = (TextView) itemView.findViewById(R.id.gift_content);


        }
    }
}
