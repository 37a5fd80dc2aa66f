/*
 * Holds the views of one live or replay card and forwards taps on the whole card, with the card's
 * position, to a listener that may not be set.
 */
package com.bratato.live.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratato.live.R;

public class LiveItemHolder extends RecyclerView.ViewHolder {
    public ImageView coverImage;
    public TextView nickNameText;
    public TextView replayLabel;
    public TextView watchNumText;
    public TextView descText;
    private OnItemClickListner itemClickListener;

    public LiveItemHolder(View view) {
        super(view);
        coverImage = view.findViewById(R.id.live_cover);
        nickNameText = view.findViewById(R.id.tv_live_nickname);
        replayLabel = view.findViewById(R.id.tv_live_replay_label);
        watchNumText = view.findViewById(R.id.tv_live_watch_num);
        descText = view.findViewById(R.id.tv_live_desc);
        // The listener is read at tap time, so it may be set after construction; taps before that
        // do nothing. getLayoutPosition gives the position in the current layout, which can differ
        // from the adapter position while updates are pending.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v, getLayoutPosition());
                }
            }
        });
    }

    public void setItemClickListener(OnItemClickListner itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the tapped view and its layout position.
     */
    public interface OnItemClickListner {
        void onClick(View v, int position);
    }
}
