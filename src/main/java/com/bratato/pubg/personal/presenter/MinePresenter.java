/*
 * Builds the menu entries of the personal page and runs the page's network requests, handing each
 * outcome to an IMineFragment. The two list loaders build MineItemBean rows right away and deliver
 * them at once. changeStatus, signIn, getUserInfo and queryZhiMaStatus go through the shared
 * PersonalApi and report back from RequestCallBack handlers. detach() sets the detached flag and
 * drops the view reference. The list loaders check that flag, and the callbacks check for a null
 * view, so results that arrive after detach are dropped. saveUserInfo copies fetched profile
 * fields onto a User and stores it as the application's login user.
 */
package com.bratato.pubg.personal.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratato.common.model.User;
import com.bratato.common.model.UserInfo;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.personal.mode.DataSignIn;
import com.bratato.pubg.personal.mode.MineItemBean;
import com.bratato.pubg.personal.mode.ZhiMaData;
import com.bratato.pubg.personal.mode.ZhiMaStatus;
import com.bratato.pubg.personal.ui.activity.BindingPhoneActivity;
import com.bratato.pubg.personal.ui.activity.CardActivity;
import com.bratato.pubg.personal.ui.activity.GiftActivity;
import com.bratato.pubg.personal.ui.activity.MyWalletActivity;
import com.bratato.pubg.personal.ui.activity.OrderActivity;
import com.bratato.pubg.personal.ui.activity.PlayBackActivity;
import com.bratato.pubg.personal.ui.activity.ProfitActivity;
import com.bratato.pubg.personal.ui.activity.SettingActivity;
import com.bratato.pubg.personal.ui.iview.IMineFragment;

import java.util.ArrayList;
import java.util.List;

public class MinePresenter {
    private Context context;
    private IMineFragment view;
    /**
     * Set only by detach(). The synchronous list loaders test this flag, while the network
     * callbacks test view for null instead.
     */
    private boolean detached;
    /**
     * Passed as the "userId" extra to both GiftActivity intents built in loadItems.
     */
    private String userId;
    /**
     * Shared instance from PersonalApi.getInstance(). Every request in this class goes through it.
     */
    private PersonalApi api;

    public MinePresenter(Context context, IMineFragment minePersonalFragment, String userId) {
        this.context = context;
        view = minePersonalFragment;
        detached = false;
        api = PersonalApi.getInstance();
        this.userId = userId;
    }

    /**
     * 加载设置列表数据
     */
    public void loadSettingItem() {
        // Produces a one-entry list holding only the settings row. The row has a gap above and a
        // line below, and its intent opens SettingActivity.
        List<MineItemBean> itemBeanList = new ArrayList<>();
        MineItemBean item = new MineItemBean();
        item.setTitle(context.getResources().getString(R.string.mine_setting));
        item.setType(0);
        item.setIconId(R.drawable.label_mine_setting);
        item.setShowTopNullView(true);
        item.setShowBottomLine(true);
        item.setIntent(new Intent(context, SettingActivity.class));
        itemBeanList.add(item);

        // After detach() the view is null, so the built list is simply discarded.
        if (!detached) {
            view.onGetItemDataResult(itemBeanList);
        }
    }

