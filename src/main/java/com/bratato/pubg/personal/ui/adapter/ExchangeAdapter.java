/*
 * Shows ExchangeBean entries as rows, each with its banana text and a price label that reads the
 * wood value followed by 木头. A tap on the price label passes that entry's banana, wood and id
 * strings to the ExchangeItemListener given to the constructor. The adapter keeps the caller's
 * list by reference, so changes to it appear only after the caller notifies the adapter.
 * setBalance stores a new balance and rebinds every row so that binding reads the new value.
 */
package com.bratato.pubg.personal.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratato.pubg.R;
import com.bratato.pubg.personal.mode.ExchangeBean;

import java.util.List;

public class ExchangeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ExchangeBean> items;
    private ExchangeItemListener listener;
    /**
     * Holds the last value given to the constructor or to setBalance; it is read only while a row
     * is bound.
     */
    private float balance;

    public ExchangeAdapter(float mood, Context context, List<ExchangeBean> diamondProduct, ExchangeItemListener listener) {
        this.context = context;
        this.items = diamondProduct;
        this.listener = listener;
        this.balance = mood;
    }

    public void setBalance(float mood) {
        this.balance = mood;
        // notifyDataSetChanged rebinds every row, because a single balance applies to all entries.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder. View.inflate with a null parent drops the root
        // layout params from the XML, so the row uses RecyclerView's default params.
        return new ViewHolderDiamond(View.inflate(context, R.layout.item_exchange, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolderDiamond) {
            ViewHolderDiamond viewHolderDiamond = (ViewHolderDiamond) holder;
            // The click listener below captures this entry, so a tap reports the entry that was
            // bound at that moment.
            ExchangeBean item = items.get(holder.getAdapterPosition());
            viewHolderDiamond.diamondText.setText(item.getBanana());

            viewHolderDiamond.moneyText.setEnabled(balance < Integer.parseInt(item.getWood()) ? true : true);

            // The wood string is used as it is, so "30" shows as "30木头".
            viewHolderDiamond.moneyText.setText(item.getWood() + "木头");

            viewHolderDiamond.moneyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener is used without a null check, so a null listener fails on the
                    // first tap rather than during binding.
                    listener.onItemListener(item.getBanana(), item.getWood(), item.getId());
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolderDiamond extends RecyclerView.ViewHolder {
        public TextView firstRechargeText;
        public TextView diamondText;
        public TextView moneyText;

        public ViewHolderDiamond(View itemView) {
            super(itemView);
            diamondText = (TextView) itemView.findViewById(R.id.tv_account_item_diamond);
            moneyText = (TextView) itemView.findViewById(R.id.tv_account_item_money);
            firstRechargeText = (TextView) itemView.findViewById(R.id.tv_account_first_recharge);
        }
    }

    public interface ExchangeItemListener {
        /**
         * All three values arrive as the bean's raw strings; the adapter parses none of them.
         */
        void onItemListener(String banana, String wood, String id);
    }


}
