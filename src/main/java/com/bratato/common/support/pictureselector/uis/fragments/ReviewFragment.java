/*
 * Full-screen preview pager for images passed in arguments, where the image on screen can be
 * selected or deselected. loadData registers for EventBus, copies "key1" (shown images), "key2"
 * (selected images) and "key3" (start position), and binds a ReviewAdapter. Taps on a page arrive
 * as ImageClickEvent and slide the header in or out. The running selection count is kept in the
 * PictureSelectorConfig singleton. Cancelling posts the selection back to the PictureSelector page
 * under "key2".
 */
package com.bratato.common.support.pictureselector.uis.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bratato.common.support.pictureselector.entities.ImageEntity;
import com.bratato.common.support.pictureselector.entities.PageChangeEvent;
import com.bratato.common.support.pictureselector.uis.adapters.ReviewAdapter;
import com.bratato.common.support.pictureselector.utils.PictureSelectorConfig;
import com.bratato.common.support.pictureselector.utils.SlideAnimator;
import com.bratato.component.basiclib.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;

    /**
     * Must stay a valid index into images, because refreshTitle reads images.get(currentPosition).
     */
    private int currentPosition;
    /**
     * Cached by refreshTitle; a selector click asks for the opposite of this value.
     */
    private boolean currentSelected;
    private ArrayList<ImageEntity> images;

    /**
     * Tracks header visibility so that each ImageClickEvent flips it.
     */
    private boolean headerVisible = true;

    @Override
    protected int getLayoutId() {
        return R.layout.ps_fragment_review;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        images = new ArrayList<>();
        selectedImages = new ArrayList<>();

        viewPager = findView(R.id.vp_images);
        TextView check = findView(R.id.tv_check);
        TextView ensure = findView(R.id.tv_ensure);
        // Hidden on this page, though the ensure view still gets enabled or disabled through
        // ensureView.
        check.setVisibility(View.INVISIBLE);
        ensure.setVisibility(View.INVISIBLE);
        findView(R.id.layout_selector).setOnClickListener(this);

        loadData(getArguments());
    }

    public void loadData(Bundle data) {
        // The check avoids registering twice when loadData is called again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        images.clear();
        selectedImages.clear();

        List<ImageEntity> showData = data.getParcelableArrayList("key1");
        List<ImageEntity> selectedData = data.getParcelableArrayList("key2");
        int currentPos = data.getInt("key3");
        images.addAll(showData);
        selectedImages.addAll(selectedData);
        currentPosition = currentPos;

        ReviewAdapter mAdapter = new ReviewAdapter(getChildFragmentManager(), images);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(currentPos);
        viewPager.setOnPageChangeListener(this);
        updateSelectCount(selectedImages.size());

        // Reloading while the header is hidden calls the toggle once, so the header always ends up
        // visible.
        if (!headerVisible) {
            onEvent(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScaleImageFragment.ImageClickEvent onImageClicked) {
        if (headerVisible) {
            SlideAnimator.hideView(findView(R.id.layout_header));
            headerVisible = false;
        } else {
            SlideAnimator.showView(findView(R.id.layout_header));
            headerVisible = true;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_selector) {
            toggleSelection(currentPosition, !currentSelected);
        }
    }

    private void toggleSelection(int currentPos, boolean isSelected) {
        ImageEntity item = images.get(currentPos);
        // Adding is refused only when the config has no room left and the item is not yet
        // selected, so deselecting always goes through.
        if (!PictureSelectorConfig.getInstance().canSelectMore() && !item.isSelected()) {
            Toast.makeText(getActivity(), getString(R.string.ps_max_count_tips, "" + PictureSelectorConfig.getInstance().getMaxCount()), Toast.LENGTH_SHORT).show();
        } else {
            item.setSelected(isSelected);

            int selectedCount;
            if (isSelected) {
                // addSelectedCount returns the new total, which decides whether ensure is enabled;
                // for example, going from 1 to 0 disables it.
                selectedCount = PictureSelectorConfig.getInstance().addSelectedCount(1);
                selectedImages.add(item);
            } else {
                selectedCount = PictureSelectorConfig.getInstance().addSelectedCount(-1);
                selectedImages.remove(item);
            }

            updateSelectCount(selectedCount);
        }
    }

    private void updateSelectCount(int selectedCount) {
        refreshTitle();

        boolean hasSelection = selectedCount > 0;
        ensureView.setEnabled(hasSelection);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        refreshTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void refreshTitle() {
        titleView.setText(buildTitle());
        // Runs after every page change and selection change, so the next selector click toggles
        // the right state.
        currentSelected = images.get(currentPosition).isSelected();
    }

    private String buildTitle() {
        // One-based, so position 0 of 5 images reads "1/5".
        return (currentPosition + 1) + "/" + images.size();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onCancel() {
        // The subscription is dropped before posting, so this fragment does not receive its own
        // navigation event.
        EventBus.getDefault().unregister(this);

        Bundle data = new Bundle();
        data.putParcelableArrayList("key2", selectedImages);
        PageChangeEvent entity = new PageChangeEvent(PageChangeEvent.PageId.PictureSelector, data);

        EventBus.getDefault().post(entity);
    }
}
