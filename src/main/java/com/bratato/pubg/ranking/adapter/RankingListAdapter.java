/*
 * Feeds a ranking page's RecyclerView: position 0 is a header whose inner grid shows topList
 * through RankingListChildAdapter, and each later position shows one rankList entry.
 * getItemViewType picks header (1), row (2) or an empty placeholder (0), and getItemCount and
 * onBindViewHolder rely on the same offset of one for the header. Each row binds avatar, rank,
 * name, gender, count and a follow button. follow or unfollow calls RankingListApi and, on success
 * code 1, updates the bean in place so later rebinds show the new state.
 */
package com.bratato.pubg.ranking.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.holder.EmptyViewHolder;
import com.bratato.common.util.TextDrawableUtil;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.CircleImageView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.RankingListApi;
import com.bratato.pubg.personal.ui.activity.DetailActivity;
import com.bratato.pubg.ranking.holder.RankingListHolder;
import com.bratato.pubg.ranking.mode.RankingListData;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class RankingListAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Both lists are held by reference, not copied; getItemCount reads their current sizes.
     */
    ArrayList<RankingListData.AnchorsBean> rankList ;
    ArrayList<RankingListData.AnchorsBean> topList ;
    private final LayoutInflater inflater;
    /**
     * Selects the count suffix in bindRankItem: 0, 1 or 2; any other value leaves the suffix
     * empty.
     */
    private int pageType;

    public RankingListAdapter(Context context,
                              ArrayList<RankingListData.AnchorsBean> rankList,
                              ArrayList<RankingListData.AnchorsBean> topList,int pageType) {
        this.context = context;
        this.rankList = rankList;
        this.topList = topList;
        this.pageType = pageType;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (viewType == 1) ? new RankingListHolder(inflater.inflate(R.layout.item_header_ranking_list_layout, parent, false)) :
                (viewType == 2) ? new RankingListHolder(inflater.inflate(R.layout.item_ranking_list_layout, parent, false)) :
                        new EmptyViewHolder(inflater.inflate(R.layout.item_empty_view_holder, parent,false));
    }
    @Override
    public int getItemViewType(int position) {
        // Example: topList 3 and rankList 10 give 11 items, with 0 as the header and 1 to 10 as
        // rows. With both lists empty the single item is the empty placeholder; with only topList
        // filled the single item is the header.
        if(rankList.size() + topList.size() > 0){
            if (position == 0){
                return 1;
            } else if (rankList.size() > 0) {
                return 2;
            }
        }
        return 0;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof RankingListHolder){
            RankingListHolder listHolder = (RankingListHolder) holder;
            int itemViewType = getItemViewType(position);
            if(itemViewType == 1){
                // A new layout manager and child adapter are made on each bind, so the grid
                // reflects the current topList, three cells per row.
                listHolder.rankRecycler.setLayoutManager(new GridLayoutManager(context,3));
                listHolder.rankRecycler.setAdapter(new RankingListChildAdapter(context,topList,pageType));
            }else if(itemViewType == 2){
                // Minus one skips the header, so position 1 shows rankList.get(0).
                final RankingListData.AnchorsBean rankingListData = rankList.get(position - 1);
                bindRankItem(listHolder.rankIcon,listHolder.nickNameText,listHolder.rankNumberText,listHolder.addFollowText,listHolder.rankNumText,listHolder.genderIcon,rankingListData);
                listHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast requires this adapter to be built with an Activity context.
                        DetailActivity.start((Activity) context,rankingListData.getUser_id());
                    }
                });
            }

        }else if(holder instanceof EmptyViewHolder){
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
        }
    }

    private void bindRankItem(final CircleImageView rankIcon, final TextView nickName, TextView rankNumberText, final TextView addFollowText, TextView rankNumText, ImageView genderIv, final RankingListData.AnchorsBean rankingListData) {

        //加载用户头像
        if (context != null && !((Activity) context).isFinishing()) {
            // The avatar load is skipped once the activity is finishing.
            Glide.with(context).load(rankingListData.getAvatar())
                    .asBitmap()
                    .placeholder(R.drawable.placeholder)
                    .into(rankIcon);
        }
        // Empty fields are written as empty text rather than skipped, so a recycled holder never
        // keeps the previous row's rank or name.
        if(!TextUtils.isEmpty(rankingListData.getRanking())){
            rankNumText.setText(rankingListData.getRanking());
        }else {
            rankNumText.setText("");
        }
        if (!TextUtils.isEmpty(rankingListData.getName())){
            nickName.setText(rankingListData.getName());
        }else {
            nickName.setText("");
        }
        TextDrawableUtil.setGenderIcon(genderIv, rankingListData.getGender());

        String type = "";

        // Picks the unit shown after the count for this page's ranking type.
        switch (pageType){
            case 0:type = "次开车";
                break;
            case 1:type = "个香蕉";
                break;
            case 2:type = "个好评";
                break;
        }

        if (!TextUtils.isEmpty(rankingListData.getOwner_count())){
            TextDrawableUtil.setCountText(context, rankNumberText, rankingListData.getOwner_count(),type,R.color.color_bba361,R.color.color_afafaf);
        }else {
            rankNumberText.setText("");
        }

        // The button is hidden for user id "0" and for the logged-in user's own entry;
        // getLoginUser().getId() must be non-null for this equals call.
        if("0".equals(rankingListData.getUser_id()) || BaseApplication.getLoginUser().getId().equals(rankingListData.getUser_id())){
            addFollowText.setVisibility(View.GONE);
        }else {
            addFollowText.setVisibility(View.VISIBLE);
            updateFollowState(addFollowText, rankingListData);
        }
        // The listener is set even when the button is hidden and reads is_focus at click time, so
        // each tap toggles from the latest state: "1" unfollows, anything else follows.
        addFollowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("1".equals(rankingListData.getIs_focus())){
                    unfollow(addFollowText,rankingListData);
                }else {
                    follow(addFollowText,rankingListData);
                }
            }
        });
    }

    private void updateFollowState(TextView addFollowText, RankingListData.AnchorsBean rankingListData) {
        // Any value other than "1", including null or empty, shows the outlined add_focus style;
        // only "1" shows the filled focused style.
        if(!"1".equals(rankingListData.getIs_focus()) || TextUtils.isEmpty(rankingListData.getIs_focus())){
            TextDrawableUtil.setRoundStrokeText(context,addFollowText,context.getString(R.string.add_focus),R.color.color_bba361,R.color.white,20,1,R.color.color_bba361);
        }else {
            TextDrawableUtil.setRoundText(context,addFollowText,context.getString(R.string.focused),R.color.white,R.color.color_bba361,20);
        }
    }

    /**
     * 关注
     */
    private void follow(final TextView addFollowText, final RankingListData.AnchorsBean rankingListData) {
        RankingListApi.getInstance().setFocus(true, rankingListData.getUser_id(), new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<String> response) {
                // Only code 1 counts as success; any other code changes nothing and shows no
                // message.
                if(response.netMessage.code == 1){
                    // Mutating the bean held in rankList keeps the new state across rebinds, and
                    // BaseApplication.updateFocusNum is given true.
                    rankingListData.setIs_focus("1");
                    updateFollowState(addFollowText, rankingListData);
                    BaseApplication.updateFocusNum(true);
                    ToastUtil.getInstance().showShortToast("关注成功");
                }
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.getInstance().showShortToast(errMsg);
            }
        });
    }
    /**
     * 取消
     */
    private void unfollow(final TextView addFollowText, final RankingListData.AnchorsBean rankingListData) {
        RankingListApi.getInstance().setFocus(false, rankingListData.getUser_id(), new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<String> response) {

                // Mirror of follow: on code 1 the bean's is_focus becomes "0", the button returns
                // to the outlined style and updateFocusNum is given false.
                if(response.netMessage.code == 1){
                    rankingListData.setIs_focus("0");
                    updateFollowState(addFollowText, rankingListData);
                    BaseApplication.updateFocusNum(false);
                    ToastUtil.getInstance().showShortToast("取消关注");
                }
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.getInstance().showShortToast(errMsg);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra item for the header whenever either list has data; otherwise one item for the
        // empty placeholder.
        return (rankList.size() + topList.size()) > 0 ?rankList.size() + 1 : 1;
    }
}
