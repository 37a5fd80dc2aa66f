/*
 * Client for the account, login, social binding, wallet, gift and payment endpoints. Most methods
 * build an HttpParams map of string values, choose a relative path and send it through
 * DataServiceHelper.get or post. Each request carries an anonymous ResponseHandler whose parseData
 * turns the JSON reply into that endpoint's model class with the shared Gson instance, and the
 * wrapped RequestCallBack receives the outcome. validateLogin is the only request here that
 * handles its own result, sending the user back to LaunchActivity when the session is not valid.
 */
package com.bratato.pubg.api;

import android.content.Context;
import android.content.Intent;

import com.bratato.common.config.ConfigStrings;
import com.bratato.common.model.AppRuntimeConfigData;
import com.bratato.common.service.MapLocationService;
import com.bratato.common.util.GsonHelper;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.callback.ResponseHandler;
import com.bratato.componentservice.data.model.HttpParams;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.message.chat.ChatUtil;
import com.bratato.pubg.mode.UpdatePrompt;
import com.bratato.pubg.personal.mode.DataUser;
import com.bratato.pubg.personal.ui.activity.LaunchActivity;
import com.bratato.pubg.util.ActivityLauncher;
import com.bratato.common.base.ActivityStackManager;
import com.bratato.common.model.UserInfo;
import com.bratato.common.util.Logger;
import com.bratato.pubg.mode.UserBind;
import com.bratato.pubg.personal.mode.BindAliCode;
import com.bratato.pubg.personal.mode.CarRecordData;
import com.bratato.pubg.personal.mode.ContantUsData;
import com.bratato.pubg.personal.mode.DataCard;
import com.bratato.pubg.personal.mode.DataContact;
import com.bratato.pubg.personal.mode.DataExchange;
import com.bratato.pubg.personal.mode.DataExchangeRatio;
import com.bratato.pubg.personal.mode.DataExchangeResult;
import com.bratato.pubg.personal.mode.DataIncomeAndOut;
import com.bratato.pubg.personal.mode.DataOrder;
import com.bratato.pubg.personal.mode.DataPayBean;
import com.bratato.pubg.personal.mode.DataPayCheck;
import com.bratato.pubg.personal.mode.DataPayResult;
import com.bratato.pubg.personal.mode.DataSignIn;
import com.bratato.pubg.personal.mode.GameLabel;
import com.bratato.pubg.personal.mode.GiftBean;
import com.bratato.pubg.personal.mode.GiftDetailBean;
import com.bratato.pubg.personal.mode.GrantCode;
import com.bratato.pubg.personal.mode.OssSts;
import com.bratato.pubg.personal.mode.SmsCode;
import com.bratato.pubg.personal.mode.ZhiMaData;
import com.bratato.pubg.personal.mode.ZhiMaStatus;

/**
 * 个人模块相关接口
 * <p>
 * Process-wide singleton. The context from the first getInstance call is kept and used for every
 * request.
 */
public class PersonalApi {
    /**
     * Assigned only by getInstance(Context) and never cleared; requireInstance and getInstance()
     * read it and throw while it is null.
     */
    private static PersonalApi instance;
    /**
     * Used as the request context and, in validateLogin and toggleLocationService, as the context
     * that starts activities and services.
     */
    private Context context;
    /**
     * Log tag for most parseData calls; the payment and Alipay calls further down log under
     * "DevLog" instead.
     */
    private final String tag = "PersonalApi";

