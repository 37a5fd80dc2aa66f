/*
 * Shows the user's discount cards for selection, or one placeholder row when there are none.
 * getItemViewType returns 1 for card rows and 0 for the placeholder, which shows a no-coupon or
 * network-busy message depending on connectivity. Each card row takes its background from the card
 * type and its check icon from the item's select flag. A card whose expiry time has passed is
 * dimmed and gets no click handler. Taps on unexpired cards go to the OnListener set through
 * setListener.
 */
package com.bratato.pubg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratato.common.util.NetworkUtil;
import com.bratato.pubg.R;
import com.bratato.pubg.mode.DiscountsCards;
import com.bratato.pubg.personal.ui.holder.EmptyViewHolder;

import java.util.List;

public class UseCardAdapter extends RecyclerView.Adapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * The adapter only reads each card's select flag; a change to it shows only after the rows are
     * rebound.
     */
    private List<DiscountsCards> cards;

    public UseCardAdapter(Context context, List<DiscountsCards> data) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        cards = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 gets the card layout; any other type gets the placeholder layout.
        return viewType == 1 ? new UseCardHolder(inflater.inflate(R.layout.item_use_card, parent, false))
                : new EmptyViewHolder(inflater.inflate(R.layout.item_empty_view_holder, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UseCardHolder) {
            UseCardHolder useCardHolder = (UseCardHolder) holder;

            DiscountsCards itemData = cards.get(position);

            useCardHolder.titleText.setText(itemData.getTitle());
            useCardHolder.introText.setText("说明：" + itemData.getIntro());

            // Type "1" uses the ticket background; every other type gets the experience
            // background.
            if (itemData.getType().equals("1")) {
                useCardHolder.cardLayout.setBackground(context.getResources().getDrawable(R.drawable.use_card_ticket));
            } else {
                useCardHolder.cardLayout.setBackground(context.getResources().getDrawable(R.drawable.use_card_experience));
            }

            if (itemData.isSelect()) {
                useCardHolder.selectIcon.setImageResource(R.drawable.use_card_select);
            } else {
                useCardHolder.selectIcon.setImageResource(R.drawable.use_card_normal);
            }

            // expiry time is compared in seconds
            long currTime = System.currentTimeMillis() / 1000;

            // The expiry is parsed as epoch seconds and compared strictly. For example, an expiry
            // of 1000 with a current time of 1001 counts as expired, while a current time of 1000
            // still counts as valid.
            if (currTime > Long.parseLong(itemData.getExprie())) {
                // Expired cards are dimmed and have any click handler cleared.
                useCardHolder.disableView.setVisibility(View.VISIBLE);
                useCardHolder.itemLayout.setOnClickListener(null);
            } else {
                useCardHolder.disableView.setVisibility(View.GONE);
                // Passes the adapter position read at bind time; it stays fixed in the handler
                // until the row is bound again.
                setItemClick(useCardHolder.itemLayout, useCardHolder.getAdapterPosition());
            }
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            if (NetworkUtil.isNetworkConnected(context)) {
                emptyViewHolder.icon.setImageResource(R.drawable.fleet_no_data);
                emptyViewHolder.tip.setText("您当前还没有优惠券");
            } else {
                emptyViewHolder.icon.setImageResource(R.drawable.fleet_no_network);
                emptyViewHolder.tip.setText("网络繁忙,请稍后再试");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns at least 1, so an empty list still has a row for the placeholder.
        return cards.size() > 0 ? cards.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for a null list as well as an empty one, so either case shows the placeholder.
        return cards != null && cards.size() != 0 ? 1 : 0;
    }

    /**
     * Holds the views of one card row, found once per holder so that binding only sets them.
     */
    public class UseCardHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView introText;
        View linesView;
        RelativeLayout cardLayout;
        ImageView selectIcon;
        RelativeLayout itemLayout;
        View disableView;

        public UseCardHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.title_tv);
            introText = view.findViewById(R.id.introduction_tv);
            linesView = view.findViewById(R.id.view_lines);
            cardLayout = view.findViewById(R.id.card_item_rl);
            selectIcon = view.findViewById(R.id.iv_card_select);
            itemLayout = view.findViewById(R.id.rl_item);
            disableView = view.findViewById(R.id.view_disable);
        }
    }

    private OnListener listener;

    public void setListener(OnListener onListener) {
        this.listener = onListener;
    }

    /**
     * The handler reports the item layout it was attached to, not the view passed to onClick,
     * together with the position fixed at bind time.
     */
    private void setItemClick(final View view, final int pos) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setItemListner(view, pos);
            }
        });
    }

    public interface OnListener {
        void setItemListner(View view, int position);
    }

}
