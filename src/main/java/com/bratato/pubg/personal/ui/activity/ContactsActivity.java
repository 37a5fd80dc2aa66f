/*
 * Shows the friends, follows and fans lists as three ContactsListFragment pages in a ViewPager
 * tied to a TabLayout, opening on the page passed to start(). Each fragment is built from its
 * position, and updateTitle rewrites one tab's label with a count.
 */
package com.bratato.pubg.personal.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.bratato.common.util.DistanceUtil;
import com.bratato.pubg.R;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.personal.ui.fragment.ContactsListFragment;

/**
 * 好友、关注、粉丝三个列表（页码 0/1/2），标签上显示各自的人数
 */
public class ContactsActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] names;
    /**
     * names keeps the plain labels and titles the labels on screen. titles starts as a copy, so
     * each updateTitle builds from the plain label instead of adding to an earlier count.
     */
    private String[] titles;
    private int page;

    public static void start(Activity activity, int page) {
        Intent intent = new Intent(activity, ContactsActivity.class);
        intent.putExtra("page", page);
        activity.startActivity(intent);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Without the extra, the first page (0) opens.
        page = getIntent().getIntExtra("page", 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contacts;
    }

    @Override
    public void initListeners() {
        showTitleBar();
        getTitleBar().setTitle(getString(R.string.contacts_title));
        getTitleBar().setOnBackListener(v -> finish());
        names = new String[]{getString(R.string.contacts_friends), getString(R.string.contacts_focus), getString(R.string.contacts_fans)};
        titles = names.clone();
        tabLayout = findViewById(R.id.tab_contacts);
        viewPager = findViewById(R.id.vp_contacts);
        // A limit of 2 keeps the other two pages alive around any current page, so all three
        // fragments survive tab switches.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ContactsListFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(page);
    }

    /**
     * 更新某一页标签上的人数
     */
    public void updateTitle(int page, String count) {
        // page must be 0, 1 or 2. For page 2 with count "15", the label becomes names[2], a space,
        // then DistanceUtil.formatCount("15"); a later call replaces this text rather than
        // appending to it.
        titles[page] = names[page] + " " + DistanceUtil.formatCount(count);
        tabLayout.getTabAt(page).setText(titles[page]);
    }
}
