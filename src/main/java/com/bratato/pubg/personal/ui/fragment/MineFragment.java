/*
 * Shows the signed-in user's profile page: avatar, name, gender, labels, ride statistics, follow
 * counts, a driver's order-accepting switch, a sign-in button and a settings item list. initView
 * uses the cached login user when it has an id; otherwise queryUserInfo fetches the user and runs
 * the same setup once it arrives. MinePresenter performs the requests and answers through the
 * result callbacks, which update the views and the cached User and UserInfo. The presenter exists
 * only after initArguments, so code that uses it either runs after that call or checks it for
 * null. onResume refreshes the profile, either directly or after queryZhiMaStatus reports back.
 */
package com.bratato.pubg.personal.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bratato.common.dialog.DialogHelper;
import com.bratato.common.base.BaseApplication;
import com.bratato.common.base.CommonFragment;
import com.bratato.common.model.User;
import com.bratato.common.model.UserInfo;
import com.bratato.common.util.DensityUtil;
import com.bratato.common.util.DistanceUtil;
import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.util.UiUtils;
import com.bratato.common.views.CircleImageView;
import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.componentservice.live.LiveService;
import com.bratato.pubg.R;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.message.chat.ChatUtil;
import com.bratato.pubg.personal.mode.DataSignIn;
import com.bratato.pubg.personal.mode.DataUser;
import com.bratato.pubg.personal.mode.MineItemBean;
import com.bratato.pubg.personal.presenter.MinePresenter;
import com.bratato.pubg.personal.ui.activity.BindingPhoneActivity;
import com.bratato.pubg.personal.ui.activity.CertificationActivity;
import com.bratato.pubg.personal.ui.activity.ContactsActivity;
import com.bratato.pubg.personal.ui.activity.InformationEditActivity;
import com.bratato.pubg.personal.ui.adapter.MineItemAdapter;
import com.bratato.pubg.personal.ui.iview.IMineFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MineFragment extends CommonFragment implements IMineFragment {

    @BindView(R.id.mine_header_iv)
    CircleImageView mineHeaderIv;
    @BindView(R.id.mine_sex_iv)
    ImageView mineSexIv;
    @BindView(R.id.mine_nickName_tv)
    TextView mineNickNameTv;
    @BindView(R.id.mine_uuid_tv)
    TextView mineUuidTv;
    @BindView(R.id.mine_mineInfo_btn)
    RelativeLayout mineMineInfoBtn;
    @BindView(R.id.mine_signIn_Btn)
    LinearLayout mineSignInBtn;
    @BindView(R.id.mine_item_rv)
    RecyclerView mineItemRv;
    @BindView(R.id.mine_takeBusDuration_tv)
    TextView mineTakeBusDurationTv;
    @BindView(R.id.mine_takeBusTime_tv)
    TextView mineTakeBusTimeTv;
    @BindView(R.id.mine_score_tv)
    TextView mineScoreTv;
    @BindView(R.id.mine_friends_tv)
    TextView mineFriendsTv;
    @BindView(R.id.mine_fans_tv)
    TextView mineFansTv;
    @BindView(R.id.mine_attention_tv)
    TextView mineAttentionTv;
    @BindView(R.id.mine_friends_btn)
    LinearLayout mineFriendsBtn;
    @BindView(R.id.mine_focus_btn)
    LinearLayout mineFocusBtn;
    @BindView(R.id.mine_fans_btn)
    LinearLayout mineFansBtn;
    @BindView(R.id.mine_contacts_btn)
    LinearLayout mineContactsBtn;
    @BindView(R.id.labelList_ll)
    LinearLayout labelListLl;
    @BindView(R.id.mine_label_switch)
    ToggleButton acceptSwitch;
    @BindView(R.id.mine_labelIcon_ll)
    LinearLayout acceptLl;
    private MineItemAdapter itemAdapter;
    private UserInfo userInfo;
    private MinePresenter presenter;
    /**
     * Last state the server confirmed; a switch click requests its opposite, and only
     * onChangeStatusResult flips it, after a successful reply.
     */
    private boolean acceptingOrders;//订单接受状态
    /**
     * Set first from the login user's is_anchor and then from the profile's is_car; it selects the
     * item list, the statistic strings, the UID, the score and the switch row.
     */
    private boolean isDriver = false;
    /**
     * Starts true and turns false only while the login user is being fetched; it gates the first
     * binding in initView.
     */
    private boolean userLoaded = true;
    private User user;
    private boolean signingIn = false;// 签到中标记
    Unbinder unbinder;
    /**
     * Outcome of the last profile request; refreshData with a non-zero argument retries only when
     * this is false.
     */
    private boolean userInfoOk = true;

    @Override
    public void initData(Bundle savedInstanceState) {
        UserInfo infoCache = BaseApplication.getLoginUserInfo();
        if (infoCache != null) {
            this.userInfo = infoCache;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView() {
        // Views are bound before anything reads them; onDestroyView releases this binding.
        unbinder = ButterKnife.bind(this, rootView);
        user = AppApplication.getLoginUser();
        // A cached user with an id lets setup run now; otherwise everything that needs the
        // presenter waits for queryUserInfo.
        if (user != null && !TextUtils.isEmpty(user.getId())) {
            initArguments();
        } else {
            userLoaded = false;
            queryUserInfo();
        }
        if (userLoaded) {
            bindUserInfo();
            fetchData(1);
            setupAcceptSwitch();
        }
    }

    private void initArguments() {
        presenter = new MinePresenter(getActivity(), this, user.getId());
        // Only the string "1" counts as a driver here; bindUserInfo may overwrite the flag from
        // is_car.
        isDriver = "1".equals(user.getIs_anchor());
        bindFollowCounts();
    }


    private void setupAcceptSwitch() {
        acceptSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the state before the change, then requests the opposite one ("1" to
                // start accepting, "0" to stop); the ToggleButton has already toggled itself, and
                // onChangeStatusResult settles its final state.
                HashMap<String, String> values = new HashMap<>();
                values.put("开关状态", acceptingOrders ? "开" : "关");
                UiUtils.recordEvent(getActivity(), "6000002", values);

                presenter.changeStatus(acceptingOrders ? "0" : "1");
            }
        });
    }

    /**
     * 绑定用户基本信息及身份类型信息
     */
    private void bindUserInfo() {
        // Without a profile only the order switch row is hidden; the other views keep what they
        // showed.
        if (userInfo != null && userInfo.getUser_info() != null) {
            UserInfo.UserInfoEntity userInfoEntity = userInfo.getUser_info();
            // 头像和基本信息绑定
            Glide.with(activity).load(userInfoEntity.getAvatar())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(R.drawable.order_item_bg)
                    .into(mineHeaderIv);
            Logger.log("MineFragment", "Avatar===>" + userInfoEntity.getAvatar());
            mineNickNameTv.setText(userInfoEntity.getNick_name());
            // Gender "0" hides the icon, "1" shows the boy label and any other value shows the
            // woman label.
            mineSexIv.setVisibility("0".equals(userInfoEntity.getGender()) ? View.GONE : View.VISIBLE);
            mineSexIv.setImageResource("1".equals(userInfoEntity.getGender()) ? R.drawable.label_boy : R.drawable.label_woman);
            // UUID绑定
            isDriver = "1".equals(userInfoEntity.getIs_car());
            if (isDriver) {
                mineUuidTv.setVisibility(View.VISIBLE);
                mineUuidTv.setText(String.format(Locale.CHINA, "UID:%s", userInfo.getUser_info().getUid()));
            } else {
                mineUuidTv.setVisibility(View.GONE);
            }
            // 标签绑定
            labelListLl.removeAllViews();
            // The labels were removed just above, so repeated binds do not duplicate them; each
            // view comes from the presenter, so it must already exist.
            for (int index = 0; index < userInfoEntity.getLabels().size(); index++) {
                labelListLl.addView(presenter.createLabelView(userInfoEntity.getLabels().get(index).getName()));
            }

            // 坐车/载人统计
            String durationFormatter = getResources().getString(isDriver ? R.string.driverBus_duration : R.string.takeBus_duration);
            // Car duration arrives as a string and is parsed to a double, and the format string
            // depends on whether the user drives or rides.
            mineTakeBusDurationTv.setText(DistanceUtil.formatDuration(durationFormatter, Double.valueOf(userInfoEntity.getCar_duration())));
            mineTakeBusTimeTv.setText(String.format(getResources().getString(isDriver ? R.string.driverBus_times : R.string.takeBus_times), userInfoEntity.getCar_num()));
            //司机为其显示评分
            if (isDriver) {
                mineScoreTv.setVisibility(View.VISIBLE);
                mineScoreTv.setText(String.format(getResources().getString(R.string.comment_score), userInfoEntity.getStar_num()));
            } else {
                mineScoreTv.setVisibility(View.GONE);
            }
            acceptLl.setVisibility(isDriver ? View.VISIBLE : View.GONE);
            if (isDriver) {
                // Only drivers read is_accept_car; for others the row is hidden and
                // acceptingOrders keeps its old value.
                acceptingOrders = userInfoEntity.getIs_accept_car().equals("1");
                acceptSwitch.setChecked(acceptingOrders);
            }
        } else {
            acceptLl.setVisibility(View.GONE);
        }
    }

    /***
     * 绑定我的粉丝/关注/好友信息
     */
    private void bindFollowCounts() {
        if (user != null) {
            // Shows the counts cached in the login user, which ContactsListFragment overwrites
            // with fresh server counts.
            mineFriendsTv.setText(user.getFriends_num());
            mineFansTv.setText(user.getFans_num());
            mineAttentionTv.setText(user.getFocus_num());
        }
    }

    // 1 按身份加载条目，其他值只加载设置条目
    private void fetchData(int load) {
        if (load == 1) {
            presenter.loadItems(isDriver);
        } else {
            presenter.loadSettingItem();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings, then detaches and drops the presenter so onResume and
        // refreshData see null and skip their presenter calls.
        unbinder.unbind();

        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
    }

    // 身份信息/签到 界面监听
    @OnClick({R.id.mine_mineInfo_btn, R.id.mine_signIn_Btn, R.id.mine_friends_btn, R.id.mine_focus_btn, R.id.mine_fans_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mine_mineInfo_btn:// 身份信息界面
                // Passes the profile labels when they are loaded, otherwise null.
                if (userInfo != null && userInfo.getUser_info() != null && userInfo.getUser_info().getLabels() != null) {
                    InformationEditActivity.start(getActivity(), userInfo.getUser_info().getLabels());
                } else {
                    InformationEditActivity.start(getActivity(), null);
                }
                break;
            case R.id.mine_signIn_Btn:// 签到相关逻辑
                Logger.log("SignDebug", "sign==================================isSigning is " + signingIn);
                // The flag and the disabled button both block a second sign-in while one is in
                // flight.
                if (!signingIn && presenter != null) {
                    signingIn = true;
                    mineSignInBtn.setClickable(false);
                    UiUtils.recordEvent(getActivity(), "6000001");
                    presenter.signIn();
                }
                break;
            // 朋友/关注/粉丝 入口
            case R.id.mine_friends_btn:
                // Page numbers 0, 1 and 2 match ContactsListFragment's friends, followed and fans
                // lists.
                ContactsActivity.start(getActivity(), 0);
                break;
            case R.id.mine_focus_btn:
                ContactsActivity.start(getActivity(), 1);
                break;
            case R.id.mine_fans_btn:
                ContactsActivity.start(getActivity(), 2);
                break;
        }
    }

    /**
     * 我的－设置-item得到监听
     */
    @Override
    public void onGetItemDataResult(List<MineItemBean> item) {
        // The adapter and list layout are created on the first result; later results only swap the
        // items.
        if (itemAdapter == null) {
            itemAdapter = new MineItemAdapter(getActivity(), item, new MineItemAdapter.OnItemClickListener() {
                @Override
                public void normalItemClick(String tag, Intent intent) {
                    // Tags are compared with string resources to choose the action; an unmatched
                    // tag starts the intent supplied with the item.
                    if (getString(R.string.mine_playback).equals(tag)) {
                        ServiceRegistry router = ServiceRegistry.getInstance();
                        // Looks up the live service by its simple class name and opens playback
                        // for the logged-in user's id.
                        LiveService service = (LiveService) router.getService(LiveService.class.getSimpleName());
                        service.startPlayBack(getContext(), BaseApplication.getLoginUser().getId());
                    } else if (getString(R.string.mine_apply).equals(tag)) {
                        if (userInfo != null && userInfo.getUser_info() != null) {
                            // 埋点
                            UiUtils.recordEvent(getActivity(), "6000003");
                            // Applying needs a bound phone ("1"); otherwise the phone binding
                            // screen opens first, passing "mine_fragment".
                            boolean isBindPhone = "1".equals(AppApplication.getLoginUser().getIs_bind_phone());
                            if (isBindPhone) {
                                CertificationActivity.start(activity);
                            } else {
                                BindingPhoneActivity.start(getActivity(), "mine_fragment");
                            }
                        }
                    } else {
                        getActivity().startActivity(intent);
                    }
                }

                @Override
                public void switchItemClick(String tag, boolean checked) {
                }
            });
            // With nested scrolling off, the fixed height set below decides how many rows are
            // shown.
            mineItemRv.setNestedScrollingEnabled(false);
            mineItemRv.setLayoutManager(new LinearLayoutManager(getActivity()));
            mineItemRv.setAdapter(itemAdapter);
        } else {
            itemAdapter.setItems(item);
            itemAdapter.notifyDataSetChanged();
        }

        // Height is 50 dp per item plus 20 dp, converted to pixels; for example, 4 items give 220
        // dp.
        int itemHeightSize = item.size() * 50 + 20;
        ViewGroup.LayoutParams params = mineItemRv.getLayoutParams();
        params.height = DensityUtil.dpToPx(itemHeightSize, getActivity());
        mineItemRv.setLayoutParams(params);

    }

    @Override
    public void onChangeStatusResult(boolean isok, String message) {
        if (isok) {
            // Flipped only on success; on failure the switch is set back to the old value, undoing
            // the toggle the click already made.
            acceptingOrders = !acceptingOrders;
            acceptSwitch.setChecked(acceptingOrders);
            // Both cached copies are updated so a later rebind from either one shows the new
            // state.
            if (user != null) {
                user.setIs_accept_car(acceptingOrders ? "1" : "0");
                AppApplication.setLoginUser(user);
            }
            if (userInfo != null && userInfo.getUser_info() != null) {
                userInfo.getUser_info().setIs_accept_car(acceptingOrders ? "1" : "0");
                BaseApplication.setLoginUserInfo(userInfo);
                ChatUtil.syncUserInfo();
            }
        } else {
            acceptSwitch.setChecked(acceptingOrders);
            ToastUtil.getInstance().showShortToast(message);
        }
    }

    /**
     * 签到请求结果回调
     */
    @Override
    public void onSignInResult(boolean isok, DataSignIn data, String message) {
        String title, description;
        if (isok) {
            // Success with a titled discount card shows that title in the tip; success without one
            // uses the signIn_again title and tip.
            if (data.discount_card != null && !TextUtils.isEmpty(data.discount_card.getTitle())) {
                title = getResources().getString(R.string.request_signIn_success);
                description = String.format(Locale.CHINA, getResources().getString(R.string.mine_sign_tip), data.discount_card.getTitle());
            } else {
                title = getResources().getString(R.string.request_signIn_again);
                description = getResources().getString(R.string.request_signIn_again_tip);
            }
        } else {
            title = getResources().getString(R.string.request_signIn_fail);
            description = message;
        }

        DialogHelper.show(description, title, getActivity());
        // The button is usable again at once, but signingIn stays true for 200 ms more, via a
        // Handler on the current thread's looper, so a quick second tap is still ignored.
        mineSignInBtn.setClickable(true);
        // 200ms之后设置为false,防止用户连续点击
        Logger.log("SignDebug", "+++++++++++++++++========isSigning is " + signingIn);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                signingIn = false;
            }
        }, 200);
    }

    /**
     * 用户信息获取结果回调
     */
    @Override
    public void onGetUserInfoResult(boolean isoK, UserInfo payload, String message) {
        // Stored so that refreshData with a non-zero argument retries only after a failure.
        userInfoOk = isoK;
        if (isoK) {
            userInfo = payload;

            // The driver flag is read again before fetchData so the item list matches the fresh
            // profile.
            isDriver = "1".equals(userInfo.getUser_info().getIs_car());
            fetchData(1);
            presenter.saveUserInfo(user, userInfo);
            BaseApplication.setLoginUserInfo(userInfo);
            ChatUtil.syncUserInfo();

            bindUserInfo();
        } else {
            // With no profile at all, only the setting items are loaded so the list is not left
            // empty.
            if (userInfo == null) {
                fetchData(0);
            }
            ToastUtil.getInstance().showShortToast(message);
        }
    }

    @Override
    public void onQueryZhiMaStatusResult() {
        // The status query always ends in a forced profile refresh.
        refreshData(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A visible fragment with a presenter refreshes through the status query; otherwise the
        // profile is refreshed directly, which does nothing while the presenter is null.
        if (isVisible() && presenter != null) {
            presenter.queryZhiMaStatus();
        } else {
            refreshData(0);
        }
    }

    public void refreshData(int load) {// 0 总是刷新用户信息，其他值仅在上次获取失败时刷新
        // Example: refreshData(1) after a failed fetch sets userInfoOk back to true and requests
        // again, but after a successful fetch it does nothing; refreshData(0) always requests.
        boolean uc = true;
        if (load != 0) {
            if (userInfoOk) {
                uc = false;
            } else {
                userInfoOk = true;
            }
        }
        if (uc) {
            user = AppApplication.getLoginUser();
            if (presenter != null && user != null && !TextUtils.isEmpty(user.getId())) {
                presenter.getUserInfo(user.getId());
                // Follow counts come from the freshly read login user, while the profile views
                // wait for onGetUserInfoResult.
                bindFollowCounts();
            }
        }
    }

    private void queryUserInfo() {
        PersonalApi.requireInstance().updateUser(new RequestCallBack<DataUser>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<DataUser> response) {
                // Code 1 is handled below. Any other code shows the server message.
                if (response.netMessage.code == 1) {
                    if (response.data != null && response.data.user != null) {
                        userLoaded = true;
                        user = response.data.user;
                        AppApplication.setLoginUser(user);
                        ChatUtil.syncUserInfo();
                        // The user is cached even when the view is gone; only the view setup is
                        // skipped then.
                        if (getView() == null) {
                            return;
                        }
                        // This creates the presenter and binds the counts. The profile and item
                        // list are bound here and again by onGetUserInfoResult.
                        initArguments();
                        bindUserInfo();
                        fetchData(1);
                        setupAcceptSwitch();
                        presenter.getUserInfo(user.getId());
                    } else {
                        Logger.log("MineFragment", "失败原因==>" + response.netMessage.err_msg);
                        ToastUtil.getInstance().showShortToast(response.netMessage.msg);
                    }
                } else {
                    ToastUtil.getInstance().showShortToast(response.netMessage.msg);
                }
            }

            @Override
            public void onError(String errMsg) {
                // A network error only shows the message; userLoaded stays false and the profile
                // stays unbound.
                ToastUtil.getInstance().showShortToast(errMsg);
            }
        });
    }

}
