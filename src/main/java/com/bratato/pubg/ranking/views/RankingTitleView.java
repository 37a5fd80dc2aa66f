/*
 * Tab title for the ranking pager: a vertical layout inflated from item_ranking_title_layout that
 * holds a text and a cursor image. setCursorAndTextColor switches its selected look. The static
 * create builds one in code and marks only position 0 as selected at the start.
 */
package com.bratato.pubg.ranking.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratato.pubg.R;

/**
 * 排行榜tab标题样式
 */
public class RankingTitleView extends LinearLayout {
    private TextView titleText;
    private ImageView cursorIcon;
    private View rootView;
    private Context context;
    private int position;

    public RankingTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RankingTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RankingTitleView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflating with this view as root attaches the layout's children to this LinearLayout, so
     * rootView is this view itself and the lookups search its new children.
     */
    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.item_ranking_title_layout, this);
        titleText = (TextView) rootView.findViewById(R.id.text_title);
        cursorIcon = (ImageView) rootView.findViewById(R.id.ranking_cursor_iv);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * true gives the highlighted text colour and a visible cursor. false gives the plain colour
     * and INVISIBLE, which keeps the cursor's space, so the tab height stays the same in both
     * states.
     */
    public void setCursorAndTextColor(boolean isVisibility) {
        titleText.setTextColor(isVisibility ? ContextCompat.getColor(context, R.color.color_f3d47d) : ContextCompat.getColor(context, R.color.F2F2F2));
        cursorIcon.setVisibility(isVisibility ? VISIBLE : INVISIBLE);
    }

    public static RankingTitleView create(Context context, String titleText, int position) {
        RankingTitleView rankingTitleView = new RankingTitleView(context);
        rankingTitleView.setCursorAndTextColor(position == 0);
        rankingTitleView.setTitle(titleText);
        rankingTitleView.setPosition(position);
        return rankingTitleView;
    }
}
