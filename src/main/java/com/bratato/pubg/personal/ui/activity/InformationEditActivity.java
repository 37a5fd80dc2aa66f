/*
 * Lets the signed-in user edit a profile: avatar, game screenshot, nickname, gender, city, game ID
 * and labels. All of these are saved together in one request. Values are read from the logged-in
 * UserInfo into the views and into private fields. Each edit that is applied writes its new value
 * into the same fields and sets hasChanges, and the save button sends exactly those fields. Images
 * go from the camera or gallery through a crop step to an upload, and the returned URL replaces
 * avatarUrl or gameScreenUrl according to pickTarget. Nickname, game ID and label results arrive
 * as EditEvent posts on the EventBus while the activity is registered.
 */
package com.bratato.pubg.personal.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.config.CacheConstant;
import com.bratato.common.model.UserInfo;
import com.bratato.common.support.gallery.util.GalleryUtil;
import com.bratato.common.support.gallery.model.CityItem;
import com.bratato.common.util.DistanceUtil;
import com.bratato.common.util.Logger;
import com.bratato.common.util.StatusBarUtils;
import com.bratato.common.util.TextDrawableUtil;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.dialog.DialogHelper;
import com.bratato.common.views.RoundAngleImageView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.personal.event.EditEvent;
import com.bratato.pubg.personal.mode.DataUser;
import com.bratato.pubg.personal.mode.GameLabel;
import com.bratato.pubg.personal.mode.Gender;
import com.bratato.pubg.util.ImageCropper;
import com.bratato.pubg.util.UploadFileToAliCloud;
import com.bigkoo.pickerview.a_2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 编辑个人中心
 * 1.昵称 2.性别 3.城市 4.游戏ID 5.截屏
 */
public class InformationEditActivity extends BaseActivity {
    private static final String TAG = "InformationEditActivity";
    @BindView(R.id.iv_avatar)//头像；
            ImageView avatarIV;
    @BindView(R.id.iv_printScreen)//游戏角色屏幕截图；
            RoundAngleImageView psIV;
    @BindView(R.id.tv_game_id)//游戏id；
            TextView tvGameId;
    @BindView(R.id.tv_room_number)//直播间号；
            TextView tvRoomNum;
    @BindView(R.id.tv_push_address)//推流地址；
            TextView tvPushAddress;
    @BindView(R.id.tv_nickname)//昵称；
            TextView tvNickname;
    @BindView(R.id.edit_gender)//性别；
            TextView tvGender;
    @BindView(R.id.tv_home)//家乡；
            TextView tvCity;
    @BindView(R.id.ll_edit_game_label)//编辑标签；
            LinearLayout editLL;
    @BindView(R.id.progressBar)//上传图片的progressbar；
            LinearLayout progressBar;
    /**
     * Shown only when the user's is_car value is "1"; otherwise it is hidden.
     */
    @BindView(R.id.is_car_ll)
            LinearLayout isCarLL;
    @BindView(R.id.tv_progressBar_tip)//progressbar的提示信息；
            TextView tvProgressBarText;

    private a_2 genderPicker, cityPicker;//性别、城市选择
    /**
     * Values used: -1 before any image row is tapped, 0 for the avatar, 1 for the screenshot. The
     * same value is passed to uploadImage and on to displayImage.
     */
    private int pickTarget = -1; // 标识 需要裁剪的 个人头像 还是 lps标签
    private int gender = 0;    //性别标识符（0 未知；1男；2女） 默认为未知
    /**
     * tempDir holds camera captures and is deleted after a successful save. cameraFile is the file
     * of the most recent capture.
     */
    private File tempDir, cameraFile;//创建图片文件的临时文件夹
    /**
     * cameraUri is where the camera writes. imageUri is the image currently moving through the
     * pipeline: first the source, then the crop result whose path is uploaded. cropUri is a fixed
     * crop.jpg in the cache dir, so each crop overwrites the last one.
     */
    private Uri cameraUri, imageUri, cropUri;
    private ImageCropper imageCropper;
    private UploadFileToAliCloud aliCloudUploader;
    private UserInfo userInfo;
    private List<GameLabel.UserLabel> gameLabels = new ArrayList<>();
    /**
     * Comma-joined label ids sent on save. Only buildLabelIds assigns it, so it stays null when no
     * labels were passed in and no non-empty label list came back.
     */
    private String labelIds;
    /**
     * Reused buffer; buildLabelIds empties it before appending.
     */
    StringBuilder labelIdBuilder = new StringBuilder();
    /**
     * Replaced with a freshly loaded list each time initCityPicker runs. The city picker's
     * selected index is looked up in this list.
     */
    private List<CityItem> cityList = new ArrayList<>();
    private String nickName, avatarUrl, city, gameId, gameScreenUrl;

