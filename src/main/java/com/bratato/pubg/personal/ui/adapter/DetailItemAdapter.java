/*
 * Renders a menu of MineItemBean rows with a single layout and no empty placeholder. Each bound
 * row sets its top and bottom separator visibility from the bean, loads the icon resource through
 * Glide as a bitmap and shows the title. A click hands the bean's title and Intent to
 * OnItemClickListener, which decides what to do with them.
 */
package com.bratato.pubg.personal.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratato.pubg.R;
import com.bratato.pubg.personal.mode.MineItemBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class DetailItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MineItemBean> items;
    private OnItemClickListener listener;

    public DetailItemAdapter(Context context, List<MineItemBean> dataList, OnItemClickListener listener) {
        this.context = context;
        this.items = dataList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position uses item_detail_normal, so the viewType argument is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_normal, parent, false);

        return new NormalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MineItemBean bean = items.get(position);
        // The cast holds because onCreateViewHolder only ever creates NormalViewHolder instances.
        NormalViewHolder normalVH = (NormalViewHolder) holder;
        normalVH.bottomLineView.setVisibility(bean.isShowBottomLine() ? View.VISIBLE : View.GONE);
        normalVH.topLineView.setVisibility(bean.isShowTopNullView() ? View.VISIBLE : View.GONE);

        Glide.with(context).load(bean.getIconId()).asBitmap().into(normalVH.iconView);
        normalVH.titleView.setText(bean.getTitle());
        normalVH.btnView.setOnClickListener(v -> {
            // The listener is called without a null check, so the adapter must be built with a
            // non-null listener.
            listener.normalItemClick(bean.getTitle(),bean.getIntent());
        });
    }

    @Override
    public int getItemCount() {
        // Unlike the two list adapters, an empty list shows nothing here.
        return items.size();
    }

    private class NormalViewHolder extends RecyclerView.ViewHolder {
        private View btnView;
        private ImageView iconView;
        private TextView titleView;
        private View topLineView;
        private View bottomLineView;

        private NormalViewHolder(View itemView) {
            super(itemView);
            btnView = itemView.findViewById(R.id.mine_item_btn);
            iconView = itemView.findViewById(R.id.mine_labelIcon_iv);
            titleView = itemView.findViewById(R.id.mine_labelName_tv);
            topLineView = itemView.findViewById(R.id.mine_itemTop_view);
            bottomLineView = itemView.findViewById(R.id.mine_itemBottom_line);
        }
    }

    /**
     * The title and Intent come straight from the bean, and the receiver chooses whether to start
     * the Intent.
     */
    public interface OnItemClickListener {
        void normalItemClick(String title, Intent intent);
    }

}
