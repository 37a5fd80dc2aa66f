/*
 * Static file helpers: an existence check that treats an empty path as absent, a delete that
 * counts a missing file as success, and a lookup of a record folder under the cache directory.
 */
package com.bratato.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.bratato.common.config.CacheConstant;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileUtils {

    /**
     * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance on its
     * first get().
     */
    private static final ThreadLocal<DateFormat> dateFormatHolder = new ThreadLocal<DateFormat>() {

        @Override
        protected DateFormat initialValue() {
            return createDateFormat();
        }

        protected DateFormat createDateFormat() {
            return new SimpleDateFormat("yyyy-MM-dd--HH-mm-ss", Locale.CHINA);
        }

    };
    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径。
     * @return 如果存在则返回true，否则false
     */
    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            File file = new File(filePath);
            return file.exists();
        }
    }

    /**
     * 删除文件
     *
     * @param filePath 要删除的文件路径。
     * @return 如果文件存在返回删除结果，否则返回true
     */
    public static boolean deleteFile(String filePath) {
        // filePath must not be null, because the File constructor throws on null.
        File file = new File(filePath);
        return !file.exists() || file.delete();
    }

    public static File getRecordDir(Context context){
        File recordDir = new File(CacheConstant.CACHE_DIR + "/record");
        if (!recordDir.exists()){
            // mkdir creates only the last folder level, so it succeeds only when
            // CacheConstant.CACHE_DIR already exists.
            recordDir.mkdir();
        }
        return recordDir;
    }



}
