/*
 * Shows the wallet's pay options as rows with a diamond amount and a whole-number price, or one
 * placeholder row when the list is empty. An empty list makes getItemCount report one row and
 * getItemViewType return 0, so onCreateViewHolder builds an EmptyViewHolder; otherwise every row
 * is type 1 and gets a ViewHolderDiamond. Tapping a row's price hands its bound PayBean to the
 * listener given to setItemClickListener. The click handler has no null check, so that listener
 * has to be set before any price is tapped.
 */
package com.bratato.pubg.personal.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratato.pubg.R;
import com.bratato.pubg.personal.mode.DataPayBean;
import com.bratato.pubg.personal.ui.holder.EmptyViewHolder;

import java.util.List;

public class MyWalletAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DataPayBean.PayBean> payItems;
    private RVItemOnClickListener itemClickListener;

    public void setItemClickListener(RVItemOnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MyWalletAdapter(Context context, List<DataPayBean.PayBean> diamondProduct) {
        this.context = context;
        this.payItems = diamondProduct;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 only occurs when payItems is non-empty, which matches the guard in
        // getItemViewType.
        return viewType == 1 ? new ViewHolderDiamond(View.inflate(context, R.layout.item_my_wallet, null)) :
                new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_empty_view_holder, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderDiamond) {
            ViewHolderDiamond viewHolderDiamond = (ViewHolderDiamond) holder;
            // The item is read at the holder's adapter position rather than at the position
            // argument.
            final DataPayBean.PayBean item = payItems.get(holder.getAdapterPosition());
            String diamond = item.getDiamond();
            viewHolderDiamond.diamondText.setText(diamond);
            // The money field has to be an integer string: "30" shows as "￥30", while "30.5" or an
            // empty value makes parseInt throw NumberFormatException.
            int rmb = Integer.parseInt(item.getMoney());
            viewHolderDiamond.moneyText.setText(String.format("￥%d", rmb));
            viewHolderDiamond.moneyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.itemOnClickListener(item);
                }
            });
        } else {
            EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        // A count of 1 for an empty list gives room for the single placeholder row that
        // getItemViewType marks as type 0.
        return payItems.size() > 0 ? payItems.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return payItems.size() == 0 ? 0 : 1;
    }

    public class ViewHolderDiamond extends RecyclerView.ViewHolder {
        public TextView diamondText;
        public TextView moneyText;
        public TextView firstRechargeText;

        public ViewHolderDiamond(View itemView) {
            super(itemView);
            diamondText = (TextView) itemView.findViewById(R.id.tv_account_item_diamond);
            moneyText = (TextView) itemView.findViewById(R.id.tv_account_item_money);
            firstRechargeText = (TextView) itemView.findViewById(R.id.tv_account_first_recharge);
        }
    }

    /**
     * This is the callback that receives the PayBean whose price was tapped.
     */
    public interface RVItemOnClickListener {
        void itemOnClickListener(DataPayBean.PayBean item);
    }
}
