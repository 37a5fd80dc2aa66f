/*
 * Activity base that ends a picture selection. finishSelection returns the chosen Uris to the
 * caller with RESULT_OK and closes the page. openCamera starts a system capture activity, whose
 * result comes back to onActivityResult under REQUEST_CODE_CAPTURE.
 */
package com.bratato.common.support.gallery;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.bratato.common.support.gallery.control.SelectedUriCollection;

/**
 * 相册页：网格中的 GridViewItemRelativeLayout 在单选完成和点拍照格时回调这里
 */
public class ImageSelectActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final int REQUEST_CODE_CAPTURE = 2;

    /**
     * Must be assigned before finishSelection, which reads it.
     */
    protected SelectedUriCollection selection;

    /** 选择完成，返回所选图片 */
    public void finishSelection() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selection.asList());
        setResult(RESULT_OK, data);
        finish();
    }

    /** 打开相机拍照 */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no installed app can capture, nothing starts and no result ever arrives.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CODE_CAPTURE);
        }
    }
}
