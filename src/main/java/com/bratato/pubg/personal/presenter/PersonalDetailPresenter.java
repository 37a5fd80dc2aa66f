/*
 * Builds the menu rows for a user's profile page and hands them to an IPersonalDetail view. Each
 * row is a MineItemBean with title, icon, divider flags and usually an Intent carrying the
 * profile's userId. Anchors get four rows, other users two.
 */
package com.bratato.pubg.personal.presenter;

import android.content.Context;
import android.content.Intent;

import com.bratato.pubg.R;
import com.bratato.pubg.activity.ComplaintActivity;
import com.bratato.pubg.personal.mode.MineItemBean;
import com.bratato.pubg.personal.ui.activity.GiftActivity;
import com.bratato.pubg.personal.ui.iview.IPersonalDetail;

import java.util.ArrayList;
import java.util.List;

public class PersonalDetailPresenter {


    private IPersonalDetail view;
    private Context context;
    private boolean detached;
    private String userId;

    public PersonalDetailPresenter(Context context, IPersonalDetail personalDetail, String userId) {

        this.context = context;
        this.view = personalDetail;
        this.detached = false;
        this.userId = userId;

    }


    /**
     * Sent-gift and complaint rows are built for everyone; received-gift and playback rows are
     * added only for anchors.
     */
    public void loadMenuItems(boolean isAnchor) {
        List<MineItemBean> itemBeans = new ArrayList<>();
        MineItemBean item2 = new MineItemBean();
        item2.setTitle(context.getString(R.string.mine_send_gift));
        item2.setType(0);
        item2.setIconId(R.drawable.label_mine_gift_send);
        Intent intent2 = new Intent(context, GiftActivity.class);
        // PAGE_TYPE tells the two gift rows apart in GiftActivity: 0 here for the row titled from
        // mine_send_gift, 1 for the anchor-only row titled from mine_receive_gift.
        intent2.putExtra("PAGE_TYPE", 0);
        intent2.putExtra("userId", userId);
        item2.setIntent(intent2);

        MineItemBean item3 = new MineItemBean();
        item3.setTitle(context.getString(R.string.complaint));
        item3.setType(0);
        item3.setIconId(R.drawable.label_complaint);
        item3.setShowTopNullView(true);
        item3.setShowBottomLine(true);
        Intent intent3 = new Intent(context, ComplaintActivity.class);
        // The complaint screen receives the user id under the key transaction_id.
        intent3.putExtra("transaction_id", userId);
        item3.setIntent(intent3);


        if (isAnchor) {
            MineItemBean item1 = new MineItemBean();
            item1.setTitle(context.getString(R.string.mine_receive_gift));
            item1.setType(0);
            item1.setIconId(R.drawable.label_mine_gift_receive);
            item1.setShowTopNullView(false);
            item1.setShowBottomLine(true);
            Intent intent1 = new Intent(context, GiftActivity.class);
            intent1.putExtra("PAGE_TYPE", 1);
            intent1.putExtra("userId", userId);
            item1.setIntent(intent1);
            item2.setShowBottomLine(true);

            MineItemBean item4 = new MineItemBean();
            item4.setTitle(context.getString(R.string.play_back));
            item4.setType(0);
            item4.setIconId(R.drawable.label_mine_playback);
            item4.setShowTopNullView(false);
            item4.setShowBottomLine(false);

            // For anchors the order is received gifts, sent gifts, playback, complaint, and the
            // sent-gift row is given a bottom line.
            itemBeans.add(0, item1);
            itemBeans.add(1, item2);
            itemBeans.add(2, item4);
            itemBeans.add(3, item3);

        } else {
            // Without anchor rows the sent-gift row comes first, with no top spacer or bottom
            // line, followed by complaint.
            item2.setShowTopNullView(false);
            item2.setShowBottomLine(false);
            itemBeans.add(0, item2);
            itemBeans.add(1, item3);
        }

        // The list is built synchronously, so this only guards a call made after detach, which
        // nulls the view.
        if (!detached) {
            view.onGetItemDataResult(itemBeans);
        }


    }


    public void detach() {
        detached = true;
        view = null;
    }
}
