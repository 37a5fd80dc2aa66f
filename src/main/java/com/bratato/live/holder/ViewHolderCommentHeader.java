/*
 * Shows a grid of replays for the user named in a ReplayDetailsBean. bindDetails stores the
 * details and starts a replay-list request through LiveApi. When the answer arrives, the replays
 * are written into those details and a new PartyVideoPlayBackAdapter is attached to the list.
 * Answers for details that have since been replaced are dropped, so a recycled header does not
 * show replays for details it no longer holds.
 */
package com.bratato.live.holder;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.SpaceItemDecoration;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.live.R;
import com.bratato.live.adapter.PartyVideoPlayBackAdapter;
import com.bratato.live.api.LiveApi;
import com.bratato.live.model.ReplayDetailsBean;
import com.bratato.live.model.ReplayListResult;

public class ViewHolderCommentHeader extends RecyclerView.ViewHolder {

    private Context context;
    private View itemView;
    private TextView attentionText;

    private PartyVideoPlayBackAdapter adapter;
    private RecyclerView playBackList;

    /**
     * Set by bindDetails and compared with the request's captured copy to spot stale answers. It
     * must carry replay info before loading, because the request's user id is read from it.
     */
    private ReplayDetailsBean replayDetails;

    public ViewHolderCommentHeader(View view, Context context) {
        super(view);
        this.context = context;
        this.itemView = view;
        initViews();
    }

    private void loadReplays() {
        // Captured so the callback can tell whether a later bindDetails replaced the details while
        // this request was running.
        final ReplayDetailsBean requestedDetails = replayDetails;
        LiveApi.getInstance().getReplayList(new RequestCallBack<ReplayListResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<ReplayListResult> netResonse) {
                if (requestedDetails != replayDetails) {
                    return;
                }
                // Code 1 counts as success; any other code shows the server message as a short
                // toast and leaves the list as it was.
                if (netResonse.netMessage.code == 1) {
                    // Stores the replays in the bound details before the adapter is built from
                    // those details.
                    replayDetails.getReplayinfo().setReplays(netResonse.data.getreplayList());
                    // A new adapter is built for each answer. The span lookup reads this field
                    // when it runs, so it always asks the adapter attached last.
                    adapter = new PartyVideoPlayBackAdapter(context, replayDetails);
                    final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // view type 0 takes the whole row
                            return adapter.getItemViewType(position) == 0 ? gridLayoutManager.getSpanCount() : 1;
                        }
                    });
                    playBackList.setLayoutManager(gridLayoutManager);
                    // Guarded so rebinding does not stack extra spacing; the gap is a quarter of
                    // space_8.
                    if (playBackList.getItemDecorationCount() == 0)
                    playBackList.addItemDecoration(new SpaceItemDecoration(context.getResources().getDimensionPixelOffset(R.dimen.space_8) / 4));
                    playBackList.setItemAnimator(new DefaultItemAnimator());
                    playBackList.setAdapter(adapter);
                } else {
                    ToastUtil.getInstance().showShortToast(netResonse.netMessage.msg);
                }
            }

            @Override
            public void onError(String errMsg) {

            }
        }, replayDetails.getReplayinfo().getUser_id(), 0);
    }

    private void initViews() {
        playBackList = findView(R.id.play_back_video);
        attentionText = findView(R.id.tv_play_back_attention);
    }

    private <T extends View> T findView(int id) {
        return itemView != null ? (T) itemView.findViewById(id) : null;
    }

    /**
     * attentionText is null when findView finds no item view or the layout has no such id.
     */
    public void setAttentionVisibility(int visibility) {
        if (attentionText != null) {
            attentionText.setVisibility(visibility);
        }
    }

    public void bindDetails(ReplayDetailsBean replayDetails) {
        this.replayDetails = replayDetails;

        loadReplays();
    }

}
