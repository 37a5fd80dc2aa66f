/*
 * Pages through the given images, creating a ScaleImageFragment for each page.
 * FragmentStatePagerAdapter destroys fragments for pages out of range and keeps only their saved
 * state. The page count follows the list's current size, since the list is held by reference.
 */
package com.bratato.common.support.pictureselector.uis.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bratato.common.support.pictureselector.entities.ImageEntity;
import com.bratato.common.support.pictureselector.uis.fragments.ScaleImageFragment;

import java.util.List;

public class ReviewAdapter extends FragmentStatePagerAdapter {
    private List<ImageEntity> items;

    public ReviewAdapter(FragmentManager fm, List<ImageEntity> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built each time the pager asks for a page, holding that page's
        // ImageEntity.
        return new ScaleImageFragment(items.get(position));
    }

}
