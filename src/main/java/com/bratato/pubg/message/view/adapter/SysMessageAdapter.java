/*
 * Lists system notifications, with one placeholder row when the list is empty and one message row
 * per item otherwise. Callers fill the live list from getMessages and then call refreshTitleTimes,
 * which sets each message's time-header flag and rebinds every row. Type 1050 messages render as
 * drive requests whose accept and refuse buttons report to OnSysMsgClickListener.driveCar. Other
 * types render plain text and call onItemClick only when is_jump is set.
 */
package com.bratato.pubg.message.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratato.common.util.NetworkUtil;
import com.bratato.pubg.R;
import com.bratato.pubg.message.model.SysMessage;
import com.bratato.pubg.message.view.viewholder.MessageSysHolder;
import com.bratato.pubg.viewholder.EmptyViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SysMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * This is the live list: getMessages returns this same object, so changes made through it show
     * after a notify call.
     */
    private List<SysMessage> messages = new ArrayList<>();
    private Context context;
    private OnSysMsgClickListener clickListener;
    private boolean enabled = false;
    private LayoutInflater inflater;
    /**
     * Used only inside refreshTitleTimes, which resets it on each run.
     */
    private long lastTitleTime;

    public SysMessageAdapter(Context context, OnSysMsgClickListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        clickListener = listener;
    }

    public List<SysMessage> getMessages() {
        return messages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is returned only when the list is empty, so this branch yields the placeholder
        // row.
        if (viewType == 1) {

            return new EmptyViewHolder(inflater.inflate(R.layout.item_empty_view_holder, parent, false));
        } else {
            return new MessageSysHolder(inflater.inflate(R.layout.item_message_sys, parent, false));
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MessageSysHolder) {
            MessageSysHolder messageSysHolder = (MessageSysHolder) holder;

            final SysMessage msg = messages.get(position);

            // The flag comes from refreshTitleTimes; items that never went through it keep
            // whatever flag they carry.
            if (msg.isShowTitleTime()) {
                messageSysHolder.tvShowTime.setVisibility(View.VISIBLE);
                messageSysHolder.tvShowTime.setText(msg.getTitle_time());
            } else {
                messageSysHolder.tvShowTime.setVisibility(View.GONE);
            }

            switch (msg.getType()) {
                case 1050:
                    messageSysHolder.tvMsgContent.setText(msg.getContent());
                    messageSysHolder.tvNotifyTitle.setText("请求开车");
                    messageSysHolder.tvNotifyTitle.setVisibility(View.VISIBLE);
                    // 复用的条目可能带着跳转点击事件
                    messageSysHolder.itemView.setOnClickListener(null);

                    if (msg.isShow_button()) {//是否显示按钮
                        messageSysHolder.layoutBottom.setVisibility(View.VISIBLE);
                        messageSysHolder.tvAccept.setVisibility(View.VISIBLE);
                        messageSysHolder.tvKick.setVisibility(View.VISIBLE);
                    } else {
                        messageSysHolder.layoutBottom.setVisibility(View.GONE);
                    }

                    //按钮是否已经点过
                    if (msg.isButton_pressed()) {
                        // An answered request hides accept and turns the refuse button into a
                        // result label: is_agree true shows the agree text and false the kick
                        // text.
                        messageSysHolder.tvAccept.setVisibility(View.GONE);
                        messageSysHolder.tvKick.setVisibility(View.VISIBLE);
                        if (msg.isIs_agree()) {
                            messageSysHolder.tvKick.setText(R.string.message_sys_type_pubg_agree);
                        } else {
                            messageSysHolder.tvKick.setText(R.string.message_sys_type_pubg_kick);
                        }
                    } else {
                        // An unanswered request shows both buttons with their action labels,
                        // replacing text that a recycled row may carry from an answered request.
                        messageSysHolder.tvAccept.setVisibility(View.VISIBLE);
                        messageSysHolder.tvKick.setVisibility(View.VISIBLE);
                        messageSysHolder.tvAccept.setText(R.string.message_sys_type_pubg_agree_btn);
                        messageSysHolder.tvKick.setText(R.string.message_sys_type_pubg_kick_btn);
                    }

                    //同意开车
                    messageSysHolder.tvAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Accept needs no pressed check because it is hidden once the request
                            // is answered.
                            if (clickListener != null) {
                                clickListener.driveCar(position, msg, true);
                            }
                        }
                    });

                    //拒绝开车
                    messageSysHolder.tvKick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Once answered the button is only the result label.
                            if (clickListener != null && !msg.isButton_pressed()) {
                                clickListener.driveCar(position, msg, false);
                            }
                        }
                    });
                    break;
                default:
                    // Title and buttons are hidden here because a recycled row may come from a
                    // 1050 item.
                    messageSysHolder.tvNotifyTitle.setVisibility(View.GONE);
                    messageSysHolder.layoutBottom.setVisibility(View.GONE);
                    messageSysHolder.tvMsgContent.setText(msg.getContent());
                    if (msg.isIs_jump()) {
                        messageSysHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (clickListener != null) {
                                    clickListener.onItemClick(msg, position);
                                }
                            }
                        });
                    } else {
                        // Clearing the listener stops a recycled jump row from staying clickable.
                        messageSysHolder.itemView.setOnClickListener(null);
                    }
                    break;
            }


            // Only the last message row shows the spacer; refreshTitleTimes rebinds every row, so
            // the spacer moves when items are added.
            if (holder.getAdapterPosition() == messages.size() - 1) {
                messageSysHolder.msgSpaceView.setVisibility(View.VISIBLE);
            } else {
                messageSysHolder.msgSpaceView.setVisibility(View.GONE);
            }
            // Every message row gets the same system icon.
            messageSysHolder.imvHead.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_message_sys));


        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            // The placeholder shows a no-data tip when the network is available, and otherwise a
            // no-network tip and image.
            if (NetworkUtil.isNetworkAvailable(context)) {
                emptyViewHolder.iconImage.setImageResource(R.drawable.label_no_data);
                emptyViewHolder.tipText.setText(context.getString(R.string.message_no_sys));
                emptyViewHolder.tipText.setTextColor(ContextCompat.getColor(context, R.color.color_B0B0B0));
            } else {
                emptyViewHolder.iconImage.setImageResource(R.drawable.no_net_image);
                emptyViewHolder.tipText.setText(context.getString(R.string.no_net));
            }
        }

    }

    /**
     * Recomputes title-time visibility over the whole list, in list order (newest first). A time
     * shows when created differs from the last shown one by more than 300 (5 * 60). For example,
     * 1400, 1200, 1000 gives shown, hidden, shown.
     */
    public void refreshTitleTimes() {
        // Starting from 0 means the first message shows its time whenever created differs from 0
        // by more than 300; for example, created 1400 shows.
        lastTitleTime = 0;
        for (SysMessage message : messages) {
            if (Math.abs(message.getCreated() - lastTitleTime) > 5 * 60) {
                lastTitleTime = message.getCreated();
                message.setShowTitleTime(true);
            } else {
                message.setShowTitleTime(false);
            }
        }
        // Rebinds every row so that the new flags and the last-row spacer take effect.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // All positions share one type: 1 for the placeholder when the list is empty, 2 for
        // message rows.
        return messages.size() == 0 ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        // Returns 1 when the list is empty so that the placeholder row is shown.
        return messages.size() > 0 ? messages.size() : 1;
    }

    /**
     * driveCar comes from the accept (isAgree true) and refuse (false) buttons of 1050 rows;
     * onItemClick comes only from other rows with is_jump set.
     */
    public interface OnSysMsgClickListener {
        void driveCar(final int position, SysMessage msg, boolean isAgree);

        void onItemClick(SysMessage msg, final int position);
    }
}
