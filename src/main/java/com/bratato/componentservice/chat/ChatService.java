package com.bratato.componentservice.chat;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.bratato.componentservice.chat.callback.ChatUnreadMsgListener;
import com.bratato.componentservice.chat.callback.CommonCallBack;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * Chat operations built on the NetEase NIM SDK. Its types (Observer, RequestCallback, StatusCode,
 * NimUserInfo) appear directly in these signatures, so every implementation and caller depends on
 * that SDK.
 */
public interface ChatService {

    /**
     * 云信初始化
     *
     * @param appKey
     * @param appName    app名称，显示在通知栏
     * @param icon       通知栏图标，显示在通知栏
     * @param mainAct    主界面，启动的界面
     * @param unreadMsgl 未读消息监听，通知主界面显示
     */
    void init(Context context, String appKey, String appName, int icon, Class mainAct, ChatUnreadMsgListener unreadMsgl, Observer<CustomNotification> cmObserver);

    /**
     * 登录到云信
     *
     * @param account    云信帐号
     * @param token      云信token
     * @param callBack   回调
     * @param observer
     */
    void login(Context context, String account, String token, CommonCallBack callBack, Observer<StatusCode> observer);

    /**
     * 开启聊天会话
     *
     * @param context
     * @param account
     * @param sessionType
     */
    void startChat(Context context, String account, int sessionType);

    /**
     * 云信登出
     */
    void logout();

    /**
     * 更新用户资料
     *
     * @param account
     * @param nickName
     * @param gender
     * @param birthday
     */
    void updateUserInfo(String account, String nickName, int gender, long birthday);

    /**
     * 从云信服务器获取用户信息
     * @param userID 用户ID
     * @param callBack 回调
     */
    void getUserInfoFromRemote(String userID, RequestCallback<NimUserInfo> callBack);

    /**
     * 获取聊天列表界面
     * @return
     */
    Fragment getChatListFragment();

    /**
     * Sends a custom system notification. All recipients arrive as one String, so their format is
     * set by the implementation, not by this signature.
     */
    void pushCustomSysMessage(String userIDs,String content);

}
