/*
 * Lists comments under a header that shows replay details. Position 0 is always the header, a
 * ViewHolderCommentHeader cached so that setDetails can rebind it and setComments can toggle its
 * attention view. Comments fill the positions from 1 onward, offset by one. Details and comments
 * may arrive before or after the header exists: setDetails stores the bean so that a header
 * created later binds it, and both setters touch the header only if it has been built.
 */
package com.bratato.live.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratato.common.util.TextDrawableUtil;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.live.R;
import com.bratato.live.helper.ImageLoader;
import com.bratato.live.holder.ViewHolderComment;
import com.bratato.live.holder.ViewHolderCommentHeader;
import com.bratato.live.model.CommentData;
import com.bratato.live.model.ReplayDetailsBean;

import java.util.List;

public class PlayBackCommentAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<CommentData> comments;
    private Context context;
    /**
     * Kept so setDetails and setComments can reach the header. setComments does nothing until
     * onCreateViewHolder has built it; the header binds the details held then.
     */
    private ViewHolderCommentHeader header;
    private ReplayDetailsBean details;

    public PlayBackCommentAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 3) {
            // Inflated with no parent, so layout attributes on the header layout's root view are
            // not turned into layout params.
            View view = inflater.inflate(R.layout.include_comment_header, null);
            header = new ViewHolderCommentHeader(view, context);
            if (details != null) {
                header.bindDetails(details);
            }
            holder = header;
        } else
            holder = new ViewHolderComment(inflater.inflate(R.layout.item_comment, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderComment) {
            ViewHolderComment holderComment = (ViewHolderComment) holder;
            // Comment rows start at position 1, so realPosition 0 is the first comment.
            int realPosition = position - 1;
            CommentData commentData = comments.get(realPosition);
            ImageLoader.load(context, commentData.getAvatar(), holderComment.iconView);
            // Tapping the avatar opens the user detail URI through UiRouter, passing the
            // commenter's user_id under "userId".
            holderComment.iconView.setOnClickListener(v -> {
                Bundle data = new Bundle();
                data.putString("userId", commentData.getUser_id());
                UiRouter.getInstance().openUri(context, "pubg://detail", data);
            });
            // Gender picks the boy or girl drawable. When neither applies the result is -1, and 0
            // is then passed to TextDrawableUtil.setDrawable instead of 3.
            int drawableRes = commentData.isMan() ? R.drawable.boy_gender : commentData.isWoman() ? R.drawable.girl_gender : -1;
            TextDrawableUtil.setDrawable(context, holderComment.nickNameText, drawableRes, drawableRes != -1 ? 3 : 0);
            holderComment.nickNameText.setText(commentData.getNick_name());
            holderComment.lastTimeText.setText(commentData.getCtime());
            holderComment.contentText.setText(commentData.getComment());

        }

    }


    @Override
    public int getItemCount() {
        // Both a null list and an empty one still count the header row, giving one row in each
        // case.
        return comments == null ? 1 : comments.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first, so comments is never dereferenced while it may be null; any
        // other position exists only when comments has entries.
        return position == 0 ? 3 : comments.size() == 0 ? 1 : 2;
    }

    /**
     * If the header has not been built yet, the bean is only stored, and onCreateViewHolder binds
     * it when it creates the header.
     */
    public void setDetails(ReplayDetailsBean detailsBean) {
        details = detailsBean;
        if (header != null) {
            header.bindDetails(detailsBean);
        }
    }

    /**
     * The header's attention view is hidden for a null or empty list and shown otherwise. The list
     * is stored without notifying the RecyclerView, so the caller has to refresh it.
     */
    public void setComments(List<CommentData> comment) {
        if (header != null) {
            if (comment == null || comment.isEmpty()) {
                header.setAttentionVisibility(View.GONE);
            } else {
                header.setAttentionVisibility(View.VISIBLE);
            }
        }
        this.comments = comment;
    }
}
