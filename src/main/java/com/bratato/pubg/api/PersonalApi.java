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

/**
 * Process-wide singleton. The context from the first getInstance call is kept and used for every
 * request.
 */
public class PersonalApi {
    private static PersonalApi instance;
    private Context context;
    private final String tag = "PersonalApi";

    private PersonalApi(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized. Later calls return the existing instance and ignore their context.
     */
    public static PersonalApi getInstance(Context context) {
        if (instance == null) {
            instance = new PersonalApi(context);
        }
        return instance;
    }

    /**
     * For callers without a context. It throws until getInstance has run, which
     * DataServiceHelper.initService does.
     */
    public static PersonalApi requireInstance() {
        if (instance == null) {
            throw new NullPointerException("未在Application或HttpUtil初始化");
        }
        return instance;
    }


    public void checkUpdate(final RequestCallBack<UpdatePrompt> requestCallBack) {
        HttpParams httpParams = new HttpParams();
        // The current version name is sent so the server can decide whether to prompt for an
        // update.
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
        // Only code 1 with non-null user data keeps the session. Every other outcome, including a
        // network error, clears the activity stack and opens LaunchActivity.
        DataServiceHelper.post(context, "api/v1/login/stolenLogin", null, new ResponseHandler<DataUser>(new RequestCallBack<DataUser>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<DataUser> netResonse) {
                // Code 1 with data means the login is still valid. The seized flag is cleared and
                // chat is logged in again.
                if (netResonse.netMessage.code == 1) {
                    if (netResonse.data != null) {
                        AppApplication.setSeized(false);
                        ChatUtil.login(context, true);
                    } else {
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
                // A request error is handled the same way as an invalid session.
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
        HttpParams httpParams = new HttpParams();
        // Sends the coordinates last stored in ConfigStrings. No new location is requested here.
        httpParams.put("longitude", ConfigStrings.longitude);
        httpParams.put("latitude", ConfigStrings.latitude);
        DataServiceHelper.post(context, "api/v1/user/heartbeat", httpParams, new ResponseHandler<DataUser>(requestCallBack) {
            @Override
            public DataUser parseData(String json) {
                return GsonHelper.getInstance().fromJson(json, DataUser.class);
            }
        });
    }

    /**
     * True starts MapLocationService and false stops it, both through the stored context.
     */
    public void toggleLocationService(boolean start) {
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
        // No parameters are posted. The response body is parsed as a DataUser.
        DataServiceHelper.post(context, "api/v1/user/mod", null, new ResponseHandler<DataUser>(requestCallBack) {
            @Override
            public DataUser parseData(String json) {
                return GsonHelper.getInstance().fromJson(json, DataUser.class);
            }
        });
    }

    //获取运行时配置信息
    public void fetchRuntimeConfig(final RequestCallBack<AppRuntimeConfigData> requestCallBack) {
        DataServiceHelper.get(context, "api/v1/config/client", null, new ResponseHandler<AppRuntimeConfigData>(requestCallBack) {
            @Override
            public AppRuntimeConfigData parseData(String json) {
                return GsonHelper.getInstance().fromJson(json, AppRuntimeConfigData.class);
            }
        });
    }

}
