/*
 * Wraps live, replay, gift, comment, follow and search server calls. Each method fills HttpParams
 * and sends them through DataHttp as GET or POST. It supplies an anonymous ResponseHandler whose
 * parseData turns the response text into the type the caller's RequestCallBack expects. Parsing
 * takes one of three forms: pull a named JSON field and deserialize it, deserialize the whole
 * body, or return the text unchanged. A single instance lives in a static field, and init must run
 * before getInstance.
 */
package com.bratato.live.api;

import android.content.Context;

import com.bratato.common.util.JsonUtils;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.callback.ResponseHandler;
import com.bratato.componentservice.data.model.HttpParams;
import com.bratato.live.model.Banner;
import com.bratato.live.model.CommentList;
import com.bratato.live.model.GiftModel;
import com.bratato.live.model.LiveRoom;
import com.bratato.live.model.ReplayDetailsBean;
import com.bratato.live.model.ReplayListResult;
import com.bratato.live.model.SearchResultModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.litepal.util.LogUtil;

public class LiveApi {

    /**
     * Shared singleton, set only by init; it holds the Context used for every request.
     */
    private static LiveApi instance;
    private Context context;

    private LiveApi(Context context) {
        this.context = context;
    }

    /**
     * Only the first call creates the instance. Later calls return the existing one and ignore
     * their Context argument, so the Context kept is whichever was passed first.
     */
    public static LiveApi init(Context context) {
        if (instance == null)
            instance = new LiveApi(context);
        return instance;
    }

    /**
     * Throws NullPointerException, whose message says the API was not initialized in the
     * Application, until init has been called.
     */
    public static LiveApi getInstance() {
        if (instance == null)
            throw new NullPointerException("未在Application初始化");
        return instance;
    }

    /**
     * Tag used by the LogUtil calls inside the parse methods below.
     */
    private final String TAG = "LiveApi";


    //======================================LIVE==============================================//
    //<editor-fold desc="LIVE">

    /**
     * 进入直播间
     *
     * @param roomid
     * @param requestCallBack
     */
    public void enterRoom(String roomid, RequestCallBack<LiveRoom> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("roomid", roomid);
        // POST with roomid. The room object is not the top-level body but sits under a "roominfo"
        // field.
        DataHttp.post(context, "api/v1/live/entry", params, new ResponseHandler<LiveRoom>(requestCallBack) {

            @Override
            public LiveRoom parseData(String result) {
                return parseRoom(result);
            }

            public LiveRoom parseRoom(String result) {
                // Extracts the "roominfo" value as a JSON string first, then deserializes only
                // that part into LiveRoom.
                String roominfo = JsonUtils.getJsonString(result, "roominfo");
                return JsonUtils.fromJson(roominfo, LiveRoom.class);
            }
        });
    }

    /**
     * 获取轮播广告
     *
     * @param banner_type
     * @param requestCallBack
     */
    public void getBanners(final String banner_type, RequestCallBack<List<Banner>> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("banner_type", banner_type);
        // GET with banner_type. Unlike the room list, the whole response is parsed as the array,
        // with no wrapper field extracted.
        DataHttp.get(context, "api/banner/index", params, new ResponseHandler<List<Banner>>(requestCallBack) {

            @Override
            public List<Banner> parseData(String result) {
                return parseBanners(result);
            }

            public List<Banner> parseBanners(String result) {
                // An anonymous TypeToken subclass keeps the full generic List<Banner> type at
                // runtime, which a plain List.class could not carry for Gson to know the element
                // type.
                Type listType = new TypeToken<List<Banner>>() {
                }.getType();
                List<Banner> banners = (List<Banner>) JsonUtils.fromJsonList(result, listType);
                return banners;
            }
        });
    }

    /**
     * 获取直播间列表
     *
     * @param action
     * @param requestCallBack
     */
    public void getRoomList(String action, RequestCallBack<List<LiveRoom>> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("action", action);
        DataHttp.get(context, "api/v1/live/index", params, new ResponseHandler<List<LiveRoom>>(requestCallBack) {

            @Override
            public List<LiveRoom> parseData(String result) {
                return parseRoomList(result);
            }

            public List<LiveRoom> parseRoomList(String result) {
                // The room array sits under the "rooms" field, so it is pulled out before list
                // deserialization.
                String rooms = JsonUtils.getJsonString(result, "rooms");
                Type listType = new TypeToken<List<LiveRoom>>() {
                }.getType();
                List<LiveRoom> liveRooms = (List<LiveRoom>) JsonUtils.fromJsonList(rooms, listType);
                return liveRooms;
            }
        });
    }

