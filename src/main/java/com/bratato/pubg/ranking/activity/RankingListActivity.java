/*
 * Hosts a three-tab ranking screen: a row of title views sits above a ViewPager holding one
 * RankingListFragment per tab. initListeners builds the titles in registerReceivers and then wires
 * the pager in initIntentData. That order matters because the pager's page count and offscreen
 * limit are both read from the title row. Taps on a title and swipes of the pager both end in
 * selectTab, so the highlighted title and the shown page keep the same index.
 */
package com.bratato.pubg.ranking.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratato.pubg.R;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.ranking.fragment.RankingListFragment;
import com.bratato.pubg.ranking.views.RankingTitleView;

import java.util.ArrayList;

public class RankingListActivity extends BaseActivity {

    @BindView(R.id.rankViewPager)
    ViewPager rankViewPager;
    @BindView(R.id.title_rp)
    LinearLayout titleRp;

    /**
     * One entry per tab; its index is both the title's position and the page index passed to
     * RankingListFragment.newInstance.
     */
    String[] tabTitles = {"开车榜","土豪榜","好评榜"};

    private ArrayList<RankingTitleView> titleViews = new ArrayList<>();

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ranking_list;
    }

    @Override
    public void initListeners() {
        registerReceivers();
        showStatusMarginBar(true);
        initIntentData();
    }

    /**
     * Builds the tab titles above the pager.
     */
    private void registerReceivers() {

        // Clearing the row and the list first keeps them in step if this runs again, instead of
        // appending a second set of titles.
        titleRp.removeAllViews();
        titleViews.clear();
        // Width 0 with weight 1 splits the row evenly, so three titles each take a third.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < tabTitles.length; i++) {
            RankingTitleView titleView = RankingTitleView.create(this,tabTitles[i], i);
            final int finalI = i;
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(finalI);
                }
            });
            titleRp.addView(titleView,layoutParams);
            titleViews.add(titleView);

        }
        selectTab(0);
    }

    private void selectTab(int position){
        for (int i = 0; i < titleViews.size(); i++) {
            if(position == i){
                titleViews.get(position).setCursorAndTextColor(true);
            }else {
                titleViews.get(i).setCursorAndTextColor(false);
            }
        }
        rankViewPager.setCurrentItem(position);
    }

    /**
     * Sets up the pager with one ranking page per tab.
     */
    private void initIntentData() {
        // titleViews must already be filled, or this limit is zero; with one page per tab every
        // fragment stays alive off screen.
        rankViewPager.setOffscreenPageLimit(titleViews.size());
        rankViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()){
            @Override
            public Fragment getItem(int position) {
                return RankingListFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                // Page count follows the number of title views in the row, so pages and tabs
                // always match in number.
                return titleRp.getChildCount();
            }
        });
        rankViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes route back through selectTab so the title highlight follows the pager.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(R.id.return_iv)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.return_iv:
                finish();
                break;
        }
    }

}
