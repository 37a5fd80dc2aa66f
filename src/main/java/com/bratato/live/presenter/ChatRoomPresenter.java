/*
 * Connects a live room's chat to its LiveActivity: chat-room messages arrive through the NIM SDK
 * observer, are filtered to this room, and become list rows, danmaku, gift animations and
 * watch-count changes on the activity. The message store, gift presenter, RecyclerView, adapter
 * and new-message hint are all borrowed from the activity passed to the constructor, which also
 * registers the message and kick-out observers; leaveRoom exits the room and unregisters them.
 * Text, image and follow tip messages are sent through ChatRoomService. Each insert into the
 * message store is followed by refreshMessageList, which notifies the adapter and either keeps the
 * list pinned to the bottom or counts unread rows.
 */
package com.bratato.live.presenter;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.util.UiUtils;
import com.bratato.componentservice.chat.attachment.LiveRoomAttachment;
import com.bratato.live.R;
import com.bratato.live.activity.LiveActivity;
import com.bratato.live.adapter.LiveChatAdapter;
import com.bratato.live.helper.ChatRoomMessageList;
import com.bratato.live.model.GiftBean;
import com.bratato.live.model.LiveMemberBean;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomPresenter implements Observer<List<ChatRoomMessage>> {

    /**
     * Registered and unregistered together with the message observer; its handler does nothing
     * with the event.
     */
    private Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {

        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {

        }
    };

    private RecyclerView messageList;
    private TextView newMessageHint;
    /**
     * Rows added while the list was not at the bottom; shown in the hint and reset to zero once an
     * insert happens with the bottom visible.
     */
    private int unreadCount;
    private LiveChatAdapter chatAdapter;
    /**
     * Store indexes are passed straight to notifyItemRangeInserted, so the adapter's positions
     * must match this store's order.
     */
    private ChatRoomMessageList messageHelper;
    private GiftPresenter giftDisplay;
    private LiveActivity liveActivity;
    private String roomId;
    private ChatRoomInfo chatRoomInfo;

    /**
     * SDK callback for each incoming batch; the whole list is handed to onMessagesReceived.
     */
    @Override
    public void onEvent(List<ChatRoomMessage> chatRoomMessages) {
        onMessagesReceived(chatRoomMessages);

    }


    public ChatRoomPresenter(LiveActivity activity, ChatRoomInfo roomInfo) {
        this.liveActivity = activity;
        this.chatRoomInfo = roomInfo;
        this.roomId = roomInfo.getRoomId();
        this.messageHelper = activity.chatMessages;
        this.giftDisplay = activity.giftPresenter;
        this.messageList = activity.messageRecycler;
        this.chatAdapter = activity.chatAdapter;
        this.newMessageHint = activity.newMessageHint;
        // Registers at once, so batches can arrive as soon as construction ends; leaveRoom undoes
        // the registration.
        registerObservers(true);

    }


    /**
     * 注册/注销观察者
     */
    public void registerObservers(boolean register) {
        // One flag drives both registrations, so they are always added or removed together.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(this, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
    }


    /**
     * 消息显示
     */

    public void addMessage(final ChatRoomMessage message, boolean isAddTop) {
        if (!isAddTop) {
            messageHelper.appendMessage(message);
        } else {
            messageHelper.prependMessage(message);
        }
        // After an append the new row is at size - 1; a prepend puts it at 0. Either way one row
        // is announced.
        refreshMessageList(isAddTop ? 0 : messageHelper.size() - 1, 1);
    }

    /**
     * 发送文本消息
     *
     * @param content
     */
    public void sendTextMessage(final String content) {
        final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, content);

        Map<String, Object> data = new HashMap<String, Object>();
        // The nick_name remote extension travels with the message for receivers; showTipMessage
        // reads the same key on tip messages.
        data.put("nick_name", BaseApplication.getLoginUser().getNickName());
        message.setRemoteExtension(data);

        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        Logger.info("ChatRoomPresenter", "-----消息发送成功");
                        // The text is added to the list and sent as danmaku only after the server
                        // accepts it, 50 ms later on the application handler, so a failed send
                        // leaves no row.
                        BaseApplication.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getMessageHelper().appendMessage(message);
                                refreshMessageList(getMessageHelper().size() - 1, 1);
                                liveActivity.sendDanmaku(message.getContent(), true);
                            }
                        }, 50);
                    }

                    @Override
                    public void onFailed(int code) {
                        // Code 13004 shows the muted toast; any other failure code is only logged.
                        if (code == 13004) {
                            ToastUtil.getInstance().showShortToastRes(R.string.chart_toast_be_muted);
                        }

                        Logger.info("ChatRoomPresenter", "-----消息发送失败code=" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Logger.info("ChatRoomPresenter", "-----消息发送成功exception=" + exception.getMessage());
                    }
                });
    }

    /**
     * 发送图片消息
     *
     * @param uri
     */
    public void sendImageMessage(final Uri uri) {
        String path = getPathFromUri(uri);
        // 取不到路径（如没有DATA列）时按文件不存在处理
        File file = new File(path == null ? "" : path);
        if (!file.exists()) {
            Logger.error("ChatRoomPresenter", "file " + path + " not exists!");
            return;
        }
        // The mute check runs before the message is built; unlike text, the image row is appended
        // before the send finishes, so it stays in the list even when the send fails.
        checkClientMuted(BaseApplication.getLoginUser().getId(), new CheckClientMuteCallBack() {
            @Override
            public void isMuted(boolean isMuted) {
                if (isMuted) {
                    ToastUtil.getInstance().showShortToastRes(R.string.chart_toast_be_muted);
                } else {
                    final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomImageMessage(roomId, file, "");
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("nick_name", BaseApplication.getLoginUser().getNickName());
                    message.setRemoteExtension(data);
                    getMessageHelper().appendMessage(message);
                    refreshMessageList(getMessageHelper().size() - 1, 1);

                    NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                            .setCallback(new RequestCallback<Void>() {
                                @Override
                                public void onSuccess(Void param) {
                                    Logger.info("ChatRoomPresenter", "-----消息发送成功");
                                }

                                @Override
                                public void onFailed(int code) {
                                    Logger.info("ChatRoomPresenter", "-----消息发送失败code=" + code);
                                }

                                @Override
                                public void onException(Throwable exception) {
                                    Logger.info("ChatRoomPresenter", "-----消息发送成功exception=" + exception.getMessage());
                                }
                            });
                }
            }
        });

    }

    /**
     * No scheme and file scheme use the URI path directly; content URIs query the DATA column; any
     * other scheme or a null URI yields null. The cursor is closed in finally whatever happens
     * inside.
     */
    private String getPathFromUri(Uri uri) {
        String path = null;
        if (uri == null) {
            return path;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] proj = {MediaStore.MediaColumns.DATA};
            Cursor cursor = liveActivity.getContentResolver().query(uri, proj, null, null, null); // 此处后面的两个参数表示查询uri指定的资源的_data字段，且不能有查询条件
            if (cursor != null) {
                try {
                    int nPhotoColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // getColumnIndex gives -1 when the provider has no DATA column and moveToFirst
                    // is false on an empty result; both leave path null.
                    if (nPhotoColumn >= 0 && cursor.moveToFirst()) {
                        path = cursor.getString(nPhotoColumn); //读取DATA字段指向的图片地址
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return path;
    }

    /**
     * 获取接收者的信息
     *
     * @param account
     * @param callBack
     */
    private void fetchNickName(String account, final GetClientCallBack callBack) {
        // A null callback does nothing. Locally cached user info answers synchronously; otherwise
        // the name is fetched and delivered later from the first result, and on failure or an
        // empty result the callback is never called.
        if (callBack != null) {
            NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(account);
            if (info != null) {
                callBack.onGetName(info.getName());
                return;
            }

            List<String> list = new ArrayList<>();
            list.add(account);
            NIMClient.getService(UserService.class).fetchUserInfo(list)
                    .setCallback(new RequestCallback<List<NimUserInfo>>() {
                        @Override
                        public void onSuccess(List<NimUserInfo> param) {
                            if (param != null && param.size() > 0) {
                                callBack.onGetName(param.get(0).getName());

                            }

                        }

                        @Override
                        public void onFailed(int code) {
                            Logger.error("ChatRoomPresenter", "get client info error " + code);
                        }

                        @Override
                        public void onException(Throwable exception) {
                            exception.printStackTrace();
                        }
                    });
        }

    }

    /**
     * 获取接收者禁言信息
     *
     * @param account
     * @param callBack
     */
    private void checkClientMuted(final String account, final CheckClientMuteCallBack callBack) {
        if (callBack != null) {
            List<String> accounts = new ArrayList<>();
            accounts.add(account);
            // The account is looked up as a member of this room and counts as muted when either
            // the permanent or the temporary mute is set. RequestCallbackWrapper sends every
            // outcome to onResult, so a failed lookup or empty result is treated as not muted.
            NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(roomId, accounts)
                    .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                        @Override
                        public void onResult(int code, List<ChatRoomMember> result, Throwable exception) {
                            if (result != null && !result.isEmpty()) {
                                callBack.isMuted(result.get(0).isMuted() || result.get(0).isTempMuted());
                            } else {
                                callBack.isMuted(false);
                            }
                        }
                    });

        }
    }

    private interface CheckClientMuteCallBack {
        void isMuted(boolean isMute);
    }

    private interface GetClientCallBack {
        void onGetName(String name);
    }

    /**
     * 收到聊天室消息
     *
     * @param messages
     */
    public void onMessagesReceived(List<ChatRoomMessage> messages) {
        // index is the store position where the pending run of text and image rows starts, and
        // count is its length. Runs are flushed with one notify before gift and tip handling,
        // which append their own rows, keeping notifications in store order. E.g. text, text,
        // gift, text: refresh(index, 2), the gift's refresh(size - 1, 1), index moves to the new
        // end, then the final refresh(index, 1).
        int index = messageHelper.size();

        int count = 0;
        for (ChatRoomMessage msg : messages) {
            // Messages whose session is not this room are skipped.
            if (!msg.getSessionId().equals(roomId)) {
                continue;
            }
            if (msg.getMsgType() == MsgTypeEnum.text || msg.getMsgType() == MsgTypeEnum.image) {
                messageHelper.appendMessage(msg);
                count++;

                // Only text also goes to the danmaku layer; images appear only in the list.
                if (msg.getMsgType() == MsgTypeEnum.text) {
                    liveActivity.sendDanmaku(msg.getContent(), true);
                }
            } else if (msg.getMsgType() == MsgTypeEnum.custom) {
                if (msg.getAttachment() != null) {
                    msg.getAttachment().toString();
                }

                if (msg.getAttachment() instanceof LiveRoomAttachment) {
                    LiveRoomAttachment liveMsgAttachment = (LiveRoomAttachment) msg.getAttachment();
                    Gson gson = new Gson();
                    // Case 102 parses giftInfo into a gift, 103 only logs, 105 parses a member
                    // change and adjusts the watch count; other types are ignored.
                    switch (liveMsgAttachment.getType()) {
                        case 102:
                            GiftBean giftBean = gson.fromJson(liveMsgAttachment.getGiftInfo(), GiftBean.class);

                            Logger.info("==gift==", "sign====" + giftBean.getSignal() + "====" + giftBean.getCombo_num());

                            giftBean.setGift(true);
                            String fromUser;
                            if (giftDisplay != null) {
                                // A frame_num of 0 routes the gift to the small-gift display, any
                                // other value to the big-gift display.
                                if (giftBean.getFrame_num() == 0) {
                                    giftDisplay.addSmallGift(giftBean);
                                } else {
                                    giftDisplay.addBigGift(giftBean);
                                }
                            }

                            fromUser = giftBean.getFrom_user();

                            // The gift's from_user replaces the message sender, so the row is
                            // credited to the giver rather than the account that posted it.
                            if (!TextUtils.isEmpty(fromUser)) {
                                msg.setFromAccount(fromUser);
                            }
                            if (count > 0) {
                                refreshMessageList(index, count);
                                count = 0;
                            }
                            showGiftMessage(msg, giftBean);
                            // showGiftMessage appended one row, so the next pending run starts at
                            // the new end.
                            index = messageHelper.size();


                            break;

                        case 103:
                            Logger.info("ChatRoomPresenter", "-----收到主播离开消息-----" + liveMsgAttachment.getLiveInfo());

                            break;

                        case 105:
                            Logger.info("ChatRoomPresenter", "-----收到后台人数加减消息");

                            LiveMemberBean liveMemberBean = gson.fromJson(liveMsgAttachment.getLiveMember(), LiveMemberBean.class);
                            // num is parsed as a double, so a non-numeric value throws
                            // NumberFormatException here.
                            liveActivity.adjustWatchCount(liveMemberBean.getOp(), Double.parseDouble(liveMemberBean.getNum()));
                            break;

                        default:
                            break;
                    }
                }
            } else if (msg.getMsgType() == MsgTypeEnum.notification) {
                // Notification types are compared by their integer values; member entry raises the
                // watch count and may add a greeting row, member exit only lowers it.
                ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) msg.getAttachment();
                if (NotificationType.ChatRoomQueueChange.getValue() == attachment.getType().getValue()) {
                } else if (NotificationType.ChatRoomMemberIn.getValue() == attachment.getType().getValue()) {
                    Logger.info("ChatRoomPresenter", "-----有人进入聊天室" + attachment);

                    liveActivity.updateWatchCount(true);
                    showMemberEnterMessage(msg);
                } else if (NotificationType.ChatRoomMemberExit.getValue() == attachment.getType().getValue()) {
                    Logger.info("ChatRoomPresenter", "-----有人离开聊天室");
                    liveActivity.updateWatchCount(false);
                } else if (NotificationType.ChatRoomMemberMuteAdd.getValue() == attachment.getType().getValue() || NotificationType.ChatRoomMemberTempMuteAdd.getValue() == attachment.getType().getValue()) {
                    onMuteNotification(msg);

                } else if (NotificationType.ChatRoomMemberKicked.getValue() == attachment.getType().getValue()) {

                } else {
                    Logger.info("ChatRoomPresenter", "-----其他类型通知-----notificationType=" + attachment.getType() + ",attachment=" + attachment);
                }

            } else if (msg.getMsgType() == MsgTypeEnum.tip) {
                // Flushes the pending run before the tip, since showTipMessage may append its own
                // row.
                if (count > 0) {
                    refreshMessageList(index, count);
                    count = 0;
                }
                showTipMessage(msg);
                index = messageHelper.size();
            } else {
                Logger.info("ChatRoomPresenter", "-----收到消息类型为：" + msg.getMsgType());
            }

        }

        // Announces whatever run is still pending at the end of the batch.
        if (count > 0) {
            refreshMessageList(index, count);
        }
    }

    /**
     * 送礼物消息
     *
     * @param msg
     * @param giftBean
     */
    private void showGiftMessage(ChatRoomMessage msg, GiftBean giftBean) {
        String toNickName;
        // When the gift goes to the room creator, the label is "you" if the logged-in user is that
        // creator and "anchor" otherwise; with no room info or another recipient, the gift's
        // to_nick_name is used.
        if (chatRoomInfo != null && chatRoomInfo.getCreator().equals(giftBean.getTo_user())) {
            if (giftBean.getTo_user().equals(BaseApplication.getLoginUser().getId())) {
                toNickName = UiUtils.getString(R.string.chart_text_you);
            } else {
                toNickName = UiUtils.getString(R.string.chart_text_anchor);
            }
        } else {
            toNickName = giftBean.getTo_nick_name();
        }
        String content = liveActivity.getString(R.string.chart_notice_member_send_gift, giftBean.getFrom_nick_name(), toNickName, giftBean.getGift_name());
        msg.setContent(content);

        // Stored with setLocalExtension, so these keys stay on this device; key_message_type 2
        // marks the row as a gift row.
        Map<String, Object> data = new HashMap<>();
        data.put("key_message_type", 2);
        data.put("key_gift_from_name", giftBean.getFrom_nick_name());
        data.put("key_gift_to_name", toNickName);
        data.put("key_gift_to_user", giftBean.getTo_user());
        data.put("key_gift_from_user", giftBean.getFrom_user());
        data.put("key_gift_name", giftBean.getGift_name());
        data.put("key_gift_icon", giftBean.getImg_url());
        msg.setLocalExtension(data);

        getMessageHelper().appendMessage(msg);
        refreshMessageList(getMessageHelper().size() - 1, 1);
    }

    /**
     * 显示有人进入消息
     *
     * @param msg
     */
    private void showMemberEnterMessage(final ChatRoomMessage msg) {
        // A greeting row is added only for members whose type is not ADMIN, ANONYMOUS or GUEST and
        // who are not the logged-in user. Both lookups are asynchronous, so the row can land after
        // messages that arrived later; failures are silently dropped.
        final String fromAccount = msg.getFromAccount();
        ArrayList<String> list = new ArrayList<>();
        list.add(fromAccount);
        NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(roomId, list)
                .setCallback(new RequestCallback<List<ChatRoomMember>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMember> param) {
                        if (param.size() > 0) {
                            ChatRoomMember chatRoomMember = param.get(0);
                            MemberType type = chatRoomMember.getMemberType();
                            if (type != MemberType.ADMIN && type != MemberType.ANONYMOUS && type != MemberType.GUEST) {
                                String selfAccount = BaseApplication.getLoginUser().getId();
                                if (!TextUtils.isEmpty(fromAccount) && !TextUtils.isEmpty(selfAccount) && !fromAccount.equals(selfAccount)) {

                                    fetchNickName(fromAccount, new GetClientCallBack() {
                                        @Override
                                        public void onGetName(String name) {
                                            msg.setContent(liveActivity.getString(R.string.chart_notice_member_in, name));
                                            Map<String, Object> data = new HashMap<>();
                                            data.put("key_message_type", 5);
                                            data.put("key_account_name", name);
                                            msg.setLocalExtension(data);


                                            messageHelper.appendMessage(msg);
                                            refreshMessageList(getMessageHelper().size() - 1, 1);
                                        }
                                    });

                                }

                            }
                        }

                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }

    /**
     * 禁言消息
     *
     * @param msg
     */
    private void onMuteNotification(final ChatRoomMessage msg) {

    }

    /**
     * 显示通知消息
     *
     * @param msg
     */
    private void showTipMessage(ChatRoomMessage msg) {
        // Only tips with a remote extension whose type is "0" are shown, with the nickname put in
        // front of the content and key_message_type 1; other tips are dropped.
        Map<String, Object> extensionMap = msg.getRemoteExtension();
        if (extensionMap == null) {
            return;
        }
        String nickName = (String) extensionMap.get("nick_name");
        String type = (String) extensionMap.get("type");
        String content = msg.getContent();
        if ("0".equals(type)) {

            msg.setContent(nickName + content);
            Map<String, Object> data = new HashMap<>();
            data.put("key_message_type", 1);
            data.put("key_account_name", nickName);
            msg.setLocalExtension(data);

            messageHelper.appendMessage(msg);
            refreshMessageList(messageHelper.size() - 1, 1);
        }

    }

    /**
     * 发送关注消息
     *
     * @param toNickName
     */
    public void sendAttentionMessage(String toNickName) {
        // Builds a type "0" tip carrying nick_name and ID; after a successful send, showTipMessage
        // formats and appends it locally, the same path incoming follow tips take.
        final String fromNickName = BaseApplication.getLoginUser().getNickName();
        final String id = BaseApplication.getLoginUser().getId();

        final ChatRoomMessage messageAttention = ChatRoomMessageBuilder.createTipMessage(roomId);
        Map<String, Object> data = new HashMap<>();
        data.put("nick_name", fromNickName);
        data.put("ID", id);
        data.put("type", "0");
        messageAttention.setContent(UiUtils.getString(R.string.chart_notice_member_attention));
        messageAttention.setRemoteExtension(data);
        NIMClient.getService(ChatRoomService.class).sendMessage(messageAttention, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        Logger.info("ChatRoomPresenter", "-----消息发送成功");
                        showTipMessage(messageAttention);
                    }

                    @Override
                    public void onFailed(int code) {
                        Logger.info("ChatRoomPresenter", "-----消息发送失败code=" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Logger.info("ChatRoomPresenter", "-----消息发送成功exception=" + exception.getMessage());
                    }
                });
    }

    /**
     * The bottom check runs before notifying: canScrollVertically(1) false means the list is at
     * the bottom or cannot scroll. Then the list jumps to the last row and unread resets;
     * otherwise unread grows and the hint shows, capped as "99+" above 99, e.g. 98 + 3 = 101 shows
     * "99+".
     */
    private void refreshMessageList(int index, int count) {
        boolean isBottomShowing = false;
        if (!messageList.canScrollVertically(1)) {
            isBottomShowing = true;
        }

        chatAdapter.notifyItemRangeInserted(index, count);
        if (isBottomShowing) {
            unreadCount = 0;
            messageList.scrollToPosition(chatAdapter.getItemCount() - 1);
        } else {
            unreadCount += count;
            newMessageHint.setText(liveActivity.getString(R.string.chart_text_notice_new_message, (unreadCount <= 99 ? unreadCount : "99+")));
            newMessageHint.setVisibility(View.VISIBLE);
        }
    }

    public ChatRoomMessageList getMessageHelper() {
        return messageHelper;
    }

    /**
     * Leaves the room on the server first, then removes both observers.
     */
    public void leaveRoom() {

        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);

        registerObservers(false);
    }
}
