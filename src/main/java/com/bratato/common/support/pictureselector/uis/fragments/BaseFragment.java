/*
 * Base for the picture selector's pages: it inflates the subclass layout, binds the shared title,
 * ensure and check views, and sends back and ensure clicks to onCancel and confirm. onCreateView
 * calls getLayoutId, then the view binding, then initData, so subclass setup can already use
 * titleView and ensureView. confirm posts selectedImages on the default EventBus, so a subclass
 * must fill that list before the ensure view is clicked.
 */
package com.bratato.common.support.pictureselector.uis.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratato.common.support.pictureselector.entities.ImageEntity;
import com.bratato.component.basiclib.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected View rootView;

    protected TextView titleView;
    protected TextView ensureView;
    protected TextView checkView;

    protected ArrayList<ImageEntity> selectedImages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent passed, the layout root's own layout params are not applied.
        rootView = inflater.inflate(getLayoutId(), null);
        initViews();
        initData(savedInstanceState);
        return rootView;
    }

    /**
     * Every layout from getLayoutId needs img_back and tv_ensure, because both are dereferenced
     * here to attach the click listener.
     */
    private void initViews() {
        titleView = findView(R.id.tv_title);
        ensureView = findView(R.id.tv_ensure);
        checkView = findView(R.id.tv_check);

        findView(R.id.img_back).setOnClickListener(this);
        ensureView.setOnClickListener(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected <T extends View> T findView(int viewId) {
        return rootView.findViewById(viewId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            onCancel();
        } else if (v.getId() == R.id.tv_ensure) {
            confirm();
        }
    }

    /**
     * Posts the list object itself; the field stays null unless a subclass assigns it.
     */
    protected void confirm() {
        EventBus.getDefault().post(selectedImages);
    }

    public abstract void onCancel();
}
