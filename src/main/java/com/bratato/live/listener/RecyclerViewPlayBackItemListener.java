/*
 * Callbacks that a replay list uses to report a header tap, which passes a string, or a tap on a
 * single replay entry.
 */
package com.bratato.live.listener;

import com.bratato.live.model.ReplayListResult;

/**
 * 回放列表点击接口回调
 */
public interface RecyclerViewPlayBackItemListener {
    void onPlayBackHeaderViewItemClickListener(String isHaveLabel);
    void onPlayBackItemClickListener(ReplayListResult.ReplayBean replayBean);
}