    /**
     * Builds the menu for the given role. When true it yields eight rows: profit, wallet, card,
     * order, playback, received gifts, sent gifts and settings. When false it yields six: wallet,
     * card, order, sent gifts, apply and settings. The rows shared by both are built first, and
     * their spacing flags are adjusted inside each branch.
     */
    public void loadItems(boolean role) {
        List<MineItemBean> itemBeanList = new ArrayList<>();
        Resources res = context.getResources();
        /**钱包**/
        MineItemBean walletItem = new MineItemBean();
        walletItem.setTitle(res.getString(R.string.mine_wallet));
        walletItem.setType(0);
        walletItem.setIconId(R.drawable.label_mine_wallet);
        walletItem.setShowTopNullView(false);
        walletItem.setShowBottomLine(true);
        walletItem.setIntent(new Intent(context, MyWalletActivity.class));
        /**我的会员卡**/
        MineItemBean cardItem = new MineItemBean();
        cardItem.setTitle(res.getString(R.string.mine_card));
        cardItem.setType(0);
        cardItem.setIconId(R.drawable.label_mine_card);
        cardItem.setShowTopNullView(false);
        cardItem.setShowBottomLine(true);
        cardItem.setIntent(new Intent(context, CardActivity.class));
        /**我的订单**/
        MineItemBean orderItem = new MineItemBean();
        orderItem.setTitle(res.getString(R.string.mine_order));
        orderItem.setType(0);
        orderItem.setIconId(R.drawable.label_mine_order);
        orderItem.setShowTopNullView(false);
        orderItem.setShowBottomLine(true);
        orderItem.setIntent(new Intent(context, OrderActivity.class));
        /**送出礼物**/
        MineItemBean sendItem = new MineItemBean();
        sendItem.setTitle(res.getString(R.string.mine_send_gift));
        sendItem.setType(0);
        sendItem.setIconId(R.drawable.label_mine_gift_send);
        sendItem.setShowTopNullView(false);
        // PAGE_TYPE 0 marks the sent-gift page. The received-gift row below uses 1 with the same
        // GiftActivity and userId extra.
        Intent intent = new Intent(context, GiftActivity.class);
        intent.putExtra("PAGE_TYPE", 0);
        intent.putExtra("userId", userId);
        // The bottom line of sendItem is not set here because each branch sets it. It is off when
        // the row sits right above settings, and on when the apply row follows it.
        sendItem.setIntent(intent);
        /**设置**/
        MineItemBean settingItem = new MineItemBean();
        settingItem.setTitle(res.getString(R.string.mine_setting));
        settingItem.setType(0);
        settingItem.setIconId(R.drawable.label_mine_setting);
        settingItem.setShowTopNullView(true);
        settingItem.setShowBottomLine(true);
        settingItem.setIntent(new Intent(context, SettingActivity.class));

        if (role) {
            /**收益**/
            MineItemBean profitItem = new MineItemBean();
            profitItem.setTitle(res.getString(R.string.mine_profit));
            profitItem.setType(0);
            profitItem.setIconId(R.drawable.label_mine_profit);
            profitItem.setShowTopNullView(true);
            profitItem.setShowBottomLine(true);
            profitItem.setIntent(new Intent(context, ProfitActivity.class));
            /**回放**/
            MineItemBean playBackItem = new MineItemBean();
            playBackItem.setTitle(res.getString(R.string.mine_playback));
            playBackItem.setType(0);
            playBackItem.setIconId(R.drawable.label_mine_playback);
            playBackItem.setShowTopNullView(false);
            playBackItem.setShowBottomLine(true);
            playBackItem.setIntent(new Intent(context, PlayBackActivity.class));
            /**收取礼物**/
            MineItemBean getItem = new MineItemBean();
            getItem.setTitle(res.getString(R.string.mine_receive_gift));
            getItem.setType(0);
            getItem.setIconId(R.drawable.label_mine_gift_receive);
            getItem.setShowTopNullView(false);
            getItem.setShowBottomLine(true);
            Intent intentGift = new Intent(context, GiftActivity.class);
            intentGift.putExtra("PAGE_TYPE", 1);
            intentGift.putExtra("userId", userId);
            getItem.setIntent(intentGift);
            // The list starts empty, so these indexed adds simply append in order. Profit and
            // settings each carry a top gap, which splits the eight rows into three groups: profit
            // alone, wallet through sent gifts, and settings.
            itemBeanList.add(0, profitItem);
            itemBeanList.add(1, walletItem);
            itemBeanList.add(2, cardItem);
            itemBeanList.add(3, orderItem);
            itemBeanList.add(4, playBackItem);
            itemBeanList.add(5, getItem);
            // Sent gifts is the last row before settings, which has its own top gap, so its
            // divider is turned off.
            sendItem.setShowBottomLine(false);
            itemBeanList.add(6, sendItem);
            itemBeanList.add(7, settingItem);
        } else {
            /**申请成为主播**/
            MineItemBean applyItem = new MineItemBean();
            applyItem.setTitle(res.getString(R.string.mine_apply));
            applyItem.setType(0);
            applyItem.setIconId(R.drawable.label_mine_apply);
            applyItem.setShowTopNullView(false);
            applyItem.setShowBottomLine(false);
            // The apply row gets its intent from the BindingPhoneActivity.createIntent factory
            // with the "mine_fragment" argument, rather than a plain Intent.
            applyItem.setIntent(BindingPhoneActivity.createIntent(context, "mine_fragment"));
            // There is no profit row in this branch, so wallet heads the list and takes the top
            // gap it is built without.
            walletItem.setShowTopNullView(true);
            sendItem.setShowBottomLine(true);
            itemBeanList.add(0, walletItem);
            itemBeanList.add(1, cardItem);
            itemBeanList.add(2, orderItem);
            itemBeanList.add(3, sendItem);
            itemBeanList.add(4, applyItem);
            itemBeanList.add(5, settingItem);
        }
        if (!detached) {
            view.onGetItemDataResult(itemBeanList);
        }
    }

