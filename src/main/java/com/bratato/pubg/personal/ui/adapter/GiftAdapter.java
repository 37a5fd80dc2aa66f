/*
 * Fills a RecyclerView with gift entries, each showing an image, a name and a count. When the list
 * is empty it shows a single empty-view row instead. getItemCount and getItemViewType use the same
 * test: zero gifts gives one item of type 0, which gets an EmptyViewHolder, and otherwise each
 * gift is a type 1 GiftHolder. When the RecyclerView already has a GridLayoutManager on attach,
 * onAttachedToRecyclerView makes the empty row span the whole grid row.
 */
package com.bratato.pubg.personal.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratato.common.listener.ObjectRVItemOnClickListener;
import com.bratato.common.util.DistanceUtil;
import com.bratato.pubg.R;
import com.bratato.pubg.personal.mode.GiftBean;
import com.bratato.pubg.personal.ui.holder.EmptyViewHolder;
import com.bumptech.glide.Glide;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference from the constructor and never null-checked, so it must not be null.
     */
    private List<GiftBean.GiftDistinctEntity> gifts;
    private Context context;
    private ObjectRVItemOnClickListener itemListener;
    private LayoutInflater inflater;

    public GiftAdapter(Context context, List<GiftBean.GiftDistinctEntity> data) {
        this.context = context;
        // Built once from the constructor context and reused for both row layouts.
        inflater = LayoutInflater.from(this.context);
        this.gifts = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only two view types exist: 1 for a gift row and 0 for the empty row.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            holder = new GiftHolder(inflater.inflate(R.layout.item_gift, parent, false));
        } else {
            holder = new EmptyViewHolder(inflater.inflate(R.layout.item_empty_view_holder, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GiftHolder) {
            GiftHolder giftHolder = (GiftHolder) holder;
            GiftBean.GiftDistinctEntity itemData = gifts.get(position);
            // The count is wrapped in parentheses, so "5" shows as "(5)"; nullToEmpty is applied
            // to the count before formatting.
            giftHolder.numberText.setText(String.format("(%s)", DistanceUtil.nullToEmpty(itemData.getCount())));
            giftHolder.titleText.setText(DistanceUtil.nullToEmpty(itemData.getGift_name()));
            // Glide decodes the image URL as a bitmap into the icon view, scoped to the
            // constructor context.
            Glide.with(context).load(itemData.getImg_url()).asBitmap().into(giftHolder.iconImage);
            // The listener is checked at bind time, so setItemListener must be called before rows
            // are bound. Rows bound while no listener was set get no click handler until they are
            // bound again.
            if (itemListener != null && itemData != null) {
                giftHolder.giftLayout.setOnClickListener(view -> itemListener.itemOnClickListener(itemData));
            }
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder holder1 = (EmptyViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        // Zero gifts gives 1 (the empty row); four gifts gives 4.
        return gifts.size() > 0 ? gifts.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, so every position has the same type.
        return gifts.size() == 0 ? 0 : 1;
    }

    public void setItemListener(ObjectRVItemOnClickListener itemListener) {
        this.itemListener = itemListener;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read only here, so a GridLayoutManager set after the adapter is
        // attached gets no span lookup.
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The empty view takes the whole row
                    return getItemViewType(position) == 0 ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Its fields are package-visible and are filled once per inflated view; onBindViewHolder only
     * sets their content.
     */
    public class GiftHolder extends RecyclerView.ViewHolder {
        RelativeLayout giftLayout;
        TextView titleText;
        TextView numberText;
        ImageView iconImage;

        GiftHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.title_tv);
            numberText = (TextView) view.findViewById(R.id.number_tv);
            iconImage = (ImageView) view.findViewById(R.id.icon_iv);
            giftLayout = (RelativeLayout) view.findViewById(R.id.rl_gift);
        }
    }

}
