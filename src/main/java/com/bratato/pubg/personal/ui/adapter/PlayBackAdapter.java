/*
 * Lists playback entries as rows with a title and an icon, or a single placeholder row when the
 * list is empty. getItemCount reports one row for an empty list, and getItemViewType then returns
 * 0 so onCreateViewHolder builds an EmptyViewHolder; otherwise each row is type 1 and gets a
 * PlaybackHolder. Tapping a row's delete button shows a short toast built from that entry's id.
 */
package com.bratato.pubg.personal.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratato.common.util.ToastUtil;
import com.bratato.pubg.R;
import com.bratato.pubg.personal.mode.PlayBackBean;
import com.bratato.pubg.personal.ui.holder.EmptyViewHolder;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 回放列表的适配器Adapter
 */
public class PlayBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PlayBackBean> playBacks;
    private Context context;
    private LayoutInflater inflater;
    private int type;

    public PlayBackAdapter(Context context, List<PlayBackBean> data, int type) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        playBacks = data;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 1 ? new PlaybackHolder(inflater.inflate(R.layout.item_playback, parent, false))
                : new EmptyViewHolder(inflater.inflate(R.layout.item_empty_view_holder, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PlaybackHolder) {
            PlaybackHolder giftHolder = (PlaybackHolder) holder;
            // The position argument indexes the list directly. This is valid only because type 1
            // rows exist only when playBacks is non-empty.
            final PlayBackBean itemData = playBacks.get(position);
            giftHolder.titleText.setText(itemData.getTitle());
            // asBitmap makes Glide decode the icon as a still bitmap, so animated images show only
            // one frame.
            Glide.with(context).load(itemData.getIcon()).asBitmap().into(giftHolder.iconImage);
            giftHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The handler captures this row's itemData. Rebinding a recycled holder
                    // replaces the listener, so the toast always names the entry currently shown.
                    ToastUtil.getInstance().showShortToast(itemData.getId() + " 被删除");
                }
            });
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder holder1 = (EmptyViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        // With no entries the count stays at 1, which is the placeholder row.
        return playBacks.size() > 0 ? playBacks.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 means the placeholder and 1 means a real entry. onCreateViewHolder branches on
        // exactly these values.
        return playBacks.size() == 0 ? 0 : 1;
    }

    public class PlaybackHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView iconImage;
        RelativeLayout itemLayout;
        TextView deleteButton;

        public PlaybackHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.title_tv);
            iconImage = (ImageView) view.findViewById(R.id.icon_iv);
            itemLayout = (RelativeLayout) view.findViewById(R.id.gift_item_rl);
            deleteButton = (TextView) view.findViewById(R.id.delete_btn);
        }
    }
}
