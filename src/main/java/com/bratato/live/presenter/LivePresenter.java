/*
 * Drives a live room screen. enterRoom fetches the room, then shows its info, starts its stream
 * and joins its chat room, and a failure along the way offers a retry dialog. Playback uses a
 * player taken from the service registry. playUrl releases the previous player before building a
 * new one and remembers the last URL, so later null calls can replay it. Player errors retry after
 * a doubling delay. The activity forwards onPause and onResume here, and the needStopPlay and
 * requestAlbumPage flags decide whether pausing releases the player.
 */
package com.bratato.live.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.dialog.DialogHelper;
import com.bratato.common.util.GsonHelper;
import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.util.UiUtils;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.componentservice.live.PlayerServices;
import com.bratato.componentservice.share.ShareService;
import com.bratato.live.R;
import com.bratato.live.activity.LiveActivity;
import com.bratato.live.api.LiveApi;
import com.bratato.live.helper.TipMessageFactory;
import com.bratato.live.model.LiveRoom;
import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

/**
 * @Description: 直播业务主要处理器
 */
public class LivePresenter {
    //直播间房间id
    private String roomId = "";
    //直播间实体
    public LiveRoom liveRoom;
    //聊天室实体
    private ChatRoomInfo chatRoomInfo;
    /**
     * The owning screen. This class reads and writes its public views and fields directly, so
     * those must exist before the matching calls.
     */
    private LiveActivity activity;
    //播放器
    private PlayerServices.PlayerInterface playerInterface;
    //房间数据加载完成
    private boolean roomLoaded = false;
    //是否需要停止播放 true：onPause时需要停止播放，false：onPause时不需要停止播放
    private boolean needStopPlay = true;
    //上一次播放地址
    private String lastPlayUrl;
    //是否需要请求专辑页
    private boolean requestAlbumPage = false;
    //播放失败后的重试间隔时间，每次重试翻倍
    private long retryDelay = 5000;
    //聊天室登录是否成功
    public boolean chatRoomJoined = false;
    /**
     * Stays null until the chat room is joined.
     */
    private ChatRoomPresenter chatRoomPresenter;

    /**
     * Only stores references; nothing loads until enterRoom is called.
     */
    public LivePresenter(LiveActivity activity,String roomid) {
        this.activity = activity;
        this.roomId = roomid;
    }

