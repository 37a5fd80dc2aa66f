/*
 * Finds the empty-data and network-error panel inside a container view, shows or hides it, and
 * switches it between a header-offset position and a centred one.
 */
package com.bratato.live.presenter;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratato.common.util.UiUtils;
import com.bratato.live.R;

/**
 * @Description: 空数据和网络错误view
 */
public class EmptyDataView {
    private LinearLayout emptyLayout;
    private ImageView notDataIcon;
    private TextView notDataTip;
    /**
     * Looks up the three views once, so the container must hold these ids.
     */
    public EmptyDataView(View container){
        emptyLayout = (LinearLayout)container.findViewById(R.id.empty_layout);
        notDataIcon = (ImageView)container.findViewById(R.id.iv_not_data_icon);
        notDataTip = (TextView)container.findViewById(R.id.tv_not_data_tip);
    }

    /**
     * 是否显示空数据和网络异常view
     * @param visible
     */
    public void setEmptyLayoutVisible(boolean visible){
        if(visible){
            // Visibility is only written when it changes, and hiding uses GONE so the panel takes
            // no layout space.
            if(emptyLayout.getVisibility() != View.VISIBLE){
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }else{
            if(emptyLayout.getVisibility() == View.VISIBLE){
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 调整空数据和网络异常view
     * 是否为刷新列表模式
     */
    public void adjustEmptyLayout(boolean isRefreshModel){
        // The cast assumes the panel's parent is a FrameLayout, since only those params carry
        // gravity and topMargin.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emptyLayout.getLayoutParams();
        if (isRefreshModel) {
            params.gravity = 48 ;
            // In refresh mode the top margin equals the list header height, so the panel starts
            // below the header. Otherwise the margin is 0 and the panel is centred.
            int topmargin = (int) UiUtils.getDimension(R.dimen.live_list_header_height);
            params.topMargin = topmargin;
        }else{
            params.gravity = Gravity.CENTER;
            params.topMargin = 0;
        }
        emptyLayout.setLayoutParams(params);
    }
}
