/*
 * Shows the login screen: a carousel of four intro pages that can be swiped in either direction, a
 * row of indicator dots, and phone, Weibo and WeChat login buttons that act only once the
 * agreement checkbox is ticked. initViews fills launchDataList and creates the presenter, the
 * EventBus registration and both SDK clients. initListeners uses that data to find the views, add
 * one dot per page and wire up clicks and page changes, so initViews has to run first. Third-party
 * logins go through LaunchPresenter, which reports back through the ILaunchView callbacks. On
 * success, chat login starts after one second, and the tracked activities are finished before
 * MainActivity opens.
 */
package com.bratato.pubg.personal.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratato.common.base.ActivityStackManager;
import com.bratato.common.model.User;
import com.bratato.common.model.WXLogin;
import com.bratato.common.util.ActivityLauncher;
import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.util.UiUtils;
import com.bratato.common.dialog.DialogHelper;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.MainActivity;
import com.bratato.pubg.activity.WapActivity;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.message.chat.ChatUtil;
import com.bratato.pubg.personal.mode.LaunchData;
import com.bratato.pubg.personal.presenter.LaunchPresenter;
import com.bratato.pubg.personal.ui.iview.ILaunchView;
import com.bratato.pubg.personal.ui.widget.LaunchViewPager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import net.lemonsoft.lemonbubble.a_2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LaunchActivity extends BaseActivity implements View.OnClickListener, ILaunchView {

    /**
     * onDestroy sets this to null, which is why onResume, onPause and the delayed runnable check
     * it before use.
     */
    private LaunchViewPager viewPager;
    private LinearLayout pointLayout;
    private View phoneLoginButton;
    private View weiboLoginButton;
    private View weixinLoginButton;

    private TextView registerApplyText;//登录注册协议
    private CheckBox protocolCheckBox; // 用户协议

    /**
     * 存放轮播的数据
     */
    private List<LaunchData> launchDataList = new ArrayList<>();

    /**
     * This is the index, from 0 to size-1, of the dot that is currently enabled. onPageSelected
     * disables the dot at this index before moving the index.
     */
    private int currentPosition = 0;


    //被踢下线时打开登录页并显示提示
    public static void startWithKickout(Context context, String kickoutTip) {
        // The "kickout" and "kickout_tip" keys must match those read in initViews, or the tip
        // dialog is never shown.
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.putExtra("kickout", true);
        intent.putExtra("kickout_tip", kickoutTip);
        ActivityLauncher.start(context, intent);
    }

    private LaunchPresenter presenter;

    private DialogHelper dialogHelper;

    //weixin
    private IWXAPI wxApi;

    //weibo
    private AuthInfo authInfo;
    private SsoHandler ssoHandler;

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        Logger.log("LaunchActivity", "登录页面");
        dialogHelper = new DialogHelper(activity);
        if (getIntent().getBooleanExtra("kickout", false)) {
            // The dialog's button only dismisses the dialog, and it skips the dismiss once the
            // activity is finishing.
            dialogHelper.showTipDialog(getIntent().getStringExtra("kickout_tip"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!LaunchActivity.this.isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });
        }

        // launchDataList must be filled here, before initListeners runs, because both the dot
        // count and the carousel's starting item are derived from its size.
        initLaunchData();

        presenter = new LaunchPresenter(this, this);

        // The registration made here is undone in onDestroy. ThreadMode.MAIN delivers the WXLogin
        // events that weiXinLoginEvent receives on the main thread.
        EventBus.getDefault().register(this);

        //weixin
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.WX_APP_ID), true);
        wxApi.registerApp(getString(R.string.WX_APP_ID));

        //weibo
        authInfo = new AuthInfo(activity, getString(R.string.WEIBO_APPKEY),
                getString(R.string.WEIBO_REDIRECT_URL), getString(R.string.WEIBO_SCOPE));
        // The handler is kept in a field because onActivityResult must pass the authorisation
        // result back to this same SsoHandler instance.
        ssoHandler = new SsoHandler(activity, authInfo);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_launch;
    }

    @Override
    public void initListeners() {
        showStatusMarginBar(false);
        viewPager = (LaunchViewPager) findViewById(R.id.launch_viewpager);
        pointLayout = (LinearLayout) findViewById(R.id.ll_point);

        phoneLoginButton = findViewById(R.id.rb_phone_login);
        weiboLoginButton = findViewById(R.id.rb_weibo_login);
        weixinLoginButton = findViewById(R.id.rb_weixin_login);
        registerApplyText = (TextView) findViewById(R.id.tv_register_apply);//登录协议

        protocolCheckBox = (CheckBox) findViewById(R.id.isSelected);//用户协议
        String tip = getResources().getString(R.string.Login_representative_agreement);
        SpannableString spannableString = new SpannableString(tip);
        // The two spans style characters 0–7 and 9–18 (the end index is exclusive), leaving
        // character 8 plain. The ranges are fixed, so the agreement string in every locale needs
        // at least 19 characters, or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(new TextAppearanceSpan(LaunchActivity.this, R.style.style0), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(LaunchActivity.this, R.style.style1), 9, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerApplyText.setText(spannableString);

        // The dots are created after pointLayout is found and before any page-change listener
        // exists, so the initial enabled dot is set without a listener running.
        initIntentData();

        viewPager.setData(this, launchDataList);
        viewPager.bindAdapter();
        viewPager.setOffscreenPageLimit(1);
        // 先切换到一个很大的位置，以便能向两边循环滑动
        viewPager.setCurrentItem(launchDataList.size() * 10000);
        bindClickListeners();
        presenter.requestPermissions();
    }

    private void initIntentData() {
        // Adds one disabled dot per page, each with a 20 px left margin. The single enabled dot
        // marks the current page.
        for (int i = 0; i < launchDataList.size(); i++) {
            ImageView view = new ImageView(this);
            view.setImageResource(R.drawable.launch_dot_selector);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 20;
            view.setEnabled(false);
            pointLayout.addView(view, params);
        }
        // 如果没有 item , 那后面获取 item 的时候可能会导致空指针异常
        if (launchDataList.size() != 0) {
            // 默认选中第一个position;
            pointLayout.getChildAt(currentPosition).setEnabled(true);
        }
    }

    private void bindClickListeners() {
        phoneLoginButton.setOnClickListener(this);
        weiboLoginButton.setOnClickListener(this);
        weixinLoginButton.setOnClickListener(this);

        // The agreement link opens in WapActivity whether or not the checkbox is ticked.
        registerApplyText.setOnClickListener(v -> WapActivity.startWap(this, "http://share.example/protocol/zh/userprotocol.html", getString(R.string.User_agreement)));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the large virtual position to a dot index. For example, position 40005 with
                // four pages gives 40005 % 4 = 1, the second dot. The dot at the old
                // currentPosition is then switched off, and currentPosition moves to the new
                // index.
                ImageView v = (ImageView) pointLayout.getChildAt(position % launchDataList.size());
                if (v != null) {
                    v.setEnabled(true);
                    pointLayout.getChildAt(currentPosition).setEnabled(false);
                    currentPosition = position % launchDataList.size();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 初始化轮播中要显示的数据
     */
    private void initLaunchData() {
        // Four pages, each an image with a title and a subtitle. The order of these calls sets
        // both the carousel order and the dot order.
        Resources res = activity.getResources();
        launchDataList.add(new LaunchData(res.getDrawable(R.drawable.yindaoan_00), UiUtils.getString(R.string.launch_one, activity), UiUtils.getString(R.string.launch_one_02, activity)));
        launchDataList.add(new LaunchData(res.getDrawable(R.drawable.yindaoan_00_3), getResources().getString(R.string.launch_two), getResources().getString(R.string.launch_two_02)));
        launchDataList.add(new LaunchData(res.getDrawable(R.drawable.yindaoan_00_1), UiUtils.getString(R.string.launch_three, activity), UiUtils.getString(R.string.launch_three_02, activity)));
        launchDataList.add(new LaunchData(res.getDrawable(R.drawable.yindaoan_00_2), UiUtils.getString(R.string.launch_four, activity), UiUtils.getString(R.string.launch_four_02, activity)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        viewPager.release();
        // The list and the pager are nulled after release, so a runnable still pending from
        // onResume finds null and skips the pager.
        launchDataList = null;
        viewPager = null;
        // presenter is checked because it is assigned in initViews, after other setup has already
        // run.
        if (presenter != null) {
            presenter.detach();
        }
    }

    private void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // Every tracked activity is finished before MainActivity starts, and this one is finished
        // afterwards, so none of these screens is left behind the main screen.
        ActivityStackManager.getInstance().finishAllActivities();
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (viewPager != null) {
            new Handler().postDelayed(() -> {
                if (viewPager != null) {
                    viewPager.getCurrentItem();
                }
            }, 500);
            // Auto-play starts on every resume. onPause calls the pager's onDetachedFromWindow as
            // its counterpart.
            viewPager.startAutoPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (viewPager != null) {
            viewPager.onDetachedFromWindow();
        }
    }

    @Override
    public void onClick(View v) {
        // This one checkbox gates all three login buttons. When it is unticked, only a toast
        // appears and no login starts.
        if (!protocolCheckBox.isChecked()) {
            ToastUtil.getInstance().showShortToast(getResources().getString(R.string.xingXingServiceClause));
        } else {
            switch (v.getId()) {
                case R.id.rb_phone_login:
                    // Phone login opens a separate screen and leaves this one open. This activity
                    // is registered with the application first.
                    AppApplication.getInstance().addActivity(this);
                    Intent intent = new Intent(this, PhoneLoginActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rb_weixin_login:
                    presenter.loginWeiXin(wxApi);
                    break;
                case R.id.rb_weibo_login:
                    // Weibo authorisation comes back through onActivityResult, which passes the
                    // result to the same ssoHandler.
                    presenter.authorizeWeiBo(ssoHandler);
                    break;
            }
        }
    }

    @Override
    public void showLoadingView(String msg) {
        Logger.log("LaunchLogin", "showLoadingView msg is " + msg);
        a_2.c(this,msg);
    }

    @Override
    public void hiddenLoadingView(String msg) {
        Logger.log("LaunchLogin", "hiddenLoadingView msg is " + msg);
    }

    @Override
    public void onWeiXinLoginResult(boolean isSuccess, User userBean, String msg) {
        // On success the login-required flag is cleared immediately. Chat login and navigation run
        // 1000 ms later from a Handler on the main looper.
        if (isSuccess) {
            a_2.a(this, getResources().getString(R.string.login_success));
            AppApplication.getInstance().setLoginRequired(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    a_2.d();
                    ChatUtil.login(activity, true);
                    navigateToMain();
                }
            }, 1000);
        } else {
            a_2.b(this,msg,1000);
        }
    }

    @Override
    public void onWeiBoLoginResult(boolean isSuccess, User userBean, String msg) {
        // This follows the same flow as onWeiXinLoginResult, except that the flag is cleared
        // before the success message call instead of after it.
        if (isSuccess) {
            AppApplication.getInstance().setLoginRequired(false);
            a_2.a(this, getResources().getString(R.string.login_success));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    a_2.d();
                    ChatUtil.login(activity, true);
                    navigateToMain();
                }
            }, 1000);
        } else {
            a_2.b(this,msg,1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weiXinLoginEvent(WXLogin weixin) {
        Logger.log("LaunchLogin", "=====weiXinLoginEvent=========error code is " + weixin.getCode() + "  " + weixin.getResultCode());
        String errorMsg = "";
        // Result code 0 with a non-empty code starts the code-based login through the presenter.
        // The codes -1, -2 and -3 each choose a message shown as a long toast. Any other code, or
        // 0 with an empty code, shows nothing.
        switch (weixin.getResultCode()) {
            case 0:
                String wxCode = weixin.getCode();
                if (!wxCode.isEmpty()) {
                    // The presenter is checked for null because an event could in principle arrive
                    // before initViews assigns it.
                    if (presenter != null) {
                        presenter.loginWeiXinByCode(wxCode);
                    }
                }
                break;
            case -1:
                errorMsg = getString(R.string.wx_login_system_busy);
                break;
            case -2:
                errorMsg = getString(R.string.wx_login_cancel);
                break;
            case -3:
                errorMsg = getString(R.string.wx_login_fail);
                break;
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.getInstance().showLongToast(errorMsg);
        }
    }

    //新浪微博授权登录sdk的响应
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the Weibo SSO handler, including cancelled or failed
        // authorisations.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
