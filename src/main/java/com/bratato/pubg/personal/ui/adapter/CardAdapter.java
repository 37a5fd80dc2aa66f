/*
 * Shows a list of cards in a RecyclerView and falls back to a single placeholder row when the list
 * is empty. getItemViewType returns 1 for card rows and 0 for the placeholder, and
 * onCreateViewHolder picks the layout from that value. onBindViewHolder fills each card row with a
 * title, an introduction, a background chosen by type and an overlay for expired cards. Clicks
 * record an event and hand the card to the ItemClickListener.
 */
package com.bratato.pubg.personal.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratato.common.util.UiUtils;
import com.bratato.pubg.R;
import com.bratato.pubg.personal.mode.CardBean;
import com.bratato.pubg.personal.ui.holder.EmptyViewHolder;

import java.util.List;
import java.util.Locale;

public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<CardBean> cards;
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(CardBean item);
    }

    public CardAdapter(Context context, List<CardBean> data, ItemClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cards = data;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View inflate = inflater.inflate(R.layout.item_card, parent, false);
            holder = new CardHolder(inflate);
        } else {
            View inflate = inflater.inflate(R.layout.item_empty_view_holder, parent, false);
            holder = new EmptyViewHolder(inflate);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CardHolder) {
            CardHolder cardHolder = (CardHolder) holder;
            final CardBean itemData = cards.get(position);

            cardHolder.titleView.setText(itemData.getTitle());
            cardHolder.introView.setText(String.format(Locale.CHINA, context.getResources().getString(R.string.card_introduction), itemData.getIntro()));

            // Type "1" gets the coupon background; every other type gets the plain card
            // background.
            if (itemData.getType().equals("1")) {
                cardHolder.cardItemLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_cash_coupon));
            } else {
                cardHolder.cardItemLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_card));
            }

            // The comparison is in seconds, so expiry is read as epoch seconds: with expiry 1000,
            // a current time of 1000 hides the overlay and 1001 shows it.
            long currTime = System.currentTimeMillis()/1000;

            cardHolder.disableView.setVisibility(currTime<= Long.parseLong(itemData.getExprie())?View.GONE:View.VISIBLE);

            cardHolder.cardItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtils.recordEvent(context,"6000004");
                    listener.onItemClick(itemData);
                }
            });

        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item so that the placeholder row appears.
        return cards.size() > 0 ? cards.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on whether the list is empty, never on the position.
        return cards.size() == 0 ? 0 : 1;

    }

    /**
     * Holds the view references looked up once for each inflated item_card row.
     */
    public class CardHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView introView;
        View linesView;
        ImageView immediatelyView;
        RelativeLayout cardItemLayout;
        View disableView;

        public CardHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_tv);
            introView = view.findViewById(R.id.introduction_tv);
            linesView = view.findViewById(R.id.view_lines);
            immediatelyView = view.findViewById(R.id.immediately_iv);
            cardItemLayout = view.findViewById(R.id.card_item_rl);
            disableView = view.findViewById(R.id.disable_view);
        }
    }

}
