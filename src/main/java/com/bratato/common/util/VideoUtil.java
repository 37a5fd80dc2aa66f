/*
 * Extracts a frame from a video file as a Bitmap and writes a Bitmap to the cache directory as a
 * JPEG. The two can be chained, since saveBitmap accepts the null that a failed extraction
 * returns.
 */
package com.bratato.common.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.bratato.common.config.CacheConstant;

import java.io.File;
import java.io.FileOutputStream;

public class VideoUtil {

    /** 视频首帧；无法读取时返回 null */
    public static Bitmap getVideoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                // Runs in finally so the retriever is freed on success and on failure; its own
                // exceptions are swallowed so they cannot replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** 把图片存为缓存目录下的jpg，返回路径；失败返回 null */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Naming by the current time gives each call its own file, in the form
        // video_cover_<millis>.jpg.
        File file = new File(CacheConstant.CACHE_DIR, "video_cover_" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
