/*
 * Shows a fixed number of seats for a game lobby. The first players.size() seats show GamePlayer
 * entries, and the remaining seats up to maxPlayers show empty slots. On a player seat, the
 * owner's seat gets its own background and, while living is set, a live icon. The viewer's own
 * seat shows an anchor label or a back box, and other seats show a follow box. Follow, back and
 * go-select taps all reach this adapter's onClick, which reads the view's position tag and
 * dispatches by view id to OnPlayerClickListener. setPlayerInfo must run before any player seat is
 * bound, since ownerUserId and myUserId are dereferenced there.
 */
package com.bratato.pubg.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratato.pubg.R;
import com.bratato.pubg.order.bean.GamePlayer;
import com.bratato.pubg.util.ResUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class WaitPlayerAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private final LayoutInflater inflater;
    private Context context;
    private List<GamePlayer> players;

    /**
     * getItemCount returns this directly, so 0 shows no seats, and players beyond this count are
     * never shown.
     */
    private int maxPlayers;

    private OnPlayerClickListener playerClickListener;

    private String myUserId;
    private String ownerUserId;

    /**
     * Consumed by the first empty seat bound while it is true (see onBindViewHolder).
     */
    private boolean goSelectVisible;
    private boolean isPrivate;
    private int emptyType = 1;
    private int playerType = 2;
    private int extraType = 3;
    private boolean isAnchor = false;
    private boolean hideFocus = false;
    private boolean hideBack = false;
    private boolean living = false;

    public WaitPlayerAdapter(Context mContext) {
        context = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setPlayerInfo(String myID, String ownerId, boolean isAnchor, boolean hasGoSelect) {
        this.myUserId = myID;
        this.ownerUserId = ownerId;
        this.goSelectVisible = hasGoSelect;
        this.isAnchor = isAnchor;
    }

    public void setGoSelectVisible(boolean hasGoSelect) {
        this.goSelectVisible = hasGoSelect;
    }

    public void setPrivate(boolean pirvate) {
        this.isPrivate = pirvate;
    }

    public void setPlayers(List<GamePlayer> playerList) {
        this.players = playerList;
    }

    public void setLiving(boolean living) {
        this.living = living;
    }

    public void setMaxPlayers(int fullNum) {
        this.maxPlayers = fullNum;
    }

    @Override
    public int getItemViewType(int position) {
        // Seats whose index falls inside the player list render players; every later seat up to
        // maxPlayers is empty.
        if (players != null && players.size() > position) {
            return playerType;
        } else {
            return emptyType;
        }
    }

    @Override
    public int getItemCount() {
        return maxPlayers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == emptyType ? new EmptyHolder2(inflater.inflate(R.layout.order_item_player_empty, parent, false))
                : new PlayerHolder(inflater.inflate(R.layout.order_item_player, parent, false));
    }

    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof PlayerHolder) {

            if (players == null || players.size() <= position || players.get(position) == null) {
                return;
            }
            final GamePlayer p = players.get(position);
            final String uid = p.getUserid();
            PlayerHolder pHolder = ((PlayerHolder) holder);
            // All optional views are hidden first because holders are recycled; only the views the
            // rules below enable become visible again.
            hideOptionalViews(pHolder);

            pHolder.rootLayout.setTag(position);
            loadAvatar(pHolder.playerIcon, p.getAvatar());
            pHolder.playerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the seat index, not a user id; the listener must be set before any
                    // tap.
                    playerClickListener.onShowUser(position);
                }
            });
            String name = p.getName();
            // Names longer than six characters are cut and marked with an ellipsis, for example
            // "ABCDEFGH" shows as "ABCDEF...". A null name throws.
            if (name.length() > 6) {
                name = name.substring(0, 6);
                pHolder.nameText.setText(String.format("%s...", name));
            } else {
                pHolder.nameText.setText("" + name);
            }
            if (ownerUserId.equals(uid)) {//主播
                pHolder.rootLayout.setBackground(ResUtil.getDrawable(R.drawable.order_shape_anchor));
            } else {
                pHolder.rootLayout.setBackground(ResUtil.getDrawable(R.drawable.order_shape_player));
            }

            if (living && ownerUserId.equals(uid)) {
                pHolder.livingIcon.setVisibility(View.VISIBLE);
            } else {
                pHolder.livingIcon.setVisibility(View.GONE);
            }

            // The viewer's own seat shows the anchor label when isAnchor is set, and the back box
            // otherwise. Every other seat shows the follow box, labeled by whether the player's
            // focus value is "1".
            if (myUserId.equals(uid)) {//自己
                if (isAnchor) {//主播
                    pHolder.anchorLabel.setVisibility(View.VISIBLE);
                } else {//陪玩
                    pHolder.backBox.setVisibility(View.VISIBLE);
                }
            } else {
                pHolder.focusBox.setVisibility(View.VISIBLE);
                if ("1".equals(p.getFocus())) {
                    pHolder.focusBox.setText("已关注");
                } else {
                    pHolder.focusBox.setText("+关注");
                }
            }

            // Tags and listeners are attached even when a box is hidden; onClick relies on the tag
            // being an Integer position.
            pHolder.focusBox.setTag(position);
            pHolder.focusBox.setOnClickListener(this);
            pHolder.backBox.setTag(position);
            pHolder.backBox.setOnClickListener(this);

        } else if (holder instanceof EmptyHolder2) {
            EmptyHolder2 h = (EmptyHolder2) holder;
            h.goSelectLayout.setTag(position);
            // goSelectVisible is a one-shot flag: the first empty seat bound while it is true
            // shows the entry and clears it, so later empty seats hide it until setGoSelectVisible
            // or setPlayerInfo sets it again before a refresh.
            if (goSelectVisible) {
                h.goSelectLayout.setVisibility(View.VISIBLE);
                if (!isPrivate) {
                    h.goSelectIcon.setBackgroundResource(R.drawable.order_go);
                    h.goSelectText.setTextColor(ResUtil.getColor(R.color.color_bba361));
                    h.goSelectLayout.setOnClickListener(this);
                } else {
                    h.goSelectIcon.setBackgroundResource(R.drawable.order_go_un);
                    h.goSelectText.setTextColor(ResUtil.getColor(R.color.e4));
                    h.goSelectLayout.setOnClickListener(null);
                }
                goSelectVisible = false;
            } else {
                h.goSelectLayout.setVisibility(View.GONE);
            }


        }

    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener has an Integer position tag; goSelect ignores
        // it.
        int positionn = ((int) v.getTag());
        // Dispatches on the resource ids of the follow box, the back box and the go-select layout,
        // which are the only views that register this adapter as their listener.
        switch (v.getId()) {
            case R.id.cb_focus://关注
                playerClickListener.onFocus(positionn);
                break;
            case R.id.cb_out://退出排位
                playerClickListener.onBack(positionn);
                break;
            case R.id.ll_go_select://去排位
                playerClickListener.goSelect();
                break;
        }
    }

    class PlayerHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;
        ImageView livingIcon;
        ImageView playerIcon;
        TextView nameText;
        TextView anchorLabel;
        CheckBox focusBox;
        CheckBox backBox;

        public PlayerHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            livingIcon = (ImageView) itemView.findViewById(R.id.iv_living);
            playerIcon = (ImageView) itemView.findViewById(R.id.iv_player);
            nameText = (TextView) itemView.findViewById(R.id.tv_player_name);
            anchorLabel = (TextView) itemView.findViewById(R.id.tv_anchor);
            focusBox = (CheckBox) itemView.findViewById(R.id.cb_focus);
            backBox = (CheckBox) itemView.findViewById(R.id.cb_out);

        }
    }

    class EmptyHolder2 extends RecyclerView.ViewHolder {
        LinearLayout goSelectLayout;
        ImageView goSelectIcon;
        TextView goSelectText;

        public EmptyHolder2(View itemView) {
            super(itemView);
            goSelectLayout = (LinearLayout) itemView.findViewById(R.id.ll_go_select);
            goSelectIcon = (ImageView) itemView.findViewById(R.id.iv_go_select);
            goSelectText = (TextView) itemView.findViewById(R.id.tv_go_select);
        }
    }

    private void hideOptionalViews(PlayerHolder pHolder) {
        pHolder.anchorLabel.setVisibility(View.GONE);
        pHolder.focusBox.setVisibility(View.GONE);
        pHolder.backBox.setVisibility(View.GONE);
        pHolder.livingIcon.setVisibility(View.GONE);
    }

    /**
     * Glide shows order_item_bg until the avatar loads and center-crops the result.
     */
    private void loadAvatar(ImageView iv, String url) {
        Glide.with(context).load(url).centerCrop().placeholder(R.drawable.order_item_bg).into(iv);
    }

    public void setOnPlayerClickListener(OnPlayerClickListener mOnPlayerClick) {
        this.playerClickListener = mOnPlayerClick;
    }

    public interface OnPlayerClickListener {
        void goSelect();

        void onFocus(int position);

        void onBack(int position);

        void onShowUser(int position);
    }
}
