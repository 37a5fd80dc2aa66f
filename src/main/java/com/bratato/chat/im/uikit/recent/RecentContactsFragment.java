/*
 * Keeps a list of recent conversations in sync with the NIM SDK and renders it. An initial query
 * replaces the whole list. After that, the recent-contact observer merges changed conversations in
 * by contact id and session type and re-sorts newest first. Both paths refresh the adapter and
 * recompute the unread total. Names, avatars and digests are looked up at bind time, and clicks
 * and counts go to whichever callback and listener NimUIKit holds at that moment. Observers are
 * registered in onCreate and removed in onDestroy.
 */
package com.bratato.chat.im.uikit.recent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratato.chat.R;
import com.bratato.chat.im.message.MessageFilter;
import com.bratato.chat.im.uikit.NimUIKit;
import com.bratato.chat.im.uikit.cache.NimUserInfoCache;
import com.bratato.chat.im.uikit.session.SessionEventListener;
import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 最近联系人（会话）列表：最后一条消息、未读数；未读总数变化时通知RecentContactsCallback
 */
public class RecentContactsFragment extends Fragment {

    /**
     * Backing list for the adapter; the first query replaces it completely, and
     * recentContactObserver then updates it in place.
     */
    private final List<RecentContact> items = new ArrayList<>();
    private final RecentContactAdapter adapter = new RecentContactAdapter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same observer instances are passed with false in onDestroy to unregister them.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(userInfoObserver, true);
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (recents == null) {
                    return;
                }
                // Clearing and then adding replaces the list with the query result, including any
                // entries the observer had already merged in.
                items.clear();
                items.addAll(recents);
                adapter.notifyDataSetChanged();
                // The callback receives onRecentContactsLoaded before the unread total from
                // refreshUnreadCount.
                RecentContactsCallback callback = NimUIKit.getRecentContactsCallback();
                if (callback != null) {
                    callback.onRecentContactsLoaded();
                }
                refreshUnreadCount();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the root of this layout to be the RecyclerView itself.
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.chat_fragment_recent_contacts, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(userInfoObserver, false);
        super.onDestroy();
    }

    private final Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            // For each changed conversation, the first entry with the same contact id and session
            // type is removed and the new one is appended; conversations with no match are simply
            // added.
            for (RecentContact recent : changed) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getContactId().equals(recent.getContactId())
                            && items.get(i).getSessionType() == recent.getSessionType()) {
                        items.remove(i);
                        break;
                    }
                }
                items.add(recent);
            }
            // 最新的会话在前
            Collections.sort(items, new Comparator<RecentContact>() {
                @Override
                public int compare(RecentContact a, RecentContact b) {
                    // Arguments are swapped so that later times come first; for example, times 200
                    // and 100 sort as 200 then 100.
                    return Long.compare(b.getTime(), a.getTime());
                }
            });
            adapter.notifyDataSetChanged();
            refreshUnreadCount();
        }
    };

    private final Observer<List<NimUserInfo>> userInfoObserver = new Observer<List<NimUserInfo>>() {
        @Override
        public void onEvent(List<NimUserInfo> users) {
            // Names and avatars are read from the cache during binding, so a full refresh is
            // enough to show updated profiles.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Adds up the unread counts of every item, for example 3 and 2 give 5, and reports the total
     * even when it is zero or unchanged.
     */
    private void refreshUnreadCount() {
        int unread = 0;
        for (RecentContact recent : items) {
            unread += recent.getUnreadCount();
        }
        RecentContactsCallback callback = NimUIKit.getRecentContactsCallback();
        if (callback != null) {
            callback.onUnreadCountChange(unread);
        }
    }

    /**
     * 会话摘要：先问RecentContactsCallback，它不给时用消息的默认文字
     */
    private String getDigest(RecentContact recent) {
        RecentContactsCallback callback = NimUIKit.getRecentContactsCallback();
        String digest = null;
        if (callback != null) {
            // Tip messages ask the callback for a tip digest, and other messages with an
            // attachment ask for an attachment digest; any other message never consults the
            // callback.
            if (recent.getMsgType() == MsgTypeEnum.tip) {
                digest = callback.getDigestOfTipMsg(recent);
            } else if (recent.getAttachment() != null) {
                digest = callback.getDigestOfAttachment(recent, recent.getAttachment());
            }
        }
        // A null digest, from a missing callback or from one that returns null, falls back to
        // MessageFilter with an empty fallback.
        return digest != null ? digest : MessageFilter.filterContent(recent.getMsgType(), recent.getContent(), "");
    }

    private class RecentContactAdapter extends RecyclerView.Adapter<RecentContactHolder> {

        @Override
        public RecentContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecentContactHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_item_recent_contact, parent, false));
        }

        @Override
        public void onBindViewHolder(RecentContactHolder holder, int position) {
            final RecentContact recent = items.get(position);
            String account = recent.getContactId();
            NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(account);
            holder.name.setText(NimUserInfoCache.getInstance().getUserDisplayName(account));
            holder.content.setText(getDigest(recent));
            // The badge is hidden at zero, but its text is set on every bind so it matches the
            // count when shown.
            holder.unread.setVisibility(recent.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            holder.unread.setText(String.valueOf(recent.getUnreadCount()));
            Glide.with(RecentContactsFragment.this).load(userInfo == null ? null : userInfo.getAvatar())
                    .placeholder(R.drawable.chat_default_avatar).into(holder.avatar);
            // A row click goes to RecentContactsCallback, while an avatar click goes to
            // SessionEventListener; each does nothing if its receiver is unset.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecentContactsCallback callback = NimUIKit.getRecentContactsCallback();
                    if (callback != null) {
                        callback.onItemClick(recent);
                    }
                }
            });
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SessionEventListener listener = NimUIKit.getSessionListener();
                    if (listener != null) {
                        listener.onContactListAvatarClicked(getContext(), recent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class RecentContactHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView content;
        final TextView unread;

        RecentContactHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.recent_avatar);
            name = (TextView) itemView.findViewById(R.id.recent_name);
            content = (TextView) itemView.findViewById(R.id.recent_content);
            unread = (TextView) itemView.findViewById(R.id.recent_unread);
        }
    }
}
