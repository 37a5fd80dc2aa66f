/*
 * Shows a one-to-one chat with the account passed in the starting intent. It loads recent history
 * from the NIM SDK, adds the messages the user sends and the messages that arrive from that peer,
 * and renders them in a RecyclerView. Every message source writes to the one messages list that
 * the inner adapter reads, and each change ends in showLatest, which refreshes the list and
 * scrolls it. initListeners depends on initViews having already read account. Observers are
 * registered in initListeners and removed in onDestroy, while onResume and onPause tell the SDK
 * whether this conversation is on screen.
 */
package com.bratato.chat.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratato.chat.R;
import com.bratato.chat.im.message.MessageFilter;
import com.bratato.chat.im.uikit.NimUIKit;
import com.bratato.chat.im.uikit.cache.NimUserInfoCache;
import com.bratato.chat.im.uikit.session.SessionEventListener;
import com.bratato.common.base.CommonActivity;
import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊界面：消息列表、输入框和发送
 */
public class ChatActivity extends CommonActivity {

    /**
     * Intent extra key for the peer account; start writes it and initViews reads it back.
     */
    private static final String EXTRA_ACCOUNT = "account";
    /**
     * Upper bound on how many past messages one history query returns.
     */
    private static final int HISTORY_LIMIT = 100;

    private String account;
    private RecyclerView messageList;
    private EditText inputView;
    /**
     * Backing list shared by the adapter and every update path: history is inserted at the front,
     * and sent and received messages are appended at the end.
     */
    private final List<IMMessage> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();

    /**
     * 打开与account的单聊；context不是Activity时（如Application）在新任务中打开
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        // Android refuses startActivity from a non-Activity context unless FLAG_ACTIVITY_NEW_TASK
        // is set, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_activity_chat;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // getStringExtra gives null when the extra is absent; account is later used as the session
        // id and as the fallback title.
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
    }

    @Override
    public void initListeners() {
        showTitleBar();
        getTitleBar().showBackButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Falls back to the raw account when no nickname is held locally; userInfoObserver sets
        // the title again when profiles arrive.
        getTitleBar().setTitle(NimUserInfoCache.getInstance().getUserDisplayName(account));
        messageList = (RecyclerView) findViewById(R.id.chat_message_list);
        inputView = (EditText) findViewById(R.id.chat_input);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.setAdapter(adapter);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        // true registers the observer; onDestroy passes the same field instances with false to
        // unregister, so these must stay the same objects for the activity's lifetime.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(userInfoObserver, true);
        // Runs asynchronously, and its callback inserts at the front, so any message sent or
        // received before it returns still ends up after the history.
        loadHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 正在看这个会话：收到的消息不计未读，并清除已有未读
        NIMClient.getService(MsgService.class).setChattingAccount(account, SessionTypeEnum.P2P);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the chatting account when the screen leaves the foreground, so messages from this
        // peer are counted as unread again.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.P2P);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops further SDK callbacks from reaching this activity's list and
        // views after it is destroyed.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(userInfoObserver, false);
        super.onDestroy();
    }

    private void loadHistory() {
        // An empty message stamped with the current time serves as the query anchor, so the query
        // looks back from now for at most HISTORY_LIMIT messages.
        IMMessage anchor = MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, System.currentTimeMillis());
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, HISTORY_LIMIT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // A null result leaves the list untouched; the result code itself is not
                        // checked.
                        if (result != null) {
                            // Inserting at index 0 keeps any message that arrived during the query
                            // after the loaded history.
                            messages.addAll(0, result);
                            showLatest();
                        }
                    }
                });
    }

    private void sendText() {
        String text = inputView.getText().toString();
        // Whitespace-only input is ignored, but other text is sent untrimmed; for example, "  hi "
        // goes out with its spaces.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text);
        // The message is shown before the SDK confirms the send; a failure only produces a toast,
        // and the message stays in the list.
        messages.add(message);
        showLatest();
        inputView.setText("");
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // Every code other than 200 counts as a failure, including results that carry an
                // exception.
                if (code != 200) {
                    Toast.makeText(ChatActivity.this, R.string.chat_send_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showLatest() {
        adapter.notifyDataSetChanged();
        // Refreshes the whole list and then jumps to the last index; for example, 101 messages
        // scroll to position 100.
        messageList.scrollToPosition(messages.size() - 1);
    }

    private final Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> incoming) {
            for (IMMessage message : incoming) {
                // Keeps only one-to-one messages from this peer; messages for other sessions in
                // the same batch are dropped here.
                if (message.getSessionType() == SessionTypeEnum.P2P && message.getSessionId().equals(account)) {
                    messages.add(message);
                }
            }
            // Refreshes even when no message in the batch matched.
            showLatest();
        }
    };

    private final Observer<List<NimUserInfo>> userInfoObserver = new Observer<List<NimUserInfo>>() {
        @Override
        public void onEvent(List<NimUserInfo> users) {
            // Any profile update refreshes both the title and the whole list, whichever users
            // changed, because names and avatars are read from the cache at bind time.
            getTitleBar().setTitle(NimUserInfoCache.getInstance().getUserDisplayName(account));
            adapter.notifyDataSetChanged();
        }
    };

    private class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {

        @Override
        public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageHolder(getLayoutInflater().inflate(R.layout.chat_item_message, parent, false));
        }

        @Override
        public void onBindViewHolder(MessageHolder holder, int position) {
            final IMMessage message = messages.get(position);
            String from = message.getFromAccount();
            NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(from);
            // 自己发的消息靠右
            holder.itemView.setLayoutDirection(message.getDirect() == MsgDirectionEnum.Out
                    ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
            holder.name.setText(NimUserInfoCache.getInstance().getUserDisplayName(from));
            // Image and custom messages show a placeholder string, and types MessageFilter does
            // not handle show an empty string.
            holder.content.setText(MessageFilter.filterContent(message, ""));
            // With no local profile, a null URL is loaded and the placeholder avatar stays.
            Glide.with(ChatActivity.this).load(userInfo == null ? null : userInfo.getAvatar())
                    .placeholder(R.drawable.chat_default_avatar).into(holder.avatar);
            // Listeners are set again on every bind so a recycled row acts on its current message;
            // the SessionEventListener is looked up at click time, so a click does nothing if none
            // is set.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SessionEventListener listener = NimUIKit.getSessionListener();
                    if (listener != null) {
                        listener.onAvatarClicked(ChatActivity.this, message);
                    }
                }
            });
            holder.avatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SessionEventListener listener = NimUIKit.getSessionListener();
                    if (listener != null) {
                        listener.onAvatarLongClicked(ChatActivity.this, message);
                    }
                    // Returning true consumes the long press even when no listener is set.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    /**
     * Holds the avatar, name and content views of one row, looked up once when the row is
     * inflated.
     */
    private static class MessageHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView content;

        MessageHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.chat_msg_avatar);
            name = (TextView) itemView.findViewById(R.id.chat_msg_name);
            content = (TextView) itemView.findViewById(R.id.chat_msg_content);
        }
    }
}
