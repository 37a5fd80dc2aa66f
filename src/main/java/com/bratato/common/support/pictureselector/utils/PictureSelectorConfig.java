/*
 * Holds picker settings in a lazily created singleton: how many images may be selected, whether
 * taking photos and cropping are allowed, how many images are already selected, the chosen folder
 * and the theme color. Setters return the same instance, so calls can be chained before
 * startPicker. startPicker checks camera and storage permissions, then opens the picker activity
 * with any preselected images. The state is shared through one instance, so values set for one
 * picker call persist into later ones until they are changed.
 */
package com.bratato.common.support.pictureselector.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bratato.common.base.EasyPermissions;
import com.bratato.common.support.pictureselector.entities.ImageEntity;
import com.bratato.common.support.pictureselector.uis.PictureSelectorActivity;
import com.bratato.component.basiclib.R;

import java.util.ArrayList;

public class PictureSelectorConfig {
    private int maxCount = 9;
    private boolean canTakePhoto = true; // 是否可以拍照
    private boolean cropEnabled = false; // 是否启用裁剪
    private int selectedCount = 0;  //选择图片的数量
    private int folderPosition = 0; // 选中的文件夹position
    private int themeColor = R.color.ps_colorPrimaryDark;
    private static PictureSelectorConfig instance;
    private static String fileProviderAuthority;
    private PictureSelectorConfig() {
    }

    public static PictureSelectorConfig getInstance() {
        if (instance == null)
            instance = new PictureSelectorConfig();
        return instance;
    }

    /**
     * Example: with maxCount 9 this returns false once selectedCount reaches 9 and true while it
     * is 8 or less.
     */
    public boolean canSelectMore() {
        return maxCount > selectedCount;
    }

    public boolean isCameraAvailable() {
        return true;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public PictureSelectorConfig setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return getInstance();
    }

    public boolean canTakePhoto() {
        return canTakePhoto;
    }

    public PictureSelectorConfig setCanTakePhoto(boolean canTakePhoto) {
        this.canTakePhoto = canTakePhoto;
        return getInstance();
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    public PictureSelectorConfig setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
        return getInstance();
    }

    /**
     * Adding a negative count lowers the total, e.g. 3 plus -1 gives 2, and the new total is
     * returned.
     */
    public int addSelectedCount(int count) {
        this.selectedCount += count;
        return selectedCount;
    }

    public PictureSelectorConfig setSelectedCount(int count) {
        this.selectedCount = count;
        return getInstance();
    }

    public int getFolderPosition() {
        return folderPosition;
    }

    public void setFolderPosition(int selectedFolderPos) {
        this.folderPosition = selectedFolderPos;
    }

    public int getThemeColor() {
        return themeColor;
    }

    /**
     * 启动图片选择器
     *
     * @param activity
     * @param requestCode
     * @param selectedImages 已经选中的结果
     */
    public void startPicker(Activity activity, int requestCode, ArrayList<ImageEntity> selectedImages) {
        String[] params = new String[2];
        params[0] = Manifest.permission.CAMERA;
        params[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Both camera and storage permissions are required. Without them the user is asked with
        // request code 123 and the picker is not started, so the caller has to call startPicker
        // again after the grant.
        if (EasyPermissions.hasPermissions(activity, params)) {
            ensureFileProviderAuthority(activity);
            Intent intent = new Intent(activity, PictureSelectorActivity.class);
            // A preselected list larger than maxCount is rejected, while a null list is allowed
            // and passed on as the extra.
            if (selectedImages != null && selectedImages.size() > getMaxCount()) {
                throw new RuntimeException("selectedImages' size can not more than maxCount!");
            }
            intent.putParcelableArrayListExtra("key2", selectedImages);
            activity.startActivityForResult(intent, requestCode);
        } else {
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.ps_permision_tip), 123, params);
        }
    }

    /**
     * 传递结果，使用onActivityResult进行接收
     *
     * @param activity
     * @param requestCode
     */
    public void startPickerDefault(Activity activity, int requestCode) {
        startPicker(activity, requestCode, null);
    }

    private void ensureFileProviderAuthority(Activity activity) {
        // Computed once per process, since the field is static.
        if (TextUtils.isEmpty(fileProviderAuthority)) {
            fileProviderAuthority = activity.getPackageName() + ".takephoto.fileprovider";
        }
    }
}
