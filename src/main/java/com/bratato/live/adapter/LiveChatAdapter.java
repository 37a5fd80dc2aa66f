/*
 * Renders chat room messages from a ChatRoomMessageList as one styled TextView per row.
 * onBindViewHolder tags the view with its position and picks a binder by message type. Text gets a
 * tappable sender name and highlighted links, and images get a tappable view-image hint. Custom
 * messages carry a subtype in the local extension that selects system, tip, gift, enter,
 * highlighted-name or plain styling. Taps come back through MessageSpan, which reads the tag to
 * fetch the message and then opens links with an ACTION_VIEW intent or reports image paths to the
 * OnMessageChangeListener.
 */
package com.bratato.live.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.bratato.common.util.DensityUtil;
import com.bratato.common.util.UiUtils;
import com.bratato.live.R;
import com.bratato.live.helper.ChatRoomMessageList;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveChatAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * View types are the SDK's own message type values, so getItemViewType needs no mapping table.
     */
    private static final int TYPE_TIP = MsgTypeEnum.tip.getValue();
    private static final int TYPE_TEXT = MsgTypeEnum.text.getValue();
    private static final int TYPE_IMAGE = MsgTypeEnum.image.getValue();
    private static final int TYPE_NOTIFICATION = MsgTypeEnum.notification.getValue();
    private final Context context;
    private OnMessageChangeListener messageChangeListener;
    private ChatRoomMessageList msgQueue = new ChatRoomMessageList();
    private String roomId;

    public LiveChatAdapter(Context context, ChatRoomMessageList msgQueue) {
        this.context = context;
        this.msgQueue = msgQueue;
    }


    @Override
    public int getItemViewType(int position) {
        return msgQueue.getMessage(position).getMsgType().getValue();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every branch inflates the same layout into a TextHolder, so view types only keep
        // separate recycling pools. All styling differences come from binding.
        if (viewType == TYPE_TEXT) {
            return new TextHolder(View.inflate(context, R.layout.item_live_chat_text, null));
        } else if (viewType == TYPE_TIP) {
            return new TextHolder(View.inflate(context, R.layout.item_live_chat_text, null));
        } else if (viewType == TYPE_IMAGE) {
            return new TextHolder(View.inflate(context, R.layout.item_live_chat_text, null));
        } else if (viewType == TYPE_NOTIFICATION) {
            return new TextHolder(View.inflate(context, R.layout.item_live_chat_text, null));
        }
        return new TextHolder(View.inflate(context, R.layout.item_live_chat_text, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof TextHolder) {
            TextHolder textHolder = (TextHolder) holder;
            // The position tag is how MessageSpan.onClick and onClick find the message later. It
            // is reset on every bind because holders are reused.
            textHolder.messageText.setTag(position);
            // Restores the layout's colors. showPlainText and showTipText set a fixed color on the
            // view that would otherwise carry over to the next message bound here.
            textHolder.messageText.setTextColor(textHolder.defaultTextColors);

            ChatRoomMessage item = msgQueue.getMessage(position);
            String content = item.getContent();
            Object obj = null;
            Map<String, Object> remoteExtension = item.getRemoteExtension();
            // The sender nickname travels in the remote extension. A missing extension or key
            // yields an empty name, and a non-String value fails the cast.
            if (remoteExtension != null) {
                obj = remoteExtension.get("nick_name");
            }
            if (item.getMsgType().getValue() == MsgTypeEnum.text.getValue()) {
                bindTextMessage(textHolder.messageText, obj != null ? (String) obj : "", content);
            } else if (item.getMsgType().getValue() == MsgTypeEnum.image.getValue()) {
                bindImageMessage(textHolder.messageText, obj != null ? (String) obj : "",
                        context.getString(R.string.chart_notice_show_image));
            } else {
                // Tip, notification and every other type go to the custom binder.
                bindCustomMessage(item, textHolder.messageText);
            }
        }
    }

    private void bindCustomMessage(ChatRoomMessage item, TextView textView) {
        String account = item.getFromAccount();
        String content = item.getContent();
        Object obj = null;  //本来是自定义消息 内容是存在localExtension中的
        Map<String, Object> localExtension = item.getLocalExtension();
        if (localExtension != null) {
            obj = localExtension.get("key_message_type");
        }
        if (obj == null) {  // 适配普通消息
            // Without a subtype, the name comes from the SDK user service by account, and the
            // message is drawn like a text message.
            bindTextMessage(textView, NIMClient.getService(UserService.class).getUserInfo(account).getName(), content);
            return;
        }
        // The stored value must unbox to int. Values outside 0–5 match no case and leave the text empty.
        int messgeType = (int) obj;   //自定义消息
        // Cleared first, so a subtype that draws nothing (an empty system notice, or a number
        // outside the cases) does not leave the recycled row's old text.
        textView.setText("");
        switch (messgeType) {
            case 0:
                showSystemNotice(textView, item.getContent());
                break;
            case 1:
                showTipText(textView, localExtension, item.getContent());
                break;
            case 2:
                showGiftMessage(textView, localExtension, item.getContent());
                break;
            case 3:
                showEnterMessage(textView, localExtension, item.getContent());
                break;
            case 4:
                highlightAccountName(textView, localExtension, item.getContent());
                break;
            case 5:
                showPlainText(textView, localExtension, item.getContent());  //普通text消息
                break;
        }
    }

    /**
     * key_account_name must occur in content, and the span covers its first occurrence. A missing
     * name gives index -1, and setSpan throws.
     */
    private void highlightAccountName(TextView textView, Map extension, String content) {
        String accountName = (String) extension.get("key_account_name");
        SpannableStringBuilder sp = new SpannableStringBuilder(content);
        sp.setSpan(new MessageSpan(1, UiUtils.getColor(R.color.color_ff9f03)),
                content.indexOf(accountName), content.indexOf(accountName) + accountName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sp);
    }

    private void showSystemNotice(TextView textView, String content) {
        if (content == null || content.length() == 0) {
            return;
        }
        // The notice label and a full-width colon are prepended and the whole string is colored.
        // Empty content is skipped above rather than shown as a bare label.
        String startText = context.getString(R.string.chart_notice_type_system) + "：";
        content = startText + content;
        SpannableStringBuilder sp = new SpannableStringBuilder(content);
        //color
        sp.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_bb8361)),
                0, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(sp);
    }

    /**
     * The color set here stays on the view until onBindViewHolder resets it on the next bind.
     */
    private void showPlainText(TextView textView, Map extension, String content) {
        textView.setText(content);
        textView.setTextColor(UiUtils.getColor(R.color.color_bba361));
    }

    private void showGiftMessage(TextView textView, Map extension, String content) {
        String fromName = (String) extension.get("key_gift_from_name");
        String toName = (String) extension.get("key_gift_to_name");
        String giftName = (String) extension.get("key_gift_name");
        String giftUrl = (String) extension.get("key_gift_icon");
        // Spans are placed at the first occurrence of the sender, the separator " 送 ", the
        // receiver, the separator " 一个 " and the gift name. All five must appear in content, or
        // indexOf returns -1 and setSpan throws. The sender and receiver spans are clickable.
        SpannableStringBuilder sp = new SpannableStringBuilder(content);

        sp.setSpan(new MessageSpan(MessageSpan.SHOW_MESSAGE_TYPE_NICKNAME,
                        UiUtils.getColor(R.color.color_bba361)),
                content.indexOf(fromName), content.indexOf(fromName) + fromName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_afafaf)),//text color
                content.indexOf(" 送 "), content.indexOf(" 送 ") + " 送 ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.setSpan(new MessageSpan(MessageSpan.SHOW_MESSAGE_TYPE_GIFT_TO_NICKNAME, UiUtils.getColor(R.color.color_bba361)),
                content.indexOf(toName), content.indexOf(toName) + toName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_afafaf)),//text color
                content.indexOf(" 一个 "), content.indexOf(" 一个 ") + " 一个 ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_d96b1f)),//orange
                content.indexOf(giftName), content.indexOf(giftName) + giftName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sp);
        // Captured so the asynchronous icon callback can tell whether the view still shows this
        // message.
        final CharSequence shownText = textView.getText();

        // The 15dp gift icon loads asynchronously. The callback appends it as a one-space
        // ImageSpan after the text set above, unless the view has been rebound meanwhile.
        Glide.with(context).load(giftUrl).asBitmap().override(DensityUtil.dpToPx(15), DensityUtil.dpToPx(15))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (textView.getText() != shownText) {
                            return;
                        }
                        SpannableString spannable = new SpannableString(" ");
                        ImageSpan imageSpan = new ImageSpan(context, resource);
                        spannable.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.append(spannable);
                    }
                });
    }

    /**
     * Like showPlainText, sets a fixed color that the next bind resets.
     */
    private void showTipText(TextView textView, Map extension, String content) {
        textView.setText(content);
        textView.setTextColor(UiUtils.getColor(R.color.color_bb8361));
    }

    /**
     * Both the nickname and key_add_time must occur in content, and each span covers the first
     * occurrence. The nickname span uses show type 1, the nickname type, so tapping it goes to
     * handleNicknameClick.
     */
    private void showEnterMessage(TextView textView, Map extension, String content) {
        String nickname = (String) extension.get("key_account_name");
        String openTime = (String) extension.get("key_add_time");
        SpannableStringBuilder sp = new SpannableStringBuilder(content);
        sp.setSpan(new MessageSpan(1, UiUtils.getColor(R.color.color_ff9f03)),
                content.indexOf(nickname), content.indexOf(nickname) + nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ffe438)),//text color
                content.indexOf(openTime), content.indexOf(openTime) + openTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sp);
    }

    /**
     * The visible wording comes from resource strings; contentText is overwritten before use.
     * Tapping the trailing hint reaches handleImageMessage through MessageSpan.
     */
    private void bindImageMessage(TextView textView, String nameStr, String contentText) {

        String name_text = new StringBuilder().append(nameStr).append("：").toString();
        SpannableString spanText = new SpannableString(name_text);

        ClickableSpan spanNickName = new MessageSpan(MessageSpan.SHOW_MESSAGE_TYPE_NICKNAME);
        int textBeginIndex = 0;
        int textEndIndex = name_text.length();
        // The name plus full-width colon form one nickname span. Its exclusive end keeps text
        // appended afterwards out of the span.
        spanText.setSpan(spanNickName, textBeginIndex, textEndIndex, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spanText);

        contentText = context.getString(R.string.chart_notice_show_image);
        CharSequence content = contentText;
        textView.append(content);

        // The leading space separates the clickable hint from the text before it.
        String contentTextBotton = new StringBuilder().append(" ").append(context.getString(R.string.chart_notice_show_image_)).toString();
        SpannableString spanTextBotton = new SpannableString(contentTextBotton);
        ClickableSpan spanNickNameBotton = new MessageSpan(MessageSpan.SHOW_MESSAGE_TYPE_IMAGE, UiUtils.getColor(R.color.color_bba361));
        int textBeginIndexBotton = 0;
        int textEndIndexBotton = contentTextBotton.length();
        spanTextBotton.setSpan(spanNickNameBotton, textBeginIndexBotton, textEndIndexBotton, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.append(spanTextBotton);


        textView.setClickable(true);

        // A one-character placeholder carries the icon; the ImageSpan draws the drawable in place
        // of the space.
        SpannableString spannable = new SpannableString(" ");
        ImageSpan imageSpan = new ImageSpan(context, R.drawable.party_image_message_icon);
        spannable.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.append(spannable);

    }

    private void bindTextMessage(TextView textView, String nameStr, String contentText) {

        String name_text = new StringBuilder().append(nameStr).append("：").toString();
        SpannableString spanText = new SpannableString(name_text);
        //选取昵称部分设置span
        ClickableSpan spanNickName = new MessageSpan(MessageSpan.SHOW_MESSAGE_TYPE_NICKNAME);
        int textBeginIndex = 0;
        int textEndIndex = name_text.length();
        spanText.setSpan(spanNickName, textBeginIndex, textEndIndex, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spanText);

        // The name goes in with setText and the content is appended after it, so the name span
        // keeps offsets starting at 0.
        appendLinkedText(textView, contentText);
        // Needed for the ClickableSpans in the text to receive taps. TextHolder already sets it
        // once, and this repeats it on every text bind.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 追加链接的文本
     */
    private void appendLinkedText(TextView textView, String contentText) {
        // 添加表达式
        Pattern pattern = Pattern
                .compile("((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)");
        // Matches http, https or ftp URLs with a top-level domain of 2 to 4 letters, or hosts
        // starting with www, each with an optional port and path.
        Matcher matcher = pattern.matcher(contentText);

        SpannableStringBuilder sp = new SpannableStringBuilder(contentText);
        while (matcher.find()) {
            String link = matcher.group();
            // Each span is placed at the matched range in contentText. The
            // link text is stored on the span for opening later.
            sp.setSpan(new MessageSpan(MessageSpan.SHOW_MESSAGE_TYPE_HTTP_LINK, UiUtils.getColor(R.color.color_dd7833), link),
                    matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // append keeps the spans and shifts them to follow the name prefix already in the view.
        textView.append(sp);

    }

    @Override
    public void onClick(View v) {
        // Image messages report their local path, or the remote URL when no local path is set.
        if (v.getId() == R.id.msg_text_content) {
            int position = (int) v.getTag();
            ChatRoomMessage message = msgQueue.getMessage(position);

            if (message.getMsgType().getValue() == MsgTypeEnum.image.getValue()) {
                ImageAttachment imageAttachment = (ImageAttachment) message.getAttachment();
                String sourcePath = imageAttachment.getPath();
                if (sourcePath != null) {
                    notifyShowImage(sourcePath);
                } else {
                    notifyShowImage(imageAttachment.getUrl());
                }
            }
        }
    }

    /**
     * Prefers the local path; only a null path falls back to the attachment URL.
     */
    private void handleImageMessage(ChatRoomMessage message) {
        if (message.getMsgType().getValue() == MsgTypeEnum.image.getValue()) {
            ImageAttachment imageAttachment = (ImageAttachment) message.getAttachment();
            String sourcePath = imageAttachment.getPath();
            if (sourcePath != null) {
                notifyShowImage(sourcePath);
            } else {
                notifyShowImage(imageAttachment.getUrl());
            }
        }
    }

    private void handleNicknameClick(ChatRoomMessage message) {
        String account = message.getFromAccount();
        onAccountClick(account);
    }

    private void onAccountClick(String account) {
    }

    /**
     * With no listener set, image taps are dropped silently.
     */
    private void notifyShowImage(String path) {
        if (messageChangeListener != null) {
            messageChangeListener.onShowImageMassage(path);
        }
    }

    @Override
    public int getItemCount() {
        return msgQueue.size();
    }

    public void setOnMessageChangeListener(OnMessageChangeListener onMessageChangeListener) {
        this.messageChangeListener = onMessageChangeListener;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public interface GetSingleAccountInfoCallBack {
        void onGetAccountInfo(NimUserInfo nimUserInfo);
    }

    /**
     * Receives the path or URL to display when an image message is tapped.
     */
    public interface OnMessageChangeListener {
        void onShowImageMassage(String path);
    }

    /**
     * Shared span for chat text. showType picks both how it is drawn (underline only for links)
     * and what a tap does. textColor defaults to color_afafaf when not given.
     */
    private class MessageSpan extends ClickableSpan {

        static final int SHOW_MESSAGE_TYPE_NICKNAME = 1;
        static final int SHOW_MESSAGE_TYPE_IMAGE = 2;
        static final int SHOW_MESSAGE_TYPE_GIFT_TO_NICKNAME = 3;
        static final int SHOW_MESSAGE_TYPE_HTTP_LINK = 4;


        @ColorInt
        int textColor = UiUtils.getColor(R.color.color_afafaf);
        int showType;  //展示类型
        String clickedContent;  //只有点击网址才用 其他时候用tag

        MessageSpan(int showType) {
            this.showType = showType;
        }

        MessageSpan(int showType, @ColorInt int textColor) {
            this.showType = showType;
            this.textColor = textColor;
        }

        /**
         * Only link spans use this constructor, which stores the matched text to open on tap.
         */
        MessageSpan(int showType, @ColorInt int textColor, String clickedContent) {
            this(showType, textColor);
            this.clickedContent = clickedContent;
        }


        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(textColor);
            // Overriding without calling super replaces ClickableSpan's default link color and
            // underline, so each span's own color and underline setting apply.
            if (showType == SHOW_MESSAGE_TYPE_HTTP_LINK) {
                ds.setUnderlineText(true); //添加下划线
            } else {
                ds.setUnderlineText(false);
            }
        }

        @Override
        public void onClick(View view) {
            // The view is the TextView tagged in onBindViewHolder, so the tag maps the tap to the
            // message currently bound there.
            int position = (int) view.getTag();
            ChatRoomMessage message = msgQueue.getMessage(position);
            if (showType == SHOW_MESSAGE_TYPE_NICKNAME) {
                handleNicknameClick(message);
            } else if (showType == SHOW_MESSAGE_TYPE_IMAGE) {
                handleImageMessage(message);
            } else if (showType == SHOW_MESSAGE_TYPE_GIFT_TO_NICKNAME) {
                // The gift receiver's account comes from key_gift_to_user in the local extension.
                Map<String, Object> localExtension = message.getLocalExtension();
                onAccountClick((String) localExtension.get("key_gift_to_user"));
            } else if (showType == SHOW_MESSAGE_TYPE_HTTP_LINK) {
                try {
                    Intent intent = new Intent();
                    String trimLink = clickedContent.trim();
                    if (!URLUtil.isNetworkUrl(trimLink)) {
                        trimLink = "http://" + trimLink;
                    }
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(trimLink);
                    intent.setData(content_url);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }

        }


    }

    /**
     * defaultTextColors is read once at creation, before any binder changes the color, so
     * onBindViewHolder can restore it.
     */
    private class TextHolder extends RecyclerView.ViewHolder {
        TextView messageText;
        ColorStateList defaultTextColors;

        TextHolder(View itemView) {
            super(itemView);
            messageText = (TextView) itemView.findViewById(R.id.msg_text_content);
            defaultTextColors = messageText.getTextColors();
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
