/*
 * Lists GameOrder entries as selectable cards, or a single placeholder row when the list is null
 * or empty; the placeholder shows a no-data or a no-network message depending on connectivity at
 * bind time. Binding reports to OnOrderClickListener: noData(false) for each order row bound,
 * noData(true) when the placeholder is bound, and onSelect(position) when a card's select button
 * is tapped. The listener must be set before the first bind, because onBindViewHolder calls it
 * without a null check. setOrders only swaps the list reference, so the caller triggers the
 * refresh.
 */
package com.bratato.pubg.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratato.common.holder.EmptyViewHolder;
import com.bratato.common.util.DistanceUtil;
import com.bratato.common.util.NetworkUtil;
import com.bratato.common.views.CircleImageView;
import com.bratato.common.views.FlowLayoutV2;
import com.bratato.pubg.R;
import com.bratato.pubg.order.bean.GameOrder;
import com.bumptech.glide.Glide;

import java.util.List;

public class SelectOrderAdapter extends RecyclerView.Adapter{


    private List<GameOrder> orders;
    private final LayoutInflater inflater;
    private Context context;
    private OnOrderClickListener clickListener;
    /**
     * Rows are never mixed: either every row uses the order type or the single row uses the empty
     * type.
     */
    private int emptyViewType = 1;
    private int orderViewType = 2;

    public SelectOrderAdapter(Context mContext){
        this.context = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOrders(List<GameOrder> orderList){
        this.orders = orderList;
    }

    public void setOnOrderClickListener(OnOrderClickListener mOnOrderClickListener){
        this.clickListener = mOnOrderClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        if(orders==null||orders.size()==0) {
            return emptyViewType;
        }else{
            return orderViewType;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==emptyViewType){
            return new EmptyViewHolder(inflater.inflate(R.layout.item_empty_view_holder,parent,false));
        }else {
            return new OrderHolder(inflater.inflate(R.layout.order_item_select, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof OrderHolder){
            final OrderHolder oh = (OrderHolder) holder;
            // Every order needs a non-null user, because its fields are read without checks.
            GameOrder gameOrder = orders.get(position);
            GameOrder.UserBean ub = gameOrder.getUser();
            oh.title.setText(gameOrder.getTitle());
            oh.requirement.setText("要求：" + gameOrder.getRequirement());
            oh.server.setText(gameOrder.getServer_name());
            loadAvatar(oh.avatar, ub.getAvatar());
            oh.nickName.setText(ub.getNick_name());
            // A null or empty distance string hides the field; otherwise DistanceUtil formats it.
            if (!TextUtils.isEmpty(ub.getDist())) {
                oh.distance.setVisibility(View.VISIBLE);
                oh.distance.setText(DistanceUtil.formatDistance(ub.getDist()));
            }else{
                oh.distance.setVisibility(View.GONE);
            }
            oh.city.setText(ub.getCity());
            showTags(oh.tagsLayout, ub.getTags());
            // Gender "1" and "2" pick an icon and anything else hides it; the gender string must
            // be non-null because equals is called on it.
            if (ub.getGender().equals("1")) {
                oh.sexIcon.setVisibility(View.VISIBLE);
                oh.sexIcon.setImageResource(R.drawable.label_boy);
            } else if (ub.getGender().equals("2")) {
                oh.sexIcon.setVisibility(View.VISIBLE);
                oh.sexIcon.setImageResource(R.drawable.label_woman);
            } else {
                oh.sexIcon.setVisibility(View.GONE);
            }
            String id = gameOrder.getDiscounts_id();
            // A discount id that is null, empty or "0" marks a regular order that shows its price;
            // any other id shows the trial-card label instead of the price.
            if (id == null||id.length() == 0||"0".equals(id)) {//普通页
                // Duration is taken as minutes and integer-divided into hours, so "90" with amount
                // "20" shows "1小时/20香蕉". A non-numeric duration throws NumberFormatException.
                int min = Integer.parseInt(gameOrder.getDuration());
                oh.cardTry.setVisibility(View.GONE);
                oh.price.setVisibility(View.VISIBLE);
                oh.price.setText(min / 60
                        + "小时/" + gameOrder.getAmount() + "香蕉");
            } else {//体验卡
                oh.cardTry.setVisibility(View.VISIBLE);
                oh.price.setVisibility(View.GONE);
            }
            // The captured bind position is what onSelect reports, so rows that shift without a
            // rebind report their old index.
            oh.selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onSelect(position);
                }
            });

            // Fires once per bound order row, so the listener can receive it many times during
            // scrolling.
            clickListener.noData(false);
        }else {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            if(NetworkUtil.isNetworkAvailable(context)){
                emptyViewHolder.iconView.setImageResource(R.drawable.select_order_no_data);
                emptyViewHolder.tipView.setText("您还没有订单哦");
            }else{
                emptyViewHolder.iconView.setImageResource(R.drawable.fleet_no_network);
                emptyViewHolder.tipView.setText("网络繁忙,请稍后再试");
            }

            clickListener.noData(true);
        }
    }


    @Override
    public int getItemCount() {
        // Returns at least 1 so the placeholder row appears when there is no data.
        return orders == null || orders.size() == 0 ? 1 : orders.size();
    }
    private void loadAvatar(ImageView iv, String url) {
        // Glide shows order_item_bg until the avatar loads and center-crops the result.
        Glide.with(context).load(url).centerCrop().placeholder(R.drawable.order_item_bg).into(iv);
    }
    private void showTags(FlowLayoutV2 fv_label, List<String> lableList) {
        if (lableList == null || lableList.size() == 0) {
            fv_label.setVisibility(View.GONE);
        } else {
            fv_label.setVisibility(View.VISIBLE);
            // Cleared first because a recycled FlowLayoutV2 still holds the label views of a
            // previously bound order.
            fv_label.removeAllViews();
            for (int i = 0; i < lableList.size(); i++) {
                TextView tv = (TextView) View.inflate(context, R.layout.order_select_label, null);
                tv.setText(lableList.get(i));
                fv_label.addView(tv);
            }
        }
    }

    class OrderHolder extends RecyclerView.ViewHolder{
        TextView title,price,cardTry,requirement,selectButton,
                nickName,city,distance,server;
        ImageView sexIcon;
        FlowLayoutV2 tagsLayout;
        CircleImageView avatar;
        public OrderHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_order_title);
            price = (TextView) view.findViewById(R.id.tv_price);
            cardTry = (TextView) view.findViewById(R.id.tv_card_try);
            requirement = (TextView) view.findViewById(R.id.tv_order_requestion);
            avatar = (CircleImageView) view.findViewById(R.id.iv_order_avator);
            selectButton = (TextView) view.findViewById(R.id.tv_select_order);
            nickName = (TextView) view.findViewById(R.id.tv_order_nickName);
            sexIcon = (ImageView) view.findViewById(R.id.iv_order_sex);
            city = (TextView) view.findViewById(R.id.tv_order_city);
            distance = (TextView) view.findViewById(R.id.tv_order_dis);
            server = (TextView) view.findViewById(R.id.tv_order_ser);
            tagsLayout = (FlowLayoutV2) view.findViewById(R.id.fv_order_label);

        }
    }
    public interface OnOrderClickListener{
        void onSelect(int position);
        void noData(boolean isNoData);
    }

}
