/*
 * Shows a list of replays in a RecyclerView, or a single empty-state row when there are none. The
 * list comes from setReplayList and is shared with the delete callback, which removes an entry
 * from that same list once the server confirms. Each row loads its cover, scales the cover height
 * to the screen width and opens playback on tap. Launch mode 1 also exposes a delete control on
 * each row.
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
import com.bratato.common.util.ToastUtil;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.live.R;
import com.bratato.live.activity.PlayBackActivity;
import com.bratato.live.api.LiveApi;
import com.bratato.live.helper.ImageLoader;
import com.bratato.live.holder.EmptyHolder;
import com.bratato.live.holder.ViewHolderDetail;
import com.bratato.live.model.ReplayListResult;

import java.util.List;

public class BackDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ReplayListResult.ReplayBean> replayList;
    /**
     * Value 1 makes the delete control visible in each bound row. Other values leave its
     * visibility untouched.
     */
    private int launchMode;

    public BackDetailAdapter(Context context, int launchMode) {
        this.context = context;
        this.launchMode = launchMode;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only replaces the reference and does not notify, so the caller must refresh the adapter
     * afterwards. A null or empty list produces the single empty row.
     */
    public void setReplayList(List<ReplayListResult.ReplayBean> replayList) {
        this.replayList = replayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is what getItemViewType returns when there is no data, and it gets the empty
        // layout. Any other type gets a detail row.
        return viewType == 1 ? new EmptyHolder(inflater.inflate(R.layout.play_back_empty_layout, parent, false))
                : new ViewHolderDetail(inflater.inflate(R.layout.item_play_back_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty holder needs no binding, so only detail rows read replayList. With no data,
        // position 0 never reaches get.
        if (holder instanceof ViewHolderDetail) {
            ReplayListResult.ReplayBean replayBean = replayList.get(position);
            ViewHolderDetail holderComment = (ViewHolderDetail) holder;
            if (launchMode == 1) {
                holderComment.deleteLayout.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams params = holderComment.coverImage.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            // Scales the dimension by screen width over 375dp, multiplying before dividing in int
            // arithmetic. Example: a 285px dimension, a 1080px width and 375dp = 1125px give
            // 285*1080/1125 = 273px.
            int height = context.getResources().getDimensionPixelOffset(R.dimen.space_95) * dm.widthPixels / DensityUtil.dpToPx(375, context);
            params.height = height;
            holderComment.coverImage.setLayoutParams(params);
            ImageLoader.load(context, replayBean.getCover(), holderComment.coverImage, R.drawable.pubg_placeholder_image);
            holderComment.contentText.setText(replayBean.getDesc());
            // Deletion is keyed by room id and replay id. The listener captures replayBean, so
            // removal targets that object rather than whatever row now sits at this position.
            holderComment.deleteLayout.setOnClickListener(v -> {
                LiveApi.getInstance().deleteReplay(new RequestCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish(NetResponse<String> netResonse) {
                        // Code 1 means success: the bean is removed from the shared list and
                        // everything is redrawn, which switches to the empty row when the last
                        // item goes. Other codes show the server's message.
                        if (netResonse.netMessage.code == 1) {
                            replayList.remove(replayBean);
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.getInstance().showShortToast(netResonse.netMessage.msg);
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        ToastUtil.getInstance().showShortToast(errMsg);
                    }
                }, replayBean.getRoomid(), replayBean.getReplay_id());
            });
            holderComment.itemView.setOnClickListener(v -> {
                //观看回放
                PlayBackActivity.startClearTop(context, replayBean, true);
            });
        }
    }

    @Override
    public int getItemCount() {
        // At least 1, so the empty row appears. This must agree with getItemViewType.
        return replayList != null && replayList.size() > 0 ? replayList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return replayList == null || replayList.size() == 0 ? 1 : 2;
    }
}
