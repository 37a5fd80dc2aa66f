/*
 * Hosts the picture picker's three pages as fragments in one container: the picture grid, the
 * review pager and the crop screen. It switches between them when a PageChangeEvent arrives over
 * EventBus. Each switch runs one transaction that hides every known page and then adds or shows
 * the target, so only that page is visible. The page last shown is kept in currentFragment and
 * receives back presses and activity results. When an ArrayList of ImageEntity is posted, the
 * activity returns it as its result and finishes.
 */
package com.bratato.common.support.pictureselector.uis;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.bratato.common.support.pictureselector.entities.ImageEntity;
import com.bratato.common.support.pictureselector.entities.PageChangeEvent;
import com.bratato.common.support.pictureselector.entities.PageChangeEvent.PageId;
import com.bratato.common.support.pictureselector.uis.fragments.BaseFragment;
import com.bratato.common.support.pictureselector.uis.fragments.CropFragment;
import com.bratato.common.support.pictureselector.uis.fragments.PictureSelectorFragment;
import com.bratato.common.support.pictureselector.uis.fragments.ReviewFragment;
import com.bratato.common.support.pictureselector.utils.PictureSelectorConfig;
import com.bratato.common.support.pictureselector.utils.StatusBarUtils;
import com.bratato.component.basiclib.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureSelectorActivity extends AppCompatActivity {
    //Page controller
    private FragmentManager fragmentManager;
    /**
     * Set by each showPage call, starting with the grid page shown at the end of onCreate.
     */
    private BaseFragment currentFragment;

    //Main Page
    private PictureSelectorFragment pictureFragment;
    //Second Page
    private ReviewFragment reviewFragment;
    //Third Page
    private CropFragment cropFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_activity_picture_selector);
        // The status bar takes the theme color held by the shared PictureSelectorConfig, which
        // getColor resolves from a color resource id.
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(PictureSelectorConfig.getInstance().getThemeColor()));
        // Registers with EventBus and fetches the fragment manager. This must run before the
        // restore cleanup below, which uses fragmentManager.
        init();
        // Pages restored by the fragment manager are not referenced here, so drop them before
        // the first page is shown again.
        if (savedInstanceState != null && fragmentManager.getFragments() != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != null) transaction.remove(fragment);
            }
            transaction.commit();
        }
        // The launching intent's extras become the grid page's arguments.
        showPage(PageId.PictureSelector, getIntent().getExtras());
    }

    private void init() {
        // Registration here is matched by unregister in onDestroy. EventBus delivers events to
        // this activity only while it is registered.
        EventBus.getDefault().register(this);
        fragmentManager = getSupportFragmentManager();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PageChangeEvent pageChange) {
        showPage(pageChange.getPage(), pageChange.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ArrayList<ImageEntity> selectedImage) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("key2", selectedImage);
        setResult(RESULT_OK, data);
        this.finish();
    }

    /**
     * Hides all pages and attaches the target in one transaction. commitAllowingStateLoss lets the
     * switch commit even after the activity state has been saved, but then the change is not part
     * of that saved state.
     */
    public void showPage(PageId pageId, Bundle bundle) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        switch (pageId) {
            case PictureSelector:
                currentFragment = showPictureSelector(bundle, transaction);
                break;
            case Review:
                currentFragment = showReview(bundle, transaction);
                break;
            case Crop:
                currentFragment = showCrop(bundle, transaction);
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only pages already created are hidden. A page not yet made is skipped, so the first switch
     * hides nothing.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (pictureFragment != null) transaction.hide(pictureFragment);
        if (reviewFragment != null) transaction.hide(reviewFragment);
        if (cropFragment != null) transaction.hide(cropFragment);
    }

    /**
     * The grid page is created once. The first call adds it with the bundle as arguments; later
     * calls hand the new bundle to loadData and show the hidden instance.
     */
    private BaseFragment showPictureSelector(Bundle bundle, FragmentTransaction transaction) {
        if (pictureFragment == null) {
            pictureFragment = new PictureSelectorFragment();
            pictureFragment.setArguments(bundle);
            transaction.add(R.id.ps_content, pictureFragment);
        } else {
            pictureFragment.loadData(bundle);
            transaction.show(pictureFragment);
        }
        return pictureFragment;
    }

    /**
     * Follows the same create-once rule as the grid page, so the review page keeps its instance
     * and is refreshed through loadData.
     */
    private BaseFragment showReview(Bundle bundle, FragmentTransaction transaction) {
        if (reviewFragment == null) {
            reviewFragment = new ReviewFragment();
            reviewFragment.setArguments(bundle);
            transaction.add(R.id.ps_content, reviewFragment);
        } else {
            reviewFragment.loadData(bundle);
            transaction.show(reviewFragment);
        }
        return reviewFragment;
    }

    /**
     * Unlike the other pages, the crop page is rebuilt on every call. The old one is removed in
     * the same transaction, so the container never holds two crop fragments.
     */
    private BaseFragment showCrop(Bundle bundle, FragmentTransaction transaction) {
        if (cropFragment != null) transaction.remove(cropFragment);
        cropFragment = new CropFragment();
        cropFragment.setArguments(bundle);
        transaction.add(R.id.ps_content, cropFragment);
        return cropFragment;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to whichever page was shown last.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back presses are handed to the current page's onCancel, and the default finishing
        // behavior is not called here.
        currentFragment.onCancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
