/*
 * Base adapter for a list that has one extra footer row at the end, used as the load-more
 * indicator. Subclasses supply the ordinary rows through createItemViewHolder and
 * bindItemViewHolder. This class adds one position after the data and gives it view type 100. It
 * inflates the footer layout hidden and tags it "foot" when bound, so RefreshRecyclerView can find
 * it and show or hide it. When attached to a grid, the footer spans the whole row.
 */
package com.bratato.common.views.refreshRecyclerView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratato.component.basiclib.R;

import java.util.ArrayList;
import java.util.List;

public abstract class RefreshAdapter<T> extends RecyclerView.Adapter {
    public List<T> data;
    public Context context;
    public RecyclerView recyclerView;
    private View footerView;
    private boolean footerVisible = true;

    /**
     * A null list is replaced by an empty one, so getItemCount and the subclasses never need a
     * null check on data.
     */
    public RefreshAdapter(List<T> data) {
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        context = parent.getContext();
        if (viewType == 100) {
            footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_footer, null);
            // The footer starts hidden; RefreshRecyclerView shows it only while loading more or
            // once the last page is reached.
            footerView.setVisibility(View.GONE);
            viewHolder = new FooterViewHolder(footerView);
        } else {
            viewHolder = createItemViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            // This tag is how RefreshRecyclerView finds the footer through findViewWithTag.
            holder.itemView.setTag("foot");
        } else {
            bindItemViewHolder(holder, position);
        }
    }

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {

        // Example: with 3 data items and the footer on, getItemCount is 4, so position 3 gives 100
        // and positions 0 to 2 give 0.
        return position + 1 >= getItemCount() ? 100 : 0;
    }

    @Override
    public int getItemCount() {
        return footerVisible ? data.size() + 1 : data.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // is attached, so set the layout manager before the adapter.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, the footer takes all 3 spans and each data item
                    // takes 1.
                    return getItemViewType(position) == 100 ? gridManager
                            .getSpanCount() : 1;
                }
            });
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
