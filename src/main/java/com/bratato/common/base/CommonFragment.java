/*
 * Base fragment that wraps each subclass layout under a shared title bar, reports page start and
 * end to the Umeng analytics agent, and tags outgoing intents. onCreate records startTime and any
 * last_eventbus_id argument before calling initData. onCreateView builds the frame once, and
 * onViewCreated hides the title bar and then calls initView. Subclasses therefore set up data
 * before their views exist and set up views after binding.
 */
package com.bratato.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.bratato.common.views.TitleBarView;
import com.bratato.component.basiclib.R;
import com.umeng.analytics.MobclickAgent;

public abstract class CommonFragment extends Fragment {

    protected View rootView;
    protected Context activity;
    protected TitleBarView titleBar;
    private LinearLayout contentLayout;
    /**
     * No code here assigns it, so onResume and onPause fall back to the class's simple name, which
     * keeps the start and end names matched.
     */
    private String pageName;  // umeng 页面统计名称
    protected long startTime;
    protected long lastEventbusId;
    /**
     * The same key is read from arguments in initArguments and written as an intent extra in
     * startActivity.
     */
    private final String lastEventbusIdKey = "last_eventbus_id";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        initArguments();
        initData(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void initArguments() {
        startTime = System.currentTimeMillis();
        if (getArguments() != null) {
            // Defaults to 0 when the arguments lack the key.
            lastEventbusId = getArguments().getLong(lastEventbusIdKey, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TextUtils.isEmpty(pageName) ? getClass().getSimpleName() : pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TextUtils.isEmpty(pageName) ? getClass().getSimpleName() : pageName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated tree is cached, so later calls return the same view with its existing
        // ButterKnife bindings instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.base_fragment, container, false);
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            contentLayout = (LinearLayout) rootView.findViewById(R.id.common_layout_content);
            // 通过inflater填充content
            contentLayout.addView(inflater.inflate(getLayoutId(), null),
                    contentLayout.getLayoutParams());
            titleBar = (TitleBarView) rootView.findViewById(R.id.common_titlebarview);
            // Binding runs after the subclass layout is added, so ButterKnife can find its views.
            ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    protected void showTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
    }

    protected TitleBarView getTitleBar() {
        return titleBar;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Hidden before initView runs, so a subclass can call showTitleBar there to show it.
        titleBar.setVisibility(View.GONE);
        titleBar.setLeftIcon(false);
        initView();
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Unchecked cast: asking for the wrong view type fails with ClassCastException at the caller's
     * assignment.
     */
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }


    @Override
    public void registerForContextMenu(View view) {
        super.registerForContextMenu(view);
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData(Bundle savedInstanceState);

    @Override
    public void startActivity(Intent intent) {
        // Passes this fragment's creation time, not lastEventbusId, under the shared key.
        intent.putExtra(lastEventbusIdKey, startTime);
        super.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.translate_to_left_in,
                R.anim.translate_to_left_out);
    }

}