    /**
     * 清除View引用
     */
    public void detach() {
        // From now on the list loaders stop delivering, and every pending callback returns without
        // touching the view. The context stays referenced.
        detached = true;
        view = null;
    }

    /**
     * 标签布局填充
     */
    public View createLabelView(String user) {
        // Inflating with a null parent means the layout_ attributes on item_label's root are not
        // applied, and the returned view is not attached to any parent.
        View view = LayoutInflater.from(context).inflate(R.layout.item_label, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_label);
        textView.setText(user);
        return view;
    }

    /**
     * Sends the accept value to the server. A response code of 1 reports success with an empty
     * message. Any other code passes the server's msg, and a transport error passes its errMsg.
     */
    public void changeStatus(String accept) {
        api.changeAcceptStatus(accept, new RequestCallBack<ZhiMaData>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<ZhiMaData> netResonse) {
                // The response may arrive after detach(), so a null view ends the callback
                // silently.
                if (view == null) {
                    return;
                }
                if (netResonse.netMessage.code == 1) {
                    view.onChangeStatusResult(true, "");
                } else {
                    view.onChangeStatusResult(false, netResonse.netMessage.msg);
                }
            }

            @Override
            public void onError(String errMsg) {
                if (view != null) {
                    view.onChangeStatusResult(false, errMsg);
                }
            }
        });
    }


    /**
     * Only on code 1 is the DataSignIn payload handed over. Server failures and transport errors
     * both pass null data with their message.
     */
    public void signIn() {
        api.signIn(new RequestCallBack<DataSignIn>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<DataSignIn> netResonse) {
                if (view == null) {
                    return;
                }
                if (netResonse.netMessage.code == 1) {
                    view.onSignInResult(true, netResonse.data, "");
                } else {
                    view.onSignInResult(false, null, netResonse.netMessage.msg);
                }
            }

            @Override
            public void onError(String errMsg) {
                if (view != null) {
                    view.onSignInResult(false, null, errMsg);
                }
            }
        });
    }


    /**
     * Unlike the other requests, this one gives the view localized getting_success or getting_fail
     * text instead of the server msg. Code -800 takes the same failure path as every other code
     * that is not 1. Only onError passes raw text.
     */
    public void getUserInfo(String uid) {
        api.getUserInfo(uid, new RequestCallBack<UserInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<UserInfo> netResonse) {
                if (netResonse.netMessage.code == 1) {
                    if (view != null) {
                        view.onGetUserInfoResult(true, netResonse.data, context.getResources().getString(R.string.getting_success));
                    }
                } else if (netResonse.netMessage.code == -800) {

                    if (view != null) {
                        view.onGetUserInfoResult(false, null, context.getResources().getString(R.string.getting_fail));
                    }
                } else {
                    if (view != null) {
                        view.onGetUserInfoResult(false, null, context.getResources().getString(R.string.getting_fail));
                    }
                }
            }

            @Override
            public void onError(String errMsg) {
                if (view != null) {
                    view.onGetUserInfoResult(false, null, errMsg);
                }
            }
        });
    }


    /**
     * The response is ignored. Success, failure and error all just call onQueryZhiMaStatusResult
     * with no arguments, as long as the view is still attached.
     */
    public void queryZhiMaStatus() {
        api.queryZhiMaStatus(new RequestCallBack<ZhiMaStatus>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<ZhiMaStatus> netResonse) {
                if (view != null) {
                    view.onQueryZhiMaStatusResult();
                }

            }

            @Override
            public void onError(String errMsg) {
                if (view != null) {
                    view.onQueryZhiMaStatusResult();
                }
            }
        });
    }

    /**
     * Copies avatar, friend count, gender, labels, nickname and city from userInfo.getUser_info()
     * onto user, then stores user through AppApplication.setLoginUser. Other User fields keep
     * their values. getUser_info() must return non-null, because it is dereferenced for each of
     * the six fields.
     */
    public void saveUserInfo(User user, UserInfo userInfo) {
        user.setAvatar(userInfo.getUser_info().getAvatar());
        user.setFriends_num(userInfo.getUser_info().getFriends_num());
        user.setGender(userInfo.getUser_info().getGender());
        user.setLabels(userInfo.getUser_info().getLabels());
        user.setNickName(userInfo.getUser_info().getNick_name());
        user.setCity(userInfo.getUser_info().getCity());
        AppApplication.setLoginUser(user);
    }

}
