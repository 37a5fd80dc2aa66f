/*
 * Base for chat-room screens that talks to the NetEase NIM chat-room service and leaves list
 * rendering to subclasses. A subclass sets roomId and calls enterChatRoom, which starts the entry
 * request and registers messageObserver. onDestroy aborts the entry, leaves the room and
 * unregisters the same observer. Incoming text, image and qualifying tip messages, plus messages
 * this screen sends, are appended to msgQueue, and each append is reported through
 * notifyItemsInserted with a queue index and count. Custom attachments and member notifications
 * become OnFragmentClickListener callbacks instead of queue entries.
 */
package com.bratato.pubg.order.Fragment;

import android.os.Bundle;

import com.bratato.common.model.User;
import com.bratato.common.util.GsonHelper;
import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;
import com.bratato.componentservice.chat.attachment.LiveRoomAttachment;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.base.BaseFragment;
import com.bratato.pubg.order.bean.ChatMsgQueue;
import com.bratato.pubg.order.bean.ChatRoomMsg;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 *我是基类所有和网易云IM的接收操作在我这里面进行处理
 *
 * ***/
public abstract class ChatRoomBaseFragment extends BaseFragment {
    private final int historyFetchCount = 2;
    /**
     * Receives the room-event callbacks raised by messageObserver. It is dereferenced there
     * without a check, so setOnFragmentClickListener has to be called before custom or
     * notification messages arrive.
     */
    protected OnFragmentClickListener listener;
    // 基础数据
    private ChatRoomInfo roomInfo;
    /**
     * Set by the subclass before enterChatRoom. It names the room to enter, filters incoming
     * messages, and is the target of every send and of the exit in onDestroy.
     */
    protected String roomId; //房间id
    /**
     * Shared list of displayed messages; every position passed to notifyItemsInserted is an index
     * into this queue, computed from getLength.
     */
    protected ChatMsgQueue msgQueue = new ChatMsgQueue();
    /**
     * Pending entry request, kept so onDestroy can abort it if the fragment goes away before the
     * service answers.
     */
    private AbortableFuture<EnterChatRoomResultData> enterFuture;
    /**
     * Handles one batch of received messages in order. Consecutive text and image messages are
     * appended and counted from positionStart, so the subclass gets one range insert per run
     * instead of one per message.
     */
    private Observer<List<ChatRoomMessage>> messageObserver = messages -> {
        // Queue length before the batch, which is where the first appended message lands.
        int positionStart = msgQueue.getLength();
        int msgCount = 0;
        Logger.info("ChatRoomFragment", "==gift====----" +messages.size());
        for (ChatRoomMessage msg : messages) {
            // The observer receives messages for any room, so those whose session is not roomId
            // are skipped before their type is inspected.
            if (!msg.getSessionId().equals(roomId)) {
                continue;
            }
            Logger.info("ChatRoomFragment", "-----收到新消息-" + msg.getMsgType());
            if (msg.getMsgType() == MsgTypeEnum.text || msg.getMsgType() == MsgTypeEnum.image) {
                msgQueue.enQueue(msg);
                msgCount++;
            } else if (msg.getMsgType() == MsgTypeEnum.custom) {
                Logger.info("ChatRoomFragment", "-----收到聊天室自定义消息");
                // Other attachment types are ignored. The car info JSON is parsed once before the
                // switch; only codes 111, 114 and 115 use the parsed crm.
                if (msg.getAttachment() instanceof LiveRoomAttachment) {
                    LiveRoomAttachment chatMsgAttachment = (LiveRoomAttachment) msg.getAttachment();
                    ChatRoomMsg crm = GsonHelper.getInstance().fromJson(chatMsgAttachment.getCarInfo(), ChatRoomMsg.class);
                    switch (chatMsgAttachment.getType()) {
                        //提醒用户继续开车
                        case 111:{
                            // The listener is called only when crm's user_id equals the logged-in
                            // user's id. Code 115 uses the same check, while 114, 113, 112 and 110
                            // call the listener unconditionally.
                            if(AppApplication.getLoginUser().getId().equals(crm.getUser_id())){
                                listener.onShowContune();
                            }
                            Logger.info("ChatRoomFragment", "提醒用户继续开车" + chatMsgAttachment.getType());
                            break;
                        }
                        //获得继续开车申请
                        case 114:{
                            listener.onGetContuneRequest(crm);
                            Logger.info("ChatRoomFragment", "主播获得继续开车申请" + chatMsgAttachment.getType());
                            break;
                        }
                        //主播开车
                        case 113:{
                            listener.onAnchorGo();
                            Logger.info("ChatRoomFragment", "主播开车" + chatMsgAttachment.getType());
                            break;
                        }
                        //用户开车结束
                        case 115:{
                            if(AppApplication.getLoginUser().getId().equals(crm.getUser_id())){
                                listener.onOrderFinish();
                            }
                            Logger.info("ChatRoomFragment", "用户开车结束" + chatMsgAttachment.getType());
                            break;
                        }
                        //主播点击完成
                        case 112:{
                            listener.onOrderFinish();
                            Logger.info("ChatRoomFragment", "主播点击完成" + chatMsgAttachment.getType());
                            break;
                        }
                        //主播退出
                        case 110:{
                            listener.onRoomRemove();
                            Logger.info("ChatRoomFragment", "主播退出" + chatMsgAttachment.getType());
                            break;
                        }
                    }
                }
            } else if (msg.getMsgType() == MsgTypeEnum.notification) {
                // Notification attachments are cast directly and their types are compared by
                // getValue.
                ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) msg.getAttachment();
                // Member joins and exits both lead to onPerpleChanged. Mute, temporary-mute and
                // kick notices fall into an empty branch, and other types are only logged.
                if (NotificationType.ChatRoomMemberIn.getValue() == attachment.getType().getValue()) {
                    listener.onPerpleChanged();
                } else if (NotificationType.ChatRoomMemberMuteAdd.getValue() == attachment.getType().getValue() || NotificationType.ChatRoomMemberTempMuteAdd.getValue() == attachment.getType().getValue()
                        || NotificationType.ChatRoomMemberKicked.getValue() == attachment.getType().getValue()) {
                    // 禁言、踢出通知不做处理
                } else if (NotificationType.ChatRoomMemberExit.getValue() == attachment.getType().getValue() ||
                        NotificationType.ChatRoomMemberIn.getValue() == attachment.getType().getValue()) {
                    listener.onPerpleChanged();
                } else {
                    Logger.info("ChatRoomFragment", "-----其他类型通知-----notificationType=" + attachment.getType() + ",attachment=" + attachment);
                }
            } else if (msg.getMsgType() == MsgTypeEnum.tip) {
                // A tip splits the current run: pending inserts are flushed first so their range
                // stays contiguous before addTipMessage may append the tip. With 5 queued, the
                // batch text, text, tip of type "0", text yields inserts (5,2), (7,1) and finally
                // (8,1).
                if (msgCount > 0) {
                    notifyItemsInserted(positionStart, msgCount, false);
                }
                addTipMessage(msg);
                // Restarts the run after the tip; if the tip was not appended, this equals the old
                // length and no position is skipped.
                positionStart = msgQueue.getLength();
                msgCount = 0;
            } else {
                Logger.info("ChatRoomFragment", "-----收到消息类型为：" + msg.getMsgType());
            }
        }
        // Flushes the last run; a batch with no text or image message after its last tip produces
        // no insert here.
        if (msgCount > 0) {
            notifyItemsInserted(positionStart, msgCount, false);
        }
    };

    public void setOnFragmentClickListener(OnFragmentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {

    }

    /**
     * 进入房间失败时调用
     * */
    protected abstract void initArguments();

    /**
     * Called after messages are appended to msgQueue. position is the queue index of the first new
     * item, count is the number of consecutive new items, and scrollToBottom is true only for
     * messages this user sends.
     */
    protected abstract void notifyItemsInserted(final int position, final int count, final boolean scrollToBottom);

    /**
     * 请求进入聊天室
     */
    protected void enterChatRoom() {
        Logger.info("ChatRoomFragment", "-----roomId=" + roomId);
        User user = AppApplication.getLoginUser();
        // The room profile uses the logged-in user's avatar and nickname.
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        data.setAvatar(user.getAvatar());
        data.setNick(user.getNickName());
        // The future is stored before the callback is attached so onDestroy can abort it.
        enterFuture = NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 2);
        enterFuture.setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handleEnterResult((EnterChatRoomResultData) o);
            }

            /**
             * 进入房间的处理
             *
             * */
            public void handleEnterResult(EnterChatRoomResultData result) {
                // The subclass hook runs first; then the room info is recorded and the returned
                // member is given that room's id.
                onEnterRoomSuccess();
                roomInfo = result.getRoomInfo();
                ChatRoomMember member = result.getMember();
                member.setRoomId(roomInfo.getRoomId());
                Logger.info("ChatRoomFragment", "-----enterChatroom success-----roomId=" + roomInfo.getRoomId());
            }

            @Override
            public void onFailed(int code) {
                // Code 13003 only shows its toast. Every other failure code, like an exception,
                // also calls initArguments so the subclass can react to the failed entry.
                if (code == 13003) {
                    ToastUtil.getInstance().showShortToast("你已被拉入黑名单，不能再进入");
                } else {
                    ToastUtil.getInstance().showShortToast("进入房间失败");
                    initArguments();
                    Logger.error("ChatRoomFragment", "-----enter chat room failed, code=" + code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                Logger.error("ChatRoomFragment", "-----enter chat room exception, e=" + exception.getMessage());
                ToastUtil.getInstance().showShortToast("进入房间失败");
                initArguments();
            }
        });
        // The observer is registered right after the entry request is issued, without waiting for
        // its result. onDestroy removes it with the same instance, which is why it is held in a
        // field rather than passed as a fresh lambda.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(messageObserver, true);
    }

    /**
     * Hook called from the entry callback's onSuccess, before roomInfo is stored.
     */
    protected abstract void onEnterRoomSuccess();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Aborts a still-pending entry, then leaves the room and unregisters the observer; the
        // exit uses the same roomId as the entry.
        if (enterFuture != null) {
            enterFuture.abort();
        }
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(messageObserver, false);
    }

    private void addTipMessage(ChatRoomMessage msg) {
        // Tips are shown only when their remote extension exists and its type is "0"; other tips
        // are dropped without being appended.
        Map<String, Object> extensionMap = msg.getRemoteExtension();
        if (extensionMap != null) {
            String nickName = (String) extensionMap.get("nick_name");
            String type = (String) extensionMap.get("type");
            String content = msg.getContent();
            if ("0".equals(type)) {
                // The nickname is prefixed with no separator, so nick "abc" and content " joined"
                // give "abc joined". The local extension marks the entry with key_message_type 1
                // and stores the nickname under key_account_name.
                msg.setContent(nickName + content);
                Map<String, Object> data = new HashMap<>();
                data.put("key_message_type", 1);
                data.put("key_account_name", nickName);
                msg.setLocalExtension(data);
                msgQueue.enQueue(msg);
                notifyItemsInserted(msgQueue.getLength() - 1, 1, false);
            }
        }
    }

    private interface GetClientCallBack {
        void onGetName(String client);
    }
    /**
     * 发送文本消息
     */
    protected void sendTextMessage(String text) {
        // Text sends enter msgQueue only in onSuccess, so a failed send leaves nothing in the list
        // and is only logged.
        final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, text);
        // The sender's nickname travels in the remote extension under nick_name, the same key
        // addTipMessage reads from incoming tips.
        Map<String, Object> data = new HashMap<>();
        data.put("nick_name", AppApplication.getLoginUser().getNickName());
        message.setRemoteExtension(data);// 设置发送方昵称
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSendResult((Void) o);
            }

            public void handleSendResult(Void param) {
                Logger.info("ChatRoomFragment", "-----消息发送成功");
                 msgQueue.enQueue(message);
                // scrollToBottom is true because the user has just sent this message.
                notifyItemsInserted(msgQueue.getLength() - 1, 1, true);
            }

            @Override
            public void onFailed(int code) {
                Logger.info("ChatRoomFragment", "-----消息发送失败code=" + code);
            }

            @Override
            public void onException(Throwable exception) {
                Logger.info("ChatRoomFragment", "-----消息发送成功exception=" + exception.getMessage());
            }
        });
    }

    /**
     * 发送图片消息
     */
    protected void sendImageMessage(String path) {
        // 通过本地图片路径构建一个文件
        File file = new File(path);

        // A missing file returns without sending or showing anything.
        if (!file.exists()) {
            Logger.error("", "file " + path + " not exists!");
            return;
        }
        // Unlike text, the image message is appended and shown before sending, so it stays in
        // msgQueue even if the send later fails; the callbacks only log.
        final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomImageMessage(roomId, file, "");
        Map<String, Object> data = new HashMap<>();
        data.put("nick_name", AppApplication.getLoginUser().getNickName());
        message.setRemoteExtension(data);// 设置发送方昵称
        // 消息加到内存中
        msgQueue.enQueue(message);
        notifyItemsInserted(msgQueue.getLength() - 1, 1, true);

        // 发送消息
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSendResult((Void) o);
            }

            // Nothing to update on success, because the message is already in the queue.
            public void handleSendResult(Void param) {
                Logger.info("ChatRoomFragment", "-----消息发送成功");
            }

            @Override
            public void onFailed(int code) {
                Logger.info("ChatRoomFragment", "-----消息发送失败code=" + code);
            }

            @Override
            public void onException(Throwable exception) {
                Logger.info("ChatRoomFragment", "-----消息发送成功exception=" + exception.getMessage());
            }
        });
    }

    /**
     * Callbacks messageObserver uses to report room events; onShowUser and onShowImage are not
     * called from this class.
     */
    public interface OnFragmentClickListener {

        void onShowUser(String pulAccout);

        void onShowImage(String imageUrl);
        /**
         * 提醒用户继续开车
         */
        void onShowContune();


        /**
         * 主播点击完成或用户开车结束
         */
        void onOrderFinish();
        /**
         * 聊天室成员进出更新
         */
        void onPerpleChanged();
        /**
         * 主播获得继续开车的申请
         * */
        void onGetContuneRequest(ChatRoomMsg chatRoomMsg);

        /**
         * 主播开车
         */
        void onAnchorGo();
        /**
         * 主播退出
         */
        void onRoomRemove();
    }

}
