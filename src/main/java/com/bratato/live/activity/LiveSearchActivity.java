/*
 * Search entry screen. It shows saved search records as tappable labels in a flow layout and, for
 * a submitted or tapped term, saves the record, finishes itself and opens
 * LiveSearchResultActivity. Records reload on every onResume. The delete icon clears them and
 * reloads, and the scroll area is hidden whenever no records remain.
 */
package com.bratato.live.activity;

import android.os.Bundle;
import android.support.annotation.DimenRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratato.common.base.CommonActivity;
import com.bratato.common.views.FlowLayoutV2;
import com.bratato.common.views.SearchView;
import com.bratato.common.views.TitleBarView;
import com.bratato.live.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveSearchActivity extends CommonActivity implements View.OnClickListener {
    private String[] hotWords = {"\u7f8e\u5974", "\u5361\u81ea\u8eab", "\u7ea2\u8129", "\u80d6\u7834\u6602",
            "\u51af\u63d0\u83ab", "\u5361\u81ea\u8eab", "\u5965\u672f\u5927\u5e08", "\u5927\u9505\u996d\u5982\u679c",
            "\u5730\u65b9", "\u55ef\u55ef", "\u800c\u59d4\u6258\u4eba"};
    private SearchView searchView;
    private ScrollView scrollView;
    private FlowLayoutV2 flowLayout;
    private ImageView deleteIcon;
    private TitleBarView titleBar;

    private List<String> searchRecords;

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_activity_search;
    }

    @Override
    public void initListeners() {
        searchView = (SearchView) findViewById(R.id.searchView);
        scrollView = (ScrollView) findViewById(R.id.search_scrollview);
        flowLayout = (FlowLayoutV2) findViewById(R.id.flow_layout);
        titleBar = (TitleBarView) findViewById(R.id.tv_back_detail_title);
        deleteIcon = (ImageView) findViewById(R.id.delete_record_iv);
        titleBar.setTitle(R.string.search_title);
        setPageNameRes(R.string.search_title);

        searchView.setCancelClickListener();
        // This screen finishes before the result screen starts, so going back from the results
        // does not return here.
        searchView.setSearchNetworkData(searchContent -> {
            searchView.saveSearchRecord(searchContent);
            finish();
            LiveSearchResultActivity.start(activity, searchContent);
        });
        registerReceivers();
    }

    private void registerReceivers() {
        deleteIcon.setOnClickListener(this);
    }

    /**
     * Reloading here, before super, refreshes the labels with records saved while this screen was
     * not in front.
     */
    @Override
    protected void onResume() {
        loadSearchRecords();
        super.onResume();
    }

    /**
     * Rebuilds every label from searchRecords; removeAllViews first stops repeated onResume calls
     * from stacking up duplicate labels.
     */
    private void initIntentData() {
        flowLayout.removeAllViews();
        for (int i = 0; i < searchRecords.size(); i++) {
            // The loop index is copied into a final local so each click lambda uses the index of
            // its own label.
            final int index = i;
            TextView searchLabel = (TextView) View.inflate(activity, R.layout.hot_search_label, null);
            // The padding is space_14 on the sides and space_3 on the top and bottom.
            searchLabel.setPadding(dimenToPx(R.dimen.space_14), dimenToPx(R.dimen.space_3),
                    dimenToPx(R.dimen.space_14), dimenToPx(R.dimen.space_3));
            searchLabel.setText(searchRecords.get(i));
            // Tapping a label fills in the search box, saves the term again, and opens its results
            // in the same way as a typed search.
            searchLabel.setOnClickListener((View v) -> {
                searchView.setSearchMessage(searchRecords.get(index));
                searchView.saveSearchRecord(searchRecords.get(index));
                finish();
                LiveSearchResultActivity.start(activity, searchRecords.get(index));
            });
            flowLayout.addView(searchLabel);
        }
    }

    private int dimenToPx(@DimenRes int id) {
        return activity.getResources().getDimensionPixelOffset(id);
    }

    /**
     * A null record list is replaced by an empty one, which hides the scroll area.
     */
    private void loadSearchRecords() {
        searchRecords = searchView.getSearchRecordList();
        if (searchRecords == null) {
            searchRecords = new ArrayList<>();
        }
        if (searchRecords != null && searchRecords.size() > 0) {
            setScrollVisibility(View.VISIBLE);
            // The list is reversed in place before the labels are built, so labels appear in the
            // opposite of the order getSearchRecordList returns.
            Collections.reverse(searchRecords);
            initIntentData();
        } else {
            setScrollVisibility(View.GONE);
        }
    }

    private void setScrollVisibility(int isShow) {
        scrollView.setVisibility(isShow);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // After the clear, reloading shows the scroll area only if records still remain.
        if (id == R.id.delete_record_iv) {
            Toast.makeText(activity, "清空成功", Toast.LENGTH_SHORT).show();
            searchView.clearSearchRecord();
            loadSearchRecords();
        }
    }
}
