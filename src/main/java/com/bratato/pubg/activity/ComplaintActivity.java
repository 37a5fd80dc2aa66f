/*
 * Collects a complaint against one transaction: the user ticks one or more reason checkboxes, adds
 * up to nine screenshots from camera or album, and submits. Each screenshot is cropped and
 * uploaded before it appears in a five-column grid. Submission sends the reasons, the uploaded
 * URLs, the transaction id and the logged-in user's id through OrderApi. imageList drives the
 * grid, and every handler keeps one rule: an entry with id "0" is the add tile, kept last while
 * fewer than nine real images exist. Tapping the add tile opens the source dialog; tapping a real
 * image opens CheckImageActivity, whose delete result removes that entry.
 */
package com.bratato.pubg.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratato.common.config.CacheConstant;
import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.TitleBarView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.adapter.AdapterComplaint;
import com.bratato.pubg.api.OrderApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.mode.ComplaintImage;
import com.bratato.pubg.mode.Server;
import com.bratato.pubg.util.ImageCropper;
import com.bratato.pubg.util.UploadFileToAliCloud;
import com.tbruyelle.a.b;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ComplaintActivity extends BaseActivity {

    @BindView(R.id.titleBar_view)
    TitleBarView titleBarView;
    @BindView(R.id.cb_skill)
    CheckBox cbSkill;
    @BindView(R.id.cb_attitude)
    CheckBox cbAttitude;
    @BindView(R.id.cb_waiter)
    CheckBox cbWaiter;
    @BindView(R.id.cb_other)
    CheckBox cbOther;

    @BindView(R.id.rv_info)
    RecyclerView rvInfo;
    /**
     * Reason labels in the order their boxes were checked; initIntentData joins them into the
     * submitted reason string.
     */
    private List<String> reasonList = new ArrayList<>();

    private GridLayoutManager layoutManager;
    private AdapterComplaint adapter;
    /**
     * Backing list for the grid, shared with AdapterComplaint; id "0" marks the add tile, and
     * uploaded images take their ids from imageCount.
     */
    private List<ComplaintImage> imageList = new ArrayList<>();
    /**
     * Next id for an uploaded image. It starts at 1 so it never collides with the add tile's "0",
     * and it keeps rising after deletions, so ids stay unique.
     */
    private int imageCount = 1;
    /**
     * False only while nine real images fill the grid and the add tile has been dropped; the
     * delete branch in onActivityResult uses it to know the tile must be restored.
     */
    private boolean addButtonVisible = true;
    /**
     * Blocks repeated submit taps while a request is pending; onError clears it at once, and
     * onFinish clears it 2000 ms after a response.
     */
    private boolean submitting = false;
    private String reason;
    private String picUrls;
    private String transactionId;

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // The extra key matches the one start() writes; tempDir is only created later, when a
        // camera capture needs a file there.
        transactionId = getIntent().getStringExtra("transaction_id");
        tempDir = new File(CacheConstant.CACHE_PATH + "/TempMultiMedia");
        photoHelper = new ImageCropper(this);
        uploader = new UploadFileToAliCloud(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_complaint_layout;
    }

    /**
     * Launches the screen for one transaction; going through this method keeps the extra key in
     * step with initViews.
     */
    public static void start(Context context, String transaction_id) {
        Intent intent = new Intent(context, ComplaintActivity.class);
        intent.putExtra("transaction_id", transaction_id);
        context.startActivity(intent);
    }

    @Override
    public void initListeners() {
        titleBarView.setTitle("投诉");
        // Five columns per row; the list never exceeds nine entries, so the grid spans at most two
        // rows.
        layoutManager = new GridLayoutManager(this, 5);
        rvInfo.setLayoutManager(layoutManager);
        rvInfo.setItemAnimator(new DefaultItemAnimator());
        // The grid starts with only the add tile, id "0", whose URL is the placeholder drawable's
        // android.resource URI.
        ComplaintImage detail = new ComplaintImage();
        detail.setId(String.valueOf(0));
        detail.setUrl(getPlaceholderUrl());
        imageList.add(detail);
        adapter = new AdapterComplaint(this, imageList);
        rvInfo.setAdapter(adapter);
        // Must run after the adapter is set, because the listener is attached to this particular
        // adapter instance.
        setItemListener();
        registerReceivers();
    }


    @OnClick({R.id.tv_submit, R.id.cb_skill, R.id.cb_attitude, R.id.cb_waiter, R.id.cb_other})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                // reason is null when no box is checked, and TextUtils.isEmpty treats null as
                // empty.
                reason = initIntentData();
                if (TextUtils.isEmpty(reason)) {
                    ToastUtil.getInstance().showShortToast("请选择投诉原因");
                    break;
                }
                // A list holding only the add tile means nothing was uploaded. Past this check at
                // least one real image exists, so getPicUrls has a URL to return.
                if (imageList.size() == 1 && imageList.get(0).getId().equals("0")) {
                    ToastUtil.getInstance().showShortToast("请上传举证截图");
                    break;
                }

                picUrls = getPicUrls();
                Logger.log("ComplaintActivity", "submit=====" + reason + "========" + picUrls);
                if (!submitting) {
                    // The logged-in user's id is sent as the complainant id alongside the
                    // transaction id.
                    submitComplaint(reason, picUrls, transactionId, AppApplication.getLoginUser().getId());
                    submitting = true;
                }

                break;
            // Each checkbox adds its label when checked and removes it when unchecked.
            // List.remove(Object) drops the single matching entry, so toggling a box on and off
            // leaves no duplicate. Checking the waiter box and then the skill box yields those two
            // labels in that order.
            case R.id.cb_skill:
                if (cbSkill.isChecked()) {
                    reasonList.add("技术");
                } else {
                    reasonList.remove("技术");
                }
                break;
            case R.id.cb_attitude:
                if (cbAttitude.isChecked()) {
                    reasonList.add("态度");
                } else {
                    reasonList.remove("态度");
                }
                break;
            case R.id.cb_waiter:
                if (cbWaiter.isChecked()) {
                    reasonList.add("服务");
                } else {
                    reasonList.remove("服务");
                }
                break;
            case R.id.cb_other:
                if (cbOther.isChecked()) {
                    reasonList.add("其他");
                } else {
                    reasonList.remove("其他");
                }
                break;
        }
    }

    //图片上传
    private UploadFileToAliCloud uploader;

    /**
     * Uploads the cropped file at imgUrl, a local path from onActivityResult, with type "1". On
     * success the returned remote URL becomes a new grid entry; on failure tips is logged and
     * passed on, and the grid is left unchanged.
     */
    private void uploadImage(String imgUrl) {
        String type = "1";
        uploader.uploadFile(type, imgUrl, new UploadFileToAliCloud.UploadFileListener() {
            @Override
            public void onUploadStart() {
                net.lemonsoft.lemonbubble.a_2.c(activity, "正在上传截图");
            }

            @Override
            public void onUploadResult(boolean success, UploadFileToAliCloud.UploadTask uploadTask, String tips) {
                if (success) {
                    String imgurl = uploadTask.getRemoveUrl();
                    Logger.log("ComplaintActivity", "=====" + imgurl);
                    // Drops the trailing add tile before appending, so the new image lands where
                    // the tile was; refreshImageList(false) then puts the tile back if there is
                    // room. Example: [img1, tile] becomes [img1, img2, tile].
                    if (imageList != null && imageList.get(imageList.size() - 1).getId().equals("0")) {
                        imageList.remove(imageList.size() - 1);
                    }
                    ComplaintImage detail = new ComplaintImage();
                    // Post-increment: the first upload gets id "1", the next "2", and so on.
                    detail.setId(String.valueOf(imageCount++));
                    detail.setUrl(imgurl);
                    imageList.add(detail);
                    refreshImageList(false);

                    net.lemonsoft.lemonbubble.a_2.a(activity, "上传成功");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            net.lemonsoft.lemonbubble.a_2.d();
                        }
                    }, 1000);

                } else {
                    Logger.log("ComplaintActivity", "=====" + tips);
                    net.lemonsoft.lemonbubble.a_2.b(activity, tips);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            net.lemonsoft.lemonbubble.a_2.d();
                        }
                    }, 1000);
                }

            }

            @Override
            public void onUploadProgress(long finishSize, long total, long speed) {

            }
        });

    }

    /**
     * Joins reasonList with commas and cuts the trailing comma; for example, labels A and B build
     * "A,B," and return "A,B". Returns null when nothing is checked.
     */
    private String initIntentData() {
        String complaint_reason = null;
        if (reasonList != null && reasonList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < reasonList.size(); i++) {
                sb.append(reasonList.get(i) + ",");
            }
            complaint_reason = sb.toString().substring(0, sb.toString().length() - 1);
        }
        return complaint_reason;
    }

    /**
     * Joins the URLs of every entry whose id is not "0", which skips the add tile, and then strips
     * the last character. Example: [img1, img2, tile] gives "url1,url2". It must only run when at
     * least one real image exists, as click ensures, because the final character is always cut.
     */
    private String getPicUrls() {
        String pic_urls = null;
        if (imageList != null && imageList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < imageList.size(); i++) {
                if (!imageList.get(i).getId().equals("0")) {
                    sb.append(imageList.get(i).getUrl() + ",");
                }
            }
            pic_urls = sb.toString().substring(0, sb.toString().length() - 1);
        }
        return pic_urls;

    }

    /**
     * Sends the complaint through OrderApi. A netMessage code of 1 counts as success, shows a
     * toast and closes the screen; any other code shows a failure toast and keeps the screen open
     * so the user can retry once submitting clears.
     */
    private void submitComplaint(final String reason, final String pic, final String transaction_id, String complains_id) {
        OrderApi.getInstance().addComplaint(reason, pic, transaction_id, complains_id, new RequestCallBack<Server>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<Server> netResonse) {
                Logger.log("ComplaintActivity", "====" + netResonse.netMessage.code + "====" + netResonse.netMessage.msg);
                if (netResonse.netMessage.code == 1) {
                    ToastUtil.getInstance().showShortToast("投诉成功");
                    finish();
                } else {
                    ToastUtil.getInstance().showShortToast("投诉失败,请稍后再试!");
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitting = false;
                    }
                }, 2000);
            }

            @Override
            public void onError(String throwable) {
                submitting = false;
                ToastUtil.getInstance().showShortToast(throwable);
                Logger.log("ComplaintActivity", "====" + throwable);

            }
        });

    }

    private String getPlaceholderUrl() {

        Uri uri = Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE +
                        "://" + getResources().getResourcePackageName(R.drawable.complaint_image_placeholder)
                        + '/' + getResources().getResourceTypeName(R.drawable.complaint_image_placeholder) + '/'
                        + getResources().getResourceEntryName(R.drawable.complaint_image_placeholder));

        Logger.log("ComplaintActivity", "===" + uri.toString());
        return uri.toString();
    }

    /**
     * 图片上传
     */
    private static final int REQUEST_CROP_PHOTO = 0;
    /**
     * Request codes routed by onActivityResult; they must stay distinct so that each crop,
     * capture, pick or image-check result reaches its own branch.
     */
    private static final int REQUEST_CAMERA_PHOTO = 1;
    private static final int REQUEST_PHOTO_PICKED = 2;
    private static final int REQUEST_CHECK_PIC = 3;
    /**
     * Folder under the cache path that holds camera captures; the camera branch creates it when it
     * is missing.
     */
    private File tempDir;
    /**
     * Output URI handed to the camera; onActivityResult takes the captured image from here rather
     * than reading the result intent.
     */
    private Uri cameraUri;
    private Uri tempUri;
    private ImageCropper photoHelper;
    private File tempFile;
    /**
     * Holds the source of the current crop, then the cropped result returned by handleCropResult.
     */
    private Uri imageUri;

    /**
     * Offers camera or album, passing the request codes that route each result to the crop step.
     */
    private void showAddImageDialog() {
        showSourceDialog(REQUEST_PHOTO_PICKED, REQUEST_CAMERA_PHOTO);
    }


    private void showSourceDialog(final int requestPhotoPicked, final int requestCameraPhoto) {
        // Item order matters: position 0 is the camera and 1 is the album in the click switch
        // below.
        final String[] stringItems = {getString(R.string.camera), getString(R.string.Local_album)};
        final com.flyco.dialog.d.a_2 dialog = new com.flyco.dialog.d.a_2(activity, stringItems, null);
        dialog.a(ContextCompat.getColor(activity, R.color.color_sheet_textColor));
        dialog.b(ContextCompat.getColor(activity, R.color.color_SheetDialog));
        dialog.b(20f);
        dialog.c(55f);
        dialog.d(20f);
        dialog.a(12f);
        dialog.a(false).show();
        dialog.a(new com.flyco.dialog.b.a_2() {
            @Override
            public void a(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        b rxPermission = new b(ComplaintActivity.this);
                        rxPermission.b(new String[]{Manifest.permission.CAMERA})
                                .subscribe((granted) -> {
                                    if (granted) {
                                        Intent iconCameraIntent = new Intent();
                                        iconCameraIntent.setAction("android.media.action.IMAGE_CAPTURE");
                                        // The capture file is named from the current time with a
                                        // .jpg suffix.
                                        CharSequence time = DateFormat.format("yyyy-MM-dd--hh-mm-ss", Calendar.getInstance(Locale.CHINA));
                                        String fileName = time + ".jpg";

                                        if (!tempDir.exists()) {
                                            tempDir.mkdirs();
                                        }

                                        tempFile = new File(tempDir, fileName);

                                        // Above API level M the file is shared through the
                                        // FileProvider authority, which must match the provider
                                        // declared in the manifest; on M and below a plain file
                                        // URI is used.
                                        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                                            cameraUri = android.support.v4.content.FileProvider.getUriForFile(getApplicationContext(),
                                                    "com.bratato.pubg.fileprovider", tempFile);
                                        } else {
                                            cameraUri = Uri.fromFile(tempFile);
                                        }
                                        iconCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                                        startActivityForResult(iconCameraIntent, requestCameraPhoto);
                                    } else { // Oups permission denied

                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                    // The dialog closes after the permission callback has run,
                                    // whichever way the permission went.
                                    dialog.dismiss();
                                });
                        break;
                    case 1:
                        Intent albumIntent = new Intent();
                        albumIntent.setType("image/*");
                        albumIntent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(albumIntent, requestPhotoPicked);
                        dialog.dismiss();
                        break;
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results enter the switch, so cancelled captures, picks or crops leave the
        // list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_PHOTO:

                    // Capture and pick both end in a crop requested with REQUEST_CROP_PHOTO, and
                    // only the crop's result triggers an upload.
                    imageUri = cameraUri;
                    photoHelper.startCrop(this, imageUri, tempUri, this, REQUEST_CROP_PHOTO);
                    break;
                case REQUEST_CROP_PHOTO:
                    imageUri = photoHelper.handleCropResult(data, imageUri);
                    // A null crop result skips the upload; otherwise the local path of the cropped
                    // file is uploaded.
                    if (imageUri != null) {
                        uploadImage(imageUri.getPath());
                    }
                    break;

                case REQUEST_PHOTO_PICKED:
                    if (data != null) {
                        Uri pickUri = data.getData();

                        imageUri = pickUri;
                        photoHelper.startCrop(this, imageUri, tempUri, this, REQUEST_CROP_PHOTO);
                    }
                    break;
                case REQUEST_CHECK_PIC:
                    // CheckImageActivity returns RESULT_OK only from its delete button, with the
                    // tapped position in image_pos.
                    int pos = data.getIntExtra("image_pos", 0);
                    imageList.remove(pos);
                    // Restores the add tile after a delete from a full grid. Example: nine images
                    // and no tile, delete one, size becomes 8, so the tile is appended and the
                    // grid shows eight images plus the tile. If the tile was already there, it
                    // stays last and nothing is added.
                    if (imageList.size() == 8 && !addButtonVisible) {
                        ComplaintImage detail = new ComplaintImage();
                        detail.setId(String.valueOf("0"));
                        detail.setUrl(getPlaceholderUrl());
                        imageList.add(detail);
                        addButtonVisible = true;
                    }
                    refreshImageList(true);
                    break;
            }
        } else if (resultCode == 96 && requestCode == REQUEST_CROP_PHOTO) {
            photoHelper.handleCropError(data);
        }
        // super runs for every result, handled or not, after this class's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 图片集list 更新
     */
    private void refreshImageList(boolean isDelete) {
        // Only after an upload: the add tile is appended while fewer than nine entries exist, or
        // addButtonVisible goes false once nine real images fill the grid. Example: three images
        // become three plus the tile, while nine images stay nine with no tile. Deletes skip this
        // because the REQUEST_CHECK_PIC branch has already handled the tile.
        if (!isDelete) {
            if (imageList.size() < 9) {
                ComplaintImage detail = new ComplaintImage();
                detail.setId(String.valueOf("0"));
                detail.setUrl(getPlaceholderUrl());
                imageList.add(detail);
            } else if (imageList.size() == 9) {
                addButtonVisible = false;
            }
        }

        // A new adapter is built and set on every refresh, so setItemListener has to be called
        // again for the new instance.
        adapter = new AdapterComplaint(this, imageList);
        rvInfo.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        setItemListener();
    }

    /**
     * Routes grid taps by the tapped entry's id: "0" opens the add-image dialog, and any other id
     * opens CheckImageActivity with that entry's URL and position, so it can be deleted.
     */
    private void setItemListener() {
        adapter.setListener(new AdapterComplaint.ListenerExtra() {
            @Override
            public void itemListener(android.view.View view, int pos) {
                if (imageList.get(pos).getId().equals("0")) {
                    showAddImageDialog();
                } else {
                    Intent intent = new Intent(ComplaintActivity.this, CheckImageActivity.class);
                    intent.putExtra("image_url", imageList.get(pos).getUrl());
                    intent.putExtra("image_pos", pos);
                    startActivityForResult(intent, REQUEST_CHECK_PIC);
                }


            }
        });
    }


    public void registerReceivers() {

        b rxPermission = new b(activity);
        rxPermission.b(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.CAMERA
                , Manifest.permission.RECORD_AUDIO
                , Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.ACCESS_FINE_LOCATION
        )
                .subscribe(permission -> {
                    if (permission) {
                    }
                });
    }


}