    /**
     * When true, onBackPressed asks for confirmation before leaving.
     */
    private boolean hasChanges = false;//是否有数据被更改了
    private boolean isCar = false;

    /**
     * The list is cast to Serializable, so the runtime list must be a serializable implementation
     * or the cast throws ClassCastException. initViews reads it back under the same "labels" key.
     */
    public static void start(Context context, List<UserInfo.Label> labels) {
        Intent intent = new Intent(context, InformationEditActivity.class);
        intent.putExtra("labels", (Serializable) labels);
        context.startActivity(intent);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Unchecked cast. The result is null when the activity was started without the "labels"
        // extra, and then no labels are built.
        List<UserInfo.Label> labelCount = (List<UserInfo.Label>) getIntent().getSerializableExtra("labels");
        gameLabels.clear();
        if (labelCount != null && labelCount.size() > 0) {
            for (int i = 0; i < labelCount.size(); i++) {
                gameLabels.add(new GameLabel.UserLabel(labelCount.get(i).getName(), labelCount.get(i).getId()));
            }
            // Called with gameLabels itself, so the per-index id check inside buildLabelIds
            // compares each label with itself and does not turn hasChanges on.
            buildLabelIds(gameLabels);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_editor_informat;
    }

    @Override
    public void initListeners() {
        // If this is null or has no user_info, initIntentData skips everything and the views stay
        // empty.
        userInfo = BaseApplication.getLoginUserInfo();
        // Needed for getLabels to receive EditEvent posts; matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        aliCloudUploader = new UploadFileToAliCloud(this);
        activity = this;
        tempDir = new File(CacheConstant.CACHE_PATH + "/TempMultiMedia");
        imageCropper = new ImageCropper(this);
        cropUri = Uri.fromFile(new File(getCacheDir(), "crop.jpg"));
        // The views are filled from userInfo before the title bar and its save button are set up.
        initIntentData();
        initActionBar();
        registerReceivers();
    }

    private void initIntentData() {
        if (userInfo != null && userInfo.getUser_info() != null) {
            UserInfo.UserInfoEntity userInfoEntity = userInfo.getUser_info();
            // Only the exact string "1" counts. For example, "0" or "true" both hide the room
            // number and push address rows.
            isCar = userInfoEntity.getIs_car().equals("1");
            isCarLL.setVisibility(isCar ? View.VISIBLE : View.GONE);
            tvRoomNum.setText(isCar ? userInfoEntity.getRoom_id() : "");
            if (isCar) {
                // Passes a width budget of four text sizes. With a text size of 40px, that is
                // 160px for the push address.
                tvPushAddress.setText(DistanceUtil.ellipsize(userInfoEntity.getStream_url(), tvPushAddress.getTextSize() * 4, tvPushAddress.getTextSize()));
            }
            avatarUrl = userInfoEntity.getAvatar();
            gameScreenUrl = userInfoEntity.getGame_screen();
            // Images load only for non-empty URLs. displayImage also writes the URL back into the
            // same field, so the field and the shown image stay paired.
            if (!TextUtils.isEmpty(avatarUrl)) {
                displayImage(0, avatarUrl);
            }
            if (!TextUtils.isEmpty(gameScreenUrl)) {
                displayImage(1, gameScreenUrl);
            }
            nickName = userInfoEntity.getNick_name();
            tvNickname.setText(DistanceUtil.safeText(nickName));
            city = userInfoEntity.getCity();
            tvCity.setText(DistanceUtil.safeText(city));
            gameId = userInfoEntity.getPlayer_name();
            // The budget here is ten text sizes; with a text size of 36px that is 360px. An ID
            // that does not fit goes through ellipsize, a fitting non-empty ID is shown as-is, and
            // an empty ID leaves the view untouched.
            if (!DistanceUtil.fitsWidth(DistanceUtil.safeText(gameId), tvGameId.getTextSize() * 10, tvGameId.getTextSize())) {
                tvGameId.setText(DistanceUtil.ellipsize(DistanceUtil.safeText(gameId), tvGameId.getTextSize() * 10, tvGameId.getTextSize()));
            } else {
                if (!TextUtils.isEmpty(gameId)) {
                    tvGameId.setText(gameId);
                }
            }
            String user_gender = userInfoEntity.getGender();

            if (!TextUtils.isEmpty(user_gender)) {
                // The stored gender must be a numeric string. 0 shows the secret text, 1 the man
                // text, and any other number the girl text; for example "2" shows girl.
                gender = Integer.valueOf(user_gender);
                if (gender != 0) {
                    tvGender.setText(gender == 1 ? getString(R.string.man) : getString(R.string.girl));
                } else {
                    tvGender.setText(getString(R.string.secret));
                }
            }
            // Draws whatever gameLabels holds at this moment.
            renderLabels(editLL);
        }
    }

    @OnClick({R.id.rl_edit_avatar, R.id.rl_edit_printScreen,
            R.id.rl_edit_nickname, R.id.rl_edit_city,
            R.id.rl_edit_game_id, R.id.rl_edit_game_label, R.id.rl_edit_sex})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.rl_edit_avatar:
                // pickTarget must be set before the picker opens, because the upload that follows
                // much later reads it. Codes 2 and 1 become the album and camera request codes
                // checked in onActivityResult.
                pickTarget = 0;
                showPhotoPicker(2, 1);
                break;
            case R.id.rl_edit_nickname:
                Intent intentNick = new Intent(this, EditNicknameActivity.class);
                intentNick.putExtra("nickName", nickName);
                startActivity(intentNick);
                break;
            case R.id.rl_edit_city:
                // Both pickers are created in onResume, so these two rows depend on onResume
                // having run.
                cityPicker.e();
                break;
            case R.id.rl_edit_sex:
                genderPicker.e();
                break;
            case R.id.rl_edit_game_id:
                Intent intentSign = new Intent(this, EditGameIdActivity.class);
                intentSign.putExtra("gameId", gameId);
                startActivity(intentSign);
                break;
            case R.id.rl_edit_printScreen:
                pickTarget = 1;
                showPhotoPicker(2, 1);
                break;
            case R.id.rl_edit_game_label:
                openLabelEditor();
                break;
        }
    }

    private void openLabelEditor() {
        if (gameLabels != null && gameLabels.size() > 0) {
            // With labels, this sends an EditEvent of type 2, the same type that getLabels treats
            // as a label list. With no labels it sends null. The remaining arguments are passed
            // through unchanged.
            CarLabelActivity.start(this, avatarUrl, new EditEvent(2, gameLabels), 3, 0);
        } else {
            CarLabelActivity.start(this, avatarUrl, null, 3, 0);
        }
    }

    /**
     * Both parameters are request codes. Sheet position 0 is the camera and position 1 is the
     * local album.
     */
    private void showPhotoPicker(int ALBUM_REQUESTCODE, int TAKE_PICTURE) {
        final String[] stringItems = {getString(R.string.camera), getString(R.string.Local_album)};
        final com.flyco.dialog.d.a_2 outsideDialog = new com.flyco.dialog.d.a_2(activity, stringItems, null);
        outsideDialog.a(ContextCompat.getColor(activity, R.color.color_sheet_textColor));
        outsideDialog.b(ContextCompat.getColor(activity, R.color.color_SheetDialog));
        outsideDialog.b(20.0F);
        outsideDialog.c(55.0F);
        outsideDialog.d(20.0F);
        outsideDialog.a(12.0F);
        outsideDialog.a(false).show();
        outsideDialog.a(new com.flyco.dialog.b.a_2() {
            @Override
            public void a(AdapterView<?> parent, View view, final int position, long id) {
                switch (position) {
                    case 0:
                        /**
                         * 通过 RxPermissions 请求相机权限
                         */
                        com.tbruyelle.a.b rxPermissions = new com.tbruyelle.a.b(InformationEditActivity.this);
                        // The subscriber receives a single granted flag for the camera permission.
                        rxPermissions.b(Manifest.permission.CAMERA)
                                .subscribe(granted -> {
                                    if (granted) {
                                        Intent iconCameraIntent = new Intent();
                                        iconCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                        //创建一个临时文件夹，保存拍摄图片
                                        String name = DateFormat.format("yyyy-MM-dd--hh-mm-ss",
                                                Calendar.getInstance(Locale.CHINA))
                                                + ".jpg";
                                        // The folder may be missing on the first capture or after
                                        // a save deleted it.
                                        if (!tempDir.exists()) {
                                            tempDir.mkdirs();
                                        }
                                        cameraFile = new File(tempDir, name);
                                        if (Build.VERSION.SDK_INT > 23) {  //判断版本是否为7.0及以上，7.0之前不用适配
                                            cameraUri = FileProvider.getUriForFile(getApplicationContext(),
                                                    "com.bratato.pubg.fileprovider", cameraFile);
                                        } else {
                                            cameraUri = Uri.fromFile(cameraFile);
                                        }
                                        iconCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);   //如果不给定URI，则会返回缩略图（Bitmap）
                                        startActivityForResult(iconCameraIntent, TAKE_PICTURE);
                                    } else {
                                        // On denial, the app's system details screen opens so the
                                        // permission can be granted there.
                                        Intent settingIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        settingIntent.setData(uri);
                                        startActivity(settingIntent);
                                    }
                                    // Runs for both the granted and the denied branch, so the
                                    // sheet always closes once the permission result arrives.
                                    outsideDialog.dismiss();
                                });
                        break;
                    case 1:
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // The chosen image returns in onActivityResult under code 2, with its URI
                        // in data.getData().
                        startActivityForResult(intent, ALBUM_REQUESTCODE);
                        outsideDialog.dismiss();
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Successful results and crop errors are handled. A cancelled pick or crop leaves imageUri and the
        // shown images unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0: //处理裁剪
                    // The crop handler returns the cropped image URI; null means nothing is
                    // uploaded. pickTarget decides whether the upload is for the avatar or the
                    // screenshot.
                    imageUri = imageCropper.handleCropResult(data, imageUri);
                    if (imageUri != null) {
                        uploadImage(pickTarget);
                    }
                    break;
                case 1:
                    // The camera wrote to cameraUri because EXTRA_OUTPUT was set, so the URI is
                    // taken from the field rather than from data. Both camera and gallery results
                    // go into the crop step, which reports back under request 0.
                    imageUri = cameraUri;
                    imageCropper.startCrop(this, imageUri, cropUri, this, 0);
                    break;

                case 2:
                    if (data != null) {
                        imageUri = data.getData();
                        imageCropper.startCrop(this, imageUri, cropUri, this, 0);
                    }
                    break;
            }
        } else if (resultCode == 96 && requestCode == 0) {
            imageCropper.handleCropError(data);
        }
        // The superclass is called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * type is the pickTarget value. imageUri.getPath() is the file path, which matches the
     * file-scheme cropUri the crop step writes to.
     */
    private void uploadImage(final int type) {
        aliCloudUploader.uploadFile("1", imageUri.getPath(), new UploadFileToAliCloud.UploadFileListener() {

            @Override
            public void onUploadStart() {
                progressBar.setVisibility(View.VISIBLE);
                // The progress text names the avatar upload for type 0 and the screenshot upload
                // otherwise.
                tvProgressBarText.setText(getString(type == 0 ? R.string.avatar_upload : R.string.id_upload));
                Logger.log(TAG, type == 0 ? "头像的uri===>" + imageUri :
                        "标签的uri===>" + imageUri);
            }

            @Override
            public void onUploadProgress(long uploadedSize, long totalSize, long speed) {

            }

            @Override
            public void onUploadResult(boolean isSuccess, UploadFileToAliCloud.UploadTask task, String errorMsg) {
                // A success with a non-empty URL goes to onImageUploaded, which hides the bar. A
                // failure shows the error text and then hides the bar.
                if (isSuccess) {
                    String url = task.getRemoveUrl();
                    Logger.log(TAG, type == 0 ? "头像的url===>" + url :
                            "标签的url===>" + url);
                    if (!TextUtils.isEmpty(url)) {
                        onImageUploaded(type, url);
                    }
                } else {
                    tvProgressBarText.setText(errorMsg);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Row index, gender code and label all match: 0 is secret, 1 is man, 2 is girl. The Gender
     * list below is built in that same order. Picking the second row gives options1 = 1, which is
     * stored in gender and sent as "1" on save.
     */
    private void initGenderPicker() {
        genderPicker = new a_2.a_3(this, new a_2.b() {
            @Override
            public void a(int options1, int option2, int options3, View v) {
                genderPicker.g();
                String sex = "";
                switch (options1) {
                    case 0:
                        sex = getString(R.string.secret);
                        break;
                    case 1:
                        sex = getString(R.string.man);
                        break;
                    case 2:
                        sex = getString(R.string.girl);
                        break;
                }
                tvGender.setText(sex);
                // Storing the row index directly depends on the list order below matching the
                // gender codes.
                gender = options1;
                hasChanges = true;
            }
        }).a(R.layout.popwindow_constellation_choosing, new com.bigkoo.pickerview.b.a_2() {
            @Override
            public void a(View v) {
                LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll);
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        genderPicker.a();
                    }
                });
            }
        }).a();

        List<Gender> genderList = new ArrayList<>();
        genderList.add(new Gender(0));
        genderList.add(new Gender(1));
        genderList.add(new Gender(2));
        genderPicker.a(genderList);
    }

    private void initCityPicker() {
        // options1 indexes cityList, and the chosen name goes both to the view and to the city
        // field sent on save.
        cityPicker = new a_2.a_3(this, new a_2.b() {
            @Override
            public void a(int options1, int option2, int options3, View v) {
                cityPicker.g();
                tvCity.setText(cityList.get(options1).getName());
                city = cityList.get(options1).getName();
                hasChanges = true;
            }
        }).a(R.layout.popwindow_constellation_choosing, new com.bigkoo.pickerview.b.a_2() {
            @Override
            public void a(View v) {
                LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll);
                ll.setOnClickListener(v1 -> cityPicker.a());
            }
        }).a();
        // Reloaded on every call, replacing the list the selection callback indexes into.
        cityList = new DistanceUtil().loadCities(activity);
        cityPicker.a(cityList);
    }

    @Override
    public void onBackPressed() {
        if (hasChanges) {
            // The confirmation appears only after an edit; otherwise the screen closes at once.
            DialogHelper.showConfirmDialog(this, getString(R.string.Do_you_want_to_give_up_unsaved_changes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The first listener only closes the dialog, and the user stays on the
                            // screen with the edits kept.
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The second listener discards the edits: it hides any upload bar and
                            // finishes without saving.
                            dialog.dismiss();
                            progressBar.setVisibility(View.GONE);
                            finish();
                        }
                    });
        } else {
            finish();
        }
    }

    private void onImageUploaded(int type, String url) {
        // The success text is set and then the bar is hidden. hasChanges is set so that leaving
        // without saving triggers the confirmation.
        tvProgressBarText.setText(getString(R.string.upload_successfully));
        progressBar.setVisibility(View.GONE);
        hasChanges = true;
        displayImage(type, url);
    }

    private void displayImage(int type, String url) {
        // The URL is assigned inside this check, so a URL that arrives after finishing is neither
        // shown nor recorded.
        if (!isFinishing()) {
            switch (type) {
                case 0:
                    // The avatar is center-cropped, cached as the transformed result, given a
                    // transformation, and falls back to the order_item_bg drawable on error.
                    avatarUrl = url;
                    Logger.log(TAG, "/0-头像--avatar===>" + avatarUrl);
                    Glide.with(activity)
                            .load(avatarUrl)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .error(R.drawable.order_item_bg)
                            .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.a_2(activity)})
                            .into(avatarIV);
                    break;
                case 1:
                    // The screenshot is resized to 100 dp on each side, center-cropped, and shows
                    // the same drawable as a placeholder.
                    gameScreenUrl = url;
                    Logger.log(TAG, "/1-游戏id--idUrl===>" + gameScreenUrl);
                    Glide.with(activity)
                            .load(gameScreenUrl)
                            .override(StatusBarUtils.dp2px(this, 100),
                                    StatusBarUtils.dp2px(this, 100))
                            .placeholder(R.drawable.order_item_bg)
                            .centerCrop()
                            .into(psIV);
                    break;
            }
        }
    }

    private void initActionBar() {
        showTitleBar();
        getTitleBar().setTitle(getString(R.string.editor));//设置标题
        // The title-bar back button goes through onBackPressed, so the unsaved-changes check
        // applies to it too.
        getTitleBar().setOnBackListener(view -> onBackPressed());//设置返回键
        getTitleBar().setRightButton(true, getString(R.string.save), view -> {
            Logger.log(TAG, "getEditUserInfo参数==>avatar:" + avatarUrl + "  ,nickName==>" + nickName
                    + " ,gender==>" + gender + " ,city==>" + city + " ,gameId==>" + gameId
                    + " ,idUrl==>" + gameScreenUrl + " ,labels==>" + labelIds);
            // Sends the current field values. gender goes as its decimal string, and labelIds may
            // be null when no labels exist.
            PersonalApi.getInstance().editUserInfo(avatarUrl, nickName, String.valueOf(gender), city, gameId, gameScreenUrl, labelIds, new RequestCallBack<DataUser>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish(NetResponse<DataUser> response) {
                    // Code 1 means saved. The camera temp folder is then deleted, a toast is shown
                    // and the screen closes. Any other code keeps the screen open with the edits
                    // so saving can be tried again.
                    if (response.netMessage.code == 1) {  //保存成功
                        if (tempDir.exists() && tempDir != null) {
                            GalleryUtil.deleteFile(tempDir);
                        }
                        ToastUtil.getInstance().showShortToast("保存成功");
                        finish();
                    } else {
                        ToastUtil.getInstance().showShortToast("保存失败" + response.netMessage.msg);
                        Logger.log(TAG, "保存失败" + response.netMessage.err_msg);
                    }
                }

                @Override
                public void onError(String errMsg) {
                    // A transport error is reported with the same failure prefix, and the screen
                    // stays open.
                    ToastUtil.getInstance().showShortToast("保存失败" + errMsg);
                }
            });
        });
    }

    /**
     * 设置标签
     *
     * @param labelLL
     */
    private void renderLabels(LinearLayout labelLL) {
        // Old views are removed first so repeated calls do not duplicate labels. One LayoutParams
        // object with an 8 dp end margin is shared by every label view.
        labelLL.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginEnd(StatusBarUtils.dp2px(this, 8));
        for (int i = 0; i < gameLabels.size(); i++) {
            TextView textView = (TextView) View.inflate(this, R.layout.item_search_label_text, null);
            TextDrawableUtil.setLabelStyle(this, textView, gameLabels.get(i).getName()
                    , R.color.color_2A2A2A, R.color.color_bba361, 2);
            labelLL.addView(textView, layoutParams);
        }
    }

    /**
     * Delivered on the main thread so views can be updated directly. Type 0 carries a nickname,
     * type 1 a game ID, and type 2 a label list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLabels(EditEvent event) {
        String result = event.getResult();
        switch (event.getType()) {
            case 0:
                // An empty result is ignored and leaves the current nickname as it is.
                if (!TextUtils.isEmpty(result)) {
                    nickName = result;
                    tvNickname.setText(nickName);
                    hasChanges = true;
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(result)) {
                    gameId = result;
                    // Uses the same ten-text-size width rule as initIntentData.
                    if (!DistanceUtil.fitsWidth(DistanceUtil.safeText(gameId), tvGameId.getTextSize() * 10, tvGameId.getTextSize())) {
                        tvGameId.setText(DistanceUtil.ellipsize(DistanceUtil.safeText(gameId), tvGameId.getTextSize() * 10, tvGameId.getTextSize()));
                    } else {
                        tvGameId.setText(gameId);
                    }
                    hasChanges = true;
                }
                break;
            case 2:
                // This local list shadows the field; this.gameLabels is the field. A null or empty
                // list is ignored, so the current labels and labelIds stay as they are.
                List<GameLabel.UserLabel> gameLabels = event.getGameLabels();
                if (gameLabels != null && gameLabels.size() > 0) {
                    hasChanges = this.gameLabels.size() != gameLabels.size();
                    Logger.log(TAG, "event.getGameLabels().size===" + this.gameLabels.size());
                    // The ids are rebuilt from the new list before the field's contents are
                    // replaced. The field is refilled in place, so the same list object stays
                    // referenced.
                    buildLabelIds(gameLabels);
                    this.gameLabels.clear();
                    this.gameLabels.addAll(gameLabels);
                    Logger.log(TAG, "event.getGameLabels().size===" + gameLabels.size());
                    renderLabels(editLL);
                    hasChanges = true;
                }
                break;
        }
    }

    /**
     * Joins the ids with commas in list order. For example, ids 3, 7 and 9 give "3,7,9"; one id
     * gives "3"; an empty list gives "". While hasChanges is still false, each new id is compared
     * with the id at the same index in the gameLabels field.
     */
    private void buildLabelIds(List<GameLabel.UserLabel> updateLabels) {
        labelIdBuilder.delete(0, labelIdBuilder.length());
        for (int i = 0; i < updateLabels.size(); i++) {
            if (i == 0) {
                labelIdBuilder.append(updateLabels.get(i).getId());
            } else if (i == updateLabels.size() - 1) {
                labelIdBuilder.append(",").append(updateLabels.get(i).getId());
            } else {
                labelIdBuilder.append(",").append(updateLabels.get(i).getId());
            }
            if (!hasChanges) {
                hasChanges = !updateLabels.get(i).getId().equals(gameLabels.get(i).getId());
            }
        }
        labelIds = labelIdBuilder.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both pickers and the city list are rebuilt on every resume, including after returning
        // from the nickname, game ID or label screens.
        initCityPicker();
        initGenderPicker();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery to getLabels once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 权限配置
     */
    public void registerReceivers() {
        // Called from initListeners. It lists storage, camera, audio, phone state and both
        // location permissions together, and the subscriber receives a single boolean for the
        // whole set.
        com.tbruyelle.a.b rxPermissions = new com.tbruyelle.a.b(activity);
        rxPermissions.b(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(permission -> {
                    if (permission) {
                    }
                });
    }
}