    private PersonalApi(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized. Later calls return the existing instance and ignore their context.
     * Only the first call builds the instance. Its Context is kept for the life of the process,
     * and the argument of every later call is ignored.
     */
    public static PersonalApi getInstance(Context context) {
        if (instance == null) {
            instance = new PersonalApi(context);
        }
        return instance;
    }

    public static PersonalApi requireInstance() {
        // Unlike getInstance(Context), this never creates the instance, so it throws until
        // DataServiceHelper.initService or another getInstance(Context) call has run.
        if (instance == null) {
            throw new NullPointerException("未在Application或HttpUtil初始化");
        }
        return instance;
    }


    public void checkUpdate(final RequestCallBack<UpdatePrompt> requestCallBack) {
        // The only parameter is the installed version name, read through ActivityLauncher from the
        // kept context; the reply is parsed as UpdatePrompt.
        HttpParams httpParams = new HttpParams();
        httpParams.put("version", ActivityLauncher.getVersionName(context));
        DataServiceHelper.get(context, "api/v1/update_prompt", httpParams, new ResponseHandler<UpdatePrompt>(requestCallBack) {
            @Override
            public UpdatePrompt parseData(String json) {
                return GsonHelper.getInstance().fromJson(json, UpdatePrompt.class);
            }
        });
    }

    //验证登录状态
    public void validateLogin() {
        // Posts with no parameters and supplies its own callback instead of taking one from the
        // caller, so the result drives navigation directly.
        DataServiceHelper.post(context, "api/v1/login/stolenLogin", null, new ResponseHandler<DataUser>(new RequestCallBack<DataUser>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<DataUser> netResonse) {
                // The session counts as valid only when code is 1 and data is present; then the
                // seized flag is cleared and chat login runs. Code 1 with null data, any other
                // code, and onError all take the same path.
                if (netResonse.netMessage.code == 1) {
                    if (netResonse.data != null) {
                        AppApplication.setSeized(false);
                        ChatUtil.login(context, true);
                    } else {
                        // Clears the tracked activity stack and then starts LaunchActivity.
                        // NEW_TASK is needed because the kept context may be the Application,
                        // which cannot start an activity without it.
                        ActivityStackManager.getInstance().popActivitiesUntil(null);
                        Intent intent = new Intent(context, LaunchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    }
                } else {
                    ActivityStackManager.getInstance().popActivitiesUntil(null);
                    Intent intent = new Intent(context, LaunchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onError(String errMsg) {
                // A failed request is treated exactly like an invalid session, so a network error
                // also sends the user back to LaunchActivity.
                ActivityStackManager.getInstance().popActivitiesUntil(null);
                Intent intent = new Intent(context, LaunchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }) {
            @Override
            public DataUser parseData(String json) {
                return GsonHelper.getInstance().fromJson(json, DataUser.class);
            }
        });
    }

    public void sendHeartbeat(final RequestCallBack<DataUser> requestCallBack) {
        // Sends the current values of the static ConfigStrings longitude and latitude; no new
        // location fix is requested here.
        HttpParams httpParams = new HttpParams();
        httpParams.put("longitude", ConfigStrings.longitude);
        httpParams.put("latitude", ConfigStrings.latitude);
        DataServiceHelper.post(context, "api/v1/user/heartbeat", httpParams, new ResponseHandler<DataUser>(requestCallBack) {
            @Override
            public DataUser parseData(String json) {
                return GsonHelper.getInstance().fromJson(json, DataUser.class);
            }
        });
    }

    public void toggleLocationService(boolean start) {
        // Makes no request; it only starts or stops MapLocationService with the kept context.
        // Stopping a service that is not running has no effect.
        if (start) {
            Intent intent = new Intent(context, MapLocationService.class);
            context.startService(intent);
        } else {
            Intent intent = new Intent(context, MapLocationService.class);
            context.stopService(intent);
        }
    }

    //更新用户信息
    public void updateUser(final RequestCallBack<DataUser> requestCallBack) {
        // Posts with no parameters, so the server decides what is updated; the reply is parsed as
        // DataUser.
        DataServiceHelper.post(context, "api/v1/user/mod", null, new ResponseHandler<DataUser>(requestCallBack) {
            @Override
            public DataUser parseData(String json) {
                return GsonHelper.getInstance().fromJson(json, DataUser.class);
            }
        });
    }

    //获取运行时配置信息
    public void fetchRuntimeConfig(final RequestCallBack<AppRuntimeConfigData> requestCallBack) {
        // GET with no parameters; the reply is parsed as AppRuntimeConfigData for the caller's
        // callback.
        DataServiceHelper.get(context, "api/v1/config/client", null, new ResponseHandler<AppRuntimeConfigData>(requestCallBack) {
            @Override
            public AppRuntimeConfigData parseData(String json) {
                return GsonHelper.getInstance().fromJson(json, AppRuntimeConfigData.class);
            }
        });
    }

    public static PersonalApi getInstance() {
        // Behaves like requireInstance apart from the message text; it never creates the instance.
        if (instance == null) {
            throw new NullPointerException("未在Application初始化");
        }
        return instance;
    }

    /**
     * 发送验证码
     *
     * @param phone
     * @param requestCallBack
     */
    public void sendSmsCode(String phone, RequestCallBack<SmsCode> requestCallBack) {
        // GET carrying only the phone number; the reply is parsed as SmsCode.
        HttpParams params = new HttpParams();
        params.put("phone", phone);
        DataServiceHelper.get(context, "api/v1/login/smscode", params, new ResponseHandler<SmsCode>(requestCallBack) {

            @Override
            public SmsCode parseData(String json) {
                return GsonHelper.getInstance().fromJson(json, SmsCode.class);
            }
        });
    }

    /**
     * 获取sts
     *
     * @param requestCallBack
     */
    public void getOssSts(RequestCallBack<OssSts> requestCallBack) {
        // GET with no parameters; the reply is parsed as OssSts.
        DataServiceHelper.get(context, "api/v1/oss/sts", null, new ResponseHandler<OssSts>(requestCallBack) {
            @Override
            public OssSts parseData(String json) {
                return GsonHelper.getInstance().fromJson(json, OssSts.class);
            }
        });
    }

    /**
     * 获取通讯录列表
     *
     * @param url               当前接口为刷新还是复用
     * @param mTs               传空则为刷新
     * @param requestCallBack
     */
    public void getContactsList(final String url, final String mTs, RequestCallBack<DataContact> requestCallBack) {
        // The caller supplies the path, so one method serves both endpoints. mTs is put without
        // any check, so whatever the caller passes, including empty, reaches HttpParams.
        HttpParams params = new HttpParams();
        params.put("ts", mTs);
        DataServiceHelper.get(context, url, params, new ResponseHandler<DataContact>(requestCallBack) {
            @Override
            public DataContact parseData(String json) {
                // The raw reply is logged before Gson runs, so it appears in the log even if
                // parsing throws; the other logging parseData methods work the same way.
                Logger.log(tag, "getContactsList json is " + json);
                return GsonHelper.getInstance().fromJson(json, DataContact.class);
            }
        });
    }


    /**
     * 查询芝麻授权状态
     *
     * @param requestCallBack
     */
    public void queryZhiMaStatus(RequestCallBack<ZhiMaStatus> requestCallBack) {
        // GET with no parameters to the zhima query path; the reply is parsed as ZhiMaStatus.
        DataServiceHelper.get(context, "zhima/v1/query", null, new ResponseHandler<ZhiMaStatus>(requestCallBack) {
            @Override
            public ZhiMaStatus parseData(String json) {
                Logger.log(tag, "queryZhiMaStatus json is " + json);
                return GsonHelper.getInstance().fromJson(json, ZhiMaStatus.class);
            }
        });
    }

    /**
     * 授权芝麻回调
     *
     * @param name            姓名
     * @param cardId          身份证号
     * @param requestCallBack
     */
    public void queryZhiMaData(String name, String cardId, RequestCallBack<ZhiMaData> requestCallBack) {
        // Sends the name and the ID number under the keys name and id_card_code with GET; the
        // reply is parsed as ZhiMaData.
        HttpParams params = new HttpParams();
        params.put("name", name);
        params.put("id_card_code", cardId);
        DataServiceHelper.get(context, "zhima/v1/return_url", params, new ResponseHandler<ZhiMaData>(requestCallBack) {
            @Override
            public ZhiMaData parseData(String json) {
                Logger.log(tag, "queryZhiMaData json is " + json);
                return GsonHelper.getInstance().fromJson(json, ZhiMaData.class);
            }
        });
    }

    /**
     * 接收和拒绝陪ren
     */
    public void changeAcceptStatus(String isAgree, RequestCallBack<ZhiMaData> requestCallBack) {
        // isAgree is forwarded unchanged as the accept value. The reply reuses the ZhiMaData
        // model.
        HttpParams params = new HttpParams();
        params.put("accept", isAgree);
        DataServiceHelper.post(context, "api/v1/user/accept_car", params, new ResponseHandler<ZhiMaData>(requestCallBack) {
            @Override
            public ZhiMaData parseData(String json) {
                Logger.log(tag, "changeAcceptStatus json is " + json);
                return GsonHelper.getInstance().fromJson(json, ZhiMaData.class);
            }
        });
    }

    /**
     * 每日签到
     *
     * @param requestCallBack
     */
    public void signIn(RequestCallBack<DataSignIn> requestCallBack) {
        // Posts with no parameters; the reply is parsed as DataSignIn and logged first.
        DataServiceHelper.post(context, "api/v1/user/checkin", null, new ResponseHandler<DataSignIn>(requestCallBack) {
            @Override
            public DataSignIn parseData(String json) {
                Logger.log(tag, "signIn json is " + json);
                return GsonHelper.getInstance().fromJson(json, DataSignIn.class);
            }
        });
    }

    /**
     * 绑定或者登录，手机号码
     *
     * @param phone
     * @param code
     * @param requestCallBack
     */
    public void phoneLogin(String phone, String code, RequestCallBack<DataUser> requestCallBack) {
        // Posts the phone and code pair; the reply is DataUser, the same model that the WeChat and
        // Weibo logins return.
        HttpParams params = new HttpParams();
        params.put("phone", phone);
        params.put("code", code);
        DataServiceHelper.post(context, "api/v1/login/validate", params, new ResponseHandler<DataUser>(requestCallBack) {

            @Override
            public DataUser parseData(String json) {
                Logger.log(tag, "phoneLogin json is " + json);
                return GsonHelper.getInstance().fromJson(json, DataUser.class);
            }
        });
    }

    /**
     * 已登录用户绑定手机号
     *
     * @param VerificationCode
     * @param phone
     * @param requestCallBack
     */
    public void bindPhone(String VerificationCode, String phone, RequestCallBack<UserBind> requestCallBack) {
        // The code argument comes first here but second in phoneLogin, and it is sent under the
        // key auth_code rather than code.
        HttpParams params = new HttpParams();
        params.put("auth_code", VerificationCode);
        params.put("phone", phone);
        DataServiceHelper.post(context, "api/v1/bind/phone", params, new ResponseHandler<UserBind>(requestCallBack) {

            @Override
            public UserBind parseData(String json) {
                return GsonHelper.getInstance().fromJson(json, UserBind.class);
            }

        });
    }

    /**
     * 微信登录
     *
     * @param code
     * @param requestCallBack
     */
    public void weiXinLogin(String code, RequestCallBack<DataUser> requestCallBack) {
        // Posts only the code parameter to the WeChat login path; the reply is parsed as DataUser.
        HttpParams params = new HttpParams();
        params.put("code", code);
        DataServiceHelper.post(context, "api/v1/login/wechat", params, new ResponseHandler<DataUser>(requestCallBack) {

            @Override
            public DataUser parseData(String json) {
                Logger.log(tag, "weiXinLogin json is " + json);
                return GsonHelper.getInstance().fromJson(json, DataUser.class);
            }
        });
    }

    /**
     * 绑定微信
     * @param code
     * @param requestCallBack
     */
    public void bindWeixin(String code,RequestCallBack<UserBind> requestCallBack){
        // Sends the same code parameter as weiXinLogin, but posts it to the bind path and parses
        // the reply as UserBind.
        HttpParams params = new HttpParams();
        params.put("code", code);
        DataServiceHelper.post(context, "api/v1/bind/wx", params, new ResponseHandler<UserBind>(requestCallBack) {

            @Override
            public UserBind parseData(String json) {
                return GsonHelper.getInstance().fromJson(json, UserBind.class);
            }

        });
    }
    /**
     * 绑定微博
     * @param uid
     * @param access_token
     * @param requestCallBack
     */
    public void bindWeibo(String uid , String access_token, RequestCallBack<UserBind> requestCallBack) {
        // Sends the same uid and access_token pair as weiBoLogin, posted to the bind path and
        // parsed as UserBind.
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("access_token", access_token);
        DataServiceHelper.post(context, "api/v1/bind/wb", params, new ResponseHandler<UserBind>(requestCallBack) {

            @Override
            public UserBind parseData(String json) {
                return GsonHelper.getInstance().fromJson(json, UserBind.class);
            }

        });
    }

    /**
     * 意见反馈
     * @param content  反馈内容
     * @param phone  联系电话 可空
     * @param requestCallBack
     */
    public void feedback(String content,String phone,RequestCallBack<ContantUsData> requestCallBack){
        // content is sent under the key text; phone is put without any check.
        HttpParams params = new HttpParams();
        params.put("text", content);
        params.put("phone", phone);
        DataServiceHelper.post(context, "api/v1/user/feedback", params, new ResponseHandler<ContantUsData>(requestCallBack) {

            @Override
            public ContantUsData parseData(String json) {
                return GsonHelper.getInstance().fromJson(json, ContantUsData.class);
            }

        });
    }

    /**
     * 微博登录
     *
     * @param uid             微博的uid
     * @param access_token    微博的access_token
     * @param requestCallBack
     */
    public void weiBoLogin(String uid, String access_token, RequestCallBack<DataUser> requestCallBack) {
        // Posts uid and access_token to the Weibo login path; the reply is parsed as DataUser.
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("access_token", access_token);
        DataServiceHelper.post(context, "api/v1/login/weibo", params, new ResponseHandler<DataUser>(requestCallBack) {

            @Override
            public DataUser parseData(String json) {
                Logger.log(tag, "weiBoLogin json is " + json);
                return GsonHelper.getInstance().fromJson(json, DataUser.class);
            }
        });
    }

    /**
     * 退出登录
     *
     * @param requestCallBack
     */
    public void logout(RequestCallBack requestCallBack) {
        // Uses the raw ResponseHandler type and parseData returns null, so the reply body is
        // thrown away and the callback receives no data object.
        DataServiceHelper.post(context, "api/v1/logout", null, new ResponseHandler(requestCallBack) {
            @Override
            public Object parseData(String json) {
                return null;
            }
        });
    }

    /**
     * 获取私信陪玩记录列表
     *
     * @param userId
     * @param page
     * @param size
     * @param ts
     */
    public void getCarRecords(String userId, String page, String size, String ts, RequestCallBack<CarRecordData> requestCallBack) {
        // userId is sent under the key anchor_id. page, size and ts are passed through as strings
        // with no checks.
        HttpParams params = new HttpParams();
        params.put("anchor_id", userId);
        params.put("page", page);
        params.put("size", size);
        params.put("ts", ts);
        DataServiceHelper.get(context, "api/v1/anchor/order/comments", params, new ResponseHandler<CarRecordData>(requestCallBack) {
            @Override
            public CarRecordData parseData(String json) {
                Logger.log(tag, "CarRecordData json is " + json);
                return GsonHelper.getInstance().fromJson(json, CarRecordData.class);
            }
        });
    }

    /**
     * 获取礼物流水列表
     *
     * @param uid
     * @param inout
     * @param requestCallBack
     */
    public void getGiftList(String uid, String inout, RequestCallBack<GiftBean> requestCallBack) {
        // uid and inout are passed through as given; the reply is parsed as GiftBean.
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("inout", inout);
        DataServiceHelper.get(context, "api/v1/live/gift/distinct", params, new ResponseHandler<GiftBean>(requestCallBack) {
            @Override
            public GiftBean parseData(String json) {
                Logger.log(tag, "getGiftList json is " + json);
                return GsonHelper.getInstance().fromJson(json, GiftBean.class);
            }
        });
    }


    /**
     * 获取礼物流水详情列表
     *
     * @param uid
     * @param inout
     * @param gid
     * @param page
     * @param size
     * @param ts
     */
    public void getGiftDetailList(String uid, String inout, String gid, String page, String size, String ts, RequestCallBack<GiftDetailBean> requestCallBack) {
        // Adds gid plus the page, size and ts paging values to the same uid and inout filters that
        // getGiftList uses.
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("inout", inout);
        params.put("gid", gid);
        params.put("page", page);
        params.put("size", size);
        params.put("ts", ts);
        DataServiceHelper.get(context, "api/v1/live/gift/moves", params, new ResponseHandler<GiftDetailBean>(requestCallBack) {
            @Override
            public GiftDetailBean parseData(String json) {
                Logger.log(tag, "getDetailGiftList json is " + json);
                return GsonHelper.getInstance().fromJson(json, GiftDetailBean.class);
            }
        });
    }

    /**
     * 获取他人的用户信息
     */
    public void getUserInfo(String uid, RequestCallBack<UserInfo> requestCallBack) {
        // GET with only uid; the reply is parsed into UserInfo from the common model package.
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        DataServiceHelper.get(context, "api/v1/user/info", params, new ResponseHandler<UserInfo>(requestCallBack) {

            @Override
            public UserInfo parseData(String json) {
                Logger.log(tag, "userInfo json is " + json);
                return GsonHelper.getInstance().fromJson(json, UserInfo.class);
            }
        });
    }

    /**
     * 获取游戏标签
     */
    public void getGameLabels(int type, RequestCallBack<GameLabel> requestCallBack) { // type : 0 获取玩家标签，1：获取车生意标签
        // Only 0 selects the user-label path; any other value selects the car path. For example,
        // type 2 requests api/v1/label/car.
        DataServiceHelper.get(context, type == 0 ? "api/v1/label/user" : "api/v1/label/car", null, new ResponseHandler<GameLabel>(requestCallBack) {
            @Override
            public GameLabel parseData(String json) {
                Logger.log(tag, "getGameLabels json is " + json);
                return GsonHelper.getInstance().fromJson(json, GameLabel.class);
            }
        });
    }

    /**
     * 获取兑换列表
     *
     * @param requestCallBack
     */
    public void getExchangeList(RequestCallBack<DataExchange> requestCallBack) {
        // GET with no parameters; the reply is parsed as DataExchange.
        DataServiceHelper.get(context, "api/v1/wood/products", null, new ResponseHandler<DataExchange>(requestCallBack) {
            @Override
            public DataExchange parseData(String json) {
                Logger.log(tag, "getExchangeList json is " + json);
                return GsonHelper.getInstance().fromJson(json, DataExchange.class);
            }
        });
    }

    /**
     * 兑换钻石
     *
     * @param product_id
     * @param requestCallBack
     */
    public void exchangeDiamonds(String product_id, RequestCallBack<DataExchangeResult> requestCallBack) {
        // Posts product_id to the banana conversion path. The result model, DataExchangeResult, is
        // shared with withdraw.
        HttpParams params = new HttpParams();
        params.put("product_id", product_id);
        DataServiceHelper.post(context, "api/v1/wood/conversion/banana", params, new ResponseHandler<DataExchangeResult>(requestCallBack) {

            @Override
            public DataExchangeResult parseData(String json) {
                Logger.log(tag, "exchange json is " + json);
                return GsonHelper.getInstance().fromJson(json, DataExchangeResult.class);
            }
        });
    }

    /**
     * 提现
     *
     * @param rmb
     * @param requestCallBack
     */
    public void withdraw(String rmb, RequestCallBack<DataExchangeResult> requestCallBack) {
        // rmb is a string amount passed as given to the rmb conversion path; the reply is parsed
        // like that of exchangeDiamonds.
        HttpParams params = new HttpParams();
        params.put("rmb", rmb);
        DataServiceHelper.post(context, "api/v1/wood/conversion/rmb", params, new ResponseHandler<DataExchangeResult>(requestCallBack) {

            @Override
            public DataExchangeResult parseData(String json) {
                Logger.log(tag, "withdrawal json is " + json);
                return GsonHelper.getInstance().fromJson(json, DataExchangeResult.class);
            }
        });
    }


    /**
     * 获取收入明细或者提现记录
     *
     * @param page
     * @param ts
     * @param url
     * @param requestCallBack
     */
    public void getIncomeAndOutList(String page, String ts, String size, String url, RequestCallBack<DataIncomeAndOut> requestCallBack) {
        // The caller chooses the path, as in getContactsList. The arguments come in the order
        // page, ts, size, while getOrderList takes ts, page, size.
        HttpParams params = new HttpParams();
        params.put("ts", ts);
        params.put("size", size);
        params.put("page", page);
        DataServiceHelper.get(context, url, params, new ResponseHandler<DataIncomeAndOut>(requestCallBack) {
            @Override
            public DataIncomeAndOut parseData(String json) {
                Logger.log(tag, "getIncomeAndOutList json is " + json);
                return GsonHelper.getInstance().fromJson(json, DataIncomeAndOut.class);
            }
        });
    }

    /**
     * 编辑自己的用户信息
     *
     * @param avatar          头像
     * @param nick_name       昵称
     * @param gender          性别
     * @param city            城市
     * @param game_id         游戏id
     * @param img             对象存储key
     * @param label_ids       标签id
     * @param requestCallBack
     */
    public void editUserInfo(String avatar, String nick_name, String gender, String city, String game_id, String img, String label_ids, RequestCallBack<DataUser> requestCallBack) {
        // All seven fields are put on every call with no null or empty checks; the reply is parsed
        // as DataUser.
        HttpParams params = new HttpParams();
        params.put("avatar", avatar);
        params.put("nick_name", nick_name);
        params.put("gender", gender);
        params.put("city", city);
        params.put("game_id", game_id);
        params.put("img", img);
        params.put("label_ids", label_ids);
        DataServiceHelper.post(context, "api/v1/user/info/edit", params, new ResponseHandler<DataUser>(requestCallBack) {
            @Override
            public DataUser parseData(String json) {
                Logger.log(tag, "getEditUserInfo json is " + json);
                return GsonHelper.getInstance().fromJson(json, DataUser.class);
            }
        });
    }

    /**
     * 获取礼品卡列表
     *
     * @param page
     * @param size
     * @param ts
     * @param requestCallBack
     */
    public void getCardList(String page, String size, String ts, RequestCallBack<DataCard> requestCallBack) {
        // Pages through the discounts list with the caller's page, size and ts strings; the reply
        // is parsed as DataCard.
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("size", size);
        params.put("ts", ts);
        DataServiceHelper.get(context, "api/v1/discounts/my", params, new ResponseHandler<DataCard>(requestCallBack) {
            @Override
            public DataCard parseData(String json) {
                Logger.log(tag, "getCardList json is " + json);
                return GsonHelper.getInstance().fromJson(json, DataCard.class);
            }
        });
    }

    /**
     * 获取alipay绑定授权码
     *
     * @param requestCallBack
     */
    public void getAlipaySign(RequestCallBack<GrantCode> requestCallBack) {
        // GET with no parameters; the reply is logged under "DevLog" and parsed as GrantCode.
        DataServiceHelper.get(context, "api/v1/aliyun/grant", null, new ResponseHandler<GrantCode>(requestCallBack) {
            @Override
            public GrantCode parseData(String json) {
                Logger.log("DevLog", "getAlipaySign json is " + json);
                return GsonHelper.getInstance().fromJson(json, GrantCode.class);
            }
        });
    }

    /**
     * aliPay绑定
     */
    public void bindAlipay(String authCode, RequestCallBack<BindAliCode> requestCallBack) {
        // authCode is sent under the key auth_code, the same key that bindPhone uses, but to the
        // aliyun bind path.
        HttpParams params = new HttpParams();
        params.put("auth_code", authCode);
        DataServiceHelper.post(context, "api/v1/aliyun/bind", params, new ResponseHandler<BindAliCode>(requestCallBack) {
            @Override
            public BindAliCode parseData(String json) {
                Logger.log("DevLog", "bindAlipay json is " + json);
                return GsonHelper.getInstance().fromJson(json, BindAliCode.class);
            }
        });
    }

    /**
     * 获取支付订单（买钻石）
     *
     * @param ts
     * @param page
     * @param size
     */
    public void getOrderList(String ts, String page, String size, RequestCallBack<DataOrder> requestCallBack) {
        // Same paging trio as getCardList, taken here in the order ts, page, size; the reply is
        // parsed as DataOrder.
        HttpParams params = new HttpParams();
        params.put("ts", ts);
        params.put("page", page);
        params.put("size", size);
        DataServiceHelper.get(context, "api/v1/player/orders/my", params, new ResponseHandler<DataOrder>(requestCallBack) {
            @Override
            public DataOrder parseData(String json) {
                Logger.log("DevLog", "getOrderList json is " + json);
                return GsonHelper.getInstance().fromJson(json, DataOrder.class);
            }
        });
    }

    /**
     * 获取商品列表
     *
     * @param requestCallBack
     */
    public void getPayList(RequestCallBack<DataPayBean> requestCallBack) {
        // GET with no parameters; the reply is parsed as DataPayBean.
        DataServiceHelper.get(context, "api/v1/pay/products", null, new ResponseHandler<DataPayBean>(requestCallBack) {
            @Override
            public DataPayBean parseData(String json) {
                Logger.log("DevLog", "getPayList json is " + json);
                return GsonHelper.getInstance().fromJson(json, DataPayBean.class);
            }
        });
    }

    /**
     * 购买钻石
     *
     * @param product_id
     * @param pay_type
     * @param requestCallBack
     */
    public void buyDiamond(String product_id, String pay_type, RequestCallBack<DataPayResult> requestCallBack) {
        // product_id and pay_type are posted as given; the reply is parsed as DataPayResult.
        HttpParams params = new HttpParams();
        params.put("product_id", product_id);
        params.put("pay_type", pay_type);
        DataServiceHelper.post(context, "api/v1/pay/buy_diamond", params, new ResponseHandler<DataPayResult>(requestCallBack) {

            @Override
            public DataPayResult parseData(String json) {
                Logger.log("DevLog", "pay json is " + json);
                return GsonHelper.getInstance().fromJson(json, DataPayResult.class);
            }
        });
    }

    /**
     * 支付WX校验
     *
     * @param out_trade_no    订单号
     * @param requestCallBack
     */
    public void checkWxPay(String out_trade_no, RequestCallBack<DataPayCheck> requestCallBack) {
        // The WeChat check sends the order number out_trade_no; checkAliPay sends v_data instead.
        // Both parse into DataPayCheck.
        HttpParams params = new HttpParams();
        params.put("out_trade_no", out_trade_no);
        DataServiceHelper.post(context, "api/v1/pay/wxpay/paycheck", params, new ResponseHandler<DataPayCheck>(requestCallBack) {
            @Override
            public DataPayCheck parseData(String json) {
                Logger.log("DevLog", "wxPayCheck json is " + json);
                return GsonHelper.getInstance().fromJson(json, DataPayCheck.class);
            }
        });
    }

    /**
     * Alipay counterpart of checkWxPay: posts the v_data string to the alipay paycheck path and
     * parses the reply as DataPayCheck.
     */
    public void checkAliPay(String v_data, RequestCallBack<DataPayCheck> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("v_data", v_data);
        DataServiceHelper.post(context, "api/v1/pay/alipay/paycheck", params, new ResponseHandler<DataPayCheck>(requestCallBack) {
            @Override
            public DataPayCheck parseData(String json) {
                Logger.log("DevLog", "aliPayCheck json is " + json);
                return GsonHelper.getInstance().fromJson(json, DataPayCheck.class);
            }
        });
    }

    /**
     * 获取用户提现兑换比例
     */
    public void getExchangeRatio(RequestCallBack<DataExchangeRatio> requestCallBack) {
        // GET with no parameters; the reply is parsed as DataExchangeRatio.
        DataServiceHelper.get(context, "api/v1/wallet/exchange/ratio", null, new ResponseHandler<DataExchangeRatio>(requestCallBack) {
            @Override
            public DataExchangeRatio parseData(String json) {
                Logger.log("DevLog", "getExchangeRatio json is " + json);
                return GsonHelper.getInstance().fromJson(json, DataExchangeRatio.class);
            }
        });
    }

}
