/*
 * Drives a screen where the logged-in user sets up a car (game type, duration, label, description,
 * live flag) and submits it through OrderApi.createCar. initListeners reads the intent to pick
 * mode 0 (free choice) or mode 1 (duration and player fixed by the caller), then starts two async
 * OrderApi calls: one fetches the push URL and secret shown in the header, the other whether the
 * car is live. Checkbox clicks and EventBus label events fill gameType, duration, labelName,
 * labelId and livingState, which submitOrder checks in a fixed order before sending. Leaving by
 * the back key or the left title button records an analytics event first.
 */
package com.bratato.pubg.order.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.dialog.DialogHelper;
import com.bratato.common.model.AppRuntimeConfigData;
import com.bratato.common.model.User;
import com.bratato.common.util.ActivityLauncher;
import com.bratato.common.util.AppUtils;
import com.bratato.common.util.Logger;
import com.bratato.common.util.TextLimitWatcher;
import com.bratato.common.util.UiUtils;
import com.bratato.common.views.CircleImageView;
import com.bratato.common.views.FlowLayoutV2;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.WapActivity;
import com.bratato.pubg.api.OrderApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.order.bean.WaitCarBean;
import com.bratato.pubg.personal.event.EditEvent;
import com.bratato.pubg.personal.mode.GameLabel;
import com.bratato.pubg.personal.ui.activity.CarLabelActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderMakeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.civ_anchor_icon)
    CircleImageView civ_anchor_icon;

    @BindView(R.id.tv_anchor_name)
    TextView tv_anchor_name;

    @BindView(R.id.tv_car_queue)
    TextView tv_car_queue;

    @BindView(R.id.tv_room_id)
    TextView tv_room_id;

    @BindView(R.id.tv_push_url)
    TextView tv_push_url;

    @BindView(R.id.tv_copy_url)
    TextView tv_copy_url;

    @BindView(R.id.tv_push_name)
    TextView tv_push_name;

    @BindView(R.id.tv_copy_name)
    TextView tv_copy_name;

    @BindView(R.id.cb_living)
    CheckBox cb_living;

    @BindView(R.id.cb_game_two)
    CheckBox cb_game_two;

    @BindView(R.id.cb_game_four)
    CheckBox cb_game_four;

    @BindView(R.id.cb_time_one)
    CheckBox cb_time_one;

    @BindView(R.id.cb_time_two)
    CheckBox cb_time_two;

    @BindView(R.id.cb_time_three)
    CheckBox cb_time_three;

    @BindView(R.id.tv_go_select)
    TextView tv_go_select;

    @BindView(R.id.et_order_desc)
    EditText et_order_desc;

    @BindView(R.id.fv_label)
    FlowLayoutV2 fv_label;

    /**
     * Logged-in user read in initListeners; its car id becomes carId, which both startup requests
     * send.
     */
    private User user;

    /**
     * Display names of the chosen labels; filled only by getLabels, which keeps at most one entry.
     */
    private List<String> labels = new ArrayList<>();

    /**
     * "2" or "4" once a game box is chosen; while empty, submitOrder refuses to send.
     */
    private String gameType = "";

    /**
     * "60", "120" or "180" after a time box is clicked; in mode 1 it starts as the intent's value,
     * and initOptions replaces any other value with "60".
     */
    private String duration = "";

    private String orderDesc;

    /**
     * Becomes "1" only when cb_living is ticked while isLive is true; otherwise it stays "0".
     */
    private String livingState = "0";

    /**
     * labelName and labelId come from the first label of a type-2 EditEvent and are passed to
     * createCar unchanged.
     */
    private String labelName;

    private String labelId;

    private String carId;

    /**
     * pushUrl and pushName stay empty until the getPushUrl reply arrives; copying an empty value
     * does nothing.
     */
    private String pushUrl = "";

    private String pushName = "";

    /**
     * Sent with the car: "0" in mode 0, the intent's playerID in mode 1.
     */
    private String playerId = "0";

    /**
     * isSubmitting is raised in the request's onStart and lowered in onFinish or onError, so a tap
     * while it is set only shows a toast. hasLabels records whether refreshLabels drew any label.
     */
    private boolean isSubmitting;
    private boolean hasLabels;

    private int mode = 0;// 0: opened without extras, 1: opened with a fixed duration and player

    /**
     * Result of checkLive, false until the reply arrives; it decides whether cb_living may be
     * ticked.
     */
    private boolean isLive = false;

    public static void open(Context context) {
        Intent intent = new Intent(context, OrderMakeActivity.class);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Opens in mode 1: a non-empty duration makes initListeners lock the game type to "2" and
     * freeze the time boxes. Example: "120" ticks the second time box, while "90" falls back to
     * "60".
     */
    public static void openWithDuration(Context context, String duration, String playerID) {
        Intent intent = new Intent(context, OrderMakeActivity.class);
        intent.putExtra("duration", duration);
        intent.putExtra("playerID", playerID);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.order_activity_make;
    }

    @OnClick(R.id.layout_left)
    public void click(View view) {
        switch (view.getId()) {
            case R.id.layout_left:
                exitWithReport();
                break;
        }
    }

    @Override
    public void initListeners() {
        EventBus.getDefault().register(this);
        // Mode depends only on the duration extra; a null or empty value means mode 0, and the
        // playerID extra is then ignored.
        String dura = getIntent().getStringExtra("duration");
        if (dura == null || dura.length() == 0) {
            mode = 0;
            playerId = "0";
        } else {
            mode = 1;
            duration = dura;
            playerId = getIntent().getStringExtra("playerID");
        }
        user = AppApplication.getLoginUser();
        carId = user.getCarid();
        showTitleBar();
        // Attaches a TextLimitWatcher configured with 20 to the description field.
        et_order_desc.addTextChangedListener(new TextLimitWatcher(20, et_order_desc));
        titleBarView.setTitle(getResources().getString(R.string.app_name));
        // Both requests run asynchronously; carId must already be set because each sends it.
        registerReceivers();
        initIntentData();
        // Draws the placeholder label at start, since labels is still empty.
        refreshLabels();
        initOptions();
        final AppRuntimeConfigData appRuntimeConfig = BaseApplication.getRuntimeConfig();
        // The car-queue title comes from the runtime config when one is present, else from the
        // string resource.
        if (appRuntimeConfig != null && appRuntimeConfig.app_runtime_config != null && !TextUtils.isEmpty(appRuntimeConfig.app_runtime_config.getCar_team_title())) {
            tv_car_queue.setText(appRuntimeConfig.app_runtime_config.getCar_team_title());
        } else {
            tv_car_queue.setText(getResources().getString(R.string.tv_car_queue));
        }
        // The right title button opens the configured tutorial page in WapActivity only when a
        // tutorial URL exists; otherwise the right text is hidden.
        if (appRuntimeConfig != null && appRuntimeConfig.app_runtime_config != null && !TextUtils.isEmpty(appRuntimeConfig.app_runtime_config.getDriver_tutorial())) {
            titleBarView.setRightButton(true, "教程", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WapActivity.startWap(OrderMakeActivity.this, appRuntimeConfig.app_runtime_config.getDriver_tutorial(), "教程");
                }
            });
        } else {
            titleBarView.setRightText(false, "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the avatar, name, room id and push fields show the current
        // values.
        refreshAnchorInfo();
    }

    private void initOptions() {
        // In mode 0 every option box gets a listener. In mode 1 only the live box, submit and copy
        // buttons react; the game and time boxes are made non-clickable and the game type is
        // forced to "2".
        if (mode == 0) {
            cb_living.setOnClickListener(this);
            cb_game_two.setOnClickListener(this);
            cb_game_four.setOnClickListener(this);
            cb_time_one.setOnClickListener(this);
            cb_time_two.setOnClickListener(this);
            cb_time_three.setOnClickListener(this);
            tv_go_select.setOnClickListener(this);
            tv_copy_name.setOnClickListener(this);
            tv_copy_url.setOnClickListener(this);
        } else {
            cb_living.setOnClickListener(this);
            cb_game_two.setClickable(false);
            cb_game_four.setClickable(false);
            cb_time_one.setClickable(false);
            cb_time_two.setClickable(false);
            cb_time_three.setClickable(false);
            tv_go_select.setOnClickListener(this);
            tv_copy_name.setOnClickListener(this);
            tv_copy_url.setOnClickListener(this);
            cb_game_two.setChecked(true);
            gameType = "2";
        }
        // Ticks the time box matching the preset duration. In mode 0 duration is still empty, so
        // nothing is ticked; in mode 1 an unknown value such as "90" becomes "60".
        switch (duration) {
            case "60":
                cb_time_one.setChecked(true);
                break;
            case "120":
                cb_time_two.setChecked(true);
                break;
            case "180":
                cb_time_three.setChecked(true);
                break;
            default:
                if (mode == 1) {
                    cb_time_one.setChecked(true);
                    duration = "60";
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each pair or trio of boxes acts like a radio group: the clicked box stays checked even
        // if the click unticked it, the others are cleared, and the matching value is stored.
        switch (view.getId()) {
            case R.id.cb_game_two:
                if (!cb_game_two.isChecked()) {
                    cb_game_two.setChecked(true);
                }
                cb_game_four.setChecked(false);
                gameType = "2";
                break;
            case R.id.cb_game_four:
                if (!cb_game_four.isChecked()) {
                    cb_game_four.setChecked(true);
                }
                cb_game_two.setChecked(false);
                gameType = "4";
                break;
            case R.id.cb_time_one:
                if (!cb_time_one.isChecked()) {
                    cb_time_one.setChecked(true);
                }
                cb_time_two.setChecked(false);
                cb_time_three.setChecked(false);
                duration = "60";
                break;
            case R.id.cb_time_two:
                if (!cb_time_two.isChecked()) {
                    cb_time_two.setChecked(true);
                }
                cb_time_one.setChecked(false);
                cb_time_three.setChecked(false);
                duration = "120";
                break;
            case R.id.cb_time_three:
                if (!cb_time_three.isChecked()) {
                    cb_time_three.setChecked(true);
                }
                cb_time_one.setChecked(false);
                cb_time_two.setChecked(false);
                duration = "180";
                break;
            case R.id.cb_living:
                // When the car is not live, ticking is refused: a dialog explains, checkLive is
                // sent again so a later tap may succeed, and the box is unticked while livingState
                // keeps its old value.
                if (isLive) {
                    livingState = cb_living.isChecked() ? "1" : "0";
                } else {
                    DialogHelper.show(getResources().getString(R.string.cb_living), (Context) activity);
                    initIntentData();
                    cb_living.setChecked(false);
                }
                break;
            case R.id.tv_go_select:
                submitOrder();
                break;
            case R.id.tv_copy_name:
                copyToClipboard(pushName);
                break;
            case R.id.tv_copy_url:
                copyToClipboard(pushUrl);
                break;
        }
    }

    /**
     * Rebuilds the label area from scratch; each label view, or the placeholder when there are
     * none, opens CarLabelActivity, whose result returns through getLabels.
     */
    private void refreshLabels() {
        fv_label.removeAllViews();
        if (labels != null && labels.size() != 0) {
            for (int i = 0; i < labels.size(); i++) {
                View view = View.inflate(activity, R.layout.order_anchor_label, null);
                TextView textView = (TextView) view;
                textView.setText(labels.get(i));
                textView.setOnClickListener(view1 -> CarLabelActivity.start(activity, user.getAvatar(), null, 1, 1));
                fv_label.addView(view);
            }
            hasLabels = true;
        } else {
            View view = View.inflate(activity, R.layout.order_anchor_unlabel, null);
            TextView textView = (TextView) view;
            textView.setOnClickListener(view1 -> CarLabelActivity.start(activity, user.getAvatar(), null, 1, 1));
            fv_label.addView(view);
            hasLabels = false;
        }
    }

    /**
     * Null or empty text is skipped, so nothing blank reaches the clipboard and no success toast
     * appears.
     */
    public void copyToClipboard(String msg) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(msg);
        Toast.makeText(this, getResources().getString(R.string.copy_success), Toast.LENGTH_LONG).show();
    }

    /**
     * Each text is a prefix string plus a value; push URL and name pass through abbreviate, so a
     * long value shows as its first five characters followed by "...".
     */
    private void refreshAnchorInfo() {
        if (user != null) {
            Glide.with(activity).load(user.getAvatar()).asBitmap().placeholder(R.drawable.order_item_bg).into(civ_anchor_icon);
            tv_anchor_name.setText(user.getNickName());
            tv_room_id.setText(getResources().getString(R.string.room_id) + carId);
            tv_push_url.setText(getResources().getString(R.string.push_url) + abbreviate(pushUrl));
            tv_push_name.setText(getResources().getString(R.string.push_name) + abbreviate(pushName));
        }
    }

    /**
     * Checks run in the order game type, label, duration, description, and only the first missing
     * one is reported. The description is trimmed, so one made only of spaces counts as empty.
     */
    private void submitOrder() {
        orderDesc = et_order_desc.getText().toString().trim();
        if (gameType == null || gameType.length() == 0) {
            showToast("请选择开车类型");
        } else if (labelName == null || labelName.length() == 0) {
            showToast("请添加标签");
        } else if (duration == null || duration.length() == 0) {
            showToast("请选择开车时间");
        } else if (orderDesc == null || orderDesc.length() == 0) {
            showToast("请输入开车描述");
        } else {
            if (isSubmitting) {
                showToast("正在创建");
                return;
            }
            // The analytics event with the live-box state is recorded before the request is sent,
            // whatever its outcome.
            finishWithState(livingState);
            OrderApi.getInstance().createCar(gameType, duration, orderDesc, labelName, labelId, livingState, playerId, new RequestCallBack<WaitCarBean>() {
                @Override
                public void onStart() {
                    isSubmitting = true;
                }

                @Override
                public void onFinish(NetResponse<WaitCarBean> netResonse) {
                    Logger.log("BaseActivity", "====" + netResonse.netMessage.code + "====" + netResonse.netMessage.err_msg + "===" + netResonse.netMessage.msg);
                    // Only code 1 leaves the screen: mode 0 goes to SelectOrderActivity with the
                    // duration and the returned car, mode 1 to OrderWatingActivity. Any other code
                    // keeps the user here to try again.
                    if (netResonse.netMessage.code == 1) {
                        if (mode == 0) {
                            SelectOrderActivity.launch(activity, duration, "make", netResonse.data.getCar());
                            activity.finish();
                        } else if (mode == 1) {
                            OrderWatingActivity.start(activity);
                            activity.finish();
                        }
                    }
                    isSubmitting = false;
                }

                @Override
                public void onError(String errMsg) {
                    Logger.log("BaseActivity", "====" + errMsg);
                    isSubmitting = false;
                }
            });
        }
    }

    /**
     * Fetches the push URL and secret for carId; on code 1 the reply string is parsed as JSON and
     * the header redrawn. A parse failure or error leaves both fields as they were.
     */
    public void registerReceivers() {
        OrderApi.getInstance().getPushUrl(carId, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<String> netResonse) {
                Logger.log("BaseActivity", "====" + netResonse.netMessage.code + "====" + netResonse.netMessage.err_msg + "===" + netResonse.netMessage.msg);
                if (netResonse.netMessage.code == 1) {
                    try {
                        JSONObject obj = new JSONObject(netResonse.data);
                        pushUrl = obj.optString("push_url");
                        pushName = obj.optString("secret");
                        refreshAnchorInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }

    /**
     * Asks whether carId is live and stores "islive" in isLive; optBoolean yields false when the
     * key is missing. Also sent again from the live-box click.
     */
    public void initIntentData() {
        OrderApi.getInstance().checkLive(carId, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<String> netResonse) {
                Logger.log("BaseActivity", "====" + netResonse.netMessage.code + "====" + netResonse.netMessage.err_msg + "===" + netResonse.netMessage.msg);
                if (netResonse.netMessage.code == 1) {
                    try {
                        JSONObject obj = new JSONObject(netResonse.data);
                        isLive = obj.optBoolean("islive");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }

    /**
     * Runs on the main thread for posted EditEvents, which the registration in initListeners
     * enables. Only type 2 is handled: labels is cleared, and when the event carries labels the
     * first becomes the single selected label and the view is redrawn. An empty list clears labels
     * without a redraw, and labelName keeps its old value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLabels(EditEvent gameEvent) {
        gameEvent.getResult();
        switch (gameEvent.getType()) {
            case 2:
                labels.clear();
                List<GameLabel.UserLabel> gameLabels = gameEvent.getGameLabels();
                if (gameLabels != null && gameLabels.size() > 0) {
                    labelName = gameLabels.get(0).getName();
                    labelId = gameLabels.get(0).getId();
                    labels.add(labelName);
                    refreshLabels();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through exitWithReport, so it records the same event
        // as the left title button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithReport();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example: "abcdefgh" becomes "abcde..."; values of five characters or fewer come back
     * unchanged, and null becomes "".
     */
    private String abbreviate(String room) {
        if (room == null || room.length() == 0) {
            room = "";
        } else if (room.length() > 5) {
            room = room.substring(0, 5) + "...";
        }
        return room;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initListeners so the destroyed activity stops receiving
        // EditEvents.
        EventBus.getDefault().unregister(this);
    }

    private void exitWithReport() {
        // Records the current time under a fixed event id before closing.
        HashMap map = new HashMap<>();
        map.put("时间", AppUtils.getCurrentTime());
        UiUtils.recordEvent(activity, "5000001", map);
        finish();
    }

    /**
     * Records the checkbox state ("0" or "1") when the car is submitted; the screen closes on a
     * code-1 reply.
     */
    private void finishWithState(String livingState) {
        HashMap map = new HashMap<>();
        map.put("勾选状态", livingState);
        UiUtils.recordEvent(activity, "5000002", map);
    }
}
