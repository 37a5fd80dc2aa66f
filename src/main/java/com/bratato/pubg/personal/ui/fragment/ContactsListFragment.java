/*
 * Shows one paged contact list (friends, followed users or fans, chosen by the "PAGE" argument 0,
 * 1 or 2) in a pull-to-refresh RecyclerView. loadData picks the endpoint for the page type and
 * asks ContactsPresenter for the page after lastTs. The presenter answers through showLoadingView,
 * hiddenLoadingView and onGetDataListResult. lastTs is the shared paging cursor: "0" requests the
 * first page and makes the result replace the list, and the server's ts becomes the next cursor.
 * The loading flag blocks refresh and load-more until a result arrives, and onResume restarts from
 * the first page.
 */
package com.bratato.pubg.personal.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.bratato.common.base.CommonFragment;
import com.bratato.common.model.User;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.BaseRecyclerView;
import com.bratato.common.views.CustomLoadingView;
import com.bratato.pubg.R;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.personal.mode.ContactBean;
import com.bratato.pubg.personal.mode.DataContact;
import com.bratato.pubg.personal.presenter.ContactsPresenter;
import com.bratato.pubg.personal.ui.activity.ContactsActivity;
import com.bratato.pubg.personal.ui.adapter.ContactsAdapter;
import com.bratato.pubg.personal.ui.iview.IContactsView;

import java.util.ArrayList;
import java.util.List;

public class ContactsListFragment extends CommonFragment implements IContactsView {
    @BindView(R.id.baseRecyclerView)
    BaseRecyclerView baseRecyclerView;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    private ContactsPresenter presenter;

    private List<ContactBean> contacts = new ArrayList<>();
    private ContactsAdapter adapter;
    /**
     * Paging cursor sent with each request; "0" means the first page, and "-1" makes loadData stop
     * without sending a request.
     */
    private String lastTs = "0";
    private int pageType = 0;
    /**
     * Starts true so swipe-refresh and load-more do nothing until onGetDataListResult clears it,
     * which it does whether or not the request succeeded.
     */
    private boolean loading = true;
    @BindView(R.id.loading_view)
    CustomLoadingView mLoadingView;

    private User user;

    /**
     * Stores the page type under "PAGE"; initData and initArguments both read it back from the
     * arguments.
     */
    public static ContactsListFragment newInstance(int page) {
        ContactsListFragment fragment = new ContactsListFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        pageType = getArguments().getInt("PAGE");
        presenter = new ContactsPresenter(getActivity(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    @Override
    public void initView() {
        initArguments();
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the cursor makes every resume reload the first page and replace the list
        // rather than append to it.
        lastTs = "0";
        loadData();
    }

    private void initArguments() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager
                (getContext());
        baseRecyclerView.setLayoutManager(linearLayoutManager);
        baseRecyclerView.setItemAnimator(new DefaultItemAnimator());
        baseRecyclerView.setHasFixedSize(true);

        adapter = new ContactsAdapter(getContext(), contacts, getArguments().getInt("PAGE"));
        baseRecyclerView.setAdapter(adapter);

        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.color_bba361));
        // Stays hidden until a result or the no-more-data branch shows it, so showLoadingView's
        // full-screen loader is the only thing visible at first.
        swipeRefresh.setVisibility(View.GONE);
    }

    private void initListeners() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!loading) {
                    loading = true;
                    // Cursor reset so the result clears the list instead of appending a duplicate
                    // first page.
                    lastTs = "0";
                    loadData();
                }
            }
        });

        baseRecyclerView.setLoadMoreDataListener(new BaseRecyclerView.LoadMoreDataListener() {
            @Override
            public void loadMoreData() {
                if (!loading) {
                    loadData();
                }
            }
        });
    }


    private void loadData() {
        // A cursor of "-1" ends paging: nothing is requested, and both the refresh and load-more
        // indicators are closed so neither stays spinning.
        if (lastTs.equals("-1")) {
            ToastUtil.getInstance().showShortToast(getString(R.string.http_no_more_data));
            if (swipeRefresh != null) {
                swipeRefresh.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (baseRecyclerView != null) {
                baseRecyclerView.loadMoreComplete();
            }
            return;
        }
        user = AppApplication.getLoginUser();
        // Each page type first shows the count cached in the login user, then onGetDataListResult
        // replaces it with the server's count; any other page value sends no request.
        switch (pageType) {
            case 0:
                if (user != null) {
                    ((ContactsActivity) getActivity()).updateTitle(0, user.getFriends_num());
                }
                presenter.loadContacts("api/v1/focus/friends", lastTs);
                break;
            case 1:
                if (user != null) {
                    ((ContactsActivity) getActivity()).updateTitle(1, user.getFocus_num());
                }
                presenter.loadContacts("api/v1/focus/focus", lastTs);
                break;
            case 2:
                if (user != null) {
                    ((ContactsActivity) getActivity()).updateTitle(2, user.getFans_num());
                }
                presenter.loadContacts("api/v1/focus/fans", lastTs);
                break;
        }
    }

    @Override
    public void showLoadingView(String message) {
        // The full-screen loader is shown only for an empty list; when rows are already on screen,
        // the swipe or load-more indicator is the only feedback.
        if (contacts == null || contacts.size() > 0) {
            return;
        }
        if (mLoadingView != null) mLoadingView.show();
        if (swipeRefresh != null) swipeRefresh.setVisibility(View.GONE);
    }

    @Override
    public void hiddenLoadingView(String message) {
        if (swipeRefresh != null) {
            swipeRefresh.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        }
        if (mLoadingView != null) mLoadingView.hide();
    }

    @Override
    public void onGetDataListResult(boolean isok, DataContact result) {
        if (isok) {
            // Checked before lastTs is overwritten below, so a first-page result replaces the list
            // and later pages append to it.
            if (lastTs.equals("0")) {
                contacts.clear();
            }
            switch (getArguments().getInt("PAGE")) {
                case 0:
                    ((ContactsActivity) getActivity()).updateTitle(0, result.friends_num);
                    contacts.addAll(result.friends_list);
                    break;
                case 1:
                    ((ContactsActivity) getActivity()).updateTitle(1, result.focus_num);
                    contacts.addAll(result.focus_list);
                    break;
                case 2:
                    ((ContactsActivity) getActivity()).updateTitle(2, result.fans_num);
                    contacts.addAll(result.fans_list);
                    break;
            }
            // Server cursor for the next page; a value of "-1" makes the next loadData stop.
            lastTs = result.ts;
            // Writes all three server counts back into the cached login user read by the last
            // loadData, so later title updates start from fresh numbers.
            if (user != null) {
                user.setFans_num(result.fans_num);
                user.setFocus_num(result.focus_num);
                user.setFriends_num(result.friends_num);
                AppApplication.setLoginUser(user);
            }
        }
        // Runs on failure too, so load-more is completed and loading cleared, letting the user
        // retry.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (baseRecyclerView != null) {
            baseRecyclerView.loadMoreComplete();
        }
        loading = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
