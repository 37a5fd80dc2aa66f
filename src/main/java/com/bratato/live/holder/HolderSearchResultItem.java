/*
 * Shows one section of search results as a two-column grid, with a title and a "more" link,
 * choosing live or replay results by launch mode. The constructor looks up the views and wires the
 * title and link once. updateSearchList is then called on each bind to decide whether "more" is
 * shown and to feed the grid. The first update builds the adapter, layout manager and spacing;
 * later updates reuse that adapter and only swap the list contents.
 */
package com.bratato.live.holder;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratato.common.views.SpaceItemDecoration;
import com.bratato.live.R;
import com.bratato.live.activity.BackAndSearchDetailActivity;
import com.bratato.live.adapter.LiveSearchAdapter;
import com.bratato.live.model.SearchResultModel;

import java.util.ArrayList;
import java.util.List;

public class HolderSearchResultItem extends RecyclerView.ViewHolder {

    private TextView moreText;
    private TextView titleText;
    private RecyclerView resultList;
    private Context context;
    private int launchMode;
    public String searchKey;
    /**
     * The list the adapter holds. On the first update it is the caller's list itself, so later
     * updates clear and refill that same object.
     */
    private List<SearchResultModel.SearchBean> searchBeans;
    private LiveSearchAdapter adapter;
    private View itemView;
    public View lineView;

    /**
     * launchMode is fixed for this holder's life; the adapter sets searchKey on each bind so
     * "more" opens the current keyword.
     */
    public HolderSearchResultItem(Context context, View view, int launchMode, String searchKey) {
        super(view);
        this.context = context;
        this.launchMode = launchMode;
        this.itemView = view;
        this.searchKey = searchKey;
        moreText = findView(R.id.tv_search_live_more);
        titleText = findView(R.id.tv_search_item_title);
        resultList = findView(R.id.rv_live_search_result);
        lineView = findView(R.id.view_line);
        bindViews();
    }

    private void bindViews() {

        // launch mode 4 shows live results, any other mode shows replays
        titleText.setText(launchMode == 4 ? R.string.search_result_live : R.string.search_result_back);

        moreText.setOnClickListener(v -> BackAndSearchDetailActivity.launchForSearch(context, launchMode, searchKey));
    }

    /**
     * Hides "more" when there is no list or when the list is short for the mode. With mode 4, 5
     * items hide it and 6 show it; with mode 3, 3 items hide it and 4 show it. Any other mode with
     * a non-null list shows it.
     */
    public void updateSearchList(List<SearchResultModel.SearchBean> list) {
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        if (list == null) {
            moreText.setVisibility(View.INVISIBLE);
        } else if (launchMode == 4 && list.size() < 6) {
            if (list.size() > 6) {
                list = list.subList(0, 5);
            }
            moreText.setVisibility(View.INVISIBLE);
        } else if (launchMode == 3 && list.size() < 4) {
            if (list.size() > 4) {
                list = list.subList(0, 3);
            }
            moreText.setVisibility(View.INVISIBLE);
        } else {
            moreText.setVisibility(View.VISIBLE);
        }

        // Only the first call sets up the grid, so the item decoration is added once and does not
        // stack across rebinds.
        if (adapter == null) {
            searchBeans = list != null ? list : new ArrayList<>();
            adapter = new LiveSearchAdapter(context, searchBeans, launchMode);
            resultList.setLayoutManager(manager);
            resultList.addItemDecoration(new SpaceItemDecoration(context.getResources().getDimensionPixelOffset(R.dimen.space_8) / 2));
            resultList.setItemAnimator(new DefaultItemAnimator());
            resultList.setAdapter(adapter);
        } else {
            // Skipped when the same list object is passed again, since clearing it first would
            // also empty the source that addAll copies from.
            if (list != searchBeans) {
                searchBeans.clear();
                if (list != null) {
                    searchBeans.addAll(list);
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Returns null when there is no item view. The cast is unchecked, so asking for the wrong view
     * type fails where the result is assigned.
     */
    private <T extends View> T findView(int id) {
        return itemView != null ? (T) itemView.findViewById(id) : null;
    }
}
