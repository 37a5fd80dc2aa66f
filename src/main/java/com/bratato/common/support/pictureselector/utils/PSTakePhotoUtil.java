/*
 * Launches the system camera to take a photo into a timestamped file in the from_camera folder of
 * the picture cache. When the host activity forwards its result, it reports the saved path to a
 * listener and asks the media scanner to index the file. The constructor fixes the folder, and
 * launchCamera creates the target path and starts the capture with request code 1001.
 * onActivityResult must be called on the same instance, because photoPath is only set in
 * launchCamera.
 */
package com.bratato.common.support.pictureselector.utils;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.util.Calendar;

/**
 * 调用系统相机拍照，拍照成功后回调图片路径并通知相册刷新
 */
public class PSTakePhotoUtil {
    private File photoFile; //将要存储图片的File
    private Activity activity; //上下文
    private OnTakePhotoSuccessListener listener;
    /**
     * Set by launchCamera and read back in onActivityResult, so it is still null if a result
     * arrives before any launch.
     */
    private String photoPath;
    private String cachePath;

    /**
     * @return 返回拍照图片的缓存路径
     */
    private static String getCameraCachePath() {
        return CacheDirs.getPictureCacheDir() + "from_camera";
    }

    /**
     * @param mActivity     activity 上下文
     * @param imageSuccess  图片回调接口
     */
    public PSTakePhotoUtil(Activity mActivity, OnTakePhotoSuccessListener imageSuccess) {
        this.activity = mActivity;
        this.listener = imageSuccess;
        initCachePath();
    }

    /**
     * 初始化文件夹
     */
    public void initCachePath() {
        this.cachePath = getCameraCachePath();
    }

    /**
     * 开启相机拍照
     */
    public void launchCamera() {
        File photoDir = new File(cachePath);
        if (!photoDir.exists()) {
            photoDir.mkdirs();// 创建照片的存储目录
        }
        // The file is not created here; the camera app writes to it through the output extra.
        this.photoFile = new File(cachePath, generateFileName());
        Log.i("URI", photoFile.toString());
        photoPath = this.photoFile.toString();
        Intent intent = createCaptureIntent(this.photoFile);
        activity.startActivityForResult(intent, 1001); // 拍照请求码
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        data
     * @param mActivity   上下文
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity mActivity) {
        // Cancelled captures and other request codes are ignored, so the listener is called only
        // for a successful 1001 result.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1001:
                    //回调拍照成功
                    listener.onTakePhotoSuccess(photoPath);
                    //通知系统相册刷新
                    notifyMediaScan(photoPath);
                    break;
            }
        }
    }

    /**
     * 使用当前时间戳拼接一个唯一的文件名
     */
    private String generateFileName() {
        String fileName = Calendar.getInstance().getTimeInMillis() + ".jpg";
        return fileName;
    }

    //创建出一个Intent作传递File参数
    private Intent createCaptureIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        return intent;
    }


    //刷新照相后的相片到相册中
    protected void notifyMediaScan(String path) {
        MediaScannerConnection.scanFile(activity, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("scanFile", "刷新成功");
                    }
                });
    }

    /**
     * 拍照成功的回调
     */
    public interface OnTakePhotoSuccessListener {
        /**
         * 拍照成功，返回照片路径
         *
         * @param photoPath 图片路径
         */
        void onTakePhotoSuccess(String photoPath);
    }
}
