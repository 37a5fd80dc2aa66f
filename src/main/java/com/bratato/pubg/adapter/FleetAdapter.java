/*
 * Renders fleet (car) entries in a RecyclerView, or a single placeholder row when the list is
 * empty, and forwards avatar, charter and board taps to a listener. getItemViewType and
 * getItemCount choose the mode together. An empty list gives one row of type 1, which shows a
 * no-data or no-network message depending on connectivity. Otherwise each row is type 2 and is
 * bound from its HomeCarBean, whose status, seat count and member count decide which labels and
 * buttons are visible. Three private helpers attach click handlers that call the OnListener set
 * through setListener.
 */
package com.bratato.pubg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratato.common.holder.EmptyViewHolder;
import com.bratato.common.util.NetworkUtil;
import com.bratato.common.views.CircleImageView;
import com.bratato.pubg.R;
import com.bratato.pubg.mode.HomeCarBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class FleetAdapter extends RecyclerView.Adapter
{
    private Context context;

    /**
     * The size of this list decides, on every layout pass, between placeholder mode and item mode.
     */
    private List<HomeCarBean> carList;

    private LayoutInflater inflater;

    public FleetAdapter(Context context, List<HomeCarBean> carList)
    {
        this.context = context;
        this.carList = carList;
        inflater = LayoutInflater.from(context);
    }

    private OnListener onListener;

    public void setListener(OnListener listener)
    {
        this.onListener = listener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // getItemViewType returns 1 only when the list is empty, so that is the only case that
        // gets the placeholder layout; every other type gets the fleet item layout.
        return viewType == 1 ? new EmptyViewHolder(inflater.inflate(R.layout.item_empty_view_holder, parent, false))
                : new ViewHolderFleet(inflater.inflate(R.layout.item_fleet_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof ViewHolderFleet)
        {
            ViewHolderFleet fleetHolder = (ViewHolderFleet) holder;

            // Positions map one-to-one to list indices, because the placeholder row exists only
            // when the list is empty.
            HomeCarBean carBean = carList.get(position);

            if (carBean != null)
            {

                // Statuses "0" and "1" both count as waiting and "2" as running; any other value
                // changes neither label.
                if (carBean.getStatus().equals("1") || carBean.getStatus().equals("0"))
                {
                    fleetHolder.waitText.setVisibility(View.VISIBLE);
                    fleetHolder.runText.setVisibility(View.GONE);
                }
                else if (carBean.getStatus().equals("2"))
                {
                    fleetHolder.waitText.setVisibility(View.GONE);
                    fleetHolder.runText.setVisibility(View.VISIBLE);
                }

                fleetHolder.titleText.setText(carBean.getIntro());

                // Only "1" shows the live icon; every other value hides it.
                if (carBean.getIs_live().equals("1"))
                {
                    fleetHolder.liveIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    fleetHolder.liveIcon.setVisibility(View.GONE);
                }


                // The position field holds the seat count, and "2" and "4" each have their own
                // fee. numText shows occupied seats over total seats, with the owner counted as
                // one: for example, two members in a four-seat car give "3/4".
                if (carBean.getPosition().equals("2"))
                {
                    fleetHolder.priceText.setText(carBean.getFee2() + "元/人/小时");
                    fleetHolder.numText.setText(carBean.getIdmembers().size() + 1 + "/" + carBean.getPosition());

                    // A two-seat car never offers the charter button, even while it is waiting.
                    fleetHolder.charteredBusText.setVisibility(View.GONE);

                    if (carBean.getStatus().equals("1") || carBean.getStatus().equals("0"))
                    {
                        fleetHolder.aboardText.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        fleetHolder.aboardText.setVisibility(View.GONE);
                    }
                }
                else if (carBean.getPosition().equals("4"))
                {
                    fleetHolder.priceText.setText(carBean.getFee4() + "元/人/小时");
                    fleetHolder.numText.setText(carBean.getIdmembers().size() + 1 + "/" + carBean.getPosition());

                    if (carBean.getStatus().equals("1") || carBean.getStatus().equals("0"))
                    {
                        fleetHolder.aboardText.setVisibility(View.VISIBLE);
                        // In a waiting four-seat car, the charter button shows only while fewer
                        // than two members have joined. For example, with 1 member it shows and
                        // with 2 it hides. Once the car is no longer waiting, both buttons hide.
                        if (carBean.getIdmembers().size() >= 2)
                        {
                            fleetHolder.charteredBusText.setVisibility(View.GONE);
                        }
                        else
                        {
                            fleetHolder.charteredBusText.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        fleetHolder.aboardText.setVisibility(View.GONE);
                        fleetHolder.charteredBusText.setVisibility(View.GONE);
                    }
                }
                // dontAnimate makes Glide set the avatar without a transition animation.
                Glide.with(context).load(carBean.getOwer_avatar()).dontAnimate().centerCrop()
                        .placeholder(R.drawable.order_item_bg).into(fleetHolder.avatarView);

                fleetHolder.contentText.setText(carBean.getOwer_name());

                fleetHolder.cityText.setText(carBean.getOwer_city());

                // duration is given in minutes
                fleetHolder.timeText.setText(Integer.parseInt(carBean.getDuration()) / 60 + "小时");

                // The position given to each click helper is captured now, at bind time, and is
                // reported unchanged until the row is bound again.
                setAvatarClick(fleetHolder.avatarView, fleetHolder.getAdapterPosition());

                setCharteredBusClick(fleetHolder.charteredBusText, fleetHolder.getAdapterPosition());

                setAboardClick(fleetHolder.aboardText, fleetHolder.getAdapterPosition());
            }


        }
        else if (holder instanceof EmptyViewHolder)
        {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            // Connectivity is checked at bind time, so the placeholder tells an empty result apart
            // from a network failure.
            if (NetworkUtil.isNetworkConnected(context))
            {
                emptyViewHolder.iconView.setImageResource(R.drawable.fleet_no_data);
                emptyViewHolder.tipView.setText("车队正在休息,试试发起吃鸡订单吧");
            }
            else
            {
                emptyViewHolder.iconView.setImageResource(R.drawable.fleet_no_network);
                emptyViewHolder.tipView.setText("网络繁忙,请稍后再试");
            }
        }

    }

    /**
     * Each click helper wraps one OnListener method in a new handler, replacing any handler the
     * recycled view had before.
     */
    private void setAvatarClick(CircleImageView avatar, final int pos)
    {
        avatar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onListener.avatorListener(view, pos);
            }
        });
    }

    private void setCharteredBusClick(TextView tvChartered, final int pos)
    {
        tvChartered.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Passes the charter TextView itself, which is the same view the click delivered.
                onListener.charteredBusListener(tvChartered, pos);
            }
        });
    }

    private void setAboardClick(TextView tvAboard, final int pos)
    {
        tvAboard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Passes the board TextView itself, which is the same view the click delivered.
                onListener.aboardListener(tvAboard, pos);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // Returns at least 1, so an empty list still has a row for the placeholder.
        return carList.size() > 0 ? carList.size() : 1;
    }

    // 1: empty placeholder, 2: fleet item
    @Override
    public int getItemViewType(int position)
    {
        return carList.size() == 0 ? 1 : 2;
    }

    /**
     * Holds the views of one fleet row, looked up once when the holder is created so that binding
     * only sets them.
     */
    public static class ViewHolderFleet extends RecyclerView.ViewHolder
    {
        TextView waitText;
        TextView runText;
        TextView titleText;
        ImageView liveIcon;
        CircleImageView avatarView;
        TextView contentText;
        TextView cityText;
        TextView charteredBusText;
        TextView aboardText;
        TextView timeText;
        TextView priceText;
        TextView numText;

        public ViewHolderFleet(View itemView)
        {
            super(itemView);
            waitText = itemView.findViewById(R.id.tv_fleet_wait);
            runText = itemView.findViewById(R.id.tv_fleet_run);
            titleText = itemView.findViewById(R.id.tv_fleet_title);
            liveIcon = itemView.findViewById(R.id.iv_live);
            avatarView = itemView.findViewById(R.id.iv_avator);
            contentText = itemView.findViewById(R.id.tv_fleet_content);
            cityText = itemView.findViewById(R.id.tv_fleet_city);
            charteredBusText = itemView.findViewById(R.id.tv_chartered_bus);
            aboardText = itemView.findViewById(R.id.tv_aboard);
            timeText = itemView.findViewById(R.id.tv_time);
            priceText = itemView.findViewById(R.id.tv_price);
            numText = itemView.findViewById(R.id.tv_num);

        }
    }

    /**
     * Each method receives the tapped view and the position captured when the row was bound.
     */
    public interface OnListener
    {
        /**
         * 车队头像监听
         */
        void avatorListener(View view, int pos);

        /**
         * 包车按钮
         */
        void charteredBusListener(View view, int pos);

        /**
         * 上车按钮
         */
        void aboardListener(View view, int pos);
    }
}