    /**
     * Entry point of the flow. The retry dialog calls it again while roomLoaded is still false.
     */
    public void enterRoom() {
        LiveApi.getInstance().enterRoom(roomId, new RequestCallBack<LiveRoom>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<LiveRoom> netResonse) {
                // 没有拿到房间信息（如直播已结束）按进入失败处理，询问重试或离开
                if (netResonse.netMessage.code != 1 || netResonse.data == null) {
                    // Routing through onError means a bad code, a missing room and a transport
                    // error all end in the same retry dialog.
                    onError(netResonse.netMessage.msg);
                    return;
                }
                // roomLoaded is set before anything else, so a later retry rejoins only the chat
                // room instead of fetching the room again.
                roomLoaded = true;
                // liveRoom must be assigned before enterChatRoom, which reads its chatroom_id.
                liveRoom = netResonse.data;
                activity.showRoomInfo(liveRoom);
                //拿url播放
                playUrl(liveRoom.play_url);
                //进入聊天室
                enterChatRoom();
            }

            @Override
            public void onError(String errMsg) {
                Logger.error("LivePresenter", "-----进入直播间失败-" + errMsg);
                showRetryDialog("进入房间失败，是否重试？");
            }
        });

    }

    /**
     * 进入聊天室
     */
    private void enterChatRoom() {
        // Joins the room's chat room with the logged-in user's avatar and nickname, so liveRoom
        // must already be set.
        EnterChatRoomData enterChatRoomData = new EnterChatRoomData(
                liveRoom.chatroom_id);
        enterChatRoomData.setAvatar(BaseApplication.getLoginUser()
                .getAvatar());
        enterChatRoomData.setNick(BaseApplication.getLoginUser()
                .getNickName());
        NIMClient.getService(ChatRoomService.class)
                .enterChatRoom(enterChatRoomData).setCallback(
                new RequestCallback() {
                    // Not an SDK callback; onSuccess calls it after casting the untyped result.
                    public void onEnterSuccess(EnterChatRoomResultData result) {
                        chatRoomInfo = result.getRoomInfo();
                        Logger.debug("LivePresenter", "-----成功进入聊天室-----roomId=" + chatRoomInfo.getRoomId());
                        //初始化消息presenter
                        chatRoomPresenter = new ChatRoomPresenter(activity,chatRoomInfo);
                        activity.chatPresenter = chatRoomPresenter;
                        //添加公告消息
                        chatRoomPresenter.addMessage(TipMessageFactory.createTipMessage(liveRoom.chatroom_id,chatRoomInfo.getAnnouncement()),true);
                        // Raised last, after the chat presenter is handed to the activity and the
                        // announcement tip is added.
                        chatRoomJoined = true;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onEnterSuccess((EnterChatRoomResultData) o);
                    }

                    @Override
                    public void onFailed(int code) {
                        // This code treats 13003 as a blacklist refusal and closes the screen
                        // instead of offering a retry.
                        if (code == 13003) {
                            Logger.error("LivePresenter", "-----你已被拉入黑名单，不能再进入");
                            ToastUtil.getInstance().showShortToast("你已被拉入黑名单，不能再进入");
                            activity.finish();
                        } else {
                            Logger.error("LivePresenter", "-----进入聊天室失败, code=" + code);
                            showRetryDialog("聊天室连接失败，是否重试？");
                        }
                    }

                    @Override
                    public void onException(Throwable e) {
                        Logger.error("LivePresenter", "-----enter chat room exception, e=" + e.getMessage());
                        showRetryDialog("聊天室连接失败，是否重试？");
                    }
                });
    }



    /**
     * Shows a two-choice confirm. One listener closes the screen, and the other retries either the
     * chat room alone, when the room already loaded, or the whole enterRoom flow.
     */
    private void showRetryDialog(String message) {
        try {
            DialogHelper.showConfirm(activity, message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activity.finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (roomLoaded) {
                        enterChatRoom();
                    } else {
                        //重新进入直播间
                        enterRoom();
                    }
                }
            });
        } catch (WindowManager.BadTokenException e) {
            // BadTokenException means the activity window can no longer host a dialog. The user
            // gets a toast, and the screen is closed unless it is already finishing or destroyed.
            e.printStackTrace();
            ToastUtil.getInstance().showShortToast("进入房间失败");
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    /**
     * 播放url
     *
     * @param url
     */
    public void playUrl(String url) {
        //地址和上一次播放地址都为空，则不进行播放
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(lastPlayUrl)) {
            return;
        }
        // An empty URL replays the remembered one, and a non-empty URL becomes the remembered one.
        // For example, playUrl(null) after playUrl("a") plays "a".
        if (TextUtils.isEmpty(url)) {
            url = lastPlayUrl;
        } else {
            lastPlayUrl = url;
        }
        // 正在询问是否使用移动流量时先不播放，确认后由playUrl(null)播放
        if (activity.networkDialog != null && activity.networkDialog.isShowing()) {
            return;
        }
        ServiceRegistry registry = ServiceRegistry.getInstance();
        // If no player service is registered, the call only remembers the URL.
        if (registry.getService(PlayerServices.class.getSimpleName()) != null) {
            //先停止上次播放
            releasePlayer();
            // A fresh player is built on every call and bound to the activity's surface.
            PlayerServices playerServices = (PlayerServices) registry.getService(PlayerServices.class.getSimpleName());
            playerInterface = playerServices.getExoPlayer(activity);
            playerInterface.setDisplay(activity.surfaceView);
            playerInterface.setDataSource(url);
            playerInterface.setPlayerObserver(new PlayerServices.PlayerInterface.PlayerObserver() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Hides the mask that releasePlayer showed, once the new player starts.
                    if (activity.liveMask.getVisibility() == View.VISIBLE) {
                        activity.liveMask.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onStop() {
                    super.onStop();
                }

                @Override
                public void onError(int what, String message) {
                    Logger.debug("LivePresenter", "-----播放出错-what=" + what + ",message=" + message);
                    // No retry is scheduled once the activity is finishing.
                    if (activity != null && !activity.isFinishing()) {
                        //播放失败，延迟后重试
                        releasePlayer();
                        // The first retry waits 5000 ms, and each run doubles the delay, giving
                        // 10000 and then 20000. Nothing in this class resets it, so the growth
                        // carries over across URLs.
                        LiveActivity.uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                retryDelay = 2 * retryDelay;
                                // Uses lastPlayUrl, so the retry plays whichever stream was chosen
                                // most recently, including a quality switch made while waiting.
                                playUrl(lastPlayUrl);
                            }
                        }, retryDelay);
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Null before the first playback and after each releasePlayer.
     */
    public PlayerServices.PlayerInterface getPlayerInterface() {
        return playerInterface;
    }

    /**
     * 切换清晰度 1:超清 2：高清 3:标清
     *
     * @param type
     */
    public void switchQuality(int type) {
        // All three highlights are cleared and the panel closed first. With no player or room yet,
        // or a type outside 1 to 3, nothing ends up highlighted.
        activity.qualityText.setBackground(null);
        activity.hQualityText.setBackground(null);
        activity.sQualityText.setBackground(null);
        activity.qualityPanelBg.setVisibility(View.GONE);
        if (playerInterface != null && liveRoom != null) {
            switch (type) {
                case 1:
                    // Type 1 uses play_url, type 2 play_urlh and type 3 play_urls, and playUrl
                    // restarts the player on that stream.
                    playUrl(liveRoom.play_url);
                    activity.qualityButton.setText("超清");
                    activity.qualityText.setBackground(UiUtils.getDrawable(R.drawable.shape_live_quality_selected_bg));
                    break;
                case 2:
                    playUrl(liveRoom.play_urlh);
                    activity.qualityButton.setText("高清");
                    activity.hQualityText.setBackground(UiUtils.getDrawable(R.drawable.shape_live_quality_selected_bg));
                    break;
                case 3:
                    playUrl(liveRoom.play_urls);
                    activity.qualityButton.setText("标清");
                    activity.sQualityText.setBackground(UiUtils.getDrawable(R.drawable.shape_live_quality_selected_bg));
                    break;
                default:
                    break;
            }
        }
    }

    //分享
    public void share() {
        // liveRoom is read without a null check, so sharing requires a loaded room.
        Logger.debug("LivePresenter", "" + GsonHelper.getInstance().toJson(liveRoom));
        ServiceRegistry registry = ServiceRegistry.getInstance();
        ShareService shareService = (ShareService) registry.getService(ShareService.class.getSimpleName());
        if (shareService != null) {
            // Orientation 1 picks the portrait dialog and any other value the landscape one. Both
            // bundles carry the same keys: title (desc, or a default string when desc is empty),
            // description, a share link with the room id, and logo.
            if (activity.orientation == 1) {
                Bundle bundle = new Bundle();
                if (TextUtils.isEmpty(liveRoom.desc)) {
                    bundle.putString("shareTitle", activity.getString(R.string.share_live_default_title));
                } else {
                    bundle.putString("shareTitle", liveRoom.desc);
                }
                bundle.putString("description", liveRoom.nick_name + activity.getString(R.string.share_live_title_2));
                bundle.putString("shareUrl", "https://share.live.example/allstar/pubgLive.html?id=" + roomId);
                bundle.putString("logo", liveRoom.avatar);
                shareService.showPortraitShareDialog(activity, bundle);
            } else {

                Bundle bundle = new Bundle();
                if (TextUtils.isEmpty(liveRoom.desc)) {
                    bundle.putString("shareTitle", activity.getString(R.string.share_live_default_title));
                } else {
                    bundle.putString("shareTitle", liveRoom.desc);
                }
                bundle.putString("description", liveRoom.nick_name + activity.getString(R.string.share_live_title_2));
                bundle.putString("shareUrl", "https://share.live.example/allstar/pubgLive.html?id=" + roomId);
                bundle.putString("logo", liveRoom.avatar);
                shareService.showLandscapeShareDialog(activity, bundle);
            }

        }
    }


    /**
     * 评论发布 检查用户是否绑定了手机，绑定了返回true，否则返回false
     */
    public boolean checkBindPhone(String message) {
        // Only "0" counts as unbound; null or any other value returns true.
        String is_bind_phone = BaseApplication.getLoginUser().getIs_bind_phone();
        if ("0".equals(is_bind_phone)) {
            DialogHelper normalDialog2 = new DialogHelper(activity);
            normalDialog2.showHint(message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UiRouter.getInstance().openUri(activity, "pubg://bind_phone", null);
                }
            });
            // Returns at once while the hint stays up. One listener only dismisses it, and the
            // other opens the bind-phone route.
            return false;
        }
        return true;
    }

    /**
     * background 在0到1.0之间，超出范围则不做处理
     */
    public void setWindowBrightness(Activity activity, float background) {
        // The range is inclusive, so 0.5 is applied while 1.2 or -0.1 is ignored. The platform's
        // negative value for dropping the override therefore cannot be set here.
        if (background < 0 || background > 1) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = background;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * False keeps playback running through the next onPause, and onResume sets it back to true.
     */
    public void setNeedStopPlay(boolean needStopPlay) {
        this.needStopPlay = needStopPlay;
    }

    /**
     * True keeps the player through the next onPause, and onResume clears it.
     */
    public void setRequestAlbumPage(boolean requestAlbumPage) {
        this.requestAlbumPage = requestAlbumPage;
    }

    /**
     * Releases the player only when neither flag asks to keep it.
     */
    public void onPause() {
        //activity 执行onPause的时候
        if (playerInterface != null) {
            //如果不是跳转到专辑页且需要停止播放，直接停止播放
            if (!requestAlbumPage && needStopPlay) {
                releasePlayer();
            }
        }
    }

    public void onResume() {
        // Reset here, so only the pause right after setNeedStopPlay(false) is skipped.
        needStopPlay = true;
        // A kept player resumes. If the album flag was set but no player exists, the flag is just
        // cleared. Otherwise the remembered URL is replayed through playUrl(null).
        if (playerInterface != null) {
            requestAlbumPage = false;
            playerInterface.start();
        } else if (requestAlbumPage) {
            requestAlbumPage = false;
        } else {
            playUrl(null);
        }
    }

    /**
     * 止住播放
     */
    public void stopPlay() {
        releasePlayer();
    }

    /**
     * Shows the cover mask, then stops and releases the player and nulls it, so repeated calls do
     * nothing.
     */
    public void releasePlayer() {
        if (playerInterface != null) {
            if (activity.liveMask != null) {
                activity.liveMask.setVisibility(View.VISIBLE);
            }
            playerInterface.stop();
            playerInterface.release();
            playerInterface = null;
        }
    }
}
