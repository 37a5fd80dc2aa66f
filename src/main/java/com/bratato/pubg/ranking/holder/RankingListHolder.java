/*
 * Holds the views of one ranking row. They are looked up once from the item layout when the holder
 * is built, so the adapter can bind data without searching the view tree again.
 */
package com.bratato.pubg.ranking.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratato.common.views.CircleImageView;
import com.bratato.pubg.R;

public class RankingListHolder extends RecyclerView.ViewHolder {
    public final TextView rankNumText;
    public final TextView nickNameText;
    public final CircleImageView rankIcon;
    public final TextView addFollowText;
    public final TextView rankNumberText;
    /**
     * A nested RecyclerView inside the row, found under the ranking_llt id. The holder sets
     * neither its layout manager nor its adapter.
     */
    public final RecyclerView rankRecycler;
    public final RelativeLayout rankIconLayout;
    public final ImageView rankIconBg;
    public final ImageView genderIcon;

    /**
     * Every field is final and assigned only here, so each id must exist in the inflated row
     * layout or that field stays null.
     */
    public RankingListHolder(View itemView) {
        super(itemView);
        rankNumText = (TextView) itemView.findViewById(R.id.rank_num_text);
        nickNameText = (TextView) itemView.findViewById(R.id.nick_name);
        rankIcon = (CircleImageView) itemView.findViewById(R.id.rank_icon);
        addFollowText = (TextView) itemView.findViewById(R.id.add_follow_text);
        rankNumberText = (TextView) itemView.findViewById(R.id.rank_number_text);
        rankRecycler = (RecyclerView) itemView.findViewById(R.id.ranking_llt);
        rankIconLayout= (RelativeLayout) itemView.findViewById(R.id.rank_icon_rlt);
        rankIconBg=(ImageView) itemView.findViewById(R.id.rank_icon_bg);
        genderIcon=(ImageView) itemView.findViewById(R.id.gender_iv);
    }
}
