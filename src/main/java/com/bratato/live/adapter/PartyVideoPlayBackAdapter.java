/*
 * Shows a replay-detail header followed by a short list of other replays. Position 0 is always the
 * header, a ViewHolderPlayBackHeader bound to the whole details bean. Later positions map to the
 * replay at position minus one. The constructor reads the replay list reference from the details
 * once and dereferences both the details and their replay info, so neither may be null.
 */
package com.bratato.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bratato.common.util.DensityUtil;
import com.bratato.live.R;
import com.bratato.live.activity.PlayBackActivity;
import com.bratato.live.helper.ImageLoader;
import com.bratato.live.holder.ViewHolderPlayBackHeader;
import com.bratato.live.holder.ViewHolderPlayBackItem;
import com.bratato.live.model.ReplayDetailsBean;
import com.bratato.live.model.ReplayListResult;

import java.util.List;

public class PartyVideoPlayBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private ReplayDetailsBean details;
    private List<ReplayListResult.ReplayBean> replays;
    private Context context;

    public PartyVideoPlayBackAdapter(Context context, ReplayDetailsBean replayDetailsBean) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.details = replayDetailsBean;
        replays = this.details.getReplayinfo().getReplays();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View view = View.inflate(context, R.layout.party_video_play_back_head, null);
            holder = new ViewHolderPlayBackHeader(view, context);
        } else {
            View v = inflater.inflate(R.layout.item_party_video_play_back_layout, parent, false);
            ViewHolderPlayBackItem mViewHolderVideoPlayBack = new ViewHolderPlayBackItem(v);
            // The cover height is set once per holder, at creation, because it depends only on
            // screen width. It is widthPixels times the space_95 size, divided by
            // DensityUtil.getScale(375, context), using integer arithmetic.
            ViewGroup.LayoutParams params = mViewHolderVideoPlayBack.backImLayout.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            windowManager.getDefaultDisplay().getMetrics(dm);
            int height = (dm.widthPixels * context.getResources().getDimensionPixelOffset(R.dimen.space_95)) / DensityUtil.getScale(375.0F, context);
            params.height = height;
            mViewHolderVideoPlayBack.backImLayout.setLayoutParams(params);
            holder = mViewHolderVideoPlayBack;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderPlayBackItem) {
            // Item rows start at position 1, so realPosition 0 is the first replay.
            int realPosition = position - 1;
            ViewHolderPlayBackItem playBackHolder = (ViewHolderPlayBackItem) holder;
            // Bounds are checked because a position outside the list would otherwise make get
            // throw.
            if (replays != null && realPosition > -1 && realPosition < replays.size()) {
                ReplayListResult.ReplayBean replayBean = replays.get(realPosition);
                if (replayBean != null) {
                    ImageLoader.load(context, replayBean.getCover(), playBackHolder.coverImage, R.drawable.pubg_placeholder_image);

                    playBackHolder.contentText.setText(replayBean.getDesc());
                    // The click reads the replay from the list again at tap time, using the
                    // realPosition captured at bind.
                    playBackHolder.itemView.setOnClickListener(v -> {
                        PlayBackActivity.startClearTop(context, replays.get(realPosition), true);
                    });
                }
                // Side padding alternates by position: even positions (2, 4) get space_15 on the
                // right, and odd positions (1, 3) get it on the left.
                if (position % 2 == 0) {
                    playBackHolder.itemView.setPadding(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.space_15), 0);
                } else {
                    playBackHolder.itemView.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.space_15), 0, 0, 0);
                }
            }
        } else if (holder instanceof ViewHolderPlayBackHeader) {

            ViewHolderPlayBackHeader headerHolder = (ViewHolderPlayBackHeader) holder;
            // The header receives the whole details bean rather than a single replay.
            headerHolder.bindDetails(details);
        }

    }


    @Override
    public int getItemCount() {
        // One header row plus one row per replay, capped at 5. Example: 7 replays give 8, which is
        // cut to 5, so the header and replays 0 to 3 are shown; a null list gives just the header.
        int i = replays != null ? replays.size() + 1 : 1;
        return i > 5 ? 5 : i;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header type; every other row shares type 2.
        return position == 0 ? 0 : 2;

    }
}
