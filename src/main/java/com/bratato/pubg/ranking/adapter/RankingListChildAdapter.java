/*
 * Shows the header podium of a ranking page, one grid cell per anchor in the list it is given,
 * laid out by the parent's three-column grid. onBindViewHolder hides placeholder entries whose
 * user id is "0" and sizes the avatar and its ring by position so the middle cell is largest.
 * bindRankItem then fills avatar, name, gender, count and the follow button. Follow and unfollow
 * call RankingListApi and, on success code 1, update the bean's is_focus in place and restyle the
 * button.
 */
package com.bratato.pubg.ranking.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.util.DistanceUtil;
import com.bratato.common.util.StatusBarUtils;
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
import com.bumptech.glide.Priority;

import java.util.ArrayList;

public class RankingListChildAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference from the caller's list; the item count follows its size.
     */
    private ArrayList<RankingListData.AnchorsBean> anchors ;
    private final LayoutInflater inflater;
    private Context context;
    private int pageType;

    public RankingListChildAdapter(Context context,ArrayList<RankingListData.AnchorsBean> rankList,int pageType) {
        this.context = context;
        this.anchors = rankList;
        this.pageType = pageType;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell uses the same holder and layout, since getItemViewType is not overridden.
        return new RankingListHolder(inflater.inflate(R.layout.item_header_ranking_child_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof RankingListHolder){
            RankingListHolder holder1 = (RankingListHolder) holder;
            // INVISIBLE rather than GONE keeps the cell's space, so a placeholder still holds its
            // grid slot and the other cells stay in their columns.
            if("0".equals(anchors.get(position).getUser_id())){
                holder1.itemView.setVisibility(View.INVISIBLE);
            }else {
                holder1.itemView.setVisibility(View.VISIBLE);
                // The three params objects are edited below and then applied, so each size depends
                // on the position.
                ViewGroup.LayoutParams params = holder1.rankIcon.getLayoutParams();
                ViewGroup.LayoutParams rankIconBgParams = holder1.rankIconBg.getLayoutParams();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder1.rankIconLayout.getLayoutParams();
                // Position 1, the middle cell of a three-column row, gets rank_first with a 60dp
                // avatar in a 106dp ring and a 2dp top margin. Positions 0 and 2 get 52dp in 87dp
                // with 21dp, so the middle sits higher and larger. Other positions leave the sizes
                // as they are.
                switch (position){
                    case 1://第一
                        params.height = StatusBarUtils.dp2px(context,60);
                        params.width = StatusBarUtils.dp2px(context,60);
                        rankIconBgParams.width = StatusBarUtils.dp2px(context,106);
                        rankIconBgParams.height = StatusBarUtils.dp2px(context,106);
                        holder1.rankIconBg.setImageResource(R.drawable.rank_first);
                        layoutParams.setMargins(0,StatusBarUtils.dp2px(context,2),0,0);
                        break;
                    case 0: // 第二
                        holder1.rankIconBg.setImageResource(R.drawable.rank_two);
                        layoutParams.setMargins(0,StatusBarUtils.dp2px(context,21),0,0);
                        params.height = StatusBarUtils.dp2px(context,52);
                        params.width = StatusBarUtils.dp2px(context,52);
                        rankIconBgParams.width = StatusBarUtils.dp2px(context,87);
                        rankIconBgParams.height = StatusBarUtils.dp2px(context,87);
                        break;
                    case 2: // 第三
                        holder1.rankIconBg.setImageResource(R.drawable.rank_three);
                        layoutParams.setMargins(0,StatusBarUtils.dp2px(context,21),0,0);
                        params.height = StatusBarUtils.dp2px(context,52);
                        params.width = StatusBarUtils.dp2px(context,52);
                        rankIconBgParams.width = StatusBarUtils.dp2px(context,87);
                        rankIconBgParams.height = StatusBarUtils.dp2px(context,87);

                        break;
                }

                // Setting the params back requests a layout with the changed sizes.
                holder1.rankIcon.setLayoutParams(params);
                holder1.rankIconBg.setLayoutParams(rankIconBgParams);

                holder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The list and entry are checked again at click time, and the detail
                        // screen opens only for a user id other than "0"; the cast needs an
                        // Activity context.
                        if(anchors.size() >0 && anchors.get(position) != null){

                            if(!"0".equals(anchors.get(position).getUser_id())){
                                DetailActivity.start((Activity) context,anchors.get(position).getUser_id());
                            }
                        }
                    }
                });

                bindRankItem(holder1.rankIcon,holder1.nickNameText, holder1.rankNumberText,
                        holder1.addFollowText, holder1.genderIcon, anchors.get(position));
            }

        }
    }

    private void bindRankItem(final CircleImageView rankIcon, final TextView nickName, TextView rankNumberText,
                              final TextView addFollowText, ImageView genderIv, final RankingListData.AnchorsBean rankingListData) {

        // The avatar is center-cropped and loaded at high priority; loading is skipped once the
        // activity is finishing.
        if ((Activity)context != null && !((Activity) context).isFinishing()) {
            Glide.with(context).load(rankingListData.getAvatar())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.placeholder)
                    .priority(Priority.HIGH)
                    .into(rankIcon);
        }

        // Shorten the name when it is wider than five characters' worth of text size
        if(!DistanceUtil.isTextFit(rankingListData.getName(),nickName.getTextSize() * 5,nickName.getTextSize())){
            nickName.setText(DistanceUtil.ellipsizeText(rankingListData.getName(),nickName.getTextSize() * 5,nickName.getTextSize()));
        }else {
            // An empty name clears the view's text.
            if (!TextUtils.isEmpty(rankingListData.getName())){
                nickName.setText(rankingListData.getName());
            }else {
                nickName.setText("");
            }
        }

        Log.i("---------------------","setRankingData: " + rankingListData.toString());
        TextDrawableUtil.setGenderIcon(genderIv, rankingListData.getGender());

        String type = "";

        // Same suffix choice as the parent adapter: 0, 1 or 2, otherwise empty.
        switch (pageType){
            case 0:type = "次开车";
                break;
            case 1:type = "个香蕉";
                break;
            case 2:type = "个好评";
                break;
        }

        // An empty count clears the text so a recycled cell does not keep an older value.
        if (!TextUtils.isEmpty(rankingListData.getOwner_count())){
            TextDrawableUtil.setCountText(context, rankNumberText, rankingListData.getOwner_count(),type,R.color.color_bba361,R.color.color_afafaf);
        }else {
            rankNumberText.setText("");
        }

        // Only the logged-in user's own entry hides the button; "0" entries are already made
        // invisible at cell level.
        if(BaseApplication.getLoginUser().getId().equals(rankingListData.getUser_id())){
            addFollowText.setVisibility(View.GONE);
        }else {
            addFollowText.setVisibility(View.VISIBLE);
            updateFollowState(addFollowText, rankingListData);
        }
        // is_focus is read on each tap, so the button toggles from its latest state: "1"
        // unfollows, anything else follows.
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
        // Only "1" and "0" restyle the button; any other value, such as null, leaves whatever
        // style the view already has.
        if("1".equals(rankingListData.getIs_focus())){
            TextDrawableUtil.setRoundText(context,addFollowText,"已关注",R.color.white,R.color.color_bba361,20);
        }else if("0".equals(rankingListData.getIs_focus())){
            TextDrawableUtil.setRoundStrokeText(context,addFollowText,"+\t关注",R.color.color_bba361,R.color.white,20,1,R.color.color_bba361);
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
                // Success is code 1 only: the bean is marked "1", the button is restyled, a toast
                // is shown and updateFocusNum is given true; other codes do nothing.
                if(response.netMessage.code == 1){
                    rankingListData.setIs_focus("1");
                    updateFollowState(addFollowText, rankingListData);
                    ToastUtil.getInstance().showShortToast("关注成功");
                    BaseApplication.updateFocusNum(true);
                }
            }

            @Override
            public void onError(String errMsg) {
                // Errors just show the returned message; the bean and the button are left
                // unchanged.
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

                // On code 1 the bean becomes "0" and the button returns to the outlined style
                // before updateFocusNum is given false.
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
        // There is no header or empty placeholder here, so an empty list yields no cells.
        return anchors.size();
    }
}
