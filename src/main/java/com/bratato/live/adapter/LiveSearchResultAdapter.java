/*
 * Lays out search results as up to two section rows, one for live rooms and one for replays, each
 * handing its whole list to a HolderSearchResultItem. setResultModel pulls both lists from the
 * model and fills headerTypes, which maps row position to section type. getItemViewType reads that
 * map, and onBindViewHolder uses the type to pick the list. When neither list has entries, a
 * single row of type -1 shows an empty view instead.
 */
package com.bratato.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratato.common.holder.EmptyViewHolder;
import com.bratato.live.R;
import com.bratato.live.holder.HolderSearchResultItem;
import com.bratato.live.model.SearchResultModel;

import java.util.List;

public class LiveSearchResultAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private SearchResultModel resultModel;
    private List<SearchResultModel.SearchBean> liveList, replayList;
    private Context context;
    // 4: live rooms, 3: replays
    private int[] headerTypes;

    public LiveSearchResultAdapter(Context context, SearchResultModel resultModel) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        setResultModel(resultModel);

    }

    /**
     * A null model is ignored, leaving the previous lists and headerTypes in place; the
     * RecyclerView is not notified in either case.
     */
    public void setResultModel(SearchResultModel resultModel) {
        if (resultModel != null) {
            this.resultModel = resultModel;
            /** 相关直播*/
            liveList = this.resultModel.getS_lives();
            /** 相关回放*/
            replayList = this.resultModel.getS_replays();
            // Sized from getItemCount, which already reflects the new lists, so there is one slot
            // per non-empty section, or one slot when there is none.
            headerTypes = new int[getItemCount()];
            /** 直播不为空 头部设置为直播*/
            if (liveList != null && !liveList.isEmpty()) {
               headerTypes[0]=4;
            }
            /** 回放不为空 如果直播为空,头部设置为回放,否则添加到第二项直播之后*/
            if (replayList != null && !replayList.isEmpty()) {
                // Slot 0 still holding 0 means there is no live section, so replays take the first
                // row. Example: both lists non-empty gives [4, 3]; only replays gives [3].
                if(headerTypes[0]==0)
                {
                    headerTypes[0]=3;
                } else
                {
                    headerTypes[1]=3;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The section type is passed to the holder together with the current search key.
        return viewType == -1 ? new EmptyViewHolder(inflater.inflate(R.layout.empty_view_holder, parent, false)) :
                new HolderSearchResultItem(context, inflater.inflate(R.layout.head_search_result_live, parent, false), viewType, resultModel.getSearchKey());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HolderSearchResultItem) {
            HolderSearchResultItem resultHeader = (HolderSearchResultItem) holder;
            // The divider line is hidden on the first row so that it only separates sections.
            resultHeader.lineView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            // Reassigned on every bind, since a holder may be reused after the search key has
            // changed.
            resultHeader.searchKey = resultModel.getSearchKey();
            if (getItemViewType(position) == 4) {
                resultHeader.updateSearchList(liveList);
            } else if (getItemViewType(position) == 3) {
                resultHeader.updateSearchList(replayList);
            }
        }

    }

    @Override
    public int getItemCount() {
        int i = countSections();
        // The empty case still reports one row, for the empty view.
        if (i == 0) i = 1;
        return i;
    }

    private int countSections() {
        int i = 0;
        if (replayList != null && !replayList.isEmpty()) i++;
        if (liveList != null && !liveList.isEmpty()) i++;
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // countSections is checked first because headerTypes holds 0 when both lists are empty,
        // and is null if the constructor received a null model.
        return countSections() == 0 ? -1 : headerTypes[position];
    }
}
