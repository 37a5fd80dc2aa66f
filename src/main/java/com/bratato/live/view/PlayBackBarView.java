/*
 * Builds the header bar for the replay screen. It inflates its own layout as its only child, looks
 * up the publisher avatar, nickname, title, follow label and quality picker, and routes their
 * clicks through one onClick. bindDetails stores the replay record that the follow button and the
 * own-video check read later, so it must run before those are used. Every click first refreshes
 * the auto-hide timer through the listener from PlayBackActivity. The back area hides the soft
 * keyboard before handing the back press to the hosting activity.
 */
package com.bratato.live.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.util.UiUtils;
import com.bratato.common.views.CircleImageView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.live.R;
import com.bratato.live.activity.PlayBackActivity;
import com.bratato.live.api.LiveApi;
import com.bratato.live.helper.ImageLoader;
import com.bratato.live.model.ReplayDetailsBean;

/**
 * 回放界面头部布局
 */

public class PlayBackBarView extends LinearLayout implements
        View.OnClickListener {

    /**
     * Used only as the log tag in the back handler.
     */
    private final String tag = "TitleBarView";

    private Context context;
    /** 内容布局*/
    private View contentView;

    /** 返回键*/
    private LinearLayout leftLayout;
    /** 分享按钮*/
    private ImageView shareButton;
    /** 发布者头像*/
    private CircleImageView avatarView;
    /** 标题*/
    private TextView descView;
    /** 昵称*/
    private TextView nickNameView;
    /** 关注*/
    private TextView attentionView;
    /** 清晰度*/
    private TextView definitionView;
    /** 清晰度包裹布局*/
    private LinearLayout definitionLayout;
    /** 清晰度--超清*/
    private TextView superDefinitionView;
    /** 清晰度--高清*/
    private TextView highDefinitionView;
    /** 清晰度--标清*/
    private TextView normalDefinitionView;
    /** 隐藏控制器监听*/
    private PlayBackActivity.HideControlListener hideControlListener;

    /**
     * Null until bindDetails receives a non-null bean; a successful follow or unfollow request
     * updates it in place.
     */
    private ReplayDetailsBean.ReplayinfoBean replayInfo;

    public PlayBackBarView(Context context) {
        super(context);
        init(context);
    }

    public PlayBackBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayBackBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated without a parent; setFloatContent attaches it, and the findViewById calls below
        // only find the children after that.
        contentView = inflate(this.context, R.layout.play_back_bar_layout, null);

        setOrientation(VERTICAL);

        setFloatContent(contentView);
        leftLayout = (LinearLayout) findViewById(R.id.layout_left);
        shareButton = (ImageView) findViewById(R.id.iv_play_back_share);
        avatarView = (CircleImageView) findViewById(R.id.iv_play_back_icon);
        descView = (TextView) findViewById(R.id.tv_left);
        nickNameView = (TextView) findViewById(R.id.tv_back_nick_name);
        attentionView = (TextView) findViewById(R.id.tv_play_back_attention);
        definitionView = (TextView) findViewById(R.id.tv_play_back_definition);
        definitionLayout = (LinearLayout) findViewById(R.id.ll_play_back_definition);
        superDefinitionView = (TextView) findViewById(R.id.tv_player_definition_super);
        highDefinitionView = (TextView) findViewById(R.id.tv_player_definition_high);
        normalDefinitionView = (TextView) findViewById(R.id.tv_player_definition_normal);
        // The casts require the context to be an Activity. Hiding the keyboard uses the decor
        // view's window token, which works whichever field holds focus.
        setOnBackListener(v -> {
            Logger.log(tag, "关闭键盘");
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
            ((Activity) context).onBackPressed();
        });
        bindClickListeners();
    }

    /**
     * Decides whether the follow button is hidden. It returns true while no details are bound, so
     * follow stays hidden until then. Otherwise it returns true only when both ids are non-empty
     * and equal: a user "42" watching a replay by "42" gets true, while an empty login id gives
     * false.
     */
    private boolean isSelfVideo() {
        if (replayInfo != null) {
            String curUserId = BaseApplication.getLoginUser().getId();
            String videoUserId = replayInfo.getUser_id();
            if (!TextUtils.isEmpty(curUserId) && !TextUtils.isEmpty(videoUserId) && curUserId.equals(videoUserId)) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    private void bindClickListeners() {
        definitionView.setOnClickListener(this);
        attentionView.setOnClickListener(this);
        superDefinitionView.setOnClickListener(this);
        highDefinitionView.setOnClickListener(this);
        normalDefinitionView.setOnClickListener(this);
        definitionLayout.setOnClickListener(this);
    }

    /**
     * Hides the publisher info, the follow label and both quality views; the back button, title
     * and share button are left as they are.
     */
    public void hideAllControls() {
        avatarView.setVisibility(GONE);
        nickNameView.setVisibility(GONE);
        attentionView.setVisibility(GONE);
        definitionView.setVisibility(GONE);
        definitionLayout.setVisibility(GONE);
    }

    public void showControls() {
        avatarView.setVisibility(VISIBLE);
        nickNameView.setVisibility(VISIBLE);
        // Follow is never offered on the viewer's own replay, and the quality toggle stays hidden
        // even when the rest is shown.
        int followVisibility = isSelfVideo() ? GONE : VISIBLE;
        attentionView.setVisibility(followVisibility);
        definitionView.setVisibility(GONE);
    }

    /**
     * 设置退出按钮响应事件
     */
    public void setOnBackListener(OnClickListener listener) {
        // A null listener is ignored and the previous one stays in place.
        if (listener != null) {
            leftLayout.setOnClickListener(listener);
        }
    }

    /**
     * Clears any existing children and detaches v from a prior parent first, because addView
     * throws if the view already has a parent. The child then fills the width and wraps its
     * height.
     */
    private void setFloatContent(View v) {
        if (v != null) {
            this.removeAllViews();
            ViewGroup vg = (ViewGroup) v.getParent();
            if (vg != null) {
                vg.removeView(v);
            }
            addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.setVisibility(View.VISIBLE);
            v.requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        // Any click on the bar restarts the auto-hide countdown before the click itself is
        // handled.
        if (hideControlListener != null) {
            hideControlListener.refreshHideTime();
        }
        // The quality label opens the picker; choosing any option or tapping the surrounding
        // layout closes it again.
        if (v.getId() == R.id.tv_play_back_definition) {
            definitionLayout.setVisibility(VISIBLE);
        } else if (v.getId() == R.id.tv_player_definition_super) {
            definitionLayout.setVisibility(GONE);
        } else if (v.getId() == R.id.tv_player_definition_high) {
            definitionLayout.setVisibility(GONE);
        } else if (v.getId() == R.id.tv_player_definition_normal) {
            definitionLayout.setVisibility(GONE);
        } else if (v.getId() == R.id.ll_play_back_definition) {
            definitionLayout.setVisibility(GONE);
        } else if (v.getId() == R.id.tv_play_back_attention) {
            // Records the event before the request is sent, whether or not the request succeeds.
            // The current follow state picks the request, so the same button toggles.
            UiUtils.recordEvent(context, "5200005");
            if (replayInfo.isFocused()) {
                unfollowUser();
            } else {
                followUser();
            }
        }
    }

    /**
     * Sends a follow request. Only a response code of 1 counts as success, which updates the model
     * and the label. Any other code shows the server's message and leaves the state unchanged, and
     * transport errors show their own message.
     */
    private void followUser() {
        LiveApi.getInstance().toggleFocus(true, replayInfo.getUser_id(),
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish(NetResponse<String> netResonse) {
                        if (netResonse.netMessage.code == 1) {
                            replayInfo.attonten();
                            attentionView.setText(R.string.play_back_attention);
                            ToastUtil.getInstance().showShortToastRes(R.string.play_back_attention);
                        } else {
                            ToastUtil.getInstance().showShortToast(netResonse.netMessage.msg);
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        ToastUtil.getInstance().showShortToast(errMsg);
                    }
                });
    }

    /**
     * Works like followUser but unfollows; on success the label returns to the not-followed text
     * that bindDetails also uses.
     */
    private void unfollowUser() {
        LiveApi.getInstance().toggleFocus(false, replayInfo.getUser_id(), new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<String> netResonse) {
                if (netResonse.netMessage.code == 1) {
                    replayInfo.unAttention();
                    attentionView.setText(R.string.play_back_un_attention);
                    ToastUtil.getInstance().showShortToastRes(R.string.play_back_attention_);
                } else {
                    ToastUtil.getInstance().showShortToast(netResonse.netMessage.msg);
                }
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.getInstance().showShortToast(errMsg);
            }

        });
    }


    public void setHideControlListener(PlayBackActivity.HideControlListener listener) {
        hideControlListener = listener;
    }


    /**
     * A null bean is ignored and the old data stays. The follow label is chosen from the current
     * focus flag, using the same texts that the follow requests set.
     */
    public void bindDetails(ReplayDetailsBean detailsBean) {
        if (detailsBean != null) {
            replayInfo = detailsBean.getReplayinfo();
            ImageLoader.load(context, replayInfo.getAvatar(), avatarView);
            nickNameView.setText(replayInfo.getNick_name());
            descView.setText(replayInfo.getDesc());
            if (replayInfo.isFocused()) {
                attentionView.setText(R.string.play_back_attention);
            } else {
                attentionView.setText(R.string.play_back_un_attention);
            }
        }
    }

}
