/*
 * Sends an image to the system crop action with a 1:1 aspect and JPEG output to a file, then picks
 * the best result Uri when the crop returns. startCrop stores the output Uri in a field that
 * handleCropResult reads later, so both must be called on the same instance. If no crop activity
 * is installed, startCrop ends in handleCropError.
 */
package com.bratato.pubg.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;

import java.io.File;

/**
 * 图片裁剪：交给系统裁剪页（正方形），结果写入输出文件
 */
public class ImageCropper {

    private final Activity activity;
    private Uri outputUri;

    public ImageCropper(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param output 裁剪结果写入的文件 Uri，为 null 时写入缓存目录下的新文件
     */
    public void startCrop(Context context, Uri source, Uri output, Activity target, int requestCode) {
        if (output == null) {
            // Falls back to the internal cache directory when external storage is unavailable. The
            // millisecond timestamp gives each crop its own file name.
            output = Uri.fromFile(new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                    "crop_" + System.currentTimeMillis() + ".jpg"));
        }
        outputUri = output;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        // return-data false asks for no bitmap in the result Intent; the image arrives through
        // EXTRA_OUTPUT instead.
        intent.putExtra("return-data", false);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            target.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            handleCropError(null);
        }
    }

    /**
     * 裁剪结果：写好的输出文件，否则裁剪页返回的 Uri，否则 fallback
     */
    public Uri handleCropResult(Intent data, Uri fallback) {
        // A non-empty output file wins. An empty or missing file, or an output that is not a file
        // Uri, falls through to the Intent's data and then to fallback.
        if (outputUri != null && "file".equals(outputUri.getScheme())
                && new File(outputUri.getPath()).length() > 0) {
            return outputUri;
        }
        if (data != null && data.getData() != null) {
            return data.getData();
        }
        return fallback;
    }

    public void handleCropError(Intent data) {
        Logger.log("ImageCropper", "裁剪失败 " + (data == null ? "" : String.valueOf(data.getExtras())));
        ToastUtil.getInstance().showShortToast("图片裁剪失败");
    }
}
