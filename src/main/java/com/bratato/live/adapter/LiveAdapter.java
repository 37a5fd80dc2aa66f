/*
 * Shows a list of rooms, each either live or ended, read straight from the list passed at
 * construction. Tapping a row records an analytics event with its position. It then opens the live
 * room when live is the string "true", or otherwise plays back a ReplayBean built from the room's
 * fields. Binding loads the cover with Glide and, for live rooms only, shows the host name and a
 * viewer count shortened to units of 10,000.
 */
package com.bratato.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratato.common.util.UiUtils;
import com.bratato.live.R;
import com.bratato.live.activity.LiveActivity;
import com.bratato.live.activity.PlayBackActivity;
import com.bratato.live.holder.LiveItemHolder;
import com.bratato.live.model.LiveRoom;
import com.bratato.live.model.ReplayListResult;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LiveAdapter extends RecyclerView.Adapter {
    private List<LiveRoom> rooms;
    private Context context;

    public LiveAdapter(Context context, List<LiveRoom> rooms) {
        this.context = context;
        this.rooms = rooms;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LiveItemHolder liveItemHolder = new LiveItemHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.live_item, parent, false));
        //record event--->
        liveItemHolder.setItemClickListener((view, position) -> {
            LiveRoom liveRoom = rooms.get(position);
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("位置", position + "");
            UiUtils.recordEvent(context, "5100003", eventMap);
            //跳转直播间
            if ("true".equals(liveRoom.live)) {
                LiveActivity.start(context, liveRoom.roomid);
            } else {
                PlayBackActivity.start(context, toReplayBean(liveRoom));
            }
        });
        return liveItemHolder;
    }

    /**
     * 将liveRoom转成回放
     */
    private ReplayListResult.ReplayBean toReplayBean(LiveRoom liveRoomBean) {
        ReplayListResult.ReplayBean replayBean = new ReplayListResult.ReplayBean();
        replayBean.setRoomid(liveRoomBean.roomid);
        replayBean.setReplay_id(liveRoomBean.replay_id);
        replayBean.setCover(liveRoomBean.cover);
        replayBean.setDesc(liveRoomBean.desc);
        return replayBean;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LiveRoom liveRoom = rooms.get(position);
        LiveItemHolder vh = (LiveItemHolder) holder;
        Glide.with(context).load(liveRoom.cover)
                .placeholder(R.drawable.live_placeholder)
                .centerCrop().into(vh.coverImage);
        vh.descText.setText(TextUtils.isEmpty(liveRoom.desc) ? "" : liveRoom.desc);
        if ("true".equals(liveRoom.live)) {//直播中
            vh.replayLabel.setVisibility(View.GONE);
            vh.nickNameText.setVisibility(View.VISIBLE);
            vh.watchNumText.setVisibility(View.VISIBLE);
            vh.nickNameText.setText(TextUtils.isEmpty(liveRoom.nick_name) ? "" : liveRoom.nick_name);
            // A null or empty count reads as 0. A non-numeric string makes parseDouble throw
            // NumberFormatException.
            double realNumber = Double.parseDouble(TextUtils.isEmpty(liveRoom.number) ? "0" : liveRoom.number);
            // Counts of 10,000 or more are divided by 10,000 and later get the W suffix. Locale.US
            // fixes '.' as the decimal separator, which the trimming loop relies on.
            String number = String.format(Locale.US, "%.2f", (realNumber >= 10000 ? realNumber / 10000 : realNumber));
            // Strips trailing fraction zeros, then the dot once it is bare. The loop stops when no
            // dot is left, so zeros in the integer part stay. Examples: 12345 gives 1.2345 and
            // "1.23"; 20000 gives "2.00" and then "2"; 150 gives "150.00" and then "150".
            while (number.endsWith("0") && number.contains(".")) {
                number = number.substring(0, number.length() - 1);
                if (number.endsWith(".")) {
                    number = number.substring(0, number.length() - 1);
                }
            }
            vh.watchNumText.setText(realNumber >= 10000 ? number + "W人观看" : number + "人观看");
        } else {
            // Both branches set all three views, because holders are recycled between live and
            // ended rooms.
            vh.replayLabel.setVisibility(View.VISIBLE);
            vh.nickNameText.setVisibility(View.GONE);
            vh.watchNumText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }
}
