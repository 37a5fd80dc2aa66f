/*
 * Renders a user's orders as rows, or one placeholder row when the list is empty. Each order row
 * shows an avatar, a nickname cut to eight characters, a status label, an HH:mm time range, a
 * date, a signed amount with a unit, the seat count and a strip of member avatars. getItemViewType
 * returns 0 for an empty list and 1 otherwise, and onCreateViewHolder picks the holder from that
 * value. Tapping a member icon or the row's avatar opens DetailActivity for that user, unless it
 * is the logged-in user. Those taps cast the context to OrderActivity, so the adapter has to be
 * created with that activity. formatTime parses a numeric timestamp string and hands it to
 * DateUtil.formatDate.
 */
package com.bratato.pubg.personal.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.util.DateUtil;
import com.bratato.common.views.CircleImageView;
import com.bratato.pubg.R;
import com.bratato.pubg.personal.mode.DataOrder;
import com.bratato.pubg.personal.ui.activity.DetailActivity;
import com.bratato.pubg.personal.ui.activity.OrderActivity;
import com.bratato.pubg.personal.ui.holder.EmptyViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<DataOrder.MyOrderRowsEntity> orders;
    private Context context;
    private LayoutInflater inflater;
    private final int type;

    public OrderAdapter(Context context, List<DataOrder.MyOrderRowsEntity> data, int type) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = data;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 1 ?
                new OrderHolder(inflater.inflate(R.layout.item_order, parent, false)) :
                new EmptyViewHolder(inflater.inflate(R.layout.item_empty_view_holder, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderHolder) {
            OrderHolder orderHolder = (OrderHolder) holder;
            DataOrder.MyOrderRowsEntity itemData = orders.get(position);
            // The avatar load is skipped once the hosting activity is finishing, so Glide is not
            // asked to load into a screen that is going away.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                Glide.with(context).load(itemData.getAvatar()).priority(Priority.HIGH).into(orderHolder.avatar);
            }
            // A nickname longer than 8 characters keeps its first 8 and gets "..." appended. A
            // 10-character name therefore shows as 8 characters plus "...".
            if (itemData.getNick_name().length() > 8) {
                String nickName = itemData.getNick_name();
                String nick = nickName.substring(0, 8);
                orderHolder.nicknameText.setText(String.format("%s...", nick));
            } else {
                orderHolder.nicknameText.setText(itemData.getNick_name());
            }
            // Status "2" and any unrecognised code keep this default label. Only "0" and "1"
            // switch it.
            String orderStatus = "已完成";
            if (itemData.getStatus().equals("2")) {
                orderStatus = "已完成";
            } else if (itemData.getStatus().equals("0")) {
                orderStatus = "正在进行";
            } else if (itemData.getStatus().equals("1")) {
                orderStatus = "未完成";
            }
            orderHolder.statusText.setText(orderStatus);
            // Both ends of the range use HH:mm. An empty start or stop timestamp leaves that side
            // blank around the dash.
            orderHolder.timeText.setText(String.format("%s—%s", formatTime("HH:mm", itemData.getStart_time()),
                    formatTime("HH:mm", itemData.getStop_time())));
            orderHolder.dateTimeText.setText(formatTime("yyyy.MM.dd", itemData.getUpdated()));
            // The amount must parse as an int. A negative value such as "-5" shows as "-5香蕉",
            // while "5" or "0" gets a plus sign and the other unit, as "+5木头".
            if (Integer.parseInt(itemData.getAmount()) < 0) {
                orderHolder.incomeText.setText(String.format("%s香蕉", itemData.getAmount()));
            } else {
                orderHolder.incomeText.setText(String.format("+%s木头", itemData.getAmount()));
            }

            orderHolder.typeText.setText(String.format("%s人局", itemData.getSeats()));

            // Recycled holders still carry the icons from their previous order. Clearing the
            // container first stops icons from piling up across bindings.
            if(orderHolder.memberIconContainer != null){
                orderHolder.memberIconContainer.removeAllViews();
            }
            List<DataOrder.MyOrderRowsEntity.MembersEntity> members = itemData.getMembers();
            if (members != null && members.size() > 0) {
                for (int index = 0; index < members.size(); index++) {
                    final DataOrder.MyOrderRowsEntity.MembersEntity membersEntity = members.get(index);
                    // Each member gets its own inflated icon, tagged with its MembersEntity, so a
                    // tap resolves to that member's uid.
                    View view = createMemberIcon(membersEntity.getAvatar());
                    view.setTag(membersEntity);
                    final String uid = membersEntity.getUid();
                    view.setOnClickListener(v -> {
                        // A tap on the logged-in user's own icon is ignored. Any other uid opens
                        // that user's detail screen.
                        String orderUid = BaseApplication.getLoginUser().getId();
                        if (!orderUid.equals(uid))
                            DetailActivity.start((OrderActivity) context, uid);

                    });
                    orderHolder.memberIconContainer.addView(view);
                }
            }
            orderHolder.avatar.setOnClickListener(v -> {
                String uid = itemData.getUser_id();
                String orderUid = BaseApplication.getLoginUser().getId();
                if (!orderUid.equals(uid))
                    DetailActivity.start((OrderActivity) context, uid);

            });

            // Only the row at adapter position 0 hides its divider. Every other row shows it,
            // because recycled holders may carry either state.
            if (orderHolder.getAdapterPosition() == 0) {
                orderHolder.divider.setVisibility(View.GONE);
            } else {
                orderHolder.divider.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder holder1 = (EmptyViewHolder) holder;
        }
    }

    /**
     * Inflates one circular member avatar and starts a Glide load into it. Unlike the row avatar,
     * this load has no finishing-activity check.
     */
    private View createMemberIcon(String memberIcon) {
        View view = inflater.inflate(R.layout.item_game_member_icon, null);
        CircleImageView head = (CircleImageView) view.findViewById(R.id.iv_head);
        Glide.with(context).load(memberIcon).priority(Priority.HIGH).into(head);
        return view;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, so the placeholder holder is shown.
        return orders.size() > 0 ? orders.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return orders.size() == 0 ? 0 : 1;

    }

    public class OrderHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nicknameText;
        TextView statusText;
        TextView typeText;
        View divider;
        LinearLayout memberIconContainer;
        TextView dateTimeText;
        TextView incomeText;
        TextView timeText;

        public OrderHolder(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(R.id.iv_head);
            nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
            statusText = (TextView) view.findViewById(R.id.tv_isDone);
            typeText = (TextView) view.findViewById(R.id.tv_type);
            divider = view.findViewById(R.id.view_lines);
            memberIconContainer = (LinearLayout) view.findViewById(R.id.ll_memberIcon);
            dateTimeText = (TextView) view.findViewById(R.id.tv_datetime);
            incomeText = (TextView) view.findViewById(R.id.tv_incomeOrOut);
            timeText = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    private String formatTime(String format, String s) {
        // A null or empty timestamp gives an empty string. A non-numeric one makes Long.parseLong
        // throw NumberFormatException.
        return !TextUtils.isEmpty(s) ? DateUtil.formatDate(format, Long.parseLong(s)) : "";
    }

}
