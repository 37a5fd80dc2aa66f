/*
 * Renders chat-room messages from a ChatMsgQueue into a RecyclerView, one TextView per row, and
 * turns nicknames, gift names and image notices into colored, tappable spans. onBindViewHolder
 * picks a renderer by the SDK message type. Text and image messages get a "name：" prefix taken
 * from "nick_name" in the remote extension. Any other type goes to bindLocalMessage, which
 * switches on an int stored in the local extension. Each bound TextView carries its row position
 * as a tag, and ClickSpan.onClick reads it back, looks the message up in the same queue and
 * reports an account id or an image path to the OnMessageClickListener.
 */
package com.bratato.pubg.order.adapter;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratato.pubg.R;
import com.bratato.pubg.order.bean.ChatMsgQueue;
import com.bratato.pubg.util.ResUtil;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.Map;

import org.litepal.util.LogUtil;

public class ChatRoomAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Binding and ClickSpan.onClick both read this queue, so the position tag set at bind time is
     * only meaningful while the queue is unchanged; setQueue swaps the reference without notifying
     * the RecyclerView, so the caller must refresh it.
     */
    private ChatMsgQueue queue = new ChatMsgQueue();
    /**
     * May stay null; notifyShowUser and notifyShowImage drop events while it is unset.
     */
    private OnMessageClickListener listener;

    public ChatRoomAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the SDK type's int value, but onCreateViewHolder ignores it and
        // inflates the same layout for every type.
        return queue.elementAtQueue(position).getMsgType().getValue();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(View.inflate(context, R.layout.chat_item_msg, null));
    }

    @Override
    public int getItemCount() {
        return queue.getLength();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageHolder) {
            MessageHolder textHolder = ((MessageHolder) holder);
            // ClickSpan.onClick resolves its message through this tag, so it is rewritten on every
            // bind as holders move between positions.
            textHolder.contentText.setTag(position);
            // Needed because showSystemNotice sets GONE for empty content, and a recycled holder
            // would otherwise stay hidden.
            textHolder.contentText.setVisibility(View.VISIBLE);
            ChatRoomMessage message = queue.elementAtQueue(position);
            String content = message.getContent();
            Map<String, Object> extension = message.getRemoteExtension();
            Object oNickName = null;
            // A null extension or a missing "nick_name" key makes each branch below use its own
            // fixed fallback name.
            if (extension != null) {
                oNickName = extension.get("nick_name");
            }
            if (message.getMsgType().getValue() == MsgTypeEnum.text.getValue()) {
                showTextMessage(textHolder.contentText, oNickName != null ? (String) oNickName : "小红", content);
            } else if (message.getMsgType().getValue() == MsgTypeEnum.image.getValue()) {
                showImageNotice(textHolder.contentText, oNickName != null ? (String) oNickName : "小红他二大爷", context.getString(R.string.chat_notice_show_image));
            } else {
                // Every type other than text and image, including locally inserted messages, is
                // rendered from the local extension.
                bindLocalMessage(message, textHolder.contentText);
            }
        }
    }

    public void setQueue(ChatMsgQueue msgQueue) {
        queue = msgQueue;
    }

    /**
     * With no local extension or no "key_message_type", the message shows as plain "name：content"
     * text. Values 0, 1, 2, 4 and 5 each pick a renderer; any other int sets no text on the view.
     */
    private void bindLocalMessage(ChatRoomMessage message, TextView textView) {
        String nick = message.getFromAccount();
        nick = "自己";
        String content = message.getContent();
        Map<String, Object> data = message.getLocalExtension();
        Object oMsgType = null;
        if (data != null) {
            oMsgType = data.get("key_message_type");
        }
        if (oMsgType == null) {
            showTextMessage(textView, nick, content);
        } else {
            // The unboxing cast needs an Integer in the map; any other boxed type throws
            // ClassCastException.
            int messageType = (int) oMsgType;
            switch (messageType) {
                case 0://系统消息
                    showSystemNotice(textView, message.getContent());
                    break;
                case 1:
                    showNickMessage(textView, data, message.getContent());
                    break;
                case 2:
                    showGiftMessage(textView, data, message.getContent());
                    break;
                case 4:
                    highlightNick(textView, data, message.getContent());
                    break;
                case 5:
                    highlightNickIfPresent(textView,data,message.getContent());
                    break;
            }
        }
    }

    /**
     * Colors the first occurrence of "key_account_name" in content and makes it report CLICK_USER.
     * The name must be non-null and present in content, since indexOf gives -1 and setSpan rejects
     * a negative start; for example, content "Tom joined" with name "Tom" gives span 0..3.
     */
    private void highlightNick(TextView textView, Map data, String content) {
        String nickName = (String) data.get("key_account_name");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        spannableStringBuilder.setSpan(new ClickSpan(ClickSpan.CLICK_USER, ResUtil.getColor(R.color.color_ff9f03)), content.indexOf(nickName), content.indexOf(nickName) + nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    /**
     * Null or empty content hides the row. Otherwise the row shows the system label resource, a
     * full-width colon and the content, all in one color.
     */
    private void showSystemNotice(TextView textView, String content) {
        if (content == null || content.length() == 0) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        String tip = context.getString(R.string.chat_notice_type_system) + "：";
        String total = tip + content;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(total);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ResUtil.getColor(R.color.color_ff9f03)), 0, total.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    /**
     * Same as highlightNick, but a null or empty name skips the span so the text still shows; a
     * non-empty name that is absent from content still makes setSpan throw.
     */
    private void highlightNickIfPresent(TextView textView, Map data, String content) {
        String nickName = (String) data.get("key_account_name");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        if (!TextUtils.isEmpty(nickName)) {
            spannableStringBuilder.setSpan(new ClickSpan(ClickSpan.CLICK_USER, ResUtil.getColor(R.color.color_ff9f03)), content.indexOf(nickName), content.indexOf(nickName) + nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableStringBuilder);
    }

    /**
     * Sets three spans: the sender name reports CLICK_USER, the recipient name reports
     * CLICK_GIFT_USER (its user id is read from "key_gift_to_user" only at click time), and the
     * gift name is colored but not tappable. Each span covers the first occurrence, so all three
     * keys must be present and appear in content.
     */
    private void showGiftMessage(TextView textView, Map data, String content) {
        String fromNickName = (String) data.get("key_gift_from_name");
        String toNicName = (String) data.get("key_gift_to_name");
        String giftName = (String) data.get("key_gift_name");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        spannableStringBuilder.setSpan(new ClickSpan(ClickSpan.CLICK_USER, ResUtil.getColor(R.color.color_ff9f03)), content.indexOf(fromNickName), content.indexOf(fromNickName) + fromNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickSpan(ClickSpan.CLICK_GIFT_USER, ResUtil.getColor(R.color.color_ff9f03)), content.indexOf(toNicName), content.indexOf(toNicName) + toNicName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ResUtil.getColor(R.color.color_ffe438)), content.indexOf(giftName), content.indexOf(giftName) + giftName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    /**
     * Identical rules to highlightNick: "key_account_name" must be non-null and occur in content.
     */
    private void showNickMessage(TextView textView, Map data, String content) {
        String nick = (String) data.get("key_account_name");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        spannableStringBuilder.setSpan(new ClickSpan(ClickSpan.CLICK_USER, ResUtil.getColor(R.color.color_ff9f03)), content.indexOf(nick), content.indexOf(nick) + nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    /**
     * Builds "nickname：" as a user span, appends the image notice string resource, then appends a
     * colored image-tag span and a trailing icon. Taps work because MessageHolder has already set
     * LinkMovementMethod on this TextView.
     */
    private void showImageNotice(TextView textView, String nickname, String msg) {
        String tag = nickname + "：";
        int start = 0;
        SpannableString s = new SpannableString(tag);
        ClickSpan userSpan = new ClickSpan(ClickSpan.CLICK_USER);
        s.setSpan(userSpan, start, tag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(s);
        textView.append(context.getString(R.string.chat_notice_show_image));

        String theTag = context.getString(R.string.chat_notice_show_image_);
        SpannableString theSpan = new SpannableString(theTag);
        ClickSpan theTagSpan = new ClickSpan(ClickSpan.CLICK_IMAGE, ResUtil.getColor(R.color.color_bba361));
        theSpan.setSpan(theTagSpan, 0, theTag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.append(theSpan);

        textView.setClickable(true);

        // ImageSpan draws the drawable in place of this single space, so the span covers exactly
        // 0..1.
        SpannableString iconSpannable = new SpannableString(" ");
        ImageSpan imgSpan = new ImageSpan(context, R.drawable.order_wait_getimg);
        iconSpannable.setSpan(imgSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.append(iconSpannable);
    }

    /**
     * Only the "nickname：" prefix is tappable; the message itself is appended as plain text after
     * it.
     */
    private void showTextMessage(TextView textView, String nickname, String msg) {
        String tag = nickname + "：";
        int start = 0;
        SpannableString s = new SpannableString(tag);
        ClickSpan userSpan = new ClickSpan(ClickSpan.CLICK_USER);
        s.setSpan(userSpan, start, tag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(s);
        textView.append(msg);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only image messages are handled. The attachment's local path wins over its remote URL, so a
     * locally available image opens without a download. Other types are ignored.
     */
    private void dispatchImageClick(ChatRoomMessage message) {
        if (message.getMsgType().getValue() == MsgTypeEnum.image.getValue()) {
            ImageAttachment imageAttachment = (ImageAttachment) message.getAttachment();
            notifyShowImage(imageAttachment.getPath() != null ? imageAttachment.getPath() : imageAttachment.getUrl());
            return;
        }
    }

    private void dispatchUserClick(ChatRoomMessage message) {
        String accountId = message.getFromAccount();
        notifyShowUser(accountId);
    }

    private void notifyShowUser(String userId) {
        if (listener != null) {
            listener.onShowUser(userId);
        }
    }

    private void notifyShowImage(String path) {
        if (listener != null) {
            listener.onShowImage(path);
        }
    }

    public void setOnMessageClickListener(OnMessageClickListener m) {
        listener = m;
    }

    public interface OnMessageClickListener {
        void onShowUser(String accountId);

        void onShowImage(String path);
    }

    /**
     * Setting LinkMovementMethod once here lets ClickableSpans receive taps from every renderer,
     * including the ones that never set it themselves.
     */
    private class MessageHolder extends RecyclerView.ViewHolder {

        TextView contentText;

        MessageHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.msg_text_content);
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * The type picks what a tap reports. The one-argument constructor keeps the default color
     * loaded from color_afafaf.
     */
    private class ClickSpan extends ClickableSpan {
        int type;

        @ColorInt
        int color = ResUtil.getColor(R.color.color_afafaf);
        static final int CLICK_USER = 1;
        static final int CLICK_IMAGE = 2;
        static final int CLICK_GIFT_USER = 3;

        ClickSpan(int showType) {
            type = showType;
        }

        ClickSpan(int showType, @ColorInt int colorRes) {
            type = showType;
            color = colorRes;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces ClickableSpan's default link styling, so spans draw in their own color with
            // no underline.
            ds.setColor(color);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // The widget is the row TextView whose tag onBindViewHolder set to the position; an
            // untagged view would fail the unboxing.
            int position = ((int) widget.getTag());
            ChatRoomMessage m = queue.elementAtQueue(position);
            if (type == CLICK_USER) {
                LogUtil.d("PartyDetailChatAdapter", "-----点击了昵称");
                dispatchUserClick(m);
            } else if (type == CLICK_IMAGE) {
                LogUtil.d("PartyDetailChatAdapter", "-----点击了图片");
                dispatchImageClick(m);
            } else if (type == CLICK_GIFT_USER) {
                LogUtil.d("PartyDetailChatAdapter", "-----点击了礼物");
                // The recipient id is resolved from the local extension at tap time, so the
                // message must still carry "key_gift_to_user".
                Map<String, Object> data = m.getLocalExtension();
                String toUserId = (String) data.get("key_gift_to_user");
                notifyShowUser(toUserId);
            }
        }

    }

}
