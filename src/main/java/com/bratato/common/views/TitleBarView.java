/*
 * A title bar built from a fixed layout: the constructor inflates it and keeps references to its
 * left area, back icon, left text, title, right area, right icon, right text and two extra icons.
 * The setters change visibility, text, color, icon and click listeners on those views, and many
 * are plain aliases of one another. The left area and the right area each hold one click listener,
 * so the latest setter that passes a listener wins, even a null one.
 */
package com.bratato.common.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratato.component.basiclib.R;

/**
 * 标题栏：左侧返回区（layout_left：返回图标/文字），居中标题，右侧操作区（layout_right：图标/文字），
 * 右侧另有两个图标位（first、second）。
 * 只给文字和颜色的方法不改动点击监听（页面可能用 ButterKnife 绑定 layout_left/layout_right）
 */
public class TitleBarView extends RelativeLayout {

    private View leftLayout;
    private View rightLayout;
    private ImageView backView;
    private TextView leftText;
    private TextView titleText;
    private ImageView firstButton;
    private ImageView secondButton;
    private ImageView rightImage;
    private TextView rightText;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.common_view_title_bar, this);
        leftLayout = findViewById(R.id.layout_left);
        rightLayout = findViewById(R.id.layout_right);
        backView = (ImageView) findViewById(R.id.title_bar_back);
        leftText = (TextView) findViewById(R.id.title_bar_left_text);
        titleText = (TextView) findViewById(R.id.title_bar_title);
        firstButton = (ImageView) findViewById(R.id.title_bar_first);
        secondButton = (ImageView) findViewById(R.id.title_bar_second);
        rightImage = (ImageView) findViewById(R.id.title_bar_right_image);
        rightText = (TextView) findViewById(R.id.title_bar_right_text);
        // The default back handler is only installed when the context is itself an Activity; with
        // a wrapped context no listener is set.
        if (context instanceof Activity) {
            // 默认返回：显示返回图标时关闭所在页面，页面可用 setOnBackListener 替换
            leftLayout.setOnClickListener(v -> {
                // Checked at click time, so hiding the back icon turns a tap on the left area into
                // a no-op without removing the listener.
                if (backView.getVisibility() == VISIBLE) {
                    ((Activity) context).finish();
                }
            });
        }
    }

    /**
     * Hidden views use GONE, so they give up their space in the bar.
     */
    private static int visible(boolean show) {
        return show ? VISIBLE : GONE;
    }

    // ---------------- 标题 ----------------

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    // ---------------- 左侧 ----------------

    public View getLeftView() {
        return leftLayout;
    }

    /** 点击左侧返回区 */
    public void setOnBackListener(OnClickListener listener) {
        // Replaces the default finish handler; passing null leaves the left area with no handler.
        leftLayout.setOnClickListener(listener);
    }

    /** 显示/隐藏返回图标 */
    public void setLeftIcon(boolean show) {
        backView.setVisibility(visible(show));
    }

    /** 显示/隐藏整个左侧区域 */
    public void setLeftTitle(boolean show) {
        leftLayout.setVisibility(visible(show));
    }

    /**
     * Makes the left area visible even when show is false, so only the icon hides, and replaces
     * the click listener every time.
     */
    public void showBackButton(boolean show, OnClickListener listener) {
        leftLayout.setVisibility(VISIBLE);
        backView.setVisibility(visible(show));
        leftLayout.setOnClickListener(listener);
    }

    public void setNavigationIcon(boolean show, int iconRes, OnClickListener listener) {
        backView.setImageResource(iconRes);
        showBackButton(show, listener);
    }

    /** 左侧显示文字（替代返回图标） */
    public void setLeftButton(boolean show, String text, int color) {
        leftLayout.setVisibility(VISIBLE);
        // The back icon is hidden whatever show is, so the default handler no longer finishes the
        // page after this call.
        backView.setVisibility(GONE);
        leftText.setVisibility(visible(show));
        leftText.setText(text);
        leftText.setTextColor(color);
    }

    public void setLeftView(boolean show, String text, int color) {
        setLeftButton(show, text, color);
    }

    public void setLeftLabel(boolean show, String text) {
        // Unlike setLeftButton, this leaves the left area's visibility and the text color
        // unchanged.
        backView.setVisibility(GONE);
        leftText.setVisibility(visible(show));
        leftText.setText(text);
    }

    // ---------------- 右侧 ----------------

    public void setRightButton(boolean show, String text, OnClickListener listener) {
        setRightText(show, text, listener);
    }

    public void setRightButton(boolean show, String text, int color) {
        // The color is applied even when show is false, so it still holds for a later
        // setRightLabel(true, ...).
        rightText.setTextColor(color);
        setRightLabel(show, text);
    }

    public void setRightButton(boolean show, int iconRes, OnClickListener listener) {
        setRightImage(show, iconRes, listener);
    }

    public void setRightView(boolean show, String text, int color) {
        setRightButton(show, text, color);
    }

    /**
     * Only the text view changes; the right area's visibility and listener stay as they were.
     */
    public void setRightLabel(boolean show, String text) {
        rightText.setVisibility(visible(show));
        rightText.setText(text);
    }

    public void setRightText(boolean show, String text) {
        setRightLabel(show, text);
    }

    public void setRightText(boolean show, String text, OnClickListener listener) {
        setRightLabel(show, text);
        // The listener goes on the whole right area, not the text, and replaces whatever
        // setRightImage put there.
        rightLayout.setOnClickListener(listener);
    }

    public void setActionText(boolean show, String text, OnClickListener listener) {
        setRightText(show, text, listener);
    }

    public void setRightImage(boolean show, int iconRes, OnClickListener listener) {
        rightImage.setVisibility(visible(show));
        // The icon is set even when hidden, and rightText is not touched, so the text and the icon
        // can show together.
        rightImage.setImageResource(iconRes);
        rightLayout.setOnClickListener(listener);
    }

    public void showRightImage(boolean show, int iconRes, OnClickListener listener) {
        setRightImage(show, iconRes, listener);
    }

    public void showRightIcon(boolean show, int iconRes, OnClickListener listener) {
        setRightImage(show, iconRes, listener);
    }

    public void setFirstButton(boolean show, int iconRes, OnClickListener listener) {
        firstButton.setVisibility(visible(show));
        firstButton.setImageResource(iconRes);
        // These two icons carry their own listeners, separate from the right area's.
        firstButton.setOnClickListener(listener);
    }

    public void setSecondButton(boolean show, int iconRes, OnClickListener listener) {
        secondButton.setVisibility(visible(show));
        secondButton.setImageResource(iconRes);
        secondButton.setOnClickListener(listener);
    }
}