    /**
     * 获取礼物列表
     *
     * @param requestCallBack
     */
    public void getGiftList(RequestCallBack<List<GiftModel>> requestCallBack) {
        HttpParams params = new HttpParams();
        // No query parameters are needed, but an empty HttpParams is still passed.
        DataHttp.get(context, "api/v1/live/gift/store", params, new ResponseHandler<List<GiftModel>>(requestCallBack) {
            @Override
            public List<GiftModel> parseData(String result) {
                return parseGifts(result);
            }

            public List<GiftModel> parseGifts(String result) {
                // Gifts are read from the "gift_list" field of the response.
                String gift_list = JsonUtils.getJsonString(result, "gift_list");
                Type listType = new TypeToken<List<GiftModel>>() {
                }.getType();
                List<GiftModel> gifts = (List<GiftModel>) JsonUtils.fromJsonList(gift_list, listType);
                return gifts;
            }
        });
    }

    /**
     * 赠送礼物
     *
     * @param roomid          直播间ID
     * @param gift_id         礼物ID
     * @param to_user         接受者
     * @param requestCallBack
     */
    public void rewardGift(String roomid, String gift_id, String to_user, final String is_comb, RequestCallBack<String> requestCallBack) {
        HttpParams params = new HttpParams();
        // The room is sent under the key "room_id" here, while enterRoom, deleteReplay and
        // getReplayDetails use "roomid".
        params.put("room_id", roomid);
        params.put("gift_id", gift_id);
        params.put("to_user", to_user);
        // is_comb is forwarded as given, as a String.
        params.put("is_comb", is_comb);
        DataHttp.post(context, "api/v1/live/gift/reward", params, new ResponseHandler<String>(requestCallBack) {
            @Override
            public String parseData(String result) {
                return parseReward(result);
            }

            public String parseReward(String result) {
                // The raw response text is handed to the callback unchanged, so the caller must
                // interpret it.
                return result;
            }
        });

    }

    /**
     * 获取直播间评论列表
     *
     * @param requestCallBack
     * @param replay_id       回放ID
     * @param index           评论拉取的最新ID
     */
    public void getComments(RequestCallBack<CommentList> requestCallBack, String replay_id, int index) {
        HttpParams params = new HttpParams();
        params.put("replay_id", replay_id);
        // Appending to "" turns the int into its decimal text; for example 42 becomes "42".
        params.put("index", "" + index);
        // GET on the same path that sendComment POSTs to; the HTTP method alone separates fetching
        // comments from sending one.
        DataHttp.get(context, "api/v1/live/comment", params, new ResponseHandler<CommentList>(requestCallBack) {
            @Override
            public CommentList parseData(String result) {
                return parseComments(result);
            }

            public CommentList parseComments(String result) {
                LogUtil.d(TAG, "-----json");
                // The whole body is deserialized into CommentList, with no field extracted first.
                return JsonUtils.fromJson(result, CommentList.class);
            }
        });
    }
    //</editor-fold>

    //======================================REPLAY==============================================//
    //<editor-fold desc="REPLAY">
    public void sendComment(RequestCallBack<String> requestCallBack, String replay_id, String comment, int comment_ts) {
        // Posts a comment on a replay; comment_ts is sent as decimal text and the raw response is
        // returned.
        HttpParams params = new HttpParams();
        params.put("replay_id", replay_id);
        params.put("comment", comment);
        params.put("comment_ts", "" + comment_ts);
        DataHttp.post(context, "api/v1/live/comment", params, new ResponseHandler<String>(requestCallBack) {
            @Override
            public String parseData(String result) {
                return parseSendResult(result);
            }

            public String parseSendResult(String result) {
                LogUtil.d(TAG, "-----json");
                return result;
            }
        });
    }

    //</editor-fold>

    //=========================================================================================//

    /**
     * 添加或取消关注
     */
    public void toggleFocus(boolean isAdd, String to_uid, RequestCallBack<String> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("uid", to_uid);
        // isAdd picks the endpoint: true posts to api/v1/focus and false to api/v1/cancel_focus,
        // both with the same "uid" parameter.
        String addr = isAdd ? "api/v1/focus" : "api/v1/cancel_focus";
        DataHttp.post(context, addr, params, new ResponseHandler<String>(requestCallBack) {
            @Override
            public String parseData(String result) {
                return parseFocus(result);
            }

            public String parseFocus(String result) {
                return result;
            }
        });
    }

    //<editor-fold desc="REPLAY">

    /**
     * 删除回放
     *
     * @param requestCallBack
     * @param roomid
     * @param replay_id
     */
    public void deleteReplay(RequestCallBack<String> requestCallBack, String roomid, String replay_id) {
        HttpParams params = new HttpParams();
        // POST with both the replay ID and its room. The raw response text is returned to the
        // callback.
        params.put("replay_id", replay_id);
        params.put("roomid", roomid);
        DataHttp.post(context, "api/v1/live/delreplay", params, new ResponseHandler<String>(requestCallBack) {
            @Override
            public String parseData(String result) {
                return parseDeleteResult(result);
            }

            public String parseDeleteResult(String result) {
                LogUtil.d(TAG, "-----json");
                return result;
            }
        });
    }

    //</editor-fold>

