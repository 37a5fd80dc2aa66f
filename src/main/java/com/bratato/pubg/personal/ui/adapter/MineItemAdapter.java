/*
 * Renders a menu of MineItemBean entries in which each bean's getType picks the row layout. Type 0
 * is a normal row with an icon and a title, and a tap passes its title and Intent to the
 * OnItemClickListener. Type 1 is a switch row, and a toggle passes its title and new checked
 * state. Both row kinds show or hide a top spacer and a bottom divider from flags on the bean.
 * setItems swaps the whole list.
 */
package com.bratato.pubg.personal.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bratato.pubg.R;
import com.bratato.pubg.personal.mode.MineItemBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class MineItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference from the constructor or from setItems and never null-checked.
     */
    private List<MineItemBean> items;
    private Context context;
    private OnItemClickListener itemListener;

    public MineItemAdapter(Context context, List<MineItemBean> list, OnItemClickListener listener) {
        this.context = context;
        this.items = list;
        this.itemListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the bean, not the position; onCreateViewHolder builds a holder only
        // for types 0 and 1, so beans must use one of those values.
        return items.get(position).getType();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        if (viewType == 0) {
            // The parent's context is used for inflation, not the constructor context.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_normal, parent, false);
            holder = new NormalViewHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_switch, parent, false);
            holder = new SwitchViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched once for both branches and captured by the listeners below, so callbacks report
        // this bean's title.
        MineItemBean bean = items.get(position);
        if (holder instanceof NormalViewHolder) {
            NormalViewHolder normalVH = (NormalViewHolder) holder;
            // Visibility is set on every bind in both states, because recycled holders keep
            // whatever an earlier bean set.
            normalVH.bottomLine.setVisibility(bean.isShowBottomLine() ? View.VISIBLE : View.GONE);
            normalVH.topView.setVisibility(bean.isShowTopNullView() ? View.VISIBLE : View.GONE);
            // The icon id is boxed to Integer so Glide loads it as a drawable resource rather than
            // as a URL.
            Glide.with(context).load(Integer.valueOf(bean.getIconId())).asBitmap().into(normalVH.iconImage);

            normalVH.titleText.setText(bean.getTitle());
            normalVH.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener comes from the constructor and is used without a null check.
                    itemListener.normalItemClick(bean.getTitle(), bean.getIntent());
                }
            });

        } else if (holder instanceof SwitchViewHolder) {
            SwitchViewHolder normalVH = (SwitchViewHolder) holder;
            normalVH.bottomLine.setVisibility(bean.isShowBottomLine() ? View.VISIBLE : View.GONE);
            normalVH.topView.setVisibility(bean.isShowTopNullView() ? View.VISIBLE : View.GONE);
            normalVH.titleText.setText(bean.getTitle());
            // Setting a new listener replaces the one from an earlier binding, so a recycled
            // switch reports the current bean's title. The listener fires on any change to the
            // checked state, whether from a tap or from code.
            normalVH.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    itemListener.switchItemClick(bean.getTitle(), b);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // One row per bean, with no extra empty row.
        return items.size();
    }

    /**
     * Looks up the same views as a normal row plus the Switch; binding uses only the title,
     * spacer, divider and switch.
     */
    public class SwitchViewHolder extends RecyclerView.ViewHolder {
        private View button;
        private ImageView iconImage;
        private TextView titleText;
        private View topView;
        private View bottomLine;
        private Switch switchView;

        public SwitchViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.mine_item_btn);
            iconImage = (ImageView) itemView.findViewById(R.id.mine_labelIcon_iv);
            titleText = (TextView) itemView.findViewById(R.id.mine_labelName_tv);
            topView = itemView.findViewById(R.id.mine_itemTop_view);
            bottomLine = itemView.findViewById(R.id.mine_itemBottom_line);
            switchView = (Switch) itemView.findViewById(R.id.mine_label_switch);
        }
    }

    /**
     * Holds the views of a type 0 row, whose mine_item_btn view carries the tap handler.
     */
    public class NormalViewHolder extends RecyclerView.ViewHolder {

        private View button;
        private ImageView iconImage;
        private TextView titleText;
        private View topView;
        private View bottomLine;

        public NormalViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.mine_item_btn);
            iconImage = (ImageView) itemView.findViewById(R.id.mine_labelIcon_iv);
            titleText = (TextView) itemView.findViewById(R.id.mine_labelName_tv);
            topView = itemView.findViewById(R.id.mine_itemTop_view);
            bottomLine = itemView.findViewById(R.id.mine_itemBottom_line);
        }
    }

    /**
     * The list is swapped without any notify call, so the caller must notify the adapter for the
     * rows to change.
     */
    public void setItems(List<MineItemBean> itemList) {
        this.items = itemList;
    }

    public interface OnItemClickListener {
        /**
         * Receives the Intent stored on the bean, which may be whatever the bean holds, including
         * null.
         */
        void normalItemClick(String title, Intent intent);

        void switchItemClick(String title, boolean b);
    }
}
