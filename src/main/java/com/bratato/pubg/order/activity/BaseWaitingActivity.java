/*
 * Shared base for waiting-room screens that show a list of GamePlayer entries, supplying the
 * layout, the dialogs and follow toggling. Subclasses fill players and waitAdapter and implement
 * registerReceivers, which focusPlayer calls again after each successful follow change. resumed2
 * tracks whether the screen is between onResume and onStop. showEndOfDriveDialog asks the anchor
 * whether to keep driving, records the choice together with the car's duration, and either
 * finishes or opens OrderMakeActivity first. showUserInfo opens a profile dialog whose image taps
 * go to showImage.
 */
package com.bratato.pubg.order.activity;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.bratato.common.util.AppUtils;
import com.bratato.common.util.Logger;
import com.bratato.common.util.UiUtils;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetMessage;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.RankingListApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.order.adapter.WaitPlayerAdapter;
import com.bratato.pubg.order.bean.CarBean;
import com.bratato.pubg.order.bean.GamePlayer;
import com.bratato.pubg.order.dialog.OrderShowImageDialog;
import com.bratato.pubg.order.dialog.OrderUserInfoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseWaitingActivity extends BaseActivity {

    /**
     * Indexed by list position: focusPlayer reads and updates entries by the position it is given.
     */
    protected List<GamePlayer> players = new ArrayList<>();

    protected WaitPlayerAdapter waitAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.order_activity_wating;
    }

    /**
     * Holds the most recently shown profile dialog; each showUserInfo call replaces it.
     */
    protected OrderUserInfoDialog userInfoDialog;

    /**
     * Set from builder.show() in showEndOfDriveDialog so the open dialog can be reached later.
     */
    protected AlertDialog alertDialog;

    protected OrderShowImageDialog imageDialog;

    /**
     * Besides any calls a subclass makes itself, focusPlayer calls this again after each
     * successful follow change, so it can run several times on one screen.
     */
    protected abstract void registerReceivers();


    @Override
    protected void onResume() {
        super.onResume();
        // True from onResume until onStop, so it stays true while the screen is only paused.
        resumed2 = true;
    }

    protected void showEndOfDriveDialog(final CarBean carBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.Reminder));
        builder.setMessage("本局已结束，是否要继续开车？");
        // Not cancelable, so the anchor has to choose one of the two buttons.
        builder.setCancelable(false);
        builder.setNegativeButton("停车休息", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap map = new HashMap<String, String>();
                        map.put("时间", AppUtils.getCurrentTime());
                        map.put("主播昵称", AppApplication.getLoginUser().getNickName());
                        map.put("主播ID", AppApplication.getLoginUser().getId());
                        // The car's duration is parsed with Integer.parseInt, which throws on a
                        // null or non-numeric value.
                        UiUtils.recordEvent(BaseWaitingActivity.this.activity, "4000005", map, Integer.parseInt(carBean.getDuration()));
                        dialog.dismiss();
                        finish();
                    }
                });

        builder.setPositiveButton("继续开车", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                HashMap map = new HashMap<String, String>();
                map.put("时间", AppUtils.getCurrentTime());
                map.put("主播昵称", AppApplication.getLoginUser().getNickName());
                map.put("主播ID", AppApplication.getLoginUser().getId());
                UiUtils.recordEvent(BaseWaitingActivity.this.activity, "4000004", map, Integer.parseInt(carBean.getDuration()));
                // The order screen is opened before this one finishes, so the anchor moves
                // straight into setting up a new order.
                OrderMakeActivity.open(activity);
                BaseWaitingActivity.this.finish();
            }
        });
        alertDialog = builder.show();
    }

    protected void showUserInfo(GamePlayer gp, boolean isAnchor) {
        // A null player shows nothing.
        if (gp != null) {
            userInfoDialog = OrderUserInfoDialog.newInstance(gp, isAnchor);
            userInfoDialog.setClickListener(new OrderUserInfoDialog.OnDialogClickListener() {
                @Override
                public void onShowImage(String path) {
                    showImage(path);

                }
            });
            // The dialogs are support fragments, so the host activity has to be a FragmentActivity
            // for this cast.
            userInfoDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "");
        }
    }

    protected void showImage(String filePath) {

        imageDialog = new OrderShowImageDialog();
        imageDialog.setImagePath(filePath);
        // Tagged with the concrete subclass's simple name.
        imageDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), getClass().getSimpleName());

    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed2 = false;
    }

    protected boolean resumed2;

    /**
     * 是否关注
     *
     * @param position
     */
    public void focusPlayer(final int position) {
        // A focus value of "0" means not followed and sends a follow request; any other value
        // sends an unfollow.
        final GamePlayer gp = players.get(position);
        final boolean isNotFoucus = "0".equals(gp.getFocus());
        RankingListApi.getInstance().setFocus(isNotFoucus, gp.getUserid(), new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<String> netResponse) {

                if (netResponse.netMessage.code == 1) {
                    if (isNotFoucus) {
                        showToast("关注成功");
                    } else {
                        showToast("取消关注成功");
                    }
                    // The local flag is flipped only after the server returns code 1. For example,
                    // "0" becomes "1", so the next tap on the same player sends an unfollow.
                    players.get(position).setFocus(isNotFoucus ? "1" : "0");
                    registerReceivers();
                } else {
                    NetMessage netMessage = netResponse.netMessage;
                    // Any code other than 1 is only logged; network errors reach the empty
                    // onError, and in both cases the player list is left unchanged.
                    Logger.log("BaseActivity", "errMsg==>" + netMessage.err_msg + " ," + "code" + netMessage.code + " ," + "msg" + netMessage.msg);
                }
            }

            @Override
            public void onError(String errMsg) {
            }
        });
    }
}