    //<editor-fold desc="SEARCH">

    /**
     * 搜索直播
     *
     * @param requestCallBack
     * @param key             关键词
     * @param p_index         拉取索引
     * @param p_limit         拉取个数
     */
    public void searchLive(RequestCallBack<SearchResultModel> requestCallBack, String key, int p_index, int p_limit) {
        HttpParams params = new HttpParams();
        // The keyword is sent as "q", and p_limit goes out under the key "p_size". For example,
        // p_index 0 and p_limit 20 send "0" and "20".
        params.put("q", key);
        params.put("p_index", "" + p_index);
        params.put("p_size", "" + p_limit);
        // The whole response is deserialized into SearchResultModel.
        DataHttp.get(context, "api/v1/live/search", params, new ResponseHandler<SearchResultModel>(requestCallBack) {
            @Override
            public SearchResultModel parseData(String result) {
                return parseSearchResult(result);
            }

            public SearchResultModel parseSearchResult(String result) {
                LogUtil.d(TAG, "-----json");
                return JsonUtils.fromJson(result, SearchResultModel.class);
            }
        });
    }

    /**
     * 搜索回放
     *
     * @param requestCallBack
     * @param key             关键词
     * @param p_index         拉取索引
     * @param p_limit         拉取个数
     */
    public void searchReplay(RequestCallBack<SearchResultModel> requestCallBack, String key, int p_index, int p_limit) {
        HttpParams params = new HttpParams();
        params.put("q", key);
        params.put("p_index", "" + p_index);
        params.put("p_size", "" + p_limit);
        // Same parameters and parsing as searchLive, but against the replay search path.
        DataHttp.get(context, "api/v1/replay/search", params, new ResponseHandler<SearchResultModel>(requestCallBack) {
            @Override
            public SearchResultModel parseData(String result) {
                return parseSearchResult(result);
            }

            public SearchResultModel parseSearchResult(String result) {
                LogUtil.d(TAG, "-----json");
                return JsonUtils.fromJson(result, SearchResultModel.class);
            }
        });
    }


    /**
     * 搜索全部
     *
     * @param requestCallBack
     * @param key             关键词
     */
    public void searchLiveReplay(RequestCallBack<SearchResultModel> requestCallBack, String key) {
        HttpParams params = new HttpParams();
        params.put("q", key);
        // Sends only the keyword, with no paging parameters, and reuses SearchResultModel for the
        // combined live and replay result.
        DataHttp.get(context, "api/v1/live_replay/search", params, new ResponseHandler<SearchResultModel>(requestCallBack) {
            @Override
            public SearchResultModel parseData(String result) {
                return parseSearchResult(result);
            }

            public SearchResultModel parseSearchResult(String result) {
                LogUtil.d(TAG, "-----json");
                return JsonUtils.fromJson(result, SearchResultModel.class);
            }
        });
    }
    //</editor-fold>

    //======================================USER==================================================//
    //<editor-fold desc="USER">

    /**
     * 获取回放列表
     *
     * @param requestCallBack
     * @param user_id         用户ID
     * @param p_index         回放拉取的最新ID
     */
    public void getReplayList(RequestCallBack<ReplayListResult> requestCallBack, String user_id, int p_index) {
        HttpParams params = new HttpParams();
        params.put("user_id", user_id);
        // p_index is sent under the key "index", not "p_index" as in the search methods.
        params.put("index", "" + p_index);
        DataHttp.get(context, "api/v1/live/replay", params, new ResponseHandler<ReplayListResult>(requestCallBack) {
            @Override
            public ReplayListResult parseData(String result) {
                return parseReplayList(result);
            }

            public ReplayListResult parseReplayList(String result) {
                LogUtil.d(TAG, "-----json");
                // The whole body is deserialized into ReplayListResult.
                return JsonUtils.fromJson(result, ReplayListResult.class);
            }
        });
    }
    //</editor-fold>

    //======================================REPLAY==============================================//
    //<editor-fold desc="REPLAY">

    /**
     * 获取回放详情
     *
     * @param requestCallBack
     * @param roomId          直播间ID
     * @param replay_id       回放ID
     */
    public void getReplayDetails(RequestCallBack<ReplayDetailsBean> requestCallBack, String roomId, String replay_id) {
        HttpParams params = new HttpParams();
        params.put("replay_id", replay_id);
        params.put("roomid", roomId);
        // GET with replay_id and roomid. The whole response becomes a ReplayDetailsBean.
        DataHttp.get(context, "api/v1/live/rentry", params, new ResponseHandler<ReplayDetailsBean>(requestCallBack) {
            @Override
            public ReplayDetailsBean parseData(String result) {
                return parseReplayDetails(result);
            }

            public ReplayDetailsBean parseReplayDetails(String result) {
                LogUtil.d(TAG, "-----json");
                return JsonUtils.fromJson(result, ReplayDetailsBean.class);
            }
        });
    }
    //</editor-fold>

}
