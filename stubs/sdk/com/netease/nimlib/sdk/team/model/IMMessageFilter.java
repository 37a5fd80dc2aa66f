// Stand-in for the NetEase NIM IM SDK (not served): the app's filter: a message it ignores does not count as unread.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface IMMessageFilter {
    boolean shouldIgnore(IMMessage message);
}
