/*
 * Shows search hits as cover cards, or a single empty-state row when the list is null or empty.
 * getItemCount and getItemViewType apply the same emptiness test, so the empty case yields exactly
 * one row of type 1, for which onCreateViewHolder builds an EmptyHolder. Otherwise every row is
 * type 2 and binds one SearchBean by position. launchMode is fixed at construction and decides
 * whether live-room fields are shown and whether a tap opens a replay or a live room.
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
import com.bratato.live.activity.LiveActivity;
import com.bratato.live.activity.PlayBackActivity;
import com.bratato.live.helper.ImageLoader;
import com.bratato.live.holder.EmptyHolder;
import com.bratato.live.holder.ViewHolderDetail;
import com.bratato.live.model.ReplayListResult;
import com.bratato.live.model.SearchResultModel;

import java.util.List;

public class LiveSearchAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<SearchResultModel.SearchBean> searchBeans;
    private Context context;
    // 3: replay results, 4: live room results
    private int launchMode;

    public  LiveSearchAdapter(Context context, List<SearchResultModel.SearchBean> searchBeans, int launchMode) {
        this.context = context;
        this.launchMode = launchMode;
        this.searchBeans = searchBeans;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller has to trigger a refresh
     * for counts and view types to be recomputed.
     */
    public void setSearchBeans(List<SearchResultModel.SearchBean> searchBeans) {
        this.searchBeans = searchBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return viewType == 1 ? new EmptyHolder(inflater.inflate(R.layout.play_back_empty_layout, parent, false)) : new ViewHolderDetail(inflater.inflate(R.layout.item_play_back_detail, parent, false));

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // EmptyHolder rows have no data to bind, so only detail rows are filled.
        if (holder instanceof ViewHolderDetail) {
            ViewHolderDetail holderComment = (ViewHolderDetail) holder;
            SearchResultModel.SearchBean searchBean = searchBeans.get(position);
            // The number and nickname views are made visible only in live-room mode; in other
            // modes this code leaves their visibility untouched.
            if (launchMode == 4) {
                holderComment.nickNameText.setVisibility(View.VISIBLE);
                holderComment.numberLayout.setVisibility(View.VISIBLE);
                holderComment.numberText.setText(context.getString(R.string.text_search_live_number, searchBean.getNumber()));
                    holderComment.nickNameText.setText(searchBean.getNick_name());

            }
            // Cover height scales with screen width: widthPixels times the space_95 size in
            // pixels, divided by DensityUtil.getScale(375, context). The arithmetic is integer, so
            // any remainder is dropped.
            ViewGroup.LayoutParams params = holderComment.coverImage.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            windowManager.getDefaultDisplay().getMetrics(dm);
            int height = (dm.widthPixels * context.getResources().getDimensionPixelOffset(R.dimen.space_95)) / DensityUtil.getScale(375.0F, context);
            params.height = height;
            holderComment.coverImage.setLayoutParams(params);
            ImageLoader.load(context, searchBean.getCover(), holderComment.coverImage, R.drawable.pubg_placeholder_image);
            holderComment.contentText.setText(searchBean.getDesc());
            // The tap target is chosen by launchMode; a mode other than 3 or 4 leaves the tap
            // without effect.
            holderComment.itemView.setOnClickListener(v -> {
                if (launchMode == 3) {
                    PlayBackActivity.start(context, toReplayBean(searchBean));
                } else if (launchMode == 4) {
                    LiveActivity.start(context, searchBean.getRoomid());
                }
            });
        }

    }


    /**
     * Builds the bean PlayBackActivity expects by copying the room id, replay id, cover and
     * description; other ReplayBean fields keep their defaults.
     */
    private ReplayListResult.ReplayBean toReplayBean(SearchResultModel.SearchBean searchBean) {
        ReplayListResult.ReplayBean replayBean = new ReplayListResult.ReplayBean();
        replayBean.setRoomid(searchBean.getRoomid());
        replayBean.setReplay_id(searchBean.getReplay_id());
        replayBean.setCover(searchBean.getCover());
        replayBean.setDesc(searchBean.getDesc());
        return replayBean;
    }


    @Override
    public int getItemCount() {
        // A null or empty list still reports one row so that the empty-state holder can appear.
        return searchBeans != null && searchBeans.size() > 0 ? searchBeans.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return searchBeans == null || searchBeans.size() == 0 ? 1 : 2;
    }
}
