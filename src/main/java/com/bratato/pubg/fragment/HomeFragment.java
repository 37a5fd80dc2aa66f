/*
 * Shows the home screen as two swipeable tab pages in a ViewPager, with a row of radio buttons
 * built from the titles array as the tab bar and a tag view that slides beneath it. Swiping and
 * tapping stay in step: checking a radio button calls selectPage, and the pager's page events move
 * the tag and check the matching button. Page changes also swap the search icon for the drive-car
 * icon. The two page fragments are created with the instance and held in the fragments list, which
 * the adapter reads by position. Clicks on the three header icons open other screens and record
 * analytics events.
 */
package com.bratato.pubg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bratato.common.model.UserInfo;
import com.bratato.common.util.AppUtils;
import com.bratato.common.util.DensityUtil;
import com.bratato.common.util.GsonHelper;
import com.bratato.common.util.Logger;
import com.bratato.common.util.PrefUtil;
import com.bratato.common.util.ScreenUtil;
import com.bratato.common.util.UiUtils;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.SearchActivity;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.base.BaseFragment;
import com.bratato.pubg.order.activity.OrderMakeActivity;
import com.bratato.pubg.personal.ui.activity.BindingPhoneActivity;
import com.bratato.pubg.personal.ui.activity.CertificationActivity;
import com.bratato.pubg.ranking.activity.RankingListActivity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    @BindView(R.id.home_radio)
    RadioGroup home_radio;
    @BindView(R.id.iv_main_search)
    ImageView ivSearch;
    @BindView(R.id.iv_main_order)
    ImageView ivOrder;
    @BindView(R.id.iv_drive_car)
    ImageView ivDriveCar;
    @BindView(R.id.vp_main_pager_fragment)
    ViewPager vpMainPager;
    TextView tagView;


    @Override
    public void initData(Bundle savedInstanceState) {
        // Position in this list is the page index the adapter hands out and also the id given to
        // each radio button, so the order here must match titles.
        fragments.add(0, eatChickenFragment);
        fragments.add(1, fleetFragment);
    }

    Unbinder unbinder;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_home;
    }

    @Override
    public void initView() {
        ScreenUtil.init(getActivity());
        tagView = (TextView) findView(R.id.tv_tag);
        // Binding must come before anything below touches vpMainPager or home_radio; tagView is
        // looked up separately because it is not one of the bound fields.
        unbinder = ButterKnife.bind(this, rootView);
        vpMainPager.setVisibility(View.VISIBLE);
        PagerAdapter2 adapter = new PagerAdapter2(getChildFragmentManager());
        vpMainPager.setAdapter(adapter);
        // The limit equals the page count, so every page is kept alive off screen and neither one
        // is torn down when swiping between them.
        vpMainPager.setOffscreenPageLimit(fragments.size());
        vpMainPager.addOnPageChangeListener(this);
        setupRadioGroup();
        selectPage(0);
    }

    private void setupRadioGroup() {
        home_radio.removeAllViews();
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // Each button's id is set to its index, which lets the checked-change switch below treat
        // ids 0 and 1 as page positions; weight 1 with zero width gives every tab the same width.
        for (int i = 0; i < titles.length; i++) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.home_radio, home_radio, false);
            radioButton.setLayoutParams(layoutParams);
            radioButton.setText(titles[i]);
            radioButton.setId(i);
            home_radio.addView(radioButton);
        }
        home_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case 0:
                        selectPage(0);
                        UiUtils.recordEvent(getActivity(), "2000006"); //首页-我要吃鸡
                        break;
                    case 1:
                        selectPage(1);
                        UiUtils.recordEvent(getActivity(), "2000005"); //首页-吃鸡车队
                        break;
                    default:
                        break;
                }
            }
        });
        // Posted so it runs after layout, when home_radio and tagView report real widths. Example
        // with radioWidthRatio 2, a 1000px group and a 100px tag: (500 - 100) / 2 gives x = 200px
        // plus 40dp.
        tagView.post(new Runnable() {
            @Override
            public void run() {
                tagView.setVisibility(View.VISIBLE);
                if (home_radio != null) {
                    Logger.log("HomeFragment", "===" + home_radio.getWidth() + "==" + tagView.getWidth() + "==" + ScreenUtil.screenWidth + "==" + (ScreenUtil.screenWidth - DensityUtil.dp2px(86.0F)));
                    tagView.setX(((home_radio.getWidth() / 2.0f) - tagView.getWidth()) / radioWidthRatio + DensityUtil.dp2px(40.0F));
                }
            }
        });
    }

    /**
     * Divisor shared by the tag position formulas in setupRadioGroup and onPageScrolled.
     */
    public float radioWidthRatio = 2f;


    @OnClick(value = {R.id.iv_main_search, R.id.iv_main_order, R.id.iv_drive_car})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_main_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                UiUtils.recordEvent(getActivity(), "2000002");
                break;
            case R.id.iv_drive_car:
                // The event is recorded on every tap, before the certification check decides where
                // to go.
                HashMap eventMap = new HashMap();
                eventMap.put("用户身份", AppApplication.getLoginUser().getId());
                eventMap.put("时间", AppUtils.getCurrentTime());
                UiUtils.recordEvent(getActivity(), "3000001", eventMap);
                // A user whose stored info marks a car goes straight to ordering; otherwise phone
                // binding comes first, and only a bound phone (is_bind_phone equal to "1") leads
                // on to certification.
                if (initArguments()) {
                    OrderMakeActivity.open(activity);
                } else {
                    if (!"1".equals(AppApplication.getLoginUser().getIs_bind_phone())) {
                        BindingPhoneActivity.start(getActivity(), "mine_fragment");
                        return;
                    }
                    CertificationActivity.start(activity);
                }
                break;
            case R.id.iv_main_order:
                startActivity(new Intent(getActivity(), RankingListActivity.class));
                UiUtils.recordEvent(getActivity(), "2000004");
                break;
        }
    }

    // Tab fragments and titles
    private EatChickenFragment eatChickenFragment = new EatChickenFragment();
    private FleetFragment fleetFragment = new FleetFragment();
    /**
     * Filled by initData and read by PagerAdapter2.getItem; it must hold one fragment per entry in
     * titles, since getCount returns titles.length.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private final String titles[] = {"我要吃鸡", "吃鸡车队"};

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter lets go of its pages before they are removed, so a view made again adds them anew.
        vpMainPager.setAdapter(null);
        if (getChildFragmentManager() != null) {
            getChildFragmentManager().beginTransaction().remove(eatChickenFragment).commitAllowingStateLoss();
            getChildFragmentManager().beginTransaction().remove(fleetFragment).commitAllowingStateLoss();
        }
        // Clears the bound view fields and click listeners; the binding throws if it is unbound a
        // second time.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPageScrolled(final int i, final float v, int i1) {
        tagView.post(new Runnable() {
            @Override
            public void run() {
                Logger.log("HomeFragment", "===" + home_radio.getWidth() + "==" + tagView.getWidth() + "==" + ScreenUtil.screenWidth + "==" + i + "==" + v);
                // Adds radio width / radioWidthRatio per page scrolled. With the 1000px group
                // above, i = 0 and v = 0.5 shift the tag by 250px, and reaching page 1 shifts it
                // by 500px, one tab's width.
                tagView.setX(((home_radio.getWidth() / 2.0f) - tagView.getWidth()) / radioWidthRatio + DensityUtil.dp2px(40.0F) + home_radio.getWidth() / radioWidthRatio * (v + i));
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        // Walks all buttons so only the selected one stays checked; page 0 shows the search icon
        // and any other page shows the drive-car icon instead.
        for (int i = 0; i < home_radio.getChildCount(); i++) {
            RadioButton radioChild = ((RadioButton) home_radio.getChildAt(i));
            if (i == position) {
                if (position == 0) {
                    ivSearch.setVisibility(View.VISIBLE);
                    ivDriveCar.setVisibility(View.GONE);
                } else {
                    ivSearch.setVisibility(View.GONE);
                    ivDriveCar.setVisibility(View.VISIBLE);
                }
                radioChild.setChecked(true);
            } else {
                radioChild.setChecked(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * Serves pages straight from the fragments list, so the same fragment instances come back each
     * time the view is rebuilt.
     */
    private class PagerAdapter2 extends FragmentPagerAdapter {

        PagerAdapter2(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    public void selectPage(int position) {
        // Checking the button fires the group listener, which calls selectPage again and records
        // that tab's event; on that second pass the button is already checked, so setChecked
        // changes nothing and the cycle ends.
        vpMainPager.setCurrentItem(position);
        ((RadioButton) home_radio.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Kept until here, so a view created again gets its tab pages back.
        fragments = null;
        eatChickenFragment = null;
        fleetFragment = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 检查用户是否认证车辆
     *
     * @return true认证车辆
     */
    public boolean initArguments() {
        // Reads the JSON kept under CURRENT_LOGIN_USER_INFO rather than
        // AppApplication.getLoginUser(); an empty value means not certified.
        String login_user_js = (String) PrefUtil.get(activity, "CURRENT_LOGIN_USER_INFO", "");
        if (!TextUtils.isEmpty(login_user_js)) {
            Type type = new TypeToken<UserInfo>() {
            }.getType();
            UserInfo user = (UserInfo) GsonHelper.getInstance().fromJson(login_user_js, type);
            // Any is_car other than "0", including null, counts as a certified car.
            return !"0".equals(user.getUser_info().getIs_car());
        }
        return false;
    }
}
